package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import standin.StandInServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The stand-in servers with a data file, and waiting for what they answer.
 */
public final class Stage {
    public static StandInServer serve(String dataFile) throws Exception {
        return StandInServer.start(Paths.get(dataFile));
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
