/*
 * Shows one type's mall categories in a horizontal list. The type comes from the fragment
 * arguments and is passed to the presenter. The first setData builds the adapter, later calls swap
 * its contents in place, and refresh asks the presenter to fetch again. Tapping a category opens
 * the product list for that category's id on the grandparent fragment.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.adapter.MallTypeAdapter;
import com.talnerix.miduoduo.mall.bean.MallTypeBean;
import com.talnerix.miduoduo.mall.contract.TypeContract;
import com.talnerix.miduoduo.mall.presenter.TypePresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

public class TypeDelegate extends SupportDelegate implements TypeContract.View, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView rv_recycler;
    private MallTypeAdapter mAdapter;

    /**
     * setPresenter reads "type" back from these arguments, so the fragment is expected to be
     * created through this factory.
     */
    public static TypeDelegate newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        TypeDelegate fragment = new TypeDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_type;
    }

    @Override
    public BasePresenter setPresenter() {
        int type = getArguments().getInt("type");
        return new TypePresenter(type);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
    }

    private void initView(View rootView) {
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    public void setData(ArrayList<MallTypeBean> list) {
        // The adapter is created once; later lists replace its data in place.
        if (mAdapter == null) {
            initAdapter(list);
        } else {
            mAdapter.getData().clear();
            mAdapter.getData().addAll(list);
            // The new list may differ in size, so the whole list is notified.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter(ArrayList<MallTypeBean> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_recycler.setLayoutManager(layoutManager);
        rv_recycler.setItemAnimator(null);
        mAdapter = new MallTypeAdapter(R.layout.item_mall_type, list);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Lets the containing screen ask the presenter to load the categories again.
     */
    public void refresh(){
        ((TypeContract.Presenter) presenter).getData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The product list is started on the grandparent fragment, which is cast to BaseDelegate,
        // so it opens at that outer level rather than inside the nested container.
        MallTypeBean bean= (MallTypeBean) adapter.getItem(position);
        if (bean!=null){
            ((BaseDelegate)getParentFragment().getParentFragment()).start(ProductListDelegate.newInstance(bean.getId()));
        }
    }
}
