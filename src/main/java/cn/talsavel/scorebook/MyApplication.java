/*
 * Application entry point that runs the base setup, then switches off the LogUtils isOpen flag.
 */
package cn.talsavel.scorebook;

import cn.talsavel.mylib.base.BaseApplication;
import cn.talsavel.mylib.utils.LogUtils;

public class MyApplication extends BaseApplication {

    public static final boolean MOBCLICKAGENT_DEBUG_MODE = false;
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.isOpen = false;
    }
}
