/*
 * Checks the first launch of MainActivity, where entries are imported on a background task: once
 * the import is done, the list holds all DBHelper.AFF_COUNT entries. The second test places a
 * rotation between the start of the import and its end.
 */
package dev.wizard.affirmations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void firstLaunchImportsEveryEntryAndCountsTheLaunch() {
        // Launch runs the import's background work and then the main looper, so the list and the
        // counter are final by this point.
        MainActivity activity = Launch.mainActivity().get();

        RecyclerView list = activity.fragmentMain.getView().findViewById(R.id.affList);
        assertEquals(DBHelper.AFF_COUNT, list.getAdapter().getItemCount());
        // The most recent dialog shown must be closed once the import is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A new DBHelper opens its own connection to check that the first launch wrote a count of
        // 1.
        SQLiteDatabase db = new DBHelper(activity).getReadableDatabase();
        assertEquals(1, DatabaseUtils.longForQuery(db,
                "SELECT open_count FROM opencount WHERE open_name = ?", new String[]{"Estimate"}));
    }

    @Test
    public void aRotationWhileImportingKeepsTheImportAndShowsTheList() {
        // The paused executor holds the import's background work until runAll, so the
        // configuration change below happens while the import is still pending.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // +land switches the qualifiers to landscape, and configurationChange applies that change
        // to the activity as a rotation does.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Running the import only now, then idling, checks that its result reaches the activity
        // that exists after the rotation.
        executor.runAll();
        Launch.idle();

        RecyclerView list = controller.get().fragmentMain.getView().findViewById(R.id.affList);
        assertEquals(DBHelper.AFF_COUNT, list.getAdapter().getItemCount());
    }
}
