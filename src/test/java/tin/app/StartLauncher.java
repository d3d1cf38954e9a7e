package tin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The app's start (README): `mvn -q test -Dtest=StartLauncher`. With the stand-ins running, lets
 * Robolectric create the application the manifest names, starts the launcher activity, closes the splash
 * ad, and prints the screen the app reaches (title, tabs, visible texts) and draws it into target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {

    /**
     * Each step sleeps 50 ms of real time and advances the main looper's clock by 100 ms, so other
     * threads can post back. For example, run(500) is 5 steps: 500 ms of looper time and about 250
     * ms of real wait.
     */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent must name a component, and that class must be an Activity, or asSubclass
        // throws.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Appends each shown, non-empty TextView under the view, depth first and two spaces in. A view
     * that is not shown skips its whole subtree.
     */
    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is for the activity the manifest marks as the launcher.
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        run(500);
        Dialog ad = ShadowDialog.getLatestDialog();
        System.out.println("Application: " + app.getClass().getName());
        // The ad's state is printed before it is dismissed, so "shown" reflects what the splash
        // did on its own.
        System.out.println("Splash: " + splash.getClass().getName() + (ad != null && ad.isShowing() ? ", ad shown and closed" : ""));
        if (ad != null) {
            ad.dismiss();
        }
        run(200);
        // This is the screen the splash started once the ad closed. If nothing was started, launch
        // fails on the null intent.
        Activity screen = launch(shadowOf(splash).getNextStartedActivity());
        run(3000);

        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName() + "\n");
        // This cast assumes the reached screen is a SherlockFragmentActivity; any other screen
        // throws here.
        out.append("Title: ").append(((SherlockFragmentActivity) screen).getSupportActionBar().getTitle()).append('\n');
        TabWidget tabs = (TabWidget) screen.findViewById(android.R.id.tabs);
        if (tabs != null) {
            out.append("Tabs:\n");
            texts(tabs, out);
        }
        out.append("Texts:\n");
        texts(screen.findViewById(android.R.id.content), out);
        System.out.print(out);

        View root = screen.getWindow().getDecorView();
        // This needs a laid-out decor view, since createBitmap rejects a zero width or height. The
        // qualifiers give 360x640 dp at xhdpi (2x), so the screen is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist or
        // FileOutputStream throws.
        try (OutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Picture: target/start.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
