/*
 * Shows a drop-down panel with low and high price fields under an anchor view, dimming the screen
 * while it is open and restoring it on any dismissal. The constructor inflates the layout, sets
 * window behaviour, then binds the views and listeners. Confirming passes the range to the
 * registered OnScreeningListener as text and closes the panel, unless exactly one field is blank.
 */
package com.talnerix.miduoduo.mall.popu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerix.miduoduo.common.utils.ScreenUtil;
import com.talnerix.miduoduo.mall.R;

/**
 * 价格筛选PopupWindow
 */
public class PricePopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView tv_sure;
    private EditText et_low;
    private EditText et_high;
    private Activity context;
    /**
     * 筛选监听接口
     */
    private OnScreeningListener mOnScreeningListener;

    public PricePopupWindow(Activity context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_price, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setAnimationStyle(R.style.popupwindow_anim1);
        initView(view);
        initListener();
    }

    private void initListener() {
        tv_sure.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from an outside touch or after a confirm, so
                // the dimming done by show() is always undone.
                ScreenUtil.lightOn(context);
            }
        });
    }

    private void initView(View view) {
        tv_sure = view.findViewById(R.id.tv_sure);
        et_low = view.findViewById(R.id.et_low);
        et_high = view.findViewById(R.id.et_high);
    }

    public void show(View anchor) {
        // Dims first so the screen is already darkened when the panel drops down.
        ScreenUtil.lightOff(context);
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_sure) {
            String low = et_low.getText().toString();
            String high = et_high.getText().toString();
            // With no listener set, confirming does nothing at all: no toast and no dismiss, so
            // the panel stays open.
            if (mOnScreeningListener != null) {
                if (TextUtils.isEmpty(low) && TextUtils.isEmpty(high)) {
                    // Both fields blank means no price filter, so the listener receives an empty
                    // string.
                    mOnScreeningListener.screening("");
                } else if (TextUtils.isEmpty(low) || TextUtils.isEmpty(high)) {
                    Toast.makeText(context, "请输入价格区间", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The texts are passed as typed, not parsed or ordered; for example low "10"
                    // and high "50" give "10,50", and low "50" with high "10" gives "50,10".
                    mOnScreeningListener.screening(low + "," + high);
                }
                dismiss();
            }
        }
    }

    public void setOnScreeningListener(OnScreeningListener onScreeningListener) {
        mOnScreeningListener = onScreeningListener;
    }

    /**
     * 价格筛选监听接口
     */
    public interface OnScreeningListener {
        /**
         * 筛选
         *
         * @param price 价格区间
         */
        void screening(String price);
    }
}
