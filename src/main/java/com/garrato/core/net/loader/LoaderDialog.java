package com.garrato.core.net.loader;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.widget.ProgressBar;

/**
 * 请求时的加载弹窗：一个圆形进度条
 */
public class LoaderDialog {

    /**
     * A new dialog per call; the caller shows and dismisses it. The style is not drawn differently.
     */
    public static AppCompatDialog getLoadingDialog(Context context, LoaderStyle style) {
        final AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
