/*
 * Logs in with a phone number and password inside a LoginDelegate. The register row and the forget
 * link replace this fragment with the parent's delegates 1 and 2. The eye icon toggles password
 * visibility, and the login button runs checkLogin before handing the phone and password to the
 * presenter. Field errors are cleared on every click and when a field loses focus.
 */
package com.talnerix.miduoduo.login.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerix.miduoduo.common.utils.Regular;
import com.talnerix.miduoduo.login.R;
import com.talnerix.miduoduo.login.contract.DoLoginContract;
import com.talnerix.miduoduo.login.presenter.DoLoginPresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class DoLoginDelegate extends SupportDelegate implements DoLoginContract.View, View.OnClickListener, View.OnFocusChangeListener {

    // 控件
    private LinearLayout ll_register;
    private TextView tv_forget;
    private TextInputLayout etl_phone;
    private TextInputLayout etl_password;
    private TextView tv_login;
    private ImageView iv_eyes;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_do_login;
    }

    @Override
    public BasePresenter setPresenter() {
        return new DoLoginPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View view) {

        presenter.setView(this);

        // initView must precede initListener, because initListener uses the fields that initView
        // sets.
        initView(view);

        initListener();
    }

    private void initView(View view) {

        ll_register = view.findViewById(R.id.ll_register);
        tv_forget = view.findViewById(R.id.tv_forget);
        etl_phone = view.findViewById(R.id.etl_phone);
        etl_password = view.findViewById(R.id.etl_password);
        tv_login = view.findViewById(R.id.tv_login);
        iv_eyes = view.findViewById(R.id.iv_eyes);
    }

    private void initListener() {

        ll_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        etl_phone.getEditText().setOnFocusChangeListener(this);
        etl_password.getEditText().setOnFocusChangeListener(this);
        tv_login.setOnClickListener(this);
        iv_eyes.setOnClickListener(this);
    }

    // 监听

    @Override
    public void onClick(View view) {

        // Every click clears both errors first, so only errors from the current check remain.
        clearError();

        // 库模块中R.id不是常量，不能用于switch
        int id = view.getId();

        if (id == R.id.ll_register) {
            // The cast throws if getParentFragment() is not a LoginDelegate. The register row asks
            // for delegate 1 and the forget link for delegate 2.
            replaceFragment(((LoginDelegate) getParentFragment()).getDelegate(1), false);
        } else if (id == R.id.tv_forget) {
            replaceFragment(((LoginDelegate) getParentFragment()).getDelegate(2), false);
        } else if (id == R.id.tv_login) {

            // No length rule applies here, so any non-empty password with a valid phone is sent.
            if (checkLogin()) {

                ((DoLoginContract.Presenter) presenter).login(
                        etl_phone.getEditText().getText().toString(),
                        etl_password.getEditText().getText().toString());
            }

        } else if (id == R.id.iv_eyes) {

            if (iv_eyes.isSelected()) {
                iv_eyes.setSelected(false);
                etl_password.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                iv_eyes.setSelected(true);
                etl_password.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // Puts the cursor back at the end of the text after the input type changes.
            etl_password.getEditText().setSelection(etl_password.getEditText().getText().toString().length());
        }

    }

    /**
     * Checks phone emptiness, then phone format through Regular.isMobile, then password emptiness,
     * marking only the first failure.
     */
    public boolean checkLogin() {

        boolean valid = false;

        if (TextUtils.isEmpty(etl_phone.getEditText().getText().toString())) {
            etl_phone.setError(getString(R.string.error_empty));
        } else if (!Regular.isMobile(etl_phone.getEditText().getText().toString())) {
            etl_phone.setError(getString(R.string.error_mobile_format));
        } else if (TextUtils.isEmpty(etl_password.getEditText().getText().toString())) {
            etl_password.setError(getString(R.string.error_empty));
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Uses the same alpha pair for forward and back transitions.
        return new FragmentAnimator(
                R.anim.delegate_enter_alpha,
                R.anim.delegate_exit_alpha,
                R.anim.delegate_enter_alpha,
                R.anim.delegate_exit_alpha
        );
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // The error is hidden only when a field loses focus.
        if (!hasFocus) {

            int id = view.getId();
            if (id == R.id.et_phone) {
                etl_phone.setErrorEnabled(false);
            } else if (id == R.id.et_password) {
                etl_password.setErrorEnabled(false);
            }

        }

    }

    private void clearError() {

        // Hides both errors; a later setError shows them again.
        etl_phone.setErrorEnabled(false);
        etl_password.setErrorEnabled(false);

    }
}
