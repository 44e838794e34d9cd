/*
 * Shows short or long toasts from text or a string resource id, using the application object as
 * context so no activity is needed; Toast.makeText needs a thread with a Looper, so background
 * code can go through BaseApplication.runOnUiThread.
 */
package cn.talsavel.mylib.utils;

import android.widget.Toast;

import cn.talsavel.mylib.base.BaseApplication;

public class ToastUtils {
    /**
     * 显示一个短Toast消息。
     * @param text 要显示的文本
     */
    public static void showShortToast(CharSequence text) {
        Toast.makeText(BaseApplication.getMy(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示一个短Toast消息。
     * @param strResId 要显示的文本ID
     */
    public static void showShortToast(int strResId) {
        Toast.makeText(BaseApplication.getMy(), strResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示一个长Toast消息。
     * @param text 要显示的文本
     */
    public static void showLongToast(CharSequence text) {
        Toast.makeText(BaseApplication.getMy(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示一个长Toast消息。
     * @param strResId 要显示的文本ID
     */
    public static void showLongToast(int strResId) {
        Toast.makeText(BaseApplication.getMy(), strResId, Toast.LENGTH_LONG).show();
    }
}
