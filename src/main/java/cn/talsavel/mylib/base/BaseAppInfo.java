/*
 * Collects a one-time snapshot of device and locale details through a lazily created shared
 * instance. The constructor reads the telephony device id, the Wi-Fi MAC address, the Android ID,
 * the locale's language and country, several Build constants and the default display's metrics,
 * and the getters return those stored values. Everything runs off the application object that
 * BaseApplication keeps, so getMy must not be called before that object's onCreate has run.
 * checkPermission is separate and queries the permission state anew on every call.
 */
package cn.talsavel.mylib.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 应用信息
 */

public class BaseAppInfo {

    private static BaseAppInfo my = null;
    /**
     * Builds the instance on the first call and hands back the same one afterwards; the
     * constructor does all the system lookups, so the first call bears that cost.
     */
    public static BaseAppInfo getMy(){
        if(my==null){
            my = new BaseAppInfo();
        }
        return my;
    }

    /**
     * Taken from the application object when the instance is built, so that object must already
     * exist at that point.
     */
    private Context appContext = BaseApplication.getMy();
    private String androidId;
    private String deviceId;
    private String macAddress;
    private String language;
    private String country;
    private String build_brand;
    private String build_hardware;
    private String build_manufacturer;
    private String build_model;
    private String build_serial;
    private String build_product;
    private int    build_version_sdk_int;
    private DisplayMetrics displayMetrics;

    /**
     * Initialized in declaration order after appContext and before the constructor body runs,
     * which is why the constructor can use it directly.
     */
    private TelephonyManager telephonyManager =
            (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    private WifiInfo wifiInfo;

    private BaseAppInfo(){
        //需要手机权限
        try {
            // Stays null when this call throws, so getDeviceId may return null.
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // Without the permission, or where the release keeps it from apps, no device id.
        }

        WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        // The connection info itself is kept too, so getWifiInfo gives the state at construction
        // time, not the current connection.
        wifiInfo = wm.getConnectionInfo();
        macAddress = wifiInfo.getMacAddress();

        androidId = Settings.Secure.getString(BaseApplication.getMy().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        //地区
        language = appContext.getResources().getConfiguration().locale.getLanguage();
        country = appContext.getResources().getConfiguration().locale.getCountry();

        build_brand = Build.BRAND;
        build_hardware = Build.HARDWARE;
        build_manufacturer = Build.MANUFACTURER;
        build_model = Build.MODEL;
        build_serial = Build.SERIAL;
        build_product = Build.PRODUCT;
        build_version_sdk_int = Build.VERSION.SDK_INT;

        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        // Fills displayMetrics in place with the default display's size and density as they are at
        // construction.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * 检查权限是否授权
     */
    public boolean checkPermission(String permission){
        // Starts false, so only an explicit PERMISSION_GRANTED result makes the method return
        // true.
        boolean permissionAllowed = false;
        // From API 23 the context's own checkSelfPermission is used; older releases ask the
        // PackageManager about this package's name, and both results are compared against
        // PERMISSION_GRANTED.
        if(Build.VERSION.SDK_INT>=23){
            int check = appContext.checkSelfPermission(permission);
            if(check== PackageManager.PERMISSION_GRANTED){
                permissionAllowed = true;
            }
        }
        else {
            PackageManager pm = appContext.getPackageManager();
            int check = pm.checkPermission(permission,appContext.getPackageName());
            if(check == PackageManager.PERMISSION_GRANTED){
                permissionAllowed =true;
            }
        }
        return permissionAllowed;
    }

    @Override
    public String toString() {
        // Joins every stored field into one line, ending with the display width and height in
        // pixels; the constructor sets displayMetrics unconditionally, so those reads have an
        // object behind them.
        return "BaseAppInfo{" +
                "androidId='" + androidId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", build_brand='" + build_brand + '\'' +
                ", build_hardware='" + build_hardware + '\'' +
                ", build_manufacturer='" + build_manufacturer + '\'' +
                ", build_model='" + build_model + '\'' +
                ", build_serial='" + build_serial + '\'' +
                ", build_product='" + build_product + '\'' +
                ", build_version_sdk_int=" + build_version_sdk_int + "，" +
                "displayMetrics.widthPixels=" + displayMetrics.widthPixels + "，" +
                "displayMetrics.heightPixels=" + displayMetrics.heightPixels +
                '}';
    }

    public int getBuild_version_sdk_int() {
        return build_version_sdk_int;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getBuild_brand() {
        return build_brand;
    }

    public String getBuild_hardware() {
        return build_hardware;
    }

    public String getBuild_manufacturer() {
        return build_manufacturer;
    }

    public String getBuild_model() {
        return build_model;
    }

    public String getBuild_serial() {
        return build_serial;
    }

    public String getBuild_product() {
        return build_product;
    }

    public TelephonyManager getTelephonyManager() {
        return telephonyManager;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }
}
