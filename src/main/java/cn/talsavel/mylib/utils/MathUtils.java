package cn.talsavel.mylib.utils;

import java.math.BigDecimal;

public class MathUtils {
    /**
     * 精确小数位，保留num位小数，四舍五入
     */
    public static float exactFloat(double val, int num) {
        // Rounds the float's decimal form, so 2.675 at two places gives 2.68.
        float value = (float) val;
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
        float re = bigDecimal.setScale(num, BigDecimal.ROUND_HALF_UP).floatValue();
        return re;
    }
}
