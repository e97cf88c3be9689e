/*
 * Drives an hourly-priced service order page: a DoServiceBean, either passed in as an argument or
 * delivered later through updateUi, holds the prices, items, selections and default address, and
 * every click handler reads or mutates it. updateUi redraws the page from the bean and the
 * category field, choosing between cleaning mode (duration fixed by the chosen area) and
 * other-service mode (duration stepped by the plus and minus buttons), then upDateTotal recomputes
 * the total. Popups for area, date and category write their result back into the bean or this
 * field and redraw. Submit validates address, date window, working hours, item and duration in
 * order before handing the values to the presenter.
 */
package com.talnerix.miduoduo.service.delegates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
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
import com.talnerix.miduoduo.service.bean.Entries;
import com.talnerix.miduoduo.service.contract.OrderHourlyContract;
import com.talnerix.miduoduo.service.popupwindow.AreaPopupWindow;
import com.talnerix.miduoduo.service.popupwindow.ExplainPopupWindow;
import com.talnerix.miduoduo.service.presenter.OrderHourlyPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * 按时计价的服务下单页面
 */
@Route(path = "/service/orderHourly")
public class OrderHourlyDelegate extends SwipeBackDelegate implements OrderHourlyContract.View , View.OnClickListener{

    /**
     * Request code for the address picker; onFragmentResult only accepts results carrying this
     * code.
     */
    private final int REQUEST_CODE = 1;
    private ImageView iv_back;
    private FrameLayout fl_area;
    private FrameLayout fl_date;
    private TextView tv_category;
    private TextView tv_type;
    private TextView tv_category_name;
    private TextView tv_price;
    private FrameLayout fl_category;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private LinearLayout ll_address;
    private TextView tv_date;
    private TextView tv_area;
    private TextView tv_duration;
    private ImageView iv_reduction;
    private ImageView iv_add;
    private TextView tv_category_submit;
    private TextView tv_price_unit;
    private TextView tv_count;
    private TextView tv_total;
    private TextView tv_submit;
    private EditText et_remark;
    private TextView tv_tip_date;
    private TextView tv_tip_price;

    /**
     * Shared page state; null until a bean arrives, and most click handlers do nothing while it is
     * null.
     */
    private DoServiceBean mDoServiceBean;
    // 0家政保洁  1其他
    private int category;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_order_hourly;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so 0 is treated as "no sub-category given"; pages
     * opened with a bean instead of an id leave the presenter's sub-category unset.
     */
    @Override
    public BasePresenter setPresenter() {
        OrderHourlyPresenter presenter = new OrderHourlyPresenter();
        if(getArguments().getInt("subCatId") != 0){
            presenter.setSubCatId(getArguments().getInt("subCatId"));
        }
        return presenter;
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, final View rootView) {
        // The presenter is attached before the first redraw so that any callback it makes can
        // reach this view.
        presenter.setView(this);
        initView(rootView);
        initListener();

        // When the page was opened by sub-category id, mDoServiceBean is still null here and
        // updateUi draws nothing; the page fills in when updateUi is called again with a bean.
        updateUi(mDoServiceBean);
    }

    private void initListener(){
        iv_back.setOnClickListener(this);
        fl_area.setOnClickListener(this);
        fl_date.setOnClickListener(this);
        fl_category.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        iv_reduction.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_tip_date.setOnClickListener(this);
        tv_tip_price.setOnClickListener(this);
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        fl_area = rootView.findViewById(R.id.fl_area);
        fl_date = rootView.findViewById(R.id.fl_date);
        tv_category = rootView.findViewById(R.id.tv_category);
        tv_type = rootView.findViewById(R.id.tv_type);
        tv_category_name = rootView.findViewById(R.id.tv_category_name);
        tv_price = rootView.findViewById(R.id.tv_price);
        fl_category = rootView.findViewById(R.id.fl_category);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_phone = rootView.findViewById(R.id.tv_phone);
        tv_address = rootView.findViewById(R.id.tv_address);
        ll_address = rootView.findViewById(R.id.ll_address);
        tv_date = rootView.findViewById(R.id.tv_date);
        tv_area = rootView.findViewById(R.id.tv_area);
        tv_duration = rootView.findViewById(R.id.tv_duration);
        iv_reduction = rootView.findViewById(R.id.iv_reduction);
        iv_add = rootView.findViewById(R.id.iv_add);
        tv_category_submit = rootView.findViewById(R.id.tv_category_submit);
        tv_price_unit = rootView.findViewById(R.id.tv_price_unit);
        tv_count = rootView.findViewById(R.id.tv_count);
        tv_total = rootView.findViewById(R.id.tv_total);
        tv_submit = rootView.findViewById(R.id.tv_submit);
        et_remark = rootView.findViewById(R.id.et_remark);
        tv_tip_date = rootView.findViewById(R.id.tv_tip_date);
        tv_tip_price = rootView.findViewById(R.id.tv_tip_price);
    }

