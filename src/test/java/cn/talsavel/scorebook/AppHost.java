package cn.talsavel.scorebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import cn.talsavel.mylib.base.BaseAppInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does for the tests: starts the launcher activity from the manifest, and runs the
 * main looper until the app's background work has come back.
 */
public class AppHost {

    public static ActivityController<? extends Activity> launch() throws Exception {
        newProcess();
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * As in a new process, the library reads the device info again at its first use.
     */
    public static void newProcess() throws Exception {
        Field my = BaseAppInfo.class.getDeclaredField("my");
        my.setAccessible(true);
        my.set(null, null);
    }

    /**
     * Starts the activity that the app asked for last, as Android would.
     */
    public static ActivityController<? extends Activity> startNext() throws Exception {
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        waitUntilLoaded();
        return controller;
    }

    /**
     * Fills the create dialog as a user does and presses OK; returns once the app has asked for
     * the detail screen.
     */
    public static void createTable(Activity home, String title, String... names) throws Exception {
        home.findViewById(R.id.activity_home_add_btn).performClick();
        home.getFragmentManager().executePendingTransactions();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fragment_init_table_people_et)).setText(String.valueOf(names.length));
        dialog.findViewById(R.id.fragment_init_table_people_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) dialog.findViewById(R.id.fragment_init_table_names_gv);
        for (int i = 0; i < names.length; i++) {
            ((EditText) grid.getChildAt(i)).setText(names[i]);
        }
        ((EditText) dialog.findViewById(R.id.fragment_init_table_tag_et)).setText(title);
        dialog.findViewById(R.id.fragment_init_table_ok_bt).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Until the loading dialog that the screens show while they read the database is gone.
     */
    public static void waitUntilLoaded() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
