/*
 * Drives the whole app under Robolectric against a local backend. It starts the backend and stores
 * its url in the system property kleo.server before any activity exists, then resolves the
 * launcher intent. It then loops: each time an activity was started, that activity is built,
 * settled and captured. The loop ends after 5 seconds of wall-clock time pass with no new start.
 * If the last screen has a drawer, it is opened and captured too, and then the server is stopped.
 * The shots counter is shared by every show call and numbers the PNG files in order.
 */
package com.elratra.kleo2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elratra.kleo2.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (README): does the host's part and no more. It starts the replacement backend on a free
 * loopback port, points the app at it, launches the manifest's launcher activity, runs the main looper until
 * the app settles, and prints each screen it reaches (activity and visible texts), with a PNG of it under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /**
     * Number of screenshots taken so far. It is incremented before use, so the first file is
     * 01-….png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        // Set before the launcher activity is built, so that the app sees the backend url from its
        // first request on.
        System.setProperty("kleo.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent declared in the manifest, or null if there is none. The loop below
        // treats each non-null intent as a new screen to build.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Reset whenever a new activity starts. For example, with starts at 0 s and 3 s, the loop
        // runs until about 8 s.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 5000) {
            if (intent != null) {
                // The component's class is loaded by name. asSubclass throws if that class is not
                // an Activity.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the activity through create, start, resume and visible, so its
                // views are attached before settling.
                activity = Robolectric.buildActivity(cls, intent).setup().get();
                quietSince = System.currentTimeMillis();
                settle();
                show(activity, "");
            }
            settle();
            // Only the current activity is asked. A non-null intent means it started another
            // screen, which the next iteration builds.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // Only the last activity reached is checked for a drawer.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        if (drawer != null) {
            // Opened without animation, so one settle is enough before the capture.
            drawer.openDrawer(GravityCompat.START, false);
            settle();
            show(activity, " (drawer open)");
        }
        server.stop();
    }

    /** Runs the main looper, its clock and the network for a moment. */
    private static void settle() throws InterruptedException {
        // Ten rounds, each advancing the main looper's clock by 300 ms and sleeping 100 ms of real
        // time. That adds up to 3 s of app time and about 1 s for background network threads to
        // deliver.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(100);
        }
    }

    private void show(Activity activity, String note) throws Exception {
        // The decor view is the root of the whole window, so texts and pixels cover everything on
        // screen.
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + note + ":" + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // createBitmap rejects a width or height of 0. A view that is not laid out yet (0×0)
        // therefore yields a 1×1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third capture on MainActivity becomes 03-MainActivity.png, since %02d
        // zero-pads the counter.
        FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName())));
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Pre-order, depth-first walk. A view that is not VISIBLE ends the walk for its whole subtree.
     * Empty texts are skipped, and newlines become spaces so each screen prints on one line:
     * "Hi\nThere" gives " [Hi There]".
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText().toString().replace("\n", " ")).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
