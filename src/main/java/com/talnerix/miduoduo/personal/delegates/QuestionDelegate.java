/*
 * Web page screen that takes a title and a relative path. It puts the title in the header and
 * loads the API host plus the path in a WebView, with a progress bar showing the load. newInstance
 * writes both values into the arguments and initData reads them back. initView must run before
 * initData because initData uses the web view, the progress bar and the title view.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.contract.QuestionContract;
import com.talnerix.miduoduo.personal.presenter.QuestionPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

/**
 * 问题
 */
public class QuestionDelegate extends SwipeBackDelegate implements QuestionContract.View, View.OnClickListener {
    private WebView web;
    private ProgressBar pb_web;
    private TextView tv_title;
    private ImageView iv_back;

    /**
     * The title fills the header. The path is appended directly to the API host, so it
     * must carry its own leading slash; an empty or null path loads nothing.
     */
    public static QuestionDelegate newInstance(String path, String title) {
        // The keys "title" and "path" written here are the ones initData reads, so both must stay
        // in step.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("path", path);
        QuestionDelegate fragment = new QuestionDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_question;
    }

    @Override
    public BasePresenter setPresenter() {
        return new QuestionPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initData();
        initListener();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //设置标题
        tv_title.setText(getArguments().getString("title"));
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);//支持javaScript
        //Http和Https混合内容的兼容模式，5.0以后
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, mixed content defaults to being blocked. Compatibility mode lets
            // some plain HTTP resources load inside a secure page.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);//开启DOM STORE
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar tracks load progress and is reset to 0 on reaching 100, so a finished
                // page leaves an empty bar rather than a full one.
                pb_web.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_web.setProgress(0);
                }
                super.onProgressChanged(view, newProgress);

            }
        });
        String path = getArguments().getString("path");
        if (!TextUtils.isEmpty(path)){
            // The URL is plain string concatenation with no separator added. For example, host "H"
            // and path "/faq" give "H/faq".
            web.loadUrl(RestRetrofit.getConfiguration(ConfigKeys.API_HOST)+path);
        }
    }

    /**
     * 初始化布局
     *
     * @param rootView
     */
    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        web = rootView.findViewById(R.id.web);
        pb_web = rootView.findViewById(R.id.pb_web);
        tv_title = rootView.findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back is the only wired click; it pops this screen and leaves the page behind.
        if (id == R.id.iv_back) {
            pop();
        }
    }
}
