package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ucweb.union.ads.AdsInitializer;
import com.ucweb.union.base.startup.SdkLauncher;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The stand-in servers with a data file, and waiting for what they answer.
 */
public final class Stage {
    /**
     * Serves the data file and starts the ads SDK anew on this test's application, as the
     * application of a fresh process would.
     */
    public static StandInServer serve(String dataFile) throws Exception {
        SdkLauncher.instance = null;
        AdsInitializer.initialize(RuntimeEnvironment.getApplication());
        return StandInServer.start(Paths.get(dataFile));
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds; fails after ten seconds.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
