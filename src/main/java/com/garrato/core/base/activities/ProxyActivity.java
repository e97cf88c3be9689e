/*
 * Provides a base activity whose content view is a single FrameLayout with a fixed id, and loads
 * the subclass's root delegate into it only on a fresh start. It also runs runtime permission
 * requests. requestRuntimePermission keeps the listener in a field, asks the system only for the
 * permissions not yet granted, and onRequestPermissionsResult later reports the outcome to that
 * same listener. A second request before the first result arrives replaces the stored listener.
 */
package com.garrato.core.base.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.garrato.core.base.interfaces.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * 承载Delegate的Activity：一个FrameLayout容器，加载根Delegate，并处理运行时权限
 */
public abstract class ProxyActivity extends SupportActivity {

    /**
     * Fixed id of the container, so restored fragments find it again after a recreation.
     */
    private static final int DELEGATE_CONTAINER_ID = 0x00fd0001;
    /**
     * Marks results that belong to requestRuntimePermission; results with any other code go only
     * to super.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Listener of the latest request, overwritten on each call and read back when the result
     * arrives.
     */
    private PermissionListener mPermissionListener;

    /**
     * 根Delegate；返回null时不加载根Delegate
     */
    public abstract ISupportFragment setRootDelegate();

    /**
     * 根Delegate是否加入回退栈
     */
    public abstract boolean isAddToBackStack();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a restored fragment stack already exists before the
        // savedInstanceState check decides whether to load the root.
        initContainer(savedInstanceState);
    }

    private void initContainer(@Nullable Bundle savedInstanceState) {
        final FrameLayout container = new FrameLayout(this);
        container.setId(DELEGATE_CONTAINER_ID);
        setContentView(container);
        // After a recreation the fragment manager restores the stack itself.
        if (savedInstanceState == null) {
            final ISupportFragment rootDelegate = setRootDelegate();
            if (rootDelegate != null) {
                // isAddToBackStack decides whether the root delegate goes on the back stack.
                loadRootFragment(DELEGATE_CONTAINER_ID, rootDelegate, isAddToBackStack(), false);
            }
        }
    }

    /**
     * 申请运行时权限：已全部授予时直接回调onGranted，否则只申请尚未授予的权限
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        // Stored before the check, so that onRequestPermissionsResult can reach the listener when
        // the request is sent.
        mPermissionListener = listener;
        final List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // For example, if CAMERA is granted and a location permission is not, only the
            // location permission is requested.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        // Empty when every permission is already held or the array is empty; onGranted then runs
        // at once, on this call.
        if (permissionList.isEmpty()) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(this,
                    permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            final List<String> deniedPermissionList = new ArrayList<>();
            // permissions and grantResults are parallel arrays, so index i names the permission
            // whose result is grantResults[i].
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permissions[i]);
                }
            }
            // Empty results mean the request was cancelled: nothing was granted.
            if (grantResults.length > 0 && deniedPermissionList.isEmpty()) {
                mPermissionListener.onGranted();
            } else {
                // Receives only the names that were refused; after a cancelled request the list is
                // empty.
                mPermissionListener.onDenied(deniedPermissionList);
            }
        }
    }
}
