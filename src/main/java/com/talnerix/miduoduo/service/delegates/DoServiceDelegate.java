/*
 * Shows a web page for one sub-category. newInstance stores subCatId in the arguments,
 * setPresenter reads it back to build a DoServicePresenter, and setView binds the presenter and
 * then finds the WebView and progress bar. initWeb enables JavaScript and DOM storage, links page
 * progress to the bar and loads the URL it is given. getServiceDetailBean forwards to the
 * presenter, and onDestroy releases the WebView.
 */
package com.talnerix.miduoduo.service.delegates;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.contract.DoServiceContract;
import com.talnerix.miduoduo.service.presenter.DoServicePresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

public class DoServiceDelegate extends SupportDelegate implements DoServiceContract.View {
    private WebView web;
    private ProgressBar pb_web;

    /**
     * The id travels in the argument Bundle because setPresenter runs later and reads it from
     * there; a missing key reads back as 0.
     */
    public static DoServiceDelegate newInstance(int subCatId) {
        Bundle arg = new Bundle();
        arg.putInt("subCatId", subCatId);
        DoServiceDelegate delegate = new DoServiceDelegate();
        delegate.setArguments(arg);
        return delegate;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_do_service;
    }

    @Override
    public BasePresenter setPresenter() {
        int subCatId = getArguments().getInt("subCatId");
        return new DoServicePresenter(subCatId);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);

        // initWeb uses web and pb_web, so it only works after this lookup has run.
        initView(rootView);
    }

    private void initView(View rootView) {
        web = rootView.findViewById(R.id.web);
        pb_web = rootView.findViewById(R.id.pb_web);
    }

    @Override
    public void initWeb(String url) {
        final WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);//开启JavaScript
        //允许加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //开启DOM storage API功能
        settings.setDomStorageEnabled(true);
        //设置加载进度
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //显示进度
                pb_web.setProgress(newProgress);
                //加载完成进度归零
                if (newProgress == 100) {
                    // When loading finishes the bar drops back to 0, so a finished page shows an
                    // empty bar rather than a full one.
                    pb_web.setProgress(0);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        web.loadUrl(url);
    }

    @Override
    public DoServiceBean getServiceDetailBean() {
        // Casts the base presenter field to the contract type to reach getServiceDetailBean.
        return ((DoServiceContract.Presenter) presenter).getServiceDetailBean();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources once the delegate itself is torn down.
        web.destroy();
    }
}
