/*
 * Shows a web page under a title bar with a back button. newInstance stores the title and url in
 * the arguments Bundle. setView then registers this fragment with the presenter, looks up the
 * views, attaches the back listener, and finally configures and loads the WebView. Both values are
 * read back from getArguments, so the fragment has to be built through newInstance or be given the
 * same keys.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.contract.BannerDetailContract;
import com.talnerix.miduoduo.mall.presenter.BannerDetailPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

public class BannerDetailDelegate extends SwipeBackDelegate implements BannerDetailContract.View, View.OnClickListener {
    /**
     * Uses the keys "title" and "url", which initView and initWeb read back later.
     */
    public static BannerDetailDelegate newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        BannerDetailDelegate fragment = new BannerDetailDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView iv_back;
    private WebView web;
    private ProgressBar pb_web;
    private TextView tv_title;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_banner_detail;
    }

    @Override
    public BasePresenter setPresenter() {
        return new BannerDetailPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // Registers this fragment as the presenter's view before any other setup.
        presenter.setView(this);
        // initView must run first, because initListener and initWeb dereference the fields it
        // assigns.
        initView(rootView);
        initListener();
        initWeb();
    }

    private void initWeb() {
        WebSettings settings = web.getSettings();
        // Scripts and DOM storage are switched on so pages that use them can load.
        settings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks loading inside this WebView instead of passing
        // them to another app.
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress arrives from 0 to 100 and is mirrored directly on the bar.
                pb_web.setProgress(newProgress);

                // hide the progress once the page has finished loading
                if (newProgress == 100) {
                    pb_web.setProgress(0);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
        // Loads the page only after the settings and clients above are in place.
        web.loadUrl(getArguments().getString("url"));
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        web = rootView.findViewById(R.id.web);
        pb_web = rootView.findViewById(R.id.pb_web);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_title.setText(getArguments().getString("title"));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back button is the only view given this listener, and it pops this fragment.
        if (id == R.id.iv_back) {
            pop();
        }
    }
}
