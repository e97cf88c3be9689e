/*
 * Shows the order form for a home-visit service, collects an address, a date and a remark, and
 * submits them through OrderNeedVisitPresenter. The service data arrives in one of two ways: as a
 * DoServiceBean argument read in onCreate, or as a subCatId handed to the presenter in
 * setPresenter. Either way, updateUi fills the views from whatever bean it receives.
 * mDoServiceBean is the shared state: the click handlers act only once it is set, the address
 * picker result writes into it, and submission reads the address id and the first service spec
 * from it. The contract callback intentToDetail moves on to the order detail route.
 */
package com.talnerix.miduoduo.service.delegates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.common.bean.TimePickerBean;
import com.talnerix.miduoduo.common.popupwindow.TimePickerPopupWindow;
import com.talnerix.miduoduo.common.utils.DateUtil;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.contract.OrderNeedVisitContract;
import com.talnerix.miduoduo.service.popupwindow.ExplainPopupWindow;
import com.talnerix.miduoduo.service.presenter.OrderNeedVisitPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.Calendar;
import java.util.Date;

/**
 * 需要上门的订单
 */
@Route(path = "/service/orderVisit")
public class OrderNeedVisitDelegate extends SwipeBackDelegate implements OrderNeedVisitContract.View, View.OnClickListener {

    private ImageView iv_back;
    private LinearLayout ll_address;
    /**
     * Service being ordered. It is null until onCreate finds a bean argument or updateUi receives
     * one, and every click action except back is skipped while it is null.
     */
    private DoServiceBean mDoServiceBean;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_category;
    private TextView tv_type;
    private TextView tv_submit;
    private EditText et_remark;
    private TextView tv_price;
    private TextView tv_category_submit;
    private TextView tv_price_submit;
    private TextView tv_tip_date;
    private TextView tv_tip_price;

    /**
     * Links the address picker opened in onClick with the result handled in onFragmentResult.
     */
    private final int REQUEST_CODE = 1;

    private FrameLayout fl_date;
    /**
     * Holds the picked day as text, and submit parses the date back from this text, so the view is
     * the only store of the chosen date.
     */
    private TextView tv_date;

