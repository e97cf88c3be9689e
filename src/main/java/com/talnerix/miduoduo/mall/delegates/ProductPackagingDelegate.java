/*
 * Shows a product's packaging text and service text, each in its own row that is hidden when it
 * has no text. The GoodsDetailBean from the arguments goes to ProductPackagingPresenter, which
 * fills the rows through setPack and setService.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.contract.ProductPackagingContract;
import com.talnerix.miduoduo.mall.presenter.ProductPackagingPresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

/**
 * description：商品详情打包信息
 */
public class ProductPackagingDelegate extends SupportDelegate implements ProductPackagingContract.View {

    private LinearLayout ll_packaging;
    private TextView tv_packaging;
    private LinearLayout ll_service;
    private TextView tv_service;

    /**
     * The bean is stored under "bean" and read back in setPresenter, so creating the fragment any
     * other way leaves getArguments null there.
     */
    public static ProductPackagingDelegate newInstance(GoodsDetailBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        ProductPackagingDelegate fragment = new ProductPackagingDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_product_packaging;
    }

    @Override
    public BasePresenter setPresenter() {
        GoodsDetailBean bean = (GoodsDetailBean) getArguments().getSerializable("bean");
        return new ProductPackagingPresenter(bean);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
    }

    private void initView(View rootView) {
        tv_packaging = rootView.findViewById(R.id.tv_packaging);
        ll_packaging = rootView.findViewById(R.id.ll_packaging);
        tv_service = rootView.findViewById(R.id.tv_service);
        ll_service = rootView.findViewById(R.id.ll_service);
    }

    @Override
    public void setPack(String pack) {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the whole packaging row,
        // label included, instead of showing an empty value.
        if (TextUtils.isEmpty(pack)) {
            ll_packaging.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches, so a row hidden by an earlier empty value
            // reappears when text arrives.
            ll_packaging.setVisibility(View.VISIBLE);
            tv_packaging.setText(pack);
        }
    }

    @Override
    public void setService(String service) {
        // The service row follows the same rule: null or empty hides it, and anything else is
        // shown as given.
        if (TextUtils.isEmpty(service)) {
            ll_service.setVisibility(View.GONE);
        } else {
            ll_service.setVisibility(View.VISIBLE);
            tv_service.setText(service);
        }
    }
}
