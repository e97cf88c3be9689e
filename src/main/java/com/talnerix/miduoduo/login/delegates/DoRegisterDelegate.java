/*
 * Runs the registration screen: it reads the form fields, checks them locally and passes valid
 * input to DoRegisterPresenter, which makes the SMS and register requests. Validation errors
 * appear on the TextInputLayout wrappers. They are cleared on every click, and on a single field
 * when it loses focus. A locally drawn image code from mCode must match before either the SMS
 * request or registration is allowed. The SMS countdown is started through the parent
 * LoginDelegate, and its ticks come back as update calls that re-enable the send button at 0.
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

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.utils.Regular;
import com.talnerix.miduoduo.login.R;
import com.talnerix.miduoduo.login.contract.DoRegisterContract;
import com.talnerix.miduoduo.login.presenter.DoRegisterPresenter;
import com.talnerix.miduoduo.login.utils.Code;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Serves as the presenter's view and as the click and focus listener for its own widgets, so each
 * callback branches on the view id.
 */
public class DoRegisterDelegate extends SupportDelegate implements DoRegisterContract.View, View.OnClickListener, View.OnFocusChangeListener {
    private TextInputLayout etl_phone, etl_image_content, etl_code, etl_password, etl_recommend;
    private LinearLayout ll_login, ll_image_content;
    private TextView tv_register, tv_send;
    private ImageView iv_image_content, iv_eyes;

