/*
 * Checks the home screen jobs with Robolectric: the order of the list, deleting one table by long
 * press, clearing all data from the menu, and the tips and about entries. Tables are stored
 * directly through HomeDBService before launch. Each confirm dialog is answered by clicking its
 * button and then idling the main looper. Deletions are checked both in the list and in the
 * database, where tableExists looks up each item table by name in sqlite_master.
 */
package cn.talsavel.scorebook;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talsavel.scorebook.activity.AboutActivity;
import cn.talsavel.scorebook.model.bean.TableInfo;
import cn.talsavel.scorebook.model.db.HomeDBHelper;
import cn.talsavel.scorebook.model.db.HomeDBService;
import cn.talsavel.scorebook.model.db.TableDBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 and 5 to 8: the home list, deleting one table, clearing all, tips and about.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void listShowsNewestFirstAndALongPressDeletesOne() throws Exception {
        store("T1", "book1");
        store("T2", "book2");
        Activity home = AppHost.launch().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.activity_home_list_rcv);
        assertEquals(2, list.getAdapter().getItemCount());
        // T2 was stored after T1 and is listed first.
        assertEquals("T2", title(list, 0));
        assertEquals("T1", title(list, 1));
        assertEquals(View.GONE, home.findViewById(R.id.activity_home_emtryview).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the delete dialog keeps both rows in the database.
        assertEquals(2, new HomeDBService(home).queryAll().size());

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the positive answer the list reloads. Only T2's row and its item table book2 are
        // gone; book1 stays.
        AppHost.waitUntilLoaded();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("T1", title(list, 0));
        assertFalse(tableExists("book2"));
        assertTrue(tableExists("book1"));
    }

    @Test
    public void cleanDeletesEverythingAndTheAppGoesOn() throws Exception {
        store("T1", "book1");
        ActivityController<? extends Activity> controller = AppHost.launch();
        Activity home = controller.get();
        menu(home, R.id.menu_home_clean);
        answer(DialogInterface.BUTTON_POSITIVE);

        // Clean removes the whole database file, and the empty view takes the list's place.
        assertFalse(home.getDatabasePath(HomeDBHelper.DB_NAME).exists());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.activity_home_list_rcv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_emtryview).getVisibility());
        // Querying after the file is gone returns an empty list rather than failing.
        assertEquals(0, new HomeDBService(home).queryAll().size());

        // Creating a table after the clean works again, and the table shows once home is resumed.
        AppHost.createTable(home, "T3", "A");
        controller.pause().resume();
        AppHost.waitUntilLoaded();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.activity_home_list_rcv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("T3", title(list, 0));
    }

    @Test
    public void tipsAndAboutFromTheMenu() throws Exception {
        Activity home = AppHost.launch().get();
        menu(home, R.id.menu_home_tips);
        // Fragment commits run later; executing them now lets findFragmentByTag find the tips
        // dialog.
        home.getFragmentManager().executePendingTransactions();
        DialogFragment tips = (DialogFragment) home.getFragmentManager().findFragmentByTag("tips");
        Dialog dialog = tips.getDialog();
        assertTrue(dialog.isShowing());
        // R.id.custom holds the dialog's custom view, whose first child is the tips text.
        ViewGroup custom = (ViewGroup) dialog.findViewById(R.id.custom);
        assertEquals(home.getString(R.string.tips_text), ((TextView) custom.getChildAt(0)).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());

        menu(home, R.id.menu_home_about);
        // Peeking leaves the intent queued, so startNext can still start AboutActivity from it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        Activity about = AppHost.startNext().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.activity_about_version_tv)).getText().toString());
    }

    private static void store(String title, String itemtable) {
        TableInfo info = new TableInfo();
        info.setTitle(title);
        info.setItemtable(itemtable);
        info.setNamesToJson(new String[]{"A"});
        info.setPerson(1);
        new HomeDBService(RuntimeEnvironment.getApplication()).insert(info);
        // The service is built and then dropped; tableExists later looks for this itemtable in the
        // database that HomeDBHelper opens.
        new TableDBService(RuntimeEnvironment.getApplication(), info);
    }

    private static boolean tableExists(String name) {
        // The item tables sit in HomeDBHelper's database, so its sqlite_master lists them.
        Cursor cursor = new HomeDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{name});
        // moveToFirst is true only if some table has that name.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_home_recycler_adapter_title_tv)).getText().toString();
    }

    private static void menu(Activity home, int id) {
        ((Toolbar) home.findViewById(R.id.activity_home_toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the click posts, so it is done before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
