/*
 * Checks the entry lists and the details screen through the views a user touches: the main, liked
 * and reading lists, search, the liked checkbox, and MoreActivity with its result and its share
 * action. Rows are read by adapter position after list() forces a layout, and likedInDb reads the
 * aff table directly, so each tap can be matched with its stored value. In these tests, position n
 * in the full list holds the entry whose id is n + 1. Details screens are built from the intent
 * the list started, and their results are handed back through returnFrom, because Robolectric does
 * not run the second activity by itself.
 */
package dev.wizard.affirmations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

    private MainActivity main;

    private void launch() {
        main = Launch.mainActivity().get();
    }

    /** The shown list, laid out tall enough that the rows a test reads are bound. */
    private RecyclerView list() {
        // Measured and laid out by hand at exactly 480 by 4000 px; laying out again on each call
        // also picks up adapter changes made since the last read.
        RecyclerView list = main.findViewById(R.id.affList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // reading a row below the laid-out height fails with a NullPointerException.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int viewId) {
        return ((TextView) row(position).findViewById(viewId)).getText().toString();
    }

    private boolean checked(int position) {
        return ((CheckBox) row(position).findViewById(R.id.liked)).isChecked();
    }

    private void tapLiked(int position) {
        row(position).findViewById(R.id.liked).performClick();
        // Idling runs anything the tap posted to the main looper before the next read.
        Launch.idle();
    }

    private long likedInDb(int id) {
        // Reads the stored liked flag by entry id, not by list position.
        return DatabaseUtils.longForQuery(main.db, "SELECT liked FROM aff WHERE id = ?",
                new String[]{String.valueOf(id)});
    }

    @Test
    public void browseShowsEveryProblemWithTheLikedSavedBeforeFirstLaunch() {
        // Writes a liked set into the activity's preferences before the first launch; the import
        // is expected to carry ids 2 and 389 into the aff table's liked column.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putStringSet("Liked", new HashSet<>(Arrays.asList("2", "389"))).commit();
        launch();

        assertEquals(DBHelper.AFF_COUNT, list().getAdapter().getItemCount());
        assertEquals("Проблема 1", text(0, R.id.problem));
        assertFalse(checked(0));
        // Position 1 is id 2, so it shows checked, while position 0 does not.
        assertTrue(checked(1));
        assertEquals(1, likedInDb(389));
    }

    @Test
    public void searchFiltersByProblemWhileTypingAndOnSubmit() {
        launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // Matching ignores case: the upper-case query finds 11 rows, entries 38 and 380 to 389,
        // with 38 first.
        search.setQuery("ПРОБЛЕМА 38", false);
        assertEquals(11, list().getAdapter().getItemCount());
        assertEquals("Проблема 38", text(0, R.id.problem));
        // Submitting filters the same way typing does.
        search.setQuery("проблема 389", true);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Проблема 389", text(0, R.id.problem));
        search.setQuery("нет такой", false);
        assertEquals(0, list().getAdapter().getItemCount());
        // An empty query brings back every entry.
        search.setQuery("", false);
        assertEquals(DBHelper.AFF_COUNT, list().getAdapter().getItemCount());
    }

    @Test
    public void likeFromMainAndLikedListsTogglesTheRowAndShowsAToast() {
        launch();
        // Position 2 is id 3; each tap flips the checkbox, the stored flag and the toast text.
        tapLiked(2);
        assertTrue(checked(2));
        assertEquals(1, likedInDb(3));
        assertEquals(main.getString(R.string.add_liked), ShadowToast.getTextOfLatestToast());
        tapLiked(2);
        assertFalse(checked(2));
        assertEquals(0, likedInDb(3));
        assertEquals(main.getString(R.string.removed_liked), ShadowToast.getTextOfLatestToast());

        tapLiked(4);
        Launch.navigate(main, R.id.nav_liked);
        // Unchecking in the liked list writes 0 for id 5, the entry liked from the main list at
        // position 4.
        tapLiked(0);
        assertFalse(checked(0));
        assertEquals(0, likedInDb(5));
        assertEquals(main.getString(R.string.removed_liked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likedListShowsExactlyTheLikedEntries() {
        launch();
        // Ids 3 and 5 are liked, and the liked list shows exactly those two, 3 before 5.
        tapLiked(2);
        tapLiked(4);
        Launch.navigate(main, R.id.nav_liked);

        assertEquals(main.getString(R.string.navigation_liked), main.getTitle());
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Проблема 3", text(0, R.id.problem));
        assertEquals("Проблема 5", text(1, R.id.problem));
    }

    @Test
    public void readingListShowsLikedAffirmationsAndOpensTheirDetails() {
        launch();
        // Liking id 7 puts its affirmation into the reading list as the only row.
        tapLiked(6);
        Launch.navigate(main, R.id.nav_for_reading);

        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Аффирмация 7", text(0, R.id.affirmation));
        // A row tap starts MoreActivity for a result and passes the problem text as the item1
        // extra.
        row(0).performClick();
        Intent details = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MoreActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Проблема 7", details.getStringExtra("item1"));
    }

    /** Opens the details of the row at position, as a tap on it does. */
    private ActivityController<MoreActivity> openDetails(int position) {
        row(position).performClick();
        // peek leaves the request in the queue, so returnFrom can take the same intent later to
        // deliver the result to.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MoreActivity.class, request).setup();
    }

    /** Hands the finished details screen's result back to the list that asked for it. */
    private void returnFrom(MoreActivity more) {
        assertTrue(more.isFinishing());
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // receiveResult passes the result code and data that MoreActivity set to MainActivity's
        // result handling, as a return on a device would.
        shadowOf(main).receiveResult(request, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        Launch.idle();
    }

    @Test
    public void detailsShowTheEntryStoreLikedAtOnceAndHandItBackOnBackAndUp() throws Exception {
        launch();
        // Position 1 is id 2, whose three texts fill the details views.
        MoreActivity more = openDetails(1).get();
        assertEquals("Проблема 2", ((TextView) more.findViewById(R.id.moreTextView2)).getText().toString());
        assertEquals("Причина 2", ((TextView) more.findViewById(R.id.moreTextView4)).getText().toString());
        assertEquals("Аффирмация 2", ((TextView) more.findViewById(R.id.moreTextView6)).getText().toString());
        CheckBox box = more.findViewById(R.id.checkBox);
        assertFalse(box.isChecked());

        // The checkbox writes to the database at once, before the screen closes; the returned
        // result then updates the main list's row.
        box.performClick();
        assertEquals(1, likedInDb(2));
        assertEquals(main.getString(R.string.add_liked), ShadowToast.getTextOfLatestToast());
        more.onBackPressed();
        returnFrom(more);
        assertTrue(checked(1));

        Launch.navigate(main, R.id.nav_liked);
        more = openDetails(0).get();
        assertTrue(((CheckBox) more.findViewById(R.id.checkBox)).isChecked());
        // Unchecking in details and returning must remove the entry from the liked list, which
        // leaves it empty.
        more.findViewById(R.id.checkBox).performClick();
        // Up goes to the system's task manager, which Robolectric does not have: it finishes
        // MoreActivity and, MainActivity being singleTop, brings back that same instance.
        assertTrue(shadowOf(more).clickMenuItem(android.R.id.home));
        // With no task manager, the test checks the Up target and the launch mode, then finishes
        // the details screen itself.
        assertEquals(MainActivity.class.getName(), more.getSupportParentActivityIntent().getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, main.getPackageManager()
                .getActivityInfo(main.getComponentName(), 0).launchMode);
        more.finish();
        returnFrom(more);
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void detailsResultKeepsTheCheckboxAcrossAStateRestore() {
        launch();
        ActivityController<MoreActivity> controller = openDetails(0);
        controller.get().findViewById(R.id.checkBox).performClick();
        // recreate runs save and restore on the details screen, and the checked state and the
        // result set before it must survive.
        controller.recreate();

        MoreActivity more = controller.get();
        assertTrue(((CheckBox) more.findViewById(R.id.checkBox)).isChecked());
        // The result code and liked extra read after the restore are what the returning list would
        // receive.
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        assertTrue(shadowOf(more).getResultIntent().getBooleanExtra("liked", false));
    }

    @Test
    public void shareSendsTheThreeLabelledLinesOrSaysNoAppCanTakeThem() {
        launch();
        MoreActivity more = openDetails(0).get();
        more.onShareClick(null);

        // The share goes out wrapped in a chooser whose EXTRA_INTENT is the plain-text send.
        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is three labelled lines joined by new lines: problem first, then cause, then
        // affirmation.
        assertEquals("Проблема: Проблема 1\nПричина: Причина 1\nАффирмация: Аффирмация 1",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checks on, nothing resolves the chooser, so the second share shows the
        // share_error toast instead of starting it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        more.onShareClick(null);
        assertEquals(main.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
    }
}
