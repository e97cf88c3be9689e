/*
 * Lets the user choose a venue. The presenter fills the list and the current-venue label, and a
 * search typed into the field replaces the list with matches from the local database. Choosing a
 * row, or the "全部" option with id -1, stores the id in preferences, posts CODE_CHANGE_VENUES with
 * the bean on RxBus for listening screens, and closes this screen. Choosing a row also updates a
 * short list of recently used venues kept in the local database.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.VenuesBean;
import com.talnerix.miduoduo.common.bean.VenuesCommonlyBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.adapter.VenuesAdapter;
import com.talnerix.miduoduo.mall.contract.VenuesContract;
import com.talnerix.miduoduo.mall.presenter.VenuesPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.util.ArrayList;

public class VenuesDelegate extends SwipeBackDelegate implements VenuesContract.View, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private ImageView iv_back;
    private RecyclerView rv_recycler;
    private TextView tv_current;
    private TextView tv_cancel;
    private EditText et_search;
    private VenuesAdapter mAdapter;
    private TextView tv_all;

    public static VenuesDelegate newInstance() {
        Bundle args = new Bundle();
        VenuesDelegate fragment = new VenuesDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_venues;
    }

    @Override
    public BasePresenter setPresenter() {
        return new VenuesPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {
        tv_all.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // Handles only Enter on key-up and consumes it even when the text is empty; every other
        // key returns false, so normal typing goes through.
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String key = et_search.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        hideSoftInput();
                        mAdapter.getData().clear();
                        // The list shows the results of getVenuesByLike for the typed text until
                        // Cancel or the presenter replaces it.
                        mAdapter.getData().addAll(MyDaoManager.getInstance().getVenuesByLike(key));
                        mAdapter.notifyDataSetChanged();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        tv_current = rootView.findViewById(R.id.tv_current);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        et_search = rootView.findViewById(R.id.et_search);
        tv_all = rootView.findViewById(R.id.tv_all);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            pop();
        } else if (viewId == R.id.tv_cancel) {
            // Clears the search text and leaves the rest to the presenter's reset.
            et_search.setText("");
            ((VenuesContract.Presenter) presenter).reset();
        } else if (viewId==R.id.tv_all){
            // Builds a bean with id -1 and the name 全部, then follows the same store, post and pop
            // path as choosing a row, but leaves the recently used list untouched.
            VenuesBean bean=new VenuesBean();
            bean.setId(-1);
            bean.setName("全部");
            PreferencesUtil.putVenuesId(bean.getId());
            RxCodeBean<VenuesBean> rxCodeBean = new RxCodeBean<>(RxCode.CODE_CHANGE_VENUES);
            rxCodeBean.setT(bean);
            RxBus.getInstance().post(rxCodeBean);
            pop();
        }
    }

    @Override
    public void initVenues(ArrayList<VenuesBean> list) {
        // The adapter receives its own copy, so the later clear and addAll calls never change the
        // list the presenter passed in.
        ArrayList<VenuesBean> venuesBeans = new ArrayList<>();
        venuesBeans.addAll(list);
        if (mAdapter == null) {
            initAdapter(venuesBeans);
        } else {
            mAdapter.getData().clear();
            mAdapter.getData().addAll(venuesBeans);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter(ArrayList<VenuesBean> list) {
        rv_recycler.setItemAnimator(null);
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new VenuesAdapter(list);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void initCurrentVenus(String venues) {
        tv_current.setText(venues);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        VenuesBean bean= (VenuesBean) adapter.getItem(position);
        if (bean!=null){
            if (viewId == R.id.tv_venues) {
                // Keeps a small recently-used table. A venue already in it is deleted and inserted
                // again. A new venue first drops the entry at index 0 when more than 4 are stored.
                // Example: with 5 stored, a new pick deletes one and inserts one, leaving 5; with
                // 4 stored, nothing is deleted and the table grows to 5.
                ArrayList<VenuesCommonlyBean> commonlyBeans = MyDaoManager.getInstance().getCommonlyVenuesAll();
                if (commonlyBeans != null) {
                    VenuesCommonlyBean commonlyBean = MyDaoManager.getInstance().getCommonlyVenuesById(bean.getId());
                    if (commonlyBean != null) {
                        MyDaoManager.getInstance().deleteCommonlyVenues(commonlyBean);
                    }else {
                        if (commonlyBeans.size() > 4) {
                            MyDaoManager.getInstance().deleteCommonlyVenues(commonlyBeans.get(0));
                        }
                    }
                }
                // The insert runs in every case, including when the table query returns null.
                VenuesCommonlyBean commonlyBean=new VenuesCommonlyBean();
                commonlyBean.setId(bean.getId());
                MyDaoManager.getInstance().insertCommonlyVenues(commonlyBean);
                // The id is stored before the event is posted, so anything that reads preferences
                // on the event sees the new venue.
                PreferencesUtil.putVenuesId(bean.getId());
                RxCodeBean<VenuesBean> rxCodeBean = new RxCodeBean<>(RxCode.CODE_CHANGE_VENUES);
                rxCodeBean.setT(bean);
                RxBus.getInstance().post(rxCodeBean);
                pop();
            }
        }
    }
}
