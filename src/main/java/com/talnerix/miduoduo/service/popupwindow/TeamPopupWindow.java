/*
 * Lets the user pick up to two team members from a list in a centred popup sized at 90% of the
 * screen width and 80% of its height. Selection state lives on each TeamBean's selected flag,
 * which item taps toggle. The confirm button gathers the flagged beans, hands them to
 * OnSureListener and closes the window. Showing dims the activity, and any dismissal restores it.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.utils.ScreenUtil;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.adapters.TeamPopupAdapter;
import com.talnerix.miduoduo.service.bean.TeamBean;
import com.garrato.core.net.utils.DimenUtil;

import java.util.ArrayList;

public class TeamPopupWindow extends PopupWindow implements BaseQuickAdapter.OnItemClickListener,View.OnClickListener{

    private Activity context;
    private RecyclerView rv_recycler ;
    private TextView tv_sure ;
    private TeamPopupAdapter adapter;
    private OnSureListener mOnSureListener;

    public TeamPopupWindow(Activity context, ArrayList<TeamBean> list) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_team_sel,null);
        setContentView(contentView);
        int ScreenWidth = DimenUtil.getScreenWidth();
        int ScreenHeight = DimenUtil.getScreenHeight();
        setWidth((int) (ScreenWidth*0.9));
        // For example, a 1080x1920 screen gives a 972x1536 window.
        setHeight((int) (ScreenHeight*0.8));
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



    private void initData(ArrayList<TeamBean> list) {
        rv_recycler.setLayoutManager(new LinearLayoutManager(context));
        adapter  = new TeamPopupAdapter(R.layout.item_team_sel,list);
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

        tv_sure.setOnClickListener(this);
    }

    public void show(View view){
        ScreenUtil.lightOff(context);
        showAtLocation(view, Gravity.CENTER,0,0);
    }


    private void initView(View rootView) {
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        tv_sure = rootView.findViewById(R.id.tv_sure);
    }


    /**
     * Tapping a selected member always deselects it. Tapping an unselected one first counts the
     * flagged members and refuses with a toast once two are chosen: with A and B selected, a tap
     * on C changes nothing, while tapping B first frees a slot for C. Only the tapped row is
     * redrawn.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        TeamBean bean = (TeamBean) baseQuickAdapter.getItem(position);
        if(bean != null){
            if(bean.isSelected()){
                bean.setSelected(false);
                baseQuickAdapter.notifyItemChanged(position);
            }else {
                int count = 0;
                for (Object item:baseQuickAdapter.getData()){
                    if(((TeamBean)item).isSelected()){
                        count++;
                    }
                }
                if(count == 2){
                    Toast.makeText(context,"最多选择两个人员",Toast.LENGTH_SHORT).show();
                }else {
                    bean.setSelected(true);
                    baseQuickAdapter.notifyItemChanged(position);
                }
            }

        }
    }


    /**
     * Without a listener the confirm button does nothing and the window stays open. The passed
     * list keeps the adapter's order and is empty if nothing is selected.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_sure && mOnSureListener != null) {
            ArrayList<TeamBean> list = new ArrayList<>();
            for (TeamBean bean:adapter.getData()){
                if(bean.isSelected()){
                    list.add(bean);
                }
            }
            mOnSureListener.onSure(list);
            dismiss();
        }
    }

    public interface OnSureListener{
        void onSure(ArrayList<TeamBean> list);
    }

    /**
     * The listener is read at confirm time, so it must be set before the user taps the confirm
     * button.
     */
    public void setOnSureListener(OnSureListener onSureListener) {
        mOnSureListener = onSureListener;
    }
}
