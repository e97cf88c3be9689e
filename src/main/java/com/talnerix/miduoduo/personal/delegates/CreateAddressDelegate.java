/*
 * Shows a form that adds a new delivery address or edits an existing one, depending on whether
 * newInstance was given an AddressBean. In edit mode the fields are prefilled, and saving calls
 * the presenter's update with the bean's id; otherwise saving calls save. The area is picked in
 * AreaDelegate through startForResult: its text goes into tv_area and its id into tv_area's tag,
 * which save and update read back. check must pass before either call, and createSuccess reports
 * back and closes the page.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.common.utils.Regular;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.contract.CreateAddressContract;
import com.talnerix.miduoduo.personal.presenter.CreateAddressPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

public class CreateAddressDelegate extends SwipeBackDelegate implements CreateAddressContract.View, View.OnClickListener {
    /**
     * This request code links the startForResult call in onClick to the check in onFragmentResult.
     */
    private final int REQ_CODE = 1;
    private ImageView iv_back;
    private TextView tv_area, tv_save, tv_title;
    private FrameLayout fl_area;
    private EditText et_name, et_phone, et_address, et_code;
    /**
     * Null means create mode and non-null means edit mode. It is read once from the arguments.
     */
    private AddressBean mAddressBean;

    public static CreateAddressDelegate newInstance(AddressBean addressBean) {
        final Bundle args = new Bundle();
        args.putSerializable("addressBean", addressBean);
        CreateAddressDelegate fragment = new CreateAddressDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The argument is read before super.onCreate, so the bean is set before the base class's
        // creation steps run. The arguments are set by newInstance, and a fragment built any other
        // way has none here.
        mAddressBean = (AddressBean) getArguments().getSerializable("addressBean");
        super.onCreate(savedInstanceState);
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_create_address;
    }

    @Nullable
    @Override
    public BasePresenter setPresenter() {
        return new CreateAddressPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
        if (mAddressBean != null) {
            initAddress();
        }
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);

        tv_area = rootView.findViewById(R.id.tv_area);
        fl_area = rootView.findViewById(R.id.fl_area);

        et_name = rootView.findViewById(R.id.et_name);
        et_phone = rootView.findViewById(R.id.et_phone);
        et_code = rootView.findViewById(R.id.et_code);

        et_address = rootView.findViewById(R.id.et_address);

        tv_save = rootView.findViewById(R.id.tv_save);
        tv_title = rootView.findViewById(R.id.tv_title);
    }

    private void initAddress() {
        tv_title.setText("更新收货地址");
        et_name.setText(mAddressBean.getConsignee());
        et_phone.setText(mAddressBean.getPhone());
        tv_area.setText(mAddressBean.getProvince_name() + " " + mAddressBean.getCity_name() + " " + mAddressBean.getArea_name());
        // The area id is stored as an Integer tag, the same type the picker result is stored as,
        // so the Integer cast in onClick works both for a prefilled area and for a newly picked
        // one.
        tv_area.setTag(Integer.valueOf(mAddressBean.getArea_id()));
        et_address.setText(mAddressBean.getAddress());
        et_code.setText(mAddressBean.getZip_code());
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        fl_area.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    /**
     * Tapping fl_area opens the picker. Its answer comes back in onFragmentResult and overwrites
     * the area text and tag.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.fl_area) {
            startForResult(new AreaDelegate(), REQ_CODE);
        } else if (id == R.id.tv_save) {
            if (check()) {
                // check tests only the area text, and the id itself is read from the tag with an
                // Integer cast.
                if (mAddressBean == null) {
                    ((CreateAddressContract.Presenter) presenter).save(et_name.getText().toString(), et_phone.getText().toString(), (Integer) tv_area.getTag(), et_address.getText().toString(), et_code.getText().toString());
                } else {
                    ((CreateAddressContract.Presenter) presenter).update(mAddressBean.getId(), et_name.getText().toString(), et_phone.getText().toString(), (Integer) tv_area.getTag(), et_address.getText().toString(), et_code.getText().toString());
                }
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // RESULT_OK is the result AreaDelegate sets. Its bundle always carries "area" and "id", so
        // data is non-null here.
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            String area = data.getString("area");
            int id = data.getInt("id");
            tv_area.setText(area);
            tv_area.setTag(id);
        }
    }

    /**
     * Fields are checked in order, and the first failure shows a toast and returns false. For
     * example, a non-empty phone that fails Regular.isMobile shows the format error and skips the
     * area and address checks. TextUtils.isEmpty tests only for null or zero length, so input of
     * only spaces passes.
     */
    public boolean check() {
        boolean isAvailable = false;
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            toast("请输入联系人名称");
        } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
            toast("请输入联系人手机号码");
        } else if (!Regular.isMobile(et_phone.getText().toString())) {
            toast(R.string.error_mobile_format);
        } else if (TextUtils.isEmpty(tv_area.getText().toString())) {
            toast("请选择联系人所在的地区");
        } else if (TextUtils.isEmpty(et_address.getText().toString())) {
            toast("请输入联系人的详细地址");
        } else {
            // 邮政编码可以为空
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * 添加地址成功返回
     */
    @Override
    public void createSuccess() {
        // Success passes no data. The caller only sees result code RESULT_OK.
        setFragmentResult(RESULT_OK, null);
        pop();
    }
}
