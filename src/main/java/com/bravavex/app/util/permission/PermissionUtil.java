/*
 * Checks runtime permissions through the support library, adding each permission not yet granted
 * to the caller's list so the list can be gathered for a later request.
 */
package com.bravavex.app.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class PermissionUtil {

    /**
     * 权限判断 当用户禁止弹出相关权限申请提示框时也会认为未授权而 return false; 未授权的权限会加入 permissionList
     * 
     * @param activity
     * @param permissionList
     * @param permission
     * @return
     */
    public static boolean checkPermission(Activity activity, List<String> permissionList, String permission) {
        boolean isGranted = true;
        // 权限已被允许时返回 PackageManager.PERMISSION_GRANTED
        int hasPermission = ContextCompat.checkSelfPermission(activity, permission);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // 将需要的权限添加进一个string类型的列表里面
            permissionList.add(permission);
            // 判断是否需要向用户说明为什么需要这个权限
            boolean shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            // Returns false only when the permission is denied and no rationale is to be shown. A
            // denied permission with a rationale still returns true, though it is added to the
            // list.
            if (!shouldRationale) {
                // 用户已选择不再显示权限弹窗
                isGranted = false;
            }
        }
        return isGranted;
    }

    // 判断是否已经赋予权限
    public static boolean isPermissionGranted(Context activity, List<String> permissionList, String permission) {
        boolean isGranted = true;
        // 权限已被允许时返回 PackageManager.PERMISSION_GRANTED
        int hasPermission = ContextCompat.checkSelfPermission(activity, permission);
        // Unlike checkPermission, any denial returns false, whatever the rationale state;
        // permissionList must be mutable because add is called on it.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // 将需要的权限添加进一个string类型的列表里面
            permissionList.add(permission);
            isGranted = false;
        }
        return isGranted;
    }
}
