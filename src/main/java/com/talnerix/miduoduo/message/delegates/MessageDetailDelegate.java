/*
 * Shows one message's web page. newInstance stores a path under "url". setView binds the back
 * button, WebView and progress bar, and initWeb then configures the WebView and loads the API host
 * joined with that path. The back button pops this page.
 */
package com.talnerix.miduoduo.message.delegates;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talnerix.miduoduo.message.R;
import com.talnerix.miduoduo.message.contract.MessageDetailContract;
import com.talnerix.miduoduo.message.presenter.MessageDetailPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

public class MessageDetailDelegate extends SwipeBackDelegate implements MessageDetailContract.View, View.OnClickListener {

    private WebView web;
    private ProgressBar pb_web;
    private ImageView iv_back;
    private String url;

    /**
     * The path is appended directly to the configured API host, so it is read relative to that
     * host.
     */
    public static MessageDetailDelegate newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        MessageDetailDelegate fragment = new MessageDetailDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_message_detail;
    }

    @Override
    public BasePresenter setPresenter() {
        return new MessageDetailPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
        // initWeb goes last because it uses the WebView and progress bar that initView looks up.
        initWeb();
    }

    private void initWeb() {
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);                                 // 保持子页面也拥有JavaScript
        // setMixedContentMode exists only from API 21, hence the version check; on those versions
        // HTTP resources inside an HTTPS page are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_web.setProgress(newProgress);
                // At 100 the bar is reset to 0, so a finished load leaves it empty instead of
                // full.
                if (newProgress == 100) {
                    pb_web.setProgress(0);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        web.loadUrl(RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + getArguments().getString("url"));
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        web = rootView.findViewById(R.id.web);
        pb_web= rootView.findViewById(R.id.pb_web);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            pop();

        }
    }
}
