// Stand-in for the phone's launcher: the Android host is not rebuilt, so this starts the app's
// launcher activity in Robolectric, as a launcher would, with the stand-in servers serving
// stubs/sample-data.json. It waits for the loads, prints what the screen shows and saves a
// screenshot. Run it with: mvn -q test-compile exec:exec@start
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drarira.comedy.googleplay.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app's launcher activity under Robolectric through the package manager's launch
 * intent, as a launcher would, but then drives the main looper itself, prints the toolbar, slider,
 * list, drawer and banner state and draws the window into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PhoneLauncher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(PhoneLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StandInServer.start(Paths.get("stubs/sample-data.json"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ListView list = activity.findViewById(R.id.homelist);
        RecyclerView drawer = activity.findViewById(R.id.drawerList);
        ViewGroup container = activity.findViewById(R.id.maincontainer);
        ViewGroup banner = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        View screen = activity.getWindow().getDecorView();
        // Idles the looper in up to 300 steps of 20 ms and can stop early only from i = 51 on,
        // once the list, drawer adapter and banner all have content.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (list.getCount() > 0 && drawer.getAdapter() != null && banner.getChildCount() > 0 && i > 50) {
                break;
            }
            Thread.sleep(20);
        }

        System.out.println("Toolbar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Slider: " + (((NetworkImageView) activity.findViewById(R.id.main_image)).getDrawable() != null ? "first slide shown" : "empty"));
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("List row: " + ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText());
        }
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = drawer.getAdapter();
        for (int i = 0; rows != null && i < rows.getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(drawer, 0);
            rows.bindViewHolder(row, i);
            System.out.println("Drawer row: " + ((TextView) row.itemView.findViewById(R.id.title)).getText());
        }
        System.out.println("Banner: " + (banner.getChildCount() == 0 ? "none" : banner.getChildAt(0).getClass().getSimpleName()));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
