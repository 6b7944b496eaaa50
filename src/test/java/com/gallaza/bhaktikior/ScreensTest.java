/*
 * Drives the Sang and Vyas screens under Robolectric and checks what Start.shows reads from them.
 * Each test either starts a local site server from a folder (stubs/site or an empty temp folder),
 * starts none, or makes the device look offline. Tests that reach the network wait with
 * Start.settle for the awaited state before asserting. Offline tests assert right after setup, so
 * the retry panel must already be showing by then.
 */
package com.gallaza.bhaktikior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Expected shows() output for the page in stubs/site: one text1 line per row and no trailing
     * newline. The empty fourth row is kept, and the last row's own text is Radhe & "Shyam",
     * quotes included.
     */
    static final String ROWS = "text1: \"Hare Krishna\"\ntext1: \"Govinda\"\ntext1: \"Gopala\"\ntext1: \"\"\n"
            + "text1: \"Radhe & \"Shyam\"\"";

    @After
    public void stopSite() throws Exception {
        // Stops any server a test started, so the next test begins with none running and its port
        // free.
        Start.stopSite();
    }

    static void offline() {
        // A null active network makes ConnectivityManager report that there is no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void sangListsTheOwnTextOfEachSpan() throws Exception {
        Start.startSite("stubs/site");
        Sang sang = Robolectric.buildActivity(Sang.class).setup().get();
        Start.settle(() -> !Start.shows(sang).isEmpty());
        assertEquals(ROWS, Start.shows(sang));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sangWithTheSiteDownShowsRetryAndRetryListsTheRows() throws Exception {
        // No server runs yet, so the first load fails and the retry panel is the settled state.
        Sang sang = Robolectric.buildActivity(Sang.class).setup().get();
        Start.settle(() -> !Start.shows(sang).isEmpty());
        assertEquals("retry: \"Retry\"", Start.shows(sang));
        Start.startSite("stubs/site");
        sang.retry.performClick();
        // The wait is for a text1 line rather than any output, because the retry panel is already
        // showing.
        Start.settle(() -> Start.shows(sang).startsWith("text1"));
        assertEquals(ROWS, Start.shows(sang));
    }

    @Test
    public void sangOnAPageTheSiteDoesNotHoldShowsTheToast() throws Exception {
        // An empty folder makes every page request answer 404.
        Start.startSite(Files.createTempDirectory("site").toString());
        Sang sang = Robolectric.buildActivity(Sang.class).setup().get();
        Start.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Some problem occurred please try after some time", ShadowToast.getTextOfLatestToast());
        assertEquals("", Start.shows(sang));
    }

    @Test
    public void sangOfflineShowsTheRetryPanelAndHidesTheList() {
        offline();
        Sang sang = Robolectric.buildActivity(Sang.class).setup().get();
        // Checked without settling: the offline panel must show as soon as setup returns.
        assertEquals("retry: \"Retry\"", Start.shows(sang));
        assertEquals(View.GONE, sang.findViewById(R.id.simple_recycler_view).getVisibility());
    }

    @Test
    public void vyasLoadsTheFourPicturesInPlaceOfThePlaceholder() throws Exception {
        Start.startSite("stubs/site");
        Vyas vyas = Robolectric.buildActivity(Vyas.class).setup().get();
        // Read before any settling, while no network reply has yet been run on the main looper.
        String loading = Start.shows(vyas);
        assertEquals("hari: placeholder 64x32\nharitext: \"Hari\"\nbaal: placeholder 64x32\nbaaltext: \"Baal\"\n"
                + "sadhvi: placeholder 64x32\nsadhvitext: \"Sadhvi\"\nsaras: placeholder 64x32\nsarastext: \"Saras\"", loading);
        Start.settle(() -> !Start.shows(vyas).contains("placeholder"));
        assertEquals(loading.replace("placeholder 64x32", "picture 200x200"), Start.shows(vyas));
    }

    @Test
    public void vyasOfflineHidesTheCaptionsAndRetryTriesAgain() {
        offline();
        Vyas vyas = Robolectric.buildActivity(Vyas.class).setup().get();
        assertEquals("retry: \"Retry\"", Start.shows(vyas));
        vyas.retry.performClick();
        assertEquals("retry: \"Retry\"", Start.shows(vyas));
    }

    @Test
    public void upArrowFinishesEachScreen() {
        offline();
        for (Class<? extends Activity> screen : Arrays.asList(Sang.class, Vyas.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(0).performClick();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
