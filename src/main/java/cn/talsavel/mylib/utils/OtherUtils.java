/*
 * Looks up a resource id by name and type in this app's own package, returning 0 when the name is
 * unknown or when the lookup throws, for example before the application object exists.
 */
package cn.talsavel.mylib.utils;

import cn.talsavel.mylib.base.BaseApplication;

public class OtherUtils {
    /**
     * 获取本应用中名称为name的资源id，失败返回0
     * @param name  资源名称
     * @param defType  资源类型 drawable raw等
     * @return 资源id
     */
    public static int getResIdByName(String name, String defType){
        int resourceId=0;
        try {
            BaseApplication context = BaseApplication.getMy();
            resourceId = context.getResources().getIdentifier(name, defType,
                    context.getApplicationInfo().packageName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceId;
    }
}
