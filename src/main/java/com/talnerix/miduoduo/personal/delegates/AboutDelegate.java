/*
 * Shows a web page inside a swipe-back screen that has a back button and a progress bar. setView
 * attaches this screen to the presenter and wires the back button. initWeb, reached through the
 * contract, configures the WebView and loads the API host joined with the given path. Page load
 * progress drives the bar, which goes back to empty once loading finishes.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.contract.AboutContract;
import com.talnerix.miduoduo.personal.presenter.AboutPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

public class AboutDelegate extends SwipeBackDelegate implements AboutContract.View, View.OnClickListener {
    private ImageView iv_back;

    private WebView web;
    private ProgressBar pb_web;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_about;
    }

    @Override
    public BasePresenter setPresenter() {
        return new AboutPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // Registers this screen as the presenter's view; the presenter reaches initWeb only
        // through this reference.
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        web = rootView.findViewById(R.id.web);
        pb_web = rootView.findViewById(R.id.pb_web);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initWeb(String url) {

        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Mixed content mode exists only from API 21, so older devices keep their default handling
        // of http resources inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true); // 打开本地缓存提供JS调用(js都允许本地存储了)
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_web.setProgress(newProgress);
                // At 100 the bar is set back to 0, so a finished page shows an empty bar: progress
                // 40 shows 40, but 100 shows 0.
                if (newProgress == 100) {
                    pb_web.setProgress(0);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        // url is joined straight onto the API host, so it must start with a slash; "about" would
        // run into the host name.
        web.loadUrl(RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + url);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The back icon is the only view given this listener; tapping it pops this screen off the
        // stack.
        if (viewId == R.id.iv_back) {
            pop();
        }
    }
}
