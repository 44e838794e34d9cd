/*
 * Keeps the running application object in a static field and records the thread and Handler of its
 * onCreate, so runOnUiThread can run work inline on that thread or post it there from any other
 * thread.
 */
package cn.talsavel.mylib.base;

import android.app.Application;
import android.os.Handler;

public class BaseApplication extends Application {
    private static BaseApplication my;
    private Handler baseHandler;
    private Thread uiThread;
    public static BaseApplication getMy(){
        return my;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        my = this;
        my.baseHandler = new Handler();
        my.uiThread = Thread.currentThread();
    }

    public final void runOnUiThread(Runnable action) {
        if(Thread.currentThread() != my.uiThread) {
            my.baseHandler.post(action);
        } else {
            action.run();
        }
    }
}
