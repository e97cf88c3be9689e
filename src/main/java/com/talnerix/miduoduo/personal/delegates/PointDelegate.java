/*
 * Coin screen that shows a balance passed in at creation and a paged list of coin records. The
 * presenter pushes each page through setData: the first call builds the adapter and every later
 * call appends. Scrolling to the end asks the presenter for another page through the load-more
 * listener, and the isAll flag decides whether paging stops. A rule row opens the coin rules
 * screen.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.adapter.PointAdapter;
import com.talnerix.miduoduo.personal.bean.PointBean;
import com.talnerix.miduoduo.personal.contract.PointContract;
import com.talnerix.miduoduo.personal.presenter.PointPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

/**
 * 金币
 */
@Route(path = "/personal/point")
public class PointDelegate extends SwipeBackDelegate implements PointContract.View, View.OnClickListener {
    private TextView tv_point;
    private TextView tv_rule;
    private ImageView iv_back;
    private RecyclerView rv_recycler;
    private PointAdapter mAdapter;

    /**
     * Stores the balance under "point"; setView reads that key from the arguments, so this screen
     * is meant to be created through this method.
     */
    public static PointDelegate newInstance(int point) {
        Bundle args = new Bundle();
        args.putInt("point", point);
        PointDelegate fragment = new PointDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_jinmi;
    }

    @Override
    public BasePresenter setPresenter() {
        return new PointPresenter();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
        // Appending an empty string turns the int into text; passing a bare int to setText would
        // be taken as a string resource id.
        tv_point.setText(getArguments().getInt("point") + "");
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
    }

    /**
     * 初始化布局
     *
     * @param rootView
     */
    private void initView(View rootView) {
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        iv_back = rootView.findViewById(R.id.iv_back);
        tv_rule = rootView.findViewById(R.id.tv_rule);
        tv_point = rootView.findViewById(R.id.tv_point);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.tv_rule) {
            start(new PointRuleDelegate());
        }
    }

    @Override
    public void setData(ArrayList<PointBean.PointListBean> list, boolean isAll) {
        // The first call builds the adapter from this list. Later calls append to the adapter's
        // data, with the item animator cleared first so no insert animation runs.
        if (mAdapter == null) {
            initAdapter(list);
        } else {
            // The old size is taken before appending so the insert notice covers exactly the new
            // rows. For example, 20 existing rows plus 10 new ones notifies positions 20 to 29.
            int start = mAdapter.getData().size();
            mAdapter.getData().addAll(list);
            rv_recycler.setItemAnimator(null);
            mAdapter.notifyItemRangeInserted(start, list.size());
        }
        // loadMoreEnd stops further load-more requests once the presenter reports the full list;
        // loadMoreComplete re-arms it for the next page.
        if (isAll)
            mAdapter.loadMoreEnd();
        else
            mAdapter.loadMoreComplete();
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // Returns null until the first setData call has built the adapter.
        return mAdapter;
    }

    private void initAdapter(ArrayList<PointBean.PointListBean> list) {
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recycler.setItemAnimator(null);
        mAdapter = new PointAdapter(R.layout.item_jinmi, list);
        rv_recycler.setAdapter(mAdapter);
        // The listener is tied to rv_recycler so paging follows this list's scrolling. Each
        // request calls the presenter's getData with false, and the page comes back through
        // setData.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((PointContract.Presenter) presenter).getData(false);
            }
        }, rv_recycler);
    }
}
