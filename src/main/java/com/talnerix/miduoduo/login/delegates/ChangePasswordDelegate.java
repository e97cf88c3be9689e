/*
 * Changes a password using an SMS code. onClick drives all behaviour: the send button asks the
 * presenter to text the username of the user stored in MyDaoManager, then disables itself until
 * update receives 0. The eye icons toggle password visibility. Submit runs check and then passes
 * the old password, code and new password to the presenter. Field errors are cleared on every
 * click and whenever a field loses focus. When the presenter calls intentToLogin, the view posts
 * an RxBus event naming the /login/login route instead of navigating itself.
 */
package com.talnerix.miduoduo.login.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.IntentDelegateBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.login.R;
import com.talnerix.miduoduo.login.contract.ChangePasswordContract;
import com.talnerix.miduoduo.login.presenter.ChangePasswordPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

/**
 * 主要代码逻辑：
 * 1.点击发送验证码:调用短信发送接口，按钮不可用，倒计时结束后让按钮重新可用
 * 2.提交
 */

public class ChangePasswordDelegate extends SwipeBackDelegate implements ChangePasswordContract.View, View.OnClickListener, View.OnFocusChangeListener{

    // 控件

    private TextInputLayout etl_code;
    private TextInputLayout etl_password_old;
    private TextInputLayout etl_password_new;
    private ImageView iv_eyes_old;
    private ImageView iv_eyes_new;
    /**
     * Disabled after a send request; only update(0) enables it again.
     */
    private TextView tv_send;
    private TextView tv_submit;
    // Override

    @Override
    public Integer setLayout() {
        return R.layout.delegate_change_password;
    }

    @Override
    public BasePresenter setPresenter() {
        return new ChangePasswordPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View view) {

        presenter.setView(this);

        // initView must run before initListener, because initListener dereferences the fields that
        // initView fills.
        initView(view);
        initListener();

    }

    private void initListener() {

        iv_eyes_old.setOnClickListener(this);
        iv_eyes_new.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        // Focus listeners go on the inner EditText of each TextInputLayout, so onFocusChange
        // matches the inner et_ ids, not the etl_ layout ids.
        etl_code.getEditText().setOnFocusChangeListener(this);
        etl_password_old.getEditText().setOnFocusChangeListener(this);
        etl_password_new.getEditText().setOnFocusChangeListener(this);
    }

    private void initView(View view) {

        etl_code = view.findViewById(R.id.etl_code);
        etl_password_old = view.findViewById(R.id.etl_password_old);
        etl_password_new = view.findViewById(R.id.etl_password_new);
        iv_eyes_old = view.findViewById(R.id.iv_eyes_old);
        iv_eyes_new = view.findViewById(R.id.iv_eyes_new);
        tv_send = view.findViewById(R.id.tv_send);
        tv_submit = view.findViewById(R.id.tv_submit);

    }


    // 监听
    @Override
    public void onClick(View view) {

        // Every click, including the eye toggles, first hides all three errors, so a failed check
        // shows only the error it has just set.
        clearError();

        // 库模块中R.id不是常量，不能用于switch
        int id = view.getId();

        // The code is sent to the stored user's username, not to a typed number. No countdown is
        // started here, so the button stays disabled until update(0).
        if (id == R.id.tv_send) {
            ((ChangePasswordContract.Presenter) presenter).sendSms(MyDaoManager.getInstance().getUser().getUsername());
            tv_send.setEnabled(false);
        } else if (id == R.id.iv_eyes_old) {

            // A selected eye means the password is visible. Selecting it switches to plain text,
            // and deselecting restores the password variation.
            if (iv_eyes_old.isSelected()) {
                iv_eyes_old.setSelected(false);
                etl_password_old.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                iv_eyes_old.setSelected(true);
                etl_password_old.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // Places the cursor after the last character again once the input type has changed.
            etl_password_old.getEditText().setSelection(etl_password_old.getEditText().getText().toString().length());
        } else if (id == R.id.iv_eyes_new) {

            if (iv_eyes_new.isSelected()) {
                iv_eyes_new.setSelected(false);
                etl_password_new.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                iv_eyes_new.setSelected(true);
                etl_password_new.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            }
            etl_password_new.getEditText().setSelection(etl_password_new.getEditText().getText().toString().length());
        } else if (id == R.id.tv_submit) {

            // Nothing is sent when check fails, because the failing field already shows its error.
            if (check()) {

                ((ChangePasswordContract.Presenter) presenter).changePassword(
                        etl_password_old.getEditText().getText().toString(),
                        etl_code.getEditText().getText().toString(),
                        etl_password_new.getEditText().getText().toString()
                );
            }

        }

    }

    private boolean check() {

        // Fields are tested in order: code, old password, new password. Only the first failure is
        // marked, so an empty code combined with a 4-character new password shows only the code
        // error.
        boolean valid = false;

        if (TextUtils.isEmpty(etl_code.getEditText().getText().toString())) {
            etl_code.setError(getString(R.string.error_empty));
        } else if (TextUtils.isEmpty(etl_password_old.getEditText().getText().toString())) {
            etl_password_old.setError(getString(R.string.error_empty));
        } else if (TextUtils.isEmpty(etl_password_new.getEditText().getText().toString())) {
            etl_password_new.setError(getString(R.string.error_empty));
        } else if (etl_password_new.getEditText().getText().toString().length() < 6) {
            // Reached when the new password is non-empty but shorter than 6 characters, such as
            // "abc12". The old password has no length rule.
            etl_password_new.setError(getString(R.string.error_password_length));
        } else {
            valid = true;
        }

        return valid;

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // The error is hidden only when a field loses focus; gaining focus leaves it unchanged.
        if (!hasFocus) {

            int id = view.getId();
            if (id == R.id.et_code) {
                etl_code.setErrorEnabled(false);
            } else if (id == R.id.et_password_old) {
                etl_password_old.setErrorEnabled(false);
            } else if (id == R.id.et_password_new) {
                etl_password_new.setErrorEnabled(false);
            }

        }

    }

    private void clearError() {

        // setErrorEnabled(false) removes the error text, and a later setError in check turns it
        // back on.
        etl_code.setErrorEnabled(false);
        etl_password_old.setErrorEnabled(false);
        etl_password_new.setErrorEnabled(false);
    }


    // MVP

    @Override
    public void update(long countdown) {

        // Each tick writes the remaining seconds into the send button. At 0 the normal send label
        // returns and the button is enabled, so 0 marks the end of the countdown.
        tv_send.setText(countdown + "s后重发");
        if (countdown == 0) {
            tv_send.setText(getString(R.string.send_verification_code));
            tv_send.setEnabled(true);
        }

    }

    @Override
    public void intentToLogin() {

        // The route "/login/login" travels in an RxBus event under CODE_INTENT_TO_DELEGATE, and
        // whichever subscriber handles that code performs the navigation.
        RxCodeBean<IntentDelegateBean> rxCodeBean = new RxCodeBean<>(RxCode.CODE_INTENT_TO_DELEGATE);
        IntentDelegateBean bean = new IntentDelegateBean("/login/login");
        rxCodeBean.setT(bean);
        RxBus.getInstance().post(rxCodeBean);
    }
}
