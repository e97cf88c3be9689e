/*
 * Lists the teams of one sub-category with pull-to-refresh and opens a team's detail screen on
 * tap. The sub-category id passed to newInstance is read back in setPresenter to build the
 * presenter, and a refresh asks that presenter for data again. setData creates the adapter on its
 * first call and replaces its contents on later ones. The contract exposes the swipe layout and
 * the adapter.
 */
package com.talnerix.miduoduo.service.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.adapters.TeamAdapter;
import com.talnerix.miduoduo.service.bean.TeamBean;
import com.talnerix.miduoduo.service.contract.TeamContract;
import com.talnerix.miduoduo.service.presenter.TeamPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

public class TeamDelegate extends SupportDelegate implements TeamContract.View,BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rv_recycler;
    private SwipeRefreshLayout sl_swipe;
    private TeamAdapter mAdapter;
    public static TeamDelegate newInstance(int subCatId) {
        Bundle args = new Bundle();
        args.putInt("subCatId",subCatId);
        TeamDelegate fragment = new TeamDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_team;
    }

    @Override
    public BasePresenter setPresenter() {
        // getInt yields 0 if the key is missing, so the key must match the one in newInstance.
        int subCatId = getArguments().getInt("subCatId");
        return  new TeamPresenter(subCatId);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {
        sl_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A pull asks the presenter for data with false; a later setData stops the spinner.
            @Override
            public void onRefresh() {
                ((TeamContract.Presenter) presenter).getData(false);
            }
        });
    }

    private void initView(View rootView) {
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        sl_swipe = rootView.findViewById(R.id.sl_swipe);
    }

    @Override
    public void setData(ArrayList<TeamBean> list) {
        // The first call builds the adapter from the list itself. Later calls stop the refresh
        // spinner and swap the contents in place; the first call leaves the spinner untouched.
        if(mAdapter == null){
            initAdapter(list);
        }else{
            sl_swipe.setRefreshing(false);
            mAdapter.getData().clear();
            mAdapter.getData().addAll(list);
            // The new list may hold more or fewer teams than the old, so the whole list is redrawn.
            mAdapter.notifyDataSetChanged();
        }
        // Runs after either branch and marks the list as having no further pages to load.
        mAdapter.loadMoreEnd();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return sl_swipe;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return mAdapter;
    }

    private void initAdapter(ArrayList<TeamBean> list) {
        mAdapter = new TeamAdapter(R.layout.item_team, list);
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, the full redraw in setData does not animate rows.
        rv_recycler.setItemAnimator(null);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TeamBean bean = (TeamBean) adapter.getItem(position);
        // A null item at that position opens nothing. Otherwise the parent, which must be a
        // BaseDelegate, starts the detail screen for the tapped team.
        if(bean != null){
            ((BaseDelegate)getParentFragment()).start(TeamDetailDelegate.newInstance(bean));
        }
    }
}
