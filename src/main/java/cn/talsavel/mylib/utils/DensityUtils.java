/*
 * Converts dp values to pixels using the display density of the app's shared application instance.
 */
package cn.talsavel.mylib.utils;

import cn.talsavel.mylib.base.BaseApplication;

public class DensityUtils {
    /**
     * dp转px，按应用的屏幕密度四舍五入
     */
    public static int dip2px(int dpValue) {
        float scale = BaseApplication.getMy().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5, which
        // casts to 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
