/*
 * Tests the home screen's create dialog under Robolectric. A valid entry stores exactly one table
 * row and starts the detail screen carrying that row. Wrong entries show their messages, keep the
 * names grid hidden, and store nothing. Each test starts from the manifest's launcher activity
 * through AppHost, which clears the cached device info first and waits until the loading dialog is
 * gone.
 */
package cn.talsavel.scorebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;

import cn.talsavel.scorebook.activity.DetailActivity;
import cn.talsavel.scorebook.model.bean.TableInfo;
import cn.talsavel.scorebook.model.db.HomeDBService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: the add button's dialog creates a score table and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTableTest {

    private Activity home;

    @Before
    public void start() throws Exception {
        // home is whichever activity the launcher intent starts, after its database load has
        // finished.
        home = AppHost.launch().get();
    }

    @Test
    public void okStoresTheTableAndOpensIt() throws Exception {
        // createTable returns once the detail screen has been asked for, and the stored row is
        // read from that point on.
        AppHost.createTable(home, "T1", "A", "B", "C");

        List<TableInfo> rows = new HomeDBService(home).queryAll();
        assertEquals(1, rows.size());
        assertEquals("T1", rows.get(0).getTitle());
        assertEquals(3, rows.get(0).getPerson());
        assertArrayEquals(new String[]{"A", "B", "C"}, rows.get(0).getNamesArray());
        // The item table name is "book" followed by 14 digits.
        assertTrue(rows.get(0).getItemtable().matches("book\\d{14}"));

        // getNextStartedActivity takes the recorded intent, and the table info it carries must
        // match the stored row's id and item table.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        TableInfo carried = next.getParcelableExtra("table_info");
        assertEquals(rows.get(0).getId(), carried.getId());
        assertEquals(rows.get(0).getItemtable(), carried.getItemtable());
    }

    @Test
    public void checkedMistakesShowTheirToastsAndStoreNothing() {
        home.findViewById(R.id.activity_home_add_btn).performClick();
        home.getFragmentManager().executePendingTransactions();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText people = (EditText) dialog.findViewById(R.id.fragment_init_table_people_et);
        View add = dialog.findViewById(R.id.fragment_init_table_people_bt);
        View grid = dialog.findViewById(R.id.fragment_init_table_names_gv);

        // The title field comes pre-filled with "Book_" and eight digits.
        assertTrue(((EditText) dialog.findViewById(R.id.fragment_init_table_tag_et)).getText().toString()
                .matches("Book_\\d{8}"));

        // Pressing OK before any person count has been accepted is refused with its own message.
        dialog.findViewById(R.id.fragment_init_table_ok_bt).performClick();
        assertEquals("Add the persons first", ShadowToast.getTextOfLatestToast());

        // An empty count, 9, and an 11-digit count that exceeds int range all give the range
        // message and keep the names grid hidden.
        for (String count : Arrays.asList("", "9", "12345678901")) {
            // Clearing the shadow's toast record makes each pass check only its own toast.
            ShadowToast.reset();
            people.setText(count);
            add.performClick();
            assertEquals("The person count must be 1 to 8", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, grid.getVisibility());
        }

        people.setText("2");
        add.performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Idling lets the grid build its child fields before one of them is typed into.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ((GridView) grid).getChildAt(0)).setText("X");
        ((BaseAdapter) ((GridView) grid).getAdapter()).notifyDataSetChanged();
        // After the adapter reports a change, the rebuilt first field still shows "X", so typed
        // names survive a rebuild.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("X", ((EditText) ((GridView) grid).getChildAt(0)).getText().toString());
        // A bad count typed after the grid is already shown is checked again when OK is pressed.
        people.setText("12345678901");
        dialog.findViewById(R.id.fragment_init_table_ok_bt).performClick();
        assertEquals("The person count must be 1 to 8", ShadowToast.getTextOfLatestToast());
        // Cancel closes the dialog, and afterwards no activity has been started and no table row
        // exists.
        dialog.findViewById(R.id.fragment_init_table_no_bt).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, new HomeDBService(home).queryAll().size());
    }
}
