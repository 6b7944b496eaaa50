/*
 * Runs a screen in Robolectric and turns it into text. startSite and stopSite own a single child
 * JVM serving the site on the port in http.proxyPort. settle pumps the main looper while replies
 * arrive from other threads, and shows lists the visible views in layout order. show chains these
 * for one run and also draws the window into target/<screen>.png, while ScreensTest uses only the
 * static helpers.
 */
package com.gallaza.bhaktikior;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (mvn -q test -Dtest=Start -Dscreen=Sang or Vyas), the host's part, which the tests use
 * too: runs the stand-in on -Dsite, launches the screen, prints what it shows, saves its PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * The one running server process, or null; it is shared by every caller and replaced by each
     * startSite.
     */
    private static Process site;

    @Test
    public void show() throws Exception {
        String screen = System.getProperty("screen", "Sang");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.gallaza.bhaktikior." + screen);
        // The class to launch is the one the package manager resolves the launcher intent to, and
        // that same intent is handed to the activity.
        String entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        startSite(System.getProperty("site", "stubs/site"));
        Activity activity = Robolectric.buildActivity(Class.forName(entry).asSubclass(Activity.class), launch).setup().get();
        // A condition that is never true makes settle run all 100 rounds: about 5 s of real time
        // and 10 s of looper clock.
        settle(() -> false);
        stopSite();
        System.out.println(shows(activity));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode, set on the class, is what lets draw paint real pixels into this
        // bitmap.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/" + screen + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Each shown text and picture by id, a line each; the placeholder is a plain BitmapDrawable. */
    static String shows(Activity activity) {
        List<String> shown = new ArrayList<>();
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        // The list grows while it is walked, because each ViewGroup's children are inserted right
        // after it. That keeps the order depth-first: [D] becomes [D, A, B], then A's child a
        // gives [D, A, a, B].
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // A hidden view is skipped together with everything under it, since its children are
            // never added.
            if (!view.isShown()) {
                continue;
            }
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            // TextView is tested first, so a Button's text is listed. An ImageView holding any
            // other kind of drawable falls through every branch and is left out.
            if (view instanceof TextView) {
                shown.add(id + "\"" + ((TextView) view).getText() + "\"");
            } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable picture = (BitmapDrawable) ((ImageView) view).getDrawable();
                // Only an exact BitmapDrawable counts as the placeholder; any subclass is reported
                // as a loaded picture.
                shown.add(id + (picture.getClass() == BitmapDrawable.class ? "placeholder " : "picture ")
                        + picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight());
            } else if (view instanceof ViewGroup) {
                for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                    views.add(i + 1 + child, ((ViewGroup) view).getChildAt(child));
                }
            }
        }
        return String.join("\n", shown);
    }

    /** Runs stubs/Site.java on the run's http.proxyPort until it says it is up. */
    static void startSite(String folder) throws Exception {
        // Only one server runs at a time, since each one binds the same port.
        stopSite();
        site = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Site.java",
                System.getProperty("http.proxyPort"), folder).redirectErrorStream(true).start();
        // Blocks until the child's first line. Because stderr is merged, a startup error becomes
        // that line and ends up in the exception message.
        String said = new BufferedReader(new InputStreamReader(site.getInputStream())).readLine();
        if (said == null || !said.startsWith("Site stand-in")) {
            throw new IllegalStateException("the site's stand-in did not start: " + said);
        }
    }

    static void stopSite() throws InterruptedException {
        if (site != null) {
            site.destroy();
            // Waiting for exit frees the port before the next startSite binds it.
            site.waitFor();
            site = null;
        }
    }

    /** Runs the main looper, its clock moving, until done or for ten seconds at most. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The real sleep gives network threads time to post their replies. idleFor then moves
            // the looper clock 100 ms and runs what is due, so 100 rounds reach the ten-second
            // cap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