    /**
     * Holds the image code; both validators compare the typed entry against its getCode() value.
     */
    private Code mCode;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_do_register;
    }

    @Override
    public BasePresenter setPresenter() {
        return new DoRegisterPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // Binds the presenter to this view first, because every presenter callback reports back
        // through its mView.
        presenter.setView(this);

        initView(rootView);
        // Listeners are attached after initView because they need the widgets it looks up; the
        // countdown subscription comes next so ticks can reach tv_send.
        initListener();
        ((DoRegisterContract.Presenter) presenter).subscribeCountdown();
    }

    private void initView(View rootView) {
        ll_login = rootView.findViewById(R.id.ll_login);

        iv_image_content = rootView.findViewById(R.id.iv_image_content);
        ll_image_content = rootView.findViewById(R.id.ll_image_content);

        tv_register = rootView.findViewById(R.id.tv_register);

        etl_phone = rootView.findViewById(R.id.etl_phone);
        etl_image_content = rootView.findViewById(R.id.etl_image_content);
        etl_code = rootView.findViewById(R.id.etl_code);
        etl_password = rootView.findViewById(R.id.etl_password);
        etl_recommend = rootView.findViewById(R.id.etl_recommend);

        tv_send = rootView.findViewById(R.id.tv_send);

        iv_eyes = rootView.findViewById(R.id.iv_eyes);

        // The null check keeps an existing code object on repeat calls, so the image is set here
        // only when the code object is first created.
        if (mCode == null){
            mCode = new Code();
            iv_image_content.setImageBitmap(mCode.createBitmap());
        }
    }

    private void initListener() {
        ll_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);

        // Focus listeners sit on the inner EditTexts, which is why onFocusChange compares against
        // the et_ ids and not the etl_ layout ids.
        etl_phone.getEditText().setOnFocusChangeListener(this);
        etl_image_content.getEditText().setOnFocusChangeListener(this);
        etl_code.getEditText().setOnFocusChangeListener(this);
        etl_password.getEditText().setOnFocusChangeListener(this);

        ll_image_content.setOnClickListener(this);

        tv_send.setOnClickListener(this);

        iv_eyes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Errors from the previous attempt are removed first, so only the result of the current
        // validation is shown.
        clearError();
        int id = v.getId();
        if (id == R.id.ll_login) {
            // The parent fragment must be a LoginDelegate or this cast throws; position 0 is the
            // same target that intentToLogin uses.
            replaceFragment(((LoginDelegate) getParentFragment()).getDelegate(0), false);
        } else if (id == R.id.tv_register) {
            // The recommend field is not validated and is sent exactly as entered, possibly empty.
            if (checkRegister()) {
                ((DoRegisterContract.Presenter) presenter).register(
                        etl_phone.getEditText().getText().toString(),
                        etl_code.getEditText().getText().toString(),
                        etl_password.getEditText().getText().toString(),
                        etl_recommend.getEditText().getText().toString()
                );
            }
        } else if (id == R.id.ll_image_content) {
            // Tapping the image area puts a new bitmap from mCode in place; validation always
            // compares against mCode.getCode().
            iv_image_content.setImageBitmap(mCode.createBitmap());
        } else if (id == R.id.tv_send) {
            // The button is disabled right after the request is issued and stays disabled until
            // update receives a count of 0; the countdown is tagged with the register code so this
            // screen's presenter can pick out its ticks.
            if (checkSendSms()) {
                ((DoRegisterContract.Presenter) presenter).sendRegisterSms(etl_phone.getEditText().getText().toString());
                ((LoginDelegate) getParentFragment()).startCountdown(RxCode.CODE_SMS_COUNTDOWN_REGISTER);
                tv_send.setEnabled(false);
            }
        } else if (id == R.id.iv_eyes) {
            // The selected state of iv_eyes records whether the password is visible (selected
            // means plain text); after either switch the cursor is moved to the end of the text.
            if (iv_eyes.isSelected()) {
                iv_eyes.setSelected(false);
                //隐藏密码输入框中的文本
                etl_password.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                iv_eyes.setSelected(true);
                //显示密码输入框中的文本
                etl_password.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            }
            //设置光标
            etl_password.getEditText().setSelection(etl_password.getEditText().getText().toString().length());
        }
    }

    /**
     * The phone field and the image code are checked before sending the SMS. The phone must be
     * non-empty and pass Regular.isMobile; the image code must match the drawn one.
     */
    private boolean checkSendSms() {
        // Checks stop at the first failure, so each tap marks at most one field.
        boolean result = false;
        if (TextUtils.isEmpty(etl_phone.getEditText().getText().toString())) {
            etl_phone.setError(getString(R.string.error_empty));
        } else if (!Regular.isMobile(etl_phone.getEditText().getText().toString())) {
            etl_phone.setError(getString(R.string.error_mobile_format));
        } else if (!etl_image_content.getEditText().getText().toString().equalsIgnoreCase(mCode.getCode())) {
            // The comparison ignores case, so an entry of "ab3d" matches a drawn code "AB3D".
            etl_image_content.setError(getString(R.string.error_image_code));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Order: phone (empty, then format), image code, SMS code, password (empty, then length).
     * Only the first failure gets an error.
     */
    private boolean checkRegister() {
        boolean result = false;
        if (TextUtils.isEmpty(etl_phone.getEditText().getText().toString())) {
            etl_phone.setError(getString(R.string.error_empty));
        } else if (!Regular.isMobile(etl_phone.getEditText().getText().toString())) {
            etl_phone.setError(getString(R.string.error_mobile_format));
        } else if (!etl_image_content.getEditText().getText().toString().equalsIgnoreCase(mCode.getCode())) {
            etl_image_content.setError(getString(R.string.error_image_code));
        } else if (TextUtils.isEmpty(etl_code.getEditText().getText().toString())) {
            etl_code.setError(getString(R.string.error_empty));
        } else if (TextUtils.isEmpty(etl_password.getEditText().getText().toString())) {
            etl_password.setError(getString(R.string.error_empty));
        } else if (etl_password.getEditText().getText().toString().length() < 6) {
            // Length is counted in chars: "12345" fails here and "123456" passes.
            etl_password.setError(getString(R.string.error_password_length));
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Covers the four validated fields; etl_recommend never receives an error in this class.
     */
    private void clearError() {
        etl_phone.setErrorEnabled(false);
        etl_image_content.setErrorEnabled(false);
        etl_code.setErrorEnabled(false);
        etl_password.setErrorEnabled(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus loss matters: leaving a field drops that field's error while the others keep
        // theirs.
        if (!hasFocus) {
            int id = v.getId();
            if (id == R.id.et_phone) {
                etl_phone.setErrorEnabled(false);
            } else if (id == R.id.et_image_content) {
                etl_image_content.setErrorEnabled(false);
            } else if (id == R.id.et_code) {
                etl_code.setErrorEnabled(false);
            } else if (id == R.id.et_password) {
                etl_password.setErrorEnabled(false);
            }
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fade animations for enter, exit, pop-enter and pop-exit, in that constructor order.
        return new FragmentAnimator(R.anim.delegate_enter_alpha, R.anim.delegate_exit_alpha,
                R.anim.delegate_enter_alpha, R.anim.delegate_exit_alpha);
    }

    @Override
    public void update(long count) {
        // Called once per countdown tick; the label shows the remaining seconds followed by a
        // fixed suffix.
        tv_send.setText(count + "s后重发");

        // At 0 the label returns to its normal text and the send button, disabled in onClick,
        // becomes usable again.
        if (count == 0) {
            tv_send.setText(getString(R.string.send_verification_code));
            tv_send.setEnabled(true);
        }
    }

    @Override
    public void intentToLogin() {
        // Called by the presenter after a successful registration; it swaps this screen for the
        // parent's delegate at position 0.
        replaceFragment(((LoginDelegate) getParentFragment()).getDelegate(0), false);
    }
}
