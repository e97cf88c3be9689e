/*
 * Hosts message list pages in a tabbed pager. The top-right text enters edit mode on the current
 * page ("编辑") and, once in edit mode, deletes that page's selected entries ("删除"). The back button
 * and system back first try to leave edit mode before leaving the screen. The label is re-synced
 * whenever another page is shown, because each page keeps its own edit flag.
 */
package com.talnerix.miduoduo.message.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnerix.miduoduo.common.adapter.FragmentTabAdapter;
import com.talnerix.miduoduo.message.R;
import com.talnerix.miduoduo.message.contract.MessageContract;
import com.talnerix.miduoduo.message.contract.MessageListContract;
import com.talnerix.miduoduo.message.presenter.MessagePresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

@Route(path = "/message/message")
public class MessageDelegate extends SwipeBackDelegate implements MessageContract.View, View.OnClickListener {


    private ViewPager vp_message;
    private TabLayout tab;
    private TextView tv_edit;
    private ImageView iv_back;
    /**
     * Set by initFragments and null before then; each page is cast to MessageListContract.View, so
     * each page must implement it.
     */
    private Fragment[] fragments;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_message;
    }

    @Override
    public BasePresenter setPresenter() {
        return new MessagePresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // initView must run before initListener, because initListener attaches listeners to the
        // views that initView finds.
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);

        vp_message.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (fragments != null) {
                    if (((MessageListContract.View) fragments[position]).isEdit()) {
                        tv_edit.setText("删除");
                    } else {
                        tv_edit.setText("编辑");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView(View rootView) {
        vp_message = rootView.findViewById(R.id.vp_message);
        tab = rootView.findViewById(R.id.tab);
        tv_edit = rootView.findViewById(R.id.tv_edit);
        iv_back = rootView.findViewById(R.id.iv_back);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {

            // Back button: on a page in edit mode it only leaves edit mode, and it resets the
            // label when edit(false) returns false; otherwise this delegate is popped.
            int position = vp_message.getCurrentItem();
            boolean edit = ((MessageListContract.View) fragments[position]).isEdit();
            if (edit) {
                if (!((MessageListContract.View) fragments[position]).edit(false)) {
                    tv_edit.setText("编辑");
                }
            } else {
                pop();
            }

        } else if (id == R.id.tv_edit) {
            if (fragments != null) {

                // Outside edit mode the label becomes 删除 only when edit(true) returns true, which
                // it does not while the page has no adapter yet; inside edit mode the same tap
                // deletes the selected entries.
                int position = vp_message.getCurrentItem();
                boolean edit = ((MessageListContract.View) fragments[position]).isEdit();
                if (edit) {
                    //如果是编辑状态 删除
                    ((MessageListContract.View) fragments[position]).delete();
                } else {
                    if (((MessageListContract.View) fragments[position]).edit(true)) {
                        tv_edit.setText("删除");
                    }
                }

            }
        }
    }

    @Override
    public void initFragments(Fragment[] fragments, String[] titles) {
        // The pages are stored before the pager is wired so the page-change and click handlers can
        // look them up; the tabs are then built from the pager.
        this.fragments = fragments;
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);
        vp_message.setAdapter(adapter);
        tab.setupWithViewPager(vp_message);
    }


    @Override
    public boolean onBackPressedSupport() {
        // Mirrors the back button: in edit mode, a false result from edit(false) consumes the
        // press and restores the label, and other cases fall through to the base handling.
        int position = vp_message.getCurrentItem();
        boolean edit = ((MessageListContract.View) fragments[position]).isEdit();
        if (edit) {
            //回退 设置成非编辑状态
            if (!((MessageListContract.View) fragments[position]).edit(false)) {
                tv_edit.setText("编辑");
                return true;
            } else {
                return super.onBackPressedSupport();
            }
        } else
            return super.onBackPressedSupport();
    }
}
