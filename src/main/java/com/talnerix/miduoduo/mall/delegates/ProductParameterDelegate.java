/*
 * Shows a product's parameter list in a vertical RecyclerView. The GoodsDetailBean from the
 * arguments goes to ProductParameterPresenter, which supplies the rows through setData.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.adapter.ParameterAdapter;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.bean.ParameterBean;
import com.talnerix.miduoduo.mall.contract.ProductParameterContract;
import com.talnerix.miduoduo.mall.presenter.ProductParameterPresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

/**
 * description：商品详情参数
 */
public class ProductParameterDelegate extends SupportDelegate implements ProductParameterContract.View {

    private RecyclerView rv_recycler;


    public static ProductParameterDelegate newInstance(GoodsDetailBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        ProductParameterDelegate fragment = new ProductParameterDelegate();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Integer setLayout() {
        return R.layout.delegate_product_parameter;
    }

    @Override
    public BasePresenter setPresenter() {
        // Reads the bean stored by newInstance; the fragment must be created through it, or
        // getArguments is null.
        GoodsDetailBean bean = (GoodsDetailBean) getArguments().getSerializable("bean");
        return new ProductParameterPresenter(bean);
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
    public void setData(ArrayList<ParameterBean> list) {
        // Each call installs a fresh layout manager and ParameterAdapter, replacing any list shown
        // before rather than appending to it.
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recycler.setAdapter(new ParameterAdapter(list));
    }


}
