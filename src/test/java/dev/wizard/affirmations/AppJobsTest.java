/*
 * Drives MainActivity through Robolectric to check app-wide behaviour: the launch counter kept in
 * the opencount table, the drawer, the rating and promo dialogs, the store links and the hidden ad
 * banners. Each test starts from the launch made by the field initializers. It uses store to set a
 * counter row directly and relaunch to go through a full destroy and a new launch, so the new
 * activity reads the changed row at start. stored and store work on the activity's own database
 * handle, whose data outlives relaunches within a test. Dialogs are found by the tag "dlg", and
 * started view intents are consumed one at a time through nextAddress.
 */
package dev.wizard.affirmations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so every test begins with its own
     * first launch, which stores an Estimate count of 1.
     */
    private ActivityController<MainActivity> controller = Launch.mainActivity();
    private MainActivity main = controller.get();

    private void relaunch() {
        // Takes the old activity all the way to destroyed before the next launch, so only one
        // MainActivity is live and the new one runs its start-up counting and dialog checks
        // against the same stored data.
        controller.pause().stop().destroy();
        controller = Launch.mainActivity();
        main = controller.get();
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as frames would step it. */
    private static void slide(DrawerLayout drawer) {
        // 30 steps of 20 ms give the drawer about 600 ms of animation time; computeScroll after
        // each step moves the slide on, as a drawn frame would.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private Fragment shown() {
        return main.getFragmentManager().findFragmentById(R.id.content_main);
    }

    private long stored(String name) {
        // IFNULL over MAX turns a missing row into 0, so a counter that was never written reads as
        // 0 instead of failing.
        return DatabaseUtils.longForQuery(main.db,
                "SELECT IFNULL(MAX(open_count), 0) FROM opencount WHERE open_name = ?", new String[]{name});
    }

    private void store(String name, int value) {
        // Deleting first leaves exactly one row per name, so stored reads back the value written
        // here even if a row already existed.
        main.db.execSQL("DELETE FROM opencount WHERE open_name = ?", new Object[]{name});
        main.db.execSQL("INSERT INTO opencount (open_name, open_count) VALUES (?, ?)", new Object[]{name, value});
    }

    private String nextAddress() {
        // Consumes the next started activity from the shadow's queue, so each call sees a later
        // intent, and null once all have been read.
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null) return null;
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Leaves only a browser for http addresses, as on a device with no store app. */
    private static void removeStoreApp() {
        // With activity checks on, starting an intent that no registered activity resolves throws
        // instead of being recorded, so a market address finds nothing and the app has to fall
        // back to the http one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** The non-cancelable dialog shown under tag "dlg", or null. */
    private AlertDialog dialog() {
        // Idling first lets pending fragment transactions and dialog shows run before the lookup.
        Launch.idle();
        DialogFragment fragment = (DialogFragment) main.getFragmentManager().findFragmentByTag("dlg");
        if (fragment == null) return null;
        assertFalse(fragment.isCancelable());
        assertTrue(fragment.getDialog().isShowing());
        return (AlertDialog) fragment.getDialog();
    }

    private void click(int button) {
        // Throws a NullPointerException when no dialog is showing, so each click also asserts that
        // the dialog appeared.
        dialog().getButton(button).performClick();
        Launch.idle();
    }

    @Test
    public void laterLaunchesCountWrapAfterTenAndARestoreNeitherCountsNorReplaces() {
        // The relaunch is the second launch, so the counter reads 2 and the affirmations list and
        // its drawer item are shown.
        relaunch();
        assertEquals(2, stored("Estimate"));
        assertTrue(shown() instanceof FragmentMain);
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_affirmations).isChecked());

        // A stored 10 followed by a launch reads back 1: the count starts over after the tenth
        // launch instead of going to 11.
        store("Estimate", 10);
        relaunch();
        assertEquals(1, stored("Estimate"));

        Launch.navigate(main, R.id.nav_liked);
        // Recreating restores saved state instead of starting fresh: the counter stays at 1, and
        // the liked list stays shown rather than being replaced by the main list.
        controller.recreate();
        main = controller.get();
        Launch.idle();
        assertEquals(1, stored("Estimate"));
        assertTrue(shown() instanceof FragmentLiked);
    }

    @Test
    public void drawerItemsReplaceTheListSetTheTitleAndClose() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        int[] items = {R.id.nav_liked, R.id.nav_for_reading, R.id.nav_affirmations};
        Class<?>[] lists = {FragmentLiked.class, FragmentForReading.class, FragmentMain.class};
        int[] titles = {R.string.navigation_liked, R.string.navigation_for_reading, R.string.navigation_affirmations};
        // Each pass opens the drawer fully, taps one item and lets the close run. It then checks
        // the fragment class, the title and that the drawer ended closed.
        for (int i = 0; i < items.length; i++) {
            drawer.openDrawer(GravityCompat.START);
            slide(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            Launch.navigate(main, items[i]);
            slide(drawer);
            assertEquals(lists[i], shown().getClass());
            assertEquals(main.getString(titles[i]), main.getTitle());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }

        drawer.openDrawer(GravityCompat.START);
        slide(drawer);
        // With the drawer open, back only closes it; the activity must not finish.
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void rateItemSwitchesTheDialogOffAndOpensTheStoreOrItsWebPage() {
        // Tapping the rate item stores NoEstimateDialog as 1 at once, before any back press, and
        // tries the store app's page first.
        Launch.navigate(main, R.id.nav_estimate);
        assertEquals(1, stored("NoEstimateDialog"));
        assertEquals("market://details?id=dev.wizard.affirmations", nextAddress());

        removeStoreApp();
        Launch.navigate(main, R.id.nav_estimate);
        assertEquals("http://play.google.com/store/apps/details?id=dev.wizard.affirmations", nextAddress());
        // Only the web address was recorded, because the market attempt threw and left nothing in
        // the queue.
        assertNull(nextAddress());

        // Even at the tenth launch, back shows no dialog once the rate item has switched it off,
        // and the activity finishes.
        store("Estimate", 10);
        main.onBackPressed();
        assertNull(dialog());
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratingDialogOnBackAtTheTenthLaunchGoodOpensTheStore() {
        // At the first launch the counter is 1, so back finishes without asking.
        main.onBackPressed();
        assertNull(dialog());
        assertTrue(main.isFinishing());

        relaunch();
        // Setting 10 after the relaunch puts the counter at the value that brings up the dialog on
        // back.
        store("Estimate", 10);
        main.onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, stored("NoEstimateDialog"));
        assertTrue(main.isFinishing());
        assertEquals("market://details?id=dev.wizard.affirmations", nextAddress());
    }

    @Test
    public void ratingDialogNoSwitchesItOffAndLaterAsksAgainAtTheNextTenthLaunch() {
        store("Estimate", 10);
        main.onBackPressed();
        // The neutral button leaves NoEstimateDialog at 0 and opens nothing, so the dialog can
        // come back later.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, stored("NoEstimateDialog"));
        assertTrue(main.isFinishing());
        assertNull(nextAddress());

        // 9 plus the relaunch's own count makes 10 again, so back shows the dialog a second time;
        // the negative button then switches it off without opening anything.
        store("Estimate", 9);
        relaunch();
        main.onBackPressed();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, stored("NoEstimateDialog"));
        assertTrue(main.isFinishing());
        assertNull(nextAddress());
    }

    @Test
    public void otherAppsOpensThePublishersStoreSearchOrItsWebPage() {
        // The publisher search goes to the store app first; after removeStoreApp, only its web
        // page can be opened.
        Launch.navigate(main, R.id.nav_otherapps);
        assertEquals("market://search?q=pub:WizardApp", nextAddress());

        removeStoreApp();
        Launch.navigate(main, R.id.nav_otherapps);
        assertEquals("http://play.google.com/store/search?q=pub:WizardApp", nextAddress());
    }

    @Test
    public void promoShowsOnlyOnceTheRatingDialogIsOffAndLookOpensTheProApp() {
        // With NoEstimateDialog still 0, a plain launch shows no promo dialog.
        relaunch();
        assertNull(dialog());

        // Once the rating dialog is off, the next launch shows the promo dialog without any back
        // press; its positive button switches the promo off and opens the pro app's store page.
        store("NoEstimateDialog", 1);
        relaunch();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, stored("NoPromoDialog"));
        assertEquals("market://details?id=dev.wizard.affirmationspro", nextAddress());
        // With NoPromoDialog at 1, further launches show nothing.
        relaunch();
        assertNull(dialog());
    }

    @Test
    public void promoCloseSwitchesItOff() {
        store("NoEstimateDialog", 1);
        relaunch();
        // The negative button also switches the promo off, but it starts no activity.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, stored("NoPromoDialog"));
        assertNull(nextAddress());
        relaunch();
        assertNull(dialog());
    }

    @Test
    public void everyScreenHoldsItsHiddenAdBanner() {
        // Each drawer screen's fragment layout carries its own banner view, and that banner stays
        // GONE.
        for (int item : new int[]{R.id.nav_affirmations, R.id.nav_liked, R.id.nav_for_reading}) {
            Launch.navigate(main, item);
            View banner = shown().getView().findViewById(R.id.adViewMain);
            assertTrue(banner instanceof AdView);
            assertEquals(View.GONE, banner.getVisibility());
        }
        // MoreActivity is built directly from an explicit intent with no extras, to check its own
        // banner outside MainActivity.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent(main, MoreActivity.class)).setup().get();
        View banner = more.findViewById(R.id.adViewMore);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
