/*
 * Displays a text explanation in a centred popup 70% of the screen width and dims the activity
 * while it is open. The constructor binds the views, so setContent can be called any time after
 * construction, before or after show. The cancel icon and a touch outside both close it, and the
 * dismiss listener restores brightness in either case.
 */
package com.talnerix.miduoduo.service.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnerix.miduoduo.common.utils.ScreenUtil;
import com.talnerix.miduoduo.service.R;
import com.garrato.core.net.utils.DimenUtil;

public class ExplainPopupWindow extends PopupWindow implements View.OnClickListener{

    private Activity context;
    private TextView tv_content ;
    private ImageView iv_cancel ;

    public ExplainPopupWindow(Activity context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_explain,null);
        setContentView(contentView);
        int ScreenWidth = DimenUtil.getScreenWidth();
        // For example, a 1080px wide screen gives 756px.
        setWidth((int) (ScreenWidth*0.7));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // 设置点击外部可取消
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.transparent)));
        setAnimationStyle(R.style.popupwindow_anim1);
        initView(contentView);
        initListener();
    }

    private void initListener() {
        iv_cancel.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.lightOn(context);
            }
        });
    }

    public void show(View view){
        ScreenUtil.lightOff(context);
        showAtLocation(view, Gravity.CENTER,0,0);
    }



    private void initView(View rootView){
        tv_content = rootView.findViewById(R.id.tv_content);
        iv_cancel = rootView.findViewById(R.id.iv_cancel);
    }


    /**
     * Replaces the whole shown text and can be called while the popup is visible.
     */
    public void setContent(String desc){
        tv_content.setText(desc);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_cancel) {
            dismiss();
        }
    }
}
