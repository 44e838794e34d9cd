/*
 * Drives the detail screen of a score table through Robolectric, opened both from the home list
 * and right after a table is created, and checks what reaches the database and the home list.
 * AppHost launches the home activity, creates tables and returns the controller of the activity
 * started next. The helpers here open the first home item, read its text, type into a focused cell
 * and press Next. Cells are addressed as (row, column): row -1 holds the column names and column
 * -1 the row numbers. The last two tests use TableDBService and SpreadSheetAdapter directly, with
 * no activity.
 */
package cn.talsavel.scorebook;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.talsavel.mylib.view.spreadsheet.SpreadSheetView;
import cn.talsavel.scorebook.model.adapter.SpreadSheetAdapter;
import cn.talsavel.scorebook.model.bean.ScoreTable;
import cn.talsavel.scorebook.model.bean.TableInfo;
import cn.talsavel.scorebook.model.db.HomeDBService;
import cn.talsavel.scorebook.model.db.TableDBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 4: scores typed on the detail screen are stored, and the last ones show at home.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Test
    public void typedScoresAreStoredAndTheLastRowShowsAtHome() throws Exception {
        ActivityController<? extends Activity> home = AppHost.launch();
        AppHost.createTable(home.get(), "T", "A", "B");
        // Creating a table also queues the detail screen, as the second test shows. Clearing that
        // queue lets openFirstItem pick up the screen its own click starts, not the one left from
        // creation.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Pausing and resuming home makes it show the new table in its list, as
        // cleanDeletesEverythingAndTheAppGoesOn also relies on; waitUntilLoaded comes before the
        // list is read.
        home.pause().resume();
        AppHost.waitUntilLoaded();

        ActivityController<? extends Activity> detail = openFirstItem(home.get());
        SpreadSheetView sheet = (SpreadSheetView) detail.get().findViewById(R.id.activity_detail_spreadsheetview);
        // Cell (-1, 0) shows the first column name, and cell (0, -1) shows the number 1 for row 0,
        // so row numbers start at 1.
        assertEquals("A", ((TextView) sheet.getChildViewByTag(-1, 0)).getText().toString());
        assertEquals("1", ((TextView) sheet.getChildViewByTag(0, -1)).getText().toString());
        // type asserts that its cell has focus, so the first cell is focused by hand; every later
        // cell must get focus from Next.
        sheet.getChildViewByTag(0, 0).requestFocus();
        type(sheet, 0, 0, "5");
        // With two columns, Next moves focus from (0,0) to (0,1), then wraps from the row's last
        // cell to (1,0).
        next(sheet, 0, 0);
        type(sheet, 0, 1, "7");
        next(sheet, 0, 1);
        type(sheet, 1, 0, "9");
        // The database is read only after the screen is stopped, which is the point by which the
        // typed scores must be stored.
        detail.pause().stop();

        TableInfo info = new HomeDBService(home.get()).queryAll().get(0);
        List<ScoreTable> rows = new TableDBService(home.get(), info).queryAll();
        assertEquals(2, rows.size());
        assertArrayEquals(new String[]{"5", "7"}, rows.get(0).getScores());
        // Column B of row 1 was never typed into, and it is stored as an empty string rather than
        // null.
        assertArrayEquals(new String[]{"9", ""}, rows.get(1).getScores());
        home.pause().resume();
        AppHost.waitUntilLoaded();
        // The home item shows the last stored row as name(score); pairs, each followed by a tab.
        // Row 1 gives A(9) and, for its empty B, B().
        assertEquals("A(9);\tB();\t", itemText(home.get(), R.id.item_home_recycler_adapter_content_tv));

        ActivityController<? extends Activity> again = openFirstItem(home.get());
        sheet = (SpreadSheetView) again.get().findViewById(R.id.activity_detail_spreadsheetview);
        assertEquals("7", ((EditText) sheet.getChildViewByTag(0, 1)).getText().toString());
        assertEquals("9", ((EditText) sheet.getChildViewByTag(1, 0)).getText().toString());
        // Row 1 is not fully filled, so no blank row 2 follows it; compare
        // aBlankRowIsKeptAtTheEnd.
        assertNull(sheet.getChildViewByTag(2, 0));
        // Next from the last cell of the last row adds row 2 and focuses its first cell, even
        // though (1, 1) is still empty.
        next(sheet, 1, 1);
        assertTrue(sheet.getChildViewByTag(2, 0).hasFocus());
        assertEquals("", ((EditText) sheet.getChildViewByTag(2, 0)).getText().toString());

        // The blank row is not the last scores.
        again.pause().stop();
        home.pause().resume();
        AppHost.waitUntilLoaded();
        assertEquals("A(9);\tB();\t", itemText(home.get(), R.id.item_home_recycler_adapter_content_tv));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void addRowNextAndUpOnADenseScreen() throws Exception {
        ActivityController<? extends Activity> home = AppHost.launch();
        AppHost.createTable(home.get(), "T", "A");
        Activity detail = AppHost.startNext().get();
        SpreadSheetView sheet = (SpreadSheetView) detail.findViewById(R.id.activity_detail_spreadsheetview);
        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.activity_detail_toolbar);
        assertEquals("T", toolbar.getTitle().toString());
        // A new table shows only row 0, the single blank row an empty list gets.
        assertNull(sheet.getChildViewByTag(1, 0));

        // The add-row menu item makes row 1 appear at once, with no looper idling in between.
        toolbar.getMenu().performIdentifierAction(R.id.menu_detail_addrow, 0);
        assertNotNull(sheet.getChildViewByTag(1, 0));

        // Next scrolls the next cell into sight, down a long table.
        for (int i = 0; i < 30; i++) {
            // After this loop the table has 32 rows: row 0, the row added above and 30 more.
            toolbar.getMenu().performIdentifierAction(R.id.menu_detail_addrow, 0);
        }
        sheet.getChildViewByTag(0, 0).requestFocus();
        // With one column, each Next moves straight down, so six presses take focus from (0,0) to
        // (6,0).
        for (int row = 0; row < 6; row++) {
            next(sheet, row, 0);
        }
        assertTrue(sheet.getChildViewByTag(6, 0).hasFocus());

        // Clicks each ImageButton child of the toolbar, where the up button sits; that click must
        // finish the detail screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(detail.isFinishing());
    }

    @Test
    public void insertOrUpdataInsertsANewRowAndUpdatesAKnownOne() {
        TableInfo info = new TableInfo();
        info.setItemtable("book20260101000000");
        info.setNamesToJson(new String[]{"A", "B"});
        TableDBService ts = new TableDBService(RuntimeEnvironment.getApplication(), info);

        // The first call with id 1 inserts the row and the second updates it; both report true.
        assertTrue(ts.insertOrUpdata(1, new String[]{"1", "2"}));
        assertTrue(ts.insertOrUpdata(1, new String[]{"3", "4"}));
        // An update needs a score for every column.
        assertFalse(ts.insertOrUpdata(1, new String[]{"5"}));

        List<ScoreTable> rows = ts.queryAll();
        // There is still one row, and it holds the scores of the successful update, not those of
        // the rejected call.
        assertEquals(1, rows.size());
        assertArrayEquals(new String[]{"3", "4"}, rows.get(0).getScores());
    }

    @Test
    public void aBlankRowIsKeptAtTheEnd() {
        SpreadSheetAdapter adapter = new SpreadSheetAdapter(RuntimeEnvironment.getApplication(), new String[]{"A", "B"});
        adapter.setDatas(new ArrayList<ScoreTable>());
        // An empty list still gives one row: the blank row for new input.
        assertEquals(1, adapter.getRowCount());

        adapter.setDatas(rows(new String[]{"1", ""}));
        // A last row with an empty score gets no extra blank row; a fully filled one does, which
        // gives 2 below.
        assertEquals(1, adapter.getRowCount());

        adapter.setDatas(rows(new String[]{"1", "2"}));
        assertEquals(2, adapter.getRowCount());
    }

    private static List<ScoreTable> rows(String[] scores) {
        ScoreTable row = new ScoreTable();
        row.setId(1);
        row.setScores(scores);
        List<ScoreTable> list = new ArrayList<>();
        list.add(row);
        return list;
    }

    /**
     * Clicks the first home item, which starts the detail screen, and returns the controller
     * AppHost gives for it.
     */
    private static ActivityController<? extends Activity> openFirstItem(Activity home) throws Exception {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.activity_home_list_rcv);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return AppHost.startNext();
    }

    private static String itemText(Activity home, int id) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.activity_home_list_rcv);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    private static void type(SpreadSheetView sheet, int row, int column, String text) {
        EditText cell = (EditText) sheet.getChildViewByTag(row, column);
        // Fails the test if Next did not move focus to this cell.
        assertTrue(cell.hasFocus());
        cell.setText(text);
    }

    private static void next(SpreadSheetView sheet, int row, int column) {
        ((EditText) sheet.getChildViewByTag(row, column)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // Runs main-looper tasks that fall due within 200 ms of virtual time, so work posted after
        // Next takes effect before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
