/*
 * Bottom-anchored rating popup. The constructor inflates the layout, sets the window flags and
 * builds a five-star row in which every star starts selected. Tapping a star selects it and every
 * star before it and clears the rest. Tapping submit counts the selected stars and passes that
 * count, with the typed text, to the registered listener. show dims the screen before displaying
 * and the dismiss listener restores it, so those two paths must stay paired.
 */
package com.talnerix.miduoduo.order.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.utils.ScreenUtil;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.adapter.CommentStarAdapter;
import com.talnerix.miduoduo.order.bean.CommentStarBean;

import java.util.ArrayList;

public class CommentPopupWindow extends PopupWindow implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Kept as the Activity so ScreenUtil can dim and restore its screen on show and on dismiss.
     */
    private Activity context;
    private RecyclerView rv_star;
    private TextView tv_submit;
    private CommentStarAdapter mAdapter;
    private EditText et_content;
    /**
     * Null until setOnSubmitListener is called. While it is null, onClick skips the callback but
     * still dismisses.
     */
    private OnSubmitListener mOnSubmitListener;

    public CommentPopupWindow(Activity context) {
        super(context);
        this.context =context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_comment,null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditText inside the popup receive keyboard input.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.transparent)));
        setAnimationStyle(R.style.popupwindow_anim);
        initView(rootView);
        initData();
        initListener();
    }

    private void initListener() {
        tv_submit.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.lightOn(context);
            }
        });
    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        rv_star.setLayoutManager(layoutManager);
        // Item animations are off, so the full notifyDataSetChanged after each tap redraws the
        // stars without a change animation.
        rv_star.setItemAnimator(null);
        ArrayList<CommentStarBean> list = new ArrayList<>();
        // Five star beans are created, all selected, so submitting without tapping reports level
        // 5.
        for(int i = 0;i<5;i++){
            CommentStarBean bean = new CommentStarBean();
            bean.setSelected(true);
            list.add(bean);
        }
        mAdapter = new CommentStarAdapter(R.layout.item_comment_star,list);
        rv_star.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    private void initView(View rootView) {
        rv_star = rootView.findViewById(R.id.rv_star);
        tv_submit = rootView.findViewById(R.id.tv_submit);
        et_content = rootView.findViewById(R.id.et_content);
    }

    public void show(View view) {
        ScreenUtil.lightOff(context);
        showAtLocation(view,Gravity.BOTTOM,0,0);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Stars at or below the tapped index are selected and those after it are cleared. For
        // example, tapping index 2 of five leaves indices 0–2 selected and 3–4 cleared, which
        // submit reports as level 3.
        for(int i = 0;i<adapter.getData().size();i++){
            if(i>position){
                ((CommentStarBean)adapter.getData().get(i)).setSelected(false);
            }else{
                ((CommentStarBean)adapter.getData().get(i)).setSelected(true);
            }
        }
        // The whole list is refreshed because a single tap can change any number of stars.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit && mOnSubmitListener!=null){
            // The rating is the count of selected stars, not the tapped index. After a tap it
            // ranges from 1 (index 0) to 5 (index 4).
            int level = 0;
            for (CommentStarBean bean : mAdapter.getData()){
                if(bean.isSelected())
                    level++;
            }
            mOnSubmitListener.onSubmit(level,et_content.getText().toString());
        }
        // Every click routed here dismisses the popup, with or without a listener. Dismissing
        // fires the dismiss listener, which restores screen brightness.
        dismiss();
    }

    public interface OnSubmitListener{
        void onSubmit(int level,String content);
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        mOnSubmitListener = onSubmitListener;
    }
}
