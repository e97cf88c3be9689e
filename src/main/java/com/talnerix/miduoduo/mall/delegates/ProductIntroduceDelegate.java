/*
 * Shows the product's long description in a WebView with a progress bar. The GoodsDetailBean is
 * read from the arguments in onCreate, and the presenter is created without it. When the presenter
 * calls initWeb, the WebView is configured and loads the introduction path appended to the
 * configured API host. The WebView is destroyed in onDestroy.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.contract.ProductIntroduceContract;
import com.talnerix.miduoduo.mall.presenter.ProductIntroducePresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

/**
 * description：商品详情介绍
 */
public class ProductIntroduceDelegate extends SupportDelegate implements ProductIntroduceContract.View {

    private GoodsDetailBean mDetailBean;

    private ProgressBar pb_web;
    private WebView web;


    public static ProductIntroduceDelegate newInstance(GoodsDetailBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        ProductIntroduceDelegate fragment = new ProductIntroduceDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetailBean = (GoodsDetailBean) getArguments().getSerializable("bean");
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_product_introduce;
    }

    @Override
    public BasePresenter setPresenter() {
        // Unlike the sibling tabs, this presenter gets no bean; the page URL is built in initWeb
        // from mDetailBean instead.
        return new ProductIntroducePresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
    }

    private void initView(View rootView) {
        web = rootView.findViewById(R.id.web);
        pb_web = rootView.findViewById(R.id.pb_web);
    }

    @Override
    public void initWeb() {

        /**
         * 初始化WebView基本属性
         */
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version check. Compatibility mode
        // lets a secure page load some insecure resources, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // DOM storage lets pages that rely on localStorage work.
        settings.setDomStorageEnabled(true);
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar tracks load progress and is reset to 0 once a load reaches 100, so a
                // finished page shows an empty bar.
                pb_web.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_web.setProgress(0);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The URL is a plain concatenation with no separator added, so the host value or the
        // introduction path must supply any slash between them.
        web.loadUrl(RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + mDetailBean.getGoods().getIntroduction());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // web is assigned in initView, so this assumes the view was created. destroy releases the
        // WebView's native resources.
        web.destroy();
    }

}