    /**
     * Also the contract entry point for new data, so it stores the bean before drawing; a null
     * bean leaves the current page unchanged.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void updateUi(DoServiceBean bean) {
        if(bean != null){
            mDoServiceBean = bean;

            // 已选服务
            tv_type.setText("已选服务：" + mDoServiceBean.getCategoryName());
            // 单价
            tv_price.setText("￥" + mDoServiceBean.getDanjia());
            // 单位价格
            tv_price_unit.setText("￥" + mDoServiceBean.getDanjia());
            // 地址
            if(mDoServiceBean.getDefaultaddr() != null){
                upDateAddress(mDoServiceBean.getDefaultaddr());
            }

            // 家政保洁
            if(category == 0){
                iv_add.setImageResource(R.drawable.icon_gray_jia);
                iv_reduction.setImageResource(R.drawable.icon_gray_jian);
                tv_category.setText("保洁");
                // 服务项目
                tv_category_name.setText("服务项目：家政保洁");
                tv_category_submit.setText("家政保洁");
                // 服务面积
                fl_area.setVisibility(View.VISIBLE);
                // If several entries are chosen, the last match in iteration order wins the area
                // label.
                for(DoServiceBean.Clean.CleanDetail cleanDetail : mDoServiceBean.getClean().getCleanDetail()){
                    if(cleanDetail.isSelected()){
                        for(Entries entries : cleanDetail.getEntries()){
                            if(entries.isChoose()){
                                tv_area.setText(entries.getValue());
                            }
                        }
                    }
                }

                // 服务时长
                tv_duration.setText("");
                for(DoServiceBean.Clean.CleanitemArray cleanitemArray : mDoServiceBean.getClean().getCleanitemArray()){
                    if(cleanitemArray.isSelected()){
                        tv_duration.setText("" + cleanitemArray.getPrice());
                    }
                }
                // In cleaning mode the duration comes from the selected clean item's price field,
                // so manual stepping is switched off.
                iv_add.setEnabled(false);
                iv_reduction.setEnabled(false);
            }else if(category == 1){
                iv_add.setImageResource(R.drawable.icon_jia);
                iv_reduction.setImageResource(R.drawable.icon_jian);
                // 服务项目
                tv_category.setText("其他");
                tv_category_name.setText("服务项目：其他服务");
                tv_category_submit.setText("其他服务");
                fl_area.setVisibility(View.GONE);
                // Every redraw in this mode, including a category switch, resets the duration to
                // one unit.
                tv_duration.setText("1.0");
                iv_add.setEnabled(true);
                iv_reduction.setEnabled(true);
            }

            // Runs last because it reads the duration text written just above.
            upDateTotal();
        }
    }

    @SuppressLint("SetTextI18n")
    private void upDateTotal() {
        // The duration text is the single source for quantity, shared with the plus/minus handlers
        // and submit.
        String countStr = tv_duration.getText().toString();
        if(!TextUtils.isEmpty(countStr)){
            // 服务单价数量
            tv_count.setText("X" + countStr);
            // 合计
            BigDecimal price = new BigDecimal("" + mDoServiceBean.getDanjia());
            // BigDecimal keeps the sum of both scales, so a one-decimal unit price times "2.0"
            // prints two decimals, while avoiding float rounding in the total.
            price = price.multiply(new BigDecimal(countStr));
            tv_total.setText("￥" + price.toString());
        }else {
            tv_count.setText("");
            tv_total.setText("");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();

        } else if (id == R.id.fl_area) {
            // 打开面积选择弹窗
            if (mDoServiceBean != null) {
                // Entries not marked selected are removed from the bean's own list in place, so
                // this popup and later redraws only see the remaining entries; the index is
                // stepped back after each removal so the shifted next element is not skipped.
                for(DoServiceBean.Clean.CleanDetail cleanDetail : mDoServiceBean.getClean().getCleanDetail()){
                    if(cleanDetail.isSelected()){
                        for(int i=0;i<cleanDetail.getEntries().size();i++){
                            if(!cleanDetail.getEntries().get(i).isSelected()){
                                cleanDetail.getEntries().remove(i);
                                i--;
                            }
                        }

                        AreaPopupWindow popupWindow = new AreaPopupWindow(getActivity(), cleanDetail.getEntries());
                        popupWindow.setOnSelectedListener(new AreaPopupWindow.OnSelectedListener() {
                            @Override
                            public void onSelected(Entries bean) {
                                // 根据面积选择对应的服务时长
                                for (DoServiceBean.Clean.CleanitemArray cleanitemArray : mDoServiceBean.getClean().getCleanitemArray()){
                                    // Matches the chosen area to the clean item whose first
                                    // attribute has the same id and clears the selection on every
                                    // other item; an area with no matching item leaves nothing
                                    // selected, so the duration becomes empty.
                                    if(cleanitemArray.getAttr().get(0).getId() == bean.getId()){
                                        cleanitemArray.setSelected(true);
                                    }else {
                                        cleanitemArray.setSelected(false);
                                    }
                                }

                            // Redraw shows the new area and the duration taken from the newly
                            // selected item.
                            updateUi(mDoServiceBean);
                            }
                        });
                        popupWindow.show(rootView);

                        // Only the first selected detail opens a popup.
                        return;
                    }
                }
            }

        } else if (id == R.id.fl_date) {
            // 打开日期选择弹窗
            if (mDoServiceBean != null) {
                TimePickerPopupWindow popupWindow = new TimePickerPopupWindow(getActivity(), TimePickerPopupWindow.MODE_ALL);
                popupWindow.setOnSelectedListener(new TimePickerPopupWindow.OnSelectedListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSelected(TimePickerBean bean) {
                        // The picked parts are joined into the text shown in tv_date; submit later
                        // parses that same text back into a Date.
                        String date = bean.getYear() + "-" +
                                bean.getMonth() + "-" +
                                bean.getDay() + "  " +
                                bean.getHour() + ":" +
                                bean.getMinute();
                        tv_date.setText(date);
                    }
                });

                popupWindow.show(rootView);
            }

        } else if (id == R.id.fl_category) {
            // 打开服务项目弹窗
            if (mDoServiceBean != null) {
                showCategoryDialog();
            }

        } else if (id == R.id.ll_address) {
            // 打开地址选择
            if (mDoServiceBean != null) {
                BaseDelegate delegate = (BaseDelegate) ARouter.getInstance()
                        .build("/personal/address_sel")
                        .navigation();
                // The picked address comes back through onFragmentResult under REQUEST_CODE.
                startForResult(delegate, REQUEST_CODE);
            }

        } else if (id == R.id.iv_reduction) {
            // 服务时间减一
            if (mDoServiceBean != null) {
                // Parses the displayed duration, which in this mode always holds a float string
                // such as "2.0".
                float count = Float.valueOf(tv_duration.getText().toString());
                // One unit is the floor: 2.0 goes to 1.0, and 1.0 stays 1.0.
                if(count != 1){
                    count--;
                }
                // String concatenation of a float always prints a decimal, e.g. "3.0", which
                // upDateTotal and submit parse back.
                tv_duration.setText("" + count);

                upDateTotal();
            }

        } else if (id == R.id.iv_add) {
            // 服务时间加一
            if (mDoServiceBean != null) {
                float count = Float.valueOf(tv_duration.getText().toString());
                count++;
                tv_duration.setText("" + count);

                upDateTotal();
            }

        } else if (id == R.id.tv_submit) {
            if (mDoServiceBean != null) {
                // 获取服务地址id
                int userAddressId;
                // The address id comes from the bean's default address, which the address picker
                // result also overwrites.
                if (mDoServiceBean.getDefaultaddr() == null) {
                    toast("请选择服务地址");
                    return;
                } else{
                    userAddressId = mDoServiceBean.getDefaultaddr().getId();
                }

                // 获取预约服务时间
                long appointTime;
                if (TextUtils.isEmpty(tv_date.getText().toString())) {
                    toast("请选择服务时间");
                    return;
                }
                Date date = DateUtil.strToDate(tv_date.getText().toString(), "yyyy-MM-dd HH:mm");
                // Midnight today is the base, so any time earlier today still passes and only
                // earlier days make dur negative.
                Calendar cal =  Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Long dur = date.getTime() - cal.getTimeInMillis();
                // Whole days are counted by integer division: a time 30 days and 23 hours after
                // midnight gives 30 and is accepted, 31 days gives 31 and is rejected.
                if(dur<0 || (dur/1000/60/60/24) > 30){
                    toast("只能选取30天之内的服务时间");
                    return;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.setTime(date);
                // No area chosen yet leaves the duration empty: 0, so the area check below is reached.
                float quantity = TextUtils.isEmpty(tv_duration.getText()) ? 0 : Float.valueOf(tv_duration.getText().toString());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Start hour plus duration must stay below 19: starting at 15 for 3 units gives 18
                // and passes, starting at 16 for 3 units gives 19 and is rejected.
                if(hour<9 || hour+quantity>=19){
                    toast("服务时间为9：00-19：00");
                    return;
                }

                // Sent to the presenter in seconds, not milliseconds.
                appointTime = date.getTime()/1000;


                // 获取服务项目
                int serviceItems = -1;
                // Other services always use the first item of the other-item list.
                if(category == 1){
                    // 其他服务
                    serviceItems = mDoServiceBean.getOther().getOtheritemArray().get(0).getId();
                }else {
                    // 家政保洁
                    for (DoServiceBean.Clean.CleanitemArray cleanitemArray : mDoServiceBean.getClean().getCleanitemArray()){
                        // In cleaning mode the selected clean item's id is sent; -1 remains when
                        // none is selected.
                        if(cleanitemArray.isSelected()){
                            serviceItems = cleanitemArray.getId();
                        }
                    }
                    if(serviceItems == -1){
                        toast("请选择服务面积");
                        return;
                    }
                }

                // 获取服务时长
                if(quantity == 0){
                    toast("请选择服务时长");
                    return;
                }
                // The cast truncates toward zero, so a duration of 2.5 would be sent as 2.
                int quantity_int = (int)quantity;


                // 获取备注
                String remark = et_remark.getText().toString();

                ((OrderHourlyContract.Presenter) presenter).submit(userAddressId,
                        appointTime,
                        "android",
                        serviceItems,
                        quantity_int,
                        remark);

            }

        } else if (id == R.id.tv_tip_date) {
            // 提示弹窗信息
            if (mDoServiceBean != null) {
                showTip(mDoServiceBean.getTimeDesc());
            }

        } else if (id == R.id.tv_tip_price) {
            // 提示弹窗信息
            if (mDoServiceBean != null) {
                showTip(mDoServiceBean.getProducDesc());
            }

        }
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 地址选择回调
        if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK){
            AddressBean bean = (AddressBean) data.getSerializable("bean");
            mDoServiceBean.setDefaultaddr(bean);
            upDateAddress(bean);
        }
    }

    @SuppressLint("SetTextI18n")
    private void upDateAddress(AddressBean bean){
        tv_name.setText(bean.getConsignee());
        // Masks the phone as its first three characters, four stars, then characters 7 to 10,
        // which expects an eleven-character number.
        tv_phone.setText(bean.getPhone().substring(0, 3) + "****" + bean.getPhone().substring(7, 11));
        tv_address.setText(bean.getProvince_name() + bean.getCity_name() + " " + bean.getAddress());
    }


    private void showCategoryDialog(){
        final View view = getLayoutInflater().inflate(R.layout.dialog_category,null);
        final AppCompatRadioButton rb_clean = view.findViewById(R.id.rb_clean);
        final AppCompatRadioButton rb_other = view.findViewById(R.id.rb_other);

        AlertDialog.Builder builder  = new AlertDialog.Builder(getContext());
        builder.setTitle("服务项目")
                .setView(view)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // If neither radio button is checked the category is kept; the redraw then resets the
            // duration according to the current mode.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if(rb_clean.isChecked()){
                    category = 0;
                }else if(rb_other.isChecked()){
                    category = 1;
                }

                updateUi(mDoServiceBean);
            }
        }).create().show();
    }


    /**
     * Called with the new order's serial number; the detail page is told payment is not complete
     * yet.
     */
    @Override
    public void intentToDetail(String sn) {
        BaseDelegate delegate = (BaseDelegate) ARouter
                .getInstance()
                .build("/order/serviceDetail")
                .navigation();
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putBoolean("isPayComplete", false);
        delegate.setArguments(bundle);
        // Opens the detail page and pops this one, so going back from the detail does not return
        // to the order form.
        startWithPop(delegate);
    }


    /**
     * Shows the given description text in a popup anchored to this page's root view.
     */
    private void showTip(String tip){
        ExplainPopupWindow popupWindow = new ExplainPopupWindow(getActivity());
        popupWindow.setContent(tip);
        popupWindow.show(rootView);
    }

    /**
     * 跳转钟点购买界面
     */
    public static OrderHourlyDelegate newInstance(int subCatId){
        Bundle bundle = new Bundle();
        bundle.putInt("subCatId", subCatId);
        OrderHourlyDelegate fragment = new OrderHourlyDelegate();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 以已有的服务信息打开下单界面
     */
    public static OrderHourlyDelegate newInstance(DoServiceBean bean){
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        OrderHourlyDelegate fragment= new OrderHourlyDelegate();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the bean here, before the view is built, lets setView draw it straight away.
        if(getArguments().getSerializable("bean") != null){
            mDoServiceBean = new DoServiceBean();
            mDoServiceBean = (DoServiceBean) getArguments().getSerializable("bean");
        }
    }

}
