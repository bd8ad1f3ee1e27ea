package dev.wizard.affirmations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void firstLaunchImportsEveryEntryAndCountsTheLaunch() {
        MainActivity activity = Launch.mainActivity().get();

        RecyclerView list = activity.fragmentMain.getView().findViewById(R.id.affList);
        assertEquals(DBHelper.AFF_COUNT, list.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SQLiteDatabase db = new DBHelper(activity).getReadableDatabase();
        assertEquals(1, DatabaseUtils.longForQuery(db,
                "SELECT open_count FROM opencount WHERE open_name = ?", new String[]{"Estimate"}));
    }
}
