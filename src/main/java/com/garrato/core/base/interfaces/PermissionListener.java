/*
 * Result callback for a permission request: onGranted, or else onDenied with the refused
 * permissions.
 */
package com.garrato.core.base.interfaces;

import java.util.List;

/**
 * 权限监听器
 **/
public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissionList);
}
