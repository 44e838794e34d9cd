/*
 * Gives each screen a loading dialog that is shown on demand and can be hidden from any thread,
 * and logs user event ids under the tag "event".
 */
package cn.talsavel.scorebook.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import cn.talsavel.mylib.utils.LogUtils;

/**
 * 基础Activity：加载框和事件记录
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    public void showLoadingDialog() {
        // The dialog is created on the first show and then reused, so repeated shows never stack
        // dialogs.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * May be called from any thread; the dialog is closed on the UI thread.
     */
    public void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These checks make a hide before any show, or a second hide, do nothing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 记录用户事件
     */
    public void event(String eventId) {
        LogUtils.i("event", eventId);
    }
}
