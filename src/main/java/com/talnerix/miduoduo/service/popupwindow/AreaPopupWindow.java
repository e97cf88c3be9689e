/*
 * Shows a centred popup listing area entries at 60% of the screen width and lets the user pick
 * one. The constructor inflates the layout, sizes the window, then wires the list adapter and the
 * dismiss listener. show dims the activity and onDismiss restores it, so every way of closing
 * undoes the dimming. A tap marks the tapped entry as the only chosen one, reports it through
 * OnSelectedListener if one is set, and closes the window.
 */
package com.talnerix.miduoduo.service.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.utils.ScreenUtil;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.adapters.AreaChooseAdapter;
import com.talnerix.miduoduo.service.bean.Entries;
import com.garrato.core.net.utils.DimenUtil;

import java.util.ArrayList;

public class AreaPopupWindow extends PopupWindow implements BaseQuickAdapter.OnItemClickListener{

    private Activity context;
    private RecyclerView rv_recycler ;
    private OnSelectedListener mOnSelectedListener;

    public AreaPopupWindow(Activity context, ArrayList<Entries> list) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_area_sel,null);
        setContentView(contentView);
        int ScreenWidth = DimenUtil.getScreenWidth();
        // For example, a 1080px wide screen gives 648px; the cast drops any fraction.
        setWidth((int) (ScreenWidth*0.6));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // 设置点击外部可取消
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.transparent)));
        setAnimationStyle(R.style.popupwindow_anim1);
        initView(contentView);
        initData(list);
        initListener();
    }

    private void initView(View contentView) {
        rv_recycler = contentView.findViewById(R.id.rv_recycler);
    }

    private void initData(ArrayList<Entries> list) {
        rv_recycler.setLayoutManager(new LinearLayoutManager(context));
        AreaChooseAdapter adapter  = new AreaChooseAdapter(R.layout.item_area_choose,list);
        rv_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initListener(){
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


    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The flag is cleared on every entry before it is set on the tapped one, so at most one
        // entry stays chosen. The adapter isn't refreshed because the window is dismissed right
        // after.
        Entries bean = (Entries) baseQuickAdapter.getItem(position);
        if(bean != null){
            for (Object item:baseQuickAdapter.getData()){
                ((Entries)item).setChoose(false);
            }
            bean.setChoose(true);
            if(mOnSelectedListener != null){
                mOnSelectedListener.onSelected(bean);
            }
            dismiss();
        }
    }

    public interface OnSelectedListener{
        void onSelected(Entries entries);
    }

    /**
     * Must be set before the user taps an item. With no listener, the choice is still recorded on
     * the entries and the window still closes.
     */
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }
}