    /**
     * Factory for when the full service data is already loaded; onCreate reads it back under the
     * key bean.
     */
    public static OrderNeedVisitDelegate newInstance(DoServiceBean bean){
        Bundle args = new Bundle();
        args.putSerializable("bean",bean);
        OrderNeedVisitDelegate fragment = new OrderNeedVisitDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for when only the sub-category id is known: setPresenter passes the id on, and
     * mDoServiceBean stays null until updateUi is given a bean.
     */
    public static OrderNeedVisitDelegate newInstance(int subCatId){
        Bundle args = new Bundle();
        args.putInt("subCatId",subCatId);
        OrderNeedVisitDelegate fragment = new OrderNeedVisitDelegate();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the bean factory puts this key, so after the subCatId factory the lookup is null
        // and the field is left unset.
        if (getArguments().getSerializable("bean") != null){
            mDoServiceBean = new DoServiceBean();
            mDoServiceBean = (DoServiceBean) getArguments().getSerializable("bean");
        }
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_order_category;
    }

    @Override
    public BasePresenter setPresenter() {
        OrderNeedVisitPresenter needVisitPresenter = new OrderNeedVisitPresenter();
        // getInt returns 0 when the key is absent, so the id reaches the presenter only when the
        // subCatId factory was used with a non-zero id.
        if (getArguments().getInt("subCatId") != 0){
            needVisitPresenter.setSubCatId(getArguments().getInt("subCatId"));
        }
        return needVisitPresenter;
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // initView must run before updateUi, because updateUi writes into the views that initView
        // looks up; with a null bean updateUi changes nothing.
        presenter.setView(this);
        initView(rootView);
        initListener();
        updateUi(mDoServiceBean);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateUi(DoServiceBean bean) {
        if (bean != null){
            mDoServiceBean = bean;
            tv_category.setText("已选服务：" + mDoServiceBean.getCategoryName());
            tv_type.setText("服务项目：" + mDoServiceBean.getCategoryName());
            tv_category_submit.setText("上门费");
            // Both price labels show only the first service spec, and submit sends that same
            // spec's id, so this screen always orders spec 0.
            tv_price.setText("￥" + mDoServiceBean.getServiceSpecs().get(0).getPrice());
            tv_price_submit.setText("￥" + mDoServiceBean.getServiceSpecs().get(0).getPrice());
            // Without a default address the address row stays unfilled and submit asks the user to
            // choose one.
            if (mDoServiceBean.getDefaultaddr() != null){
                upDateAddress(mDoServiceBean.getDefaultaddr());
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void upDateAddress(AddressBean bean){
         //地址
        tv_name.setText(bean.getConsignee());
        // Keeps characters 0 to 2 and 7 to 10 and masks the rest, so 12345678901 is shown as
        // 123****8901.
        tv_phone.setText(bean.getPhone().substring(0, 3) + "****" + bean.getPhone().substring(7, 11));
        // Province and city are joined directly, with one space before the street address.
        tv_address.setText(bean.getProvince_name() + bean.getCity_name() + " " + bean.getAddress());
    }


    private void initListener(){
        iv_back.setOnClickListener(this);
        fl_date.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_price_submit.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // The two tip labels open explanation popups, for the time description and the product
        // description.
        tv_tip_date.setOnClickListener(this);
        tv_tip_price.setOnClickListener(this);

    }


    private void initView(View rootView){
        iv_back = rootView.findViewById(R.id.iv_back);
        fl_date = rootView.findViewById(R.id.fl_date);
        tv_date = rootView.findViewById(R.id.tv_date);
        //地址
        ll_address = rootView.findViewById(R.id.ll_address);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_phone = rootView.findViewById(R.id.tv_phone);
        tv_address = rootView.findViewById(R.id.tv_address);

        tv_category = rootView.findViewById(R.id.tv_category);
        tv_type = rootView.findViewById(R.id.tv_type);

        tv_submit = rootView.findViewById(R.id.tv_submit);

        //备注
        et_remark = rootView.findViewById(R.id.et_remark);
        tv_price = rootView.findViewById(R.id.tv_price);
        tv_category_submit = rootView.findViewById(R.id.tv_category_submit);
        tv_price_submit = rootView.findViewById(R.id.tv_price_submit);

        tv_tip_date = rootView.findViewById(R.id.tv_tip_date);
        tv_tip_price = rootView.findViewById(R.id.tv_tip_price);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.fl_date) {
            if (mDoServiceBean != null) {
                TimePickerPopupWindow timePickerPopupWindow = new TimePickerPopupWindow(getActivity(), TimePickerPopupWindow.MODE_YEAR_MONTH_DAY);
                timePickerPopupWindow.setOnSelectedListener(new TimePickerPopupWindow.OnSelectedListener() {
                    @Override
                    public void onSelected(TimePickerBean bean) {
                        StringBuilder builder = new StringBuilder();
                        // Year, month and day are joined as TimePickerBean returns them; submit
                        // later parses this text with the pattern yyyy-MM-dd.
                        builder.append(bean.getYear() + "-" + bean.getMonth() + "-" + bean.getDay());
                        tv_date.setText(builder.toString());
                    }
                });
                timePickerPopupWindow.show(fl_date);
            }
        } else if (id == R.id.ll_address) {
            //选择地址
            if (mDoServiceBean != null) {
                // Opens the address picker by route; its choice comes back to onFragmentResult
                // under REQUEST_CODE.
                BaseDelegate delegate = (BaseDelegate) ARouter.getInstance().build("/personal/address_sel").navigation();
                startForResult(delegate, REQUEST_CODE);
            }
        } else if (id == R.id.tv_submit) {
            //提交订单
            if (mDoServiceBean != null) {
                // Checks run in this order: address, then date, then the 30-day range. The first
                // failure shows a toast and stops the submit.
                if (mDoServiceBean.getDefaultaddr() == null) {
                    toast("请选择服务地址");
                } else {
                    //地址id
                    int receiverId = mDoServiceBean.getDefaultaddr().getId();
                    if (TextUtils.isEmpty(tv_date.getText().toString())) {
                        toast("请选择服务时间");
                    } else {
                        Date date = DateUtil.strToDate(tv_date.getText().toString(), "yyyy-MM-dd");
                        // 跟今天零点比较
                        Calendar cal = Calendar.getInstance();
                        // Truncates now to today's midnight, so a date picked for today gives dur
                        // 0 rather than a negative value.
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        Long dur = date.getTime() - cal.getTimeInMillis();
                        // Accepts today up to 30 whole days ahead. Today gives 0 days and passes,
                        // a day 30 days ahead gives 30 and passes, and 31 days ahead is rejected.
                        // Integer division drops any partial day.
                        if (dur >= 0 && (dur / 1000 / 60 / 60 / 24) <= 30) {
                            // The presenter receives the appointment in seconds since the epoch,
                            // which is the milliseconds divided by 1000.
                            long appointTime = date.getTime() / 1000; // 秒
                            //服务项目id
                            int itemId = mDoServiceBean.getServiceSpecs().get(0).getId();
                            // Sends the address id, the appointment seconds, the platform string
                            // android, the first spec's id, the constant 1 and the remark text,
                            // which may be empty.
                            String remark = et_remark.getText().toString();
                            ((OrderNeedVisitContract.Presenter) presenter).submit(receiverId, appointTime, "android", itemId, 1, remark);
                        } else {
                            toast("只能选取30天之内的服务时间");
                        }
                    }
                }// 不能选择今天以前的日期，超出一个月的日期也不能选择
            }
        } else if (id == R.id.tv_tip_date) {
            if (mDoServiceBean != null) {
                // Shows the bean's time description in a popup anchored to the root view.
                showTip(mDoServiceBean.getTimeDesc());
            }
        } else if (id == R.id.tv_tip_price) {
            if (mDoServiceBean != null) {
                showTip(mDoServiceBean.getProducDesc());
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the picker, keeps the current address.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK){
            // The picker opens only while mDoServiceBean is set, so the chosen address can be
            // stored on it. Storing it as the default address is what the submit check and
            // receiverId read later.
            AddressBean bean = (AddressBean) data.getSerializable("bean");
            mDoServiceBean.setDefaultaddr(bean);
            upDateAddress(bean);
        }
    }

    @Override
    public void intentToDetail(String sn) {
        // Opens the order detail route with the order sn and isPayComplete set to false, started
        // through startWithPop.
        BaseDelegate delegate = (BaseDelegate) ARouter.getInstance().build("/order/serviceDetail").navigation();
        Bundle args =new Bundle();
        args.putString("sn",sn);
        args.putBoolean("isPayComplete",false);
        delegate.setArguments(args);
        startWithPop(delegate);
    }


    /**
     * Shared by both tip labels; the text comes from the bean and is shown in an
     * ExplainPopupWindow over the whole screen.
     */
    private void showTip(String tip){
        ExplainPopupWindow popupWindow = new ExplainPopupWindow(getActivity());
        popupWindow.setContent(tip);
        popupWindow.show(rootView);
    }
}
