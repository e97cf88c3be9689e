/*
 * Resets a password by phone number and SMS code, running inside a LoginDelegate that it reaches
 * through getParentFragment(). setView attaches the presenter, wires the views and has the
 * presenter subscribe to the countdown. A valid send asks the presenter for the SMS, asks the
 * parent to start a countdown under CODE_SMS_COUNTDOWN_FORGET, and disables the send button until
 * update receives 0. Submit validates all three fields before calling forgetPassword. Both the
 * return button and intentToLogin replace this fragment with the parent's delegate 0.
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
import com.talnerix.miduoduo.common.utils.Regular;
import com.talnerix.miduoduo.login.R;
import com.talnerix.miduoduo.login.contract.DoForgetContract;
import com.talnerix.miduoduo.login.presenter.DoForgetPresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class DoForgetDelegate extends SupportDelegate implements DoForgetContract.View, View.OnClickListener, View.OnFocusChangeListener{

    // 控件

    private TextView tv_return;
    private TextInputLayout etl_phone;
    private TextInputLayout etl_code;
    private TextInputLayout etl_password;
    private ImageView iv_eyes;
    /**
     * Disabled on a valid send request; only update(0) enables it again.
     */
    private TextView tv_send;
    private TextView tv_submit;
    // Override

    @Override
    public Integer setLayout() {
        return R.layout.delegate_do_forget;
    }

    @Override
    public BasePresenter setPresenter() {
        return new DoForgetPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View view) {

        presenter.setView(this);

        initView(view);

        // The countdown subscription is made once per view creation, after wiring, while the
        // parent starts the countdown itself on each send.
        initListener();

        ((DoForgetContract.Presenter) presenter).subscribeCountdown();
    }

    private void initListener() {
        etl_phone.getEditText().setOnFocusChangeListener(this);
        etl_password.getEditText().setOnFocusChangeListener(this);
        etl_code.getEditText().setOnFocusChangeListener(this);

        tv_return.setOnClickListener(this);
        iv_eyes.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void initView(View view) {

        tv_return = view.findViewById(R.id.tv_return);
        etl_phone = view.findViewById(R.id.etl_phone);
        etl_code = view.findViewById(R.id.etl_code);
        etl_password = view.findViewById(R.id.etl_password);
        iv_eyes = view.findViewById(R.id.iv_eyes);
        tv_send = view.findViewById(R.id.tv_send);
        tv_submit = view.findViewById(R.id.tv_submit);

    }

    // 监听

    @Override
    public void onClick(View view) {

        clearError();

        // 库模块中R.id不是常量，不能用于switch
        int id = view.getId();

        if (id == R.id.tv_return) {
            // The cast throws if the parent is not a LoginDelegate. Delegate 0 is the same target
            // that intentToLogin uses.
            replaceFragment(((LoginDelegate) getParentFragment()).getDelegate(0), false);
        } else if (id == R.id.iv_eyes) {

            if (iv_eyes.isSelected()) {
                iv_eyes.setSelected(false);
                etl_password.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                iv_eyes.setSelected(true);
                etl_password.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            }
            etl_password.getEditText().setSelection(etl_password.getEditText().getText().toString().length());
        } else if (id == R.id.tv_send) {

            // The phone is checked first. On failure neither the SMS nor the countdown starts, and
            // the button stays enabled.
            if (checkSendSms()) {
                ((DoForgetContract.Presenter) presenter).sendSms(etl_phone.getEditText().getText().toString());
                ((LoginDelegate) getParentFragment()).startCountdown(RxCode.CODE_SMS_COUNTDOWN_FORGET);
                tv_send.setEnabled(false);
            }

        } else if (id == R.id.tv_submit) {

            // Unlike sending, submitting also requires a code and a password of at least 6
            // characters.
            if (checkForgetPassword()) {

                ((DoForgetContract.Presenter) presenter).forgetPassword(
                        etl_phone.getEditText().getText().toString(),
                        etl_code.getEditText().getText().toString(),
                        etl_password.getEditText().getText().toString()
                );
            }

        }



    }

    private boolean checkSendSms() {

        // Emptiness is checked before format, so an empty field shows error_empty rather than the
        // format error. Regular.isMobile decides whether the format is valid.
        boolean valid = false;

        if (TextUtils.isEmpty(etl_phone.getEditText().getText().toString())) {
            etl_phone.setError(getString(R.string.error_empty));
        } else if (!Regular.isMobile(etl_phone.getEditText().getText().toString())) {
            etl_phone.setError(getString(R.string.error_mobile_format));
        } else {
            valid = true;
        }

        return valid;
    }

    private boolean checkForgetPassword() {

        // Applies the same phone rules as checkSendSms, then checks the code and the password,
        // marking only the first failure. For example, a valid phone with an empty code marks only
        // the code field.
        boolean valid = false;

        if (TextUtils.isEmpty(etl_phone.getEditText().getText().toString())) {
            etl_phone.setError(getString(R.string.error_empty));
        } else if (!Regular.isMobile(etl_phone.getEditText().getText().toString())) {
            etl_phone.setError(getString(R.string.error_mobile_format));
        } else if (TextUtils.isEmpty(etl_code.getEditText().getText().toString())) {
            etl_code.setError(getString(R.string.error_empty));
        } else if (TextUtils.isEmpty(etl_password.getEditText().getText().toString())) {
            etl_password.setError(getString(R.string.error_empty));
        } else if (etl_password.getEditText().getText().toString().length() < 6) {
            // Reached when the password is non-empty but shorter than 6 characters, for example 5.
            etl_password.setError(getString(R.string.error_password_length));
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // The same alpha animations serve enter/exit and pop enter/pop exit, so forward and back
        // transitions look the same.
        return new FragmentAnimator(
                R.anim.delegate_enter_alpha,
                R.anim.delegate_exit_alpha,
                R.anim.delegate_enter_alpha,
                R.anim.delegate_exit_alpha
        );
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // The error is hidden only on focus loss, matched by the ids of the inner EditTexts.
        if (!hasFocus) {

            int id = view.getId();
            if (id == R.id.et_phone) {
                etl_phone.setErrorEnabled(false);
            } else if (id == R.id.et_password) {
                etl_password.setErrorEnabled(false);
            } else if (id == R.id.et_code) {
                etl_code.setErrorEnabled(false);
            }

        }

    }

    private void clearError() {

        // Clears all three fields so a new check starts with no stale errors.
        etl_phone.setErrorEnabled(false);
        etl_code.setErrorEnabled(false);
        etl_password.setErrorEnabled(false);

    }

    // MVP

    @Override
    public void update(long countdown) {

        // Shows the remaining seconds on each tick. At 0 the send label returns and the button is
        // enabled again.
        tv_send.setText(countdown + "s后重发");
        if (countdown == 0) {
            tv_send.setText(getString(R.string.send_verification_code));
            tv_send.setEnabled(true);
        }

    }


    @Override
    public void intentToLogin() {
        // Returns by swapping in the parent's delegate 0 directly, not by posting an RxBus event
        // as ChangePasswordDelegate does.
        replaceFragment(((LoginDelegate) getParentFragment()).getDelegate(0), false);
    }
}
