/*
 * Shows a feedback page where the typed advice goes to the presenter's feedback method when the
 * submit text is tapped. The back icon closes the page.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.contract.FeedbackContract;
import com.talnerix.miduoduo.personal.presenter.FeedbackPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

public class FeedbackDelegate extends SwipeBackDelegate implements FeedbackContract.View, View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_submit;
    private EditText et_advice;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_feedback;
    }

    @Nullable
    @Override
    public BasePresenter setPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        tv_submit = rootView.findViewById(R.id.tv_submit);
        et_advice = rootView.findViewById(R.id.et_advice);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * Both clickable views are handled by id, and any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.tv_submit) {
            String advice = et_advice.getText().toString();
            // Empty input is dropped with no message. TextUtils.isEmpty checks only for null or
            // zero length, so text of only spaces is still sent.
            if (!TextUtils.isEmpty(advice)) {
                ((FeedbackContract.Presenter) presenter).feedback(advice);
            }
        }
    }
}
