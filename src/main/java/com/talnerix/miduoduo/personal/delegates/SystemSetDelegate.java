/*
 * System settings screen reached through its route path. The feedback, contact and about rows push
 * their screens onto this fragment stack, and the logout row asks for confirmation. Logout is not
 * carried out in this class: confirming posts two RxBus events, CODE_INTENT_TO_MAIN_AND_UPDATE and
 * then CODE_EXIT, and the navigation and exit are left to whatever subscribes to them.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.contract.SystemSetContract;
import com.talnerix.miduoduo.personal.presenter.SystemSetPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

/**
 * 系统设置
 */
@Route(path = "/personal/system_set")
public class SystemSetDelegate extends SwipeBackDelegate implements SystemSetContract.View, View.OnClickListener {
    private ImageView iv_back;
    private LinearLayout ll_feedback;
    private LinearLayout ll_contact;
    private TextView tv_logout;
    private LinearLayout ll_about;


    @Override
    public Integer setLayout() {
        return R.layout.delegate_system_set;
    }

    @Override
    public BasePresenter setPresenter() {
        return new SystemSetPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    /**
     * 初始化布局
     *
     * @param rootView
     */
    private void initView(View rootView) {
        // Only the rows found here get listeners, so these five views are the full set of clicks
        // onClick has to handle.
        iv_back = rootView.findViewById(R.id.iv_back);
        ll_feedback = rootView.findViewById(R.id.ll_feedback);
        ll_contact = rootView.findViewById(R.id.ll_contact);
        tv_logout = rootView.findViewById(R.id.tv_logout);
        ll_about = rootView.findViewById(R.id.ll_about);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        ll_contact.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        ll_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked id; the three navigation rows push a new screen each time they
        // are tapped, and logout only opens the dialog.
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.ll_feedback) {
            start(new FeedbackDelegate());
        } else if (id == R.id.ll_contact) {
            start(new ContactUsDelegate());
        } else if (id == R.id.tv_logout) {
            showExitDialog();
        } else if (id == R.id.ll_about) {
            start(new AboutDelegate());
        }
    }

    private void showExitDialog() {
        // Cancel only dismisses the dialog, so nothing is posted and the user stays on this
        // screen.
        new AlertDialog.Builder(getContext())
                .setTitle("注销登录")
                .setMessage("是否退出登录？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog is dismissed before posting. The two events are always posted
                        // in this order, the switch-to-main event first and the exit event second,
                        // so subscribers that depend on the order see the main-screen request
                        // first.
                        dialogInterface.dismiss();
                        RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_INTENT_TO_MAIN_AND_UPDATE));
                        RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_EXIT));
                    }
                }).create().show();
    }
}
