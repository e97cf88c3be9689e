/*
 * Shows the order form for a service whose price depends on chosen specification values, and
 * submits the address, date, spec and remark through OrderPayPresenter. The DoServiceBean comes
 * either as an argument or, with only a subCatId, through the presenter. updateUi trims the bean's
 * service details to the selected ones and lists them in a RecyclerView. Tapping a row opens
 * AreaPopupWindow, and once every detail has a value, the sorted selected ids are matched against
 * the service specs to set the price and itemId. Submission needs an address, a date within 30
 * days and a matched itemId. The contract callback intentToDetail moves on to the order detail
 * route.
 */
package com.talnerix.miduoduo.service.delegates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.common.bean.TimePickerBean;
import com.talnerix.miduoduo.common.popupwindow.TimePickerPopupWindow;
import com.talnerix.miduoduo.common.utils.DateUtil;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.adapters.PayOrderTypeAdapter;
import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.bean.Entries;
import com.talnerix.miduoduo.service.contract.OrderPayContract;
import com.talnerix.miduoduo.service.popupwindow.AreaPopupWindow;
import com.talnerix.miduoduo.service.presenter.OrderPayPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

@Route(path = "/service/orderPay")
public class OrderPayDelegate extends SwipeBackDelegate implements OrderPayContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ImageView iv_back;
    private LinearLayout ll_address;
    /**
     * Service being ordered; updateUi edits its detail and entry lists in place, and onItemClick
     * writes selections back into them.
     */
    private DoServiceBean mDoServiceBean;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_category;
    private TextView tv_submit;
    private EditText et_remark;
    private TextView tv_price;
    private TextView tv_category_submit;

    /**
     * Links the address picker opened in onClick with the result handled in onFragmentResult.
     */
    private final int REQUEST_CODE = 1;

    private FrameLayout fl_service_time;
    /**
     * Holds the picked day as text; submit parses the date from this text.
     */
    private TextView tv_service_time;

    private RecyclerView rv_recycler;
    /**
     * Created in updateUi over the trimmed detail list; it stays null if the bean has no service
     * details.
     */
    private PayOrderTypeAdapter mAdapter;

    //所选择的服务项目的id
    //最后用来传给后台
    private int itemId = -1;

    /**
     * Factory for when the full service data is already loaded; onCreate reads it back under the
     * key bean.
     */
    public static OrderPayDelegate newInstance(DoServiceBean bean){
        Bundle args = new Bundle();
        args.putSerializable("bean",bean);
        OrderPayDelegate fragment = new OrderPayDelegate();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Factory for when only the sub-category id is known; mDoServiceBean stays null until updateUi
     * is given a bean.
     */
    public static OrderPayDelegate newInstance(int subCatId){
        Bundle args = new Bundle();
        args.putInt("subCatId",subCatId);
        OrderPayDelegate fragment = new OrderPayDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the bean factory puts this key, so after the subCatId factory the field is left
        // unset.
        if (getArguments().getSerializable("bean") != null){
            mDoServiceBean = new DoServiceBean();
            mDoServiceBean = (DoServiceBean) getArguments().getSerializable("bean");
        }
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_order_other;
    }

    @Override
    public BasePresenter setPresenter() {
        OrderPayPresenter payPresenter = new OrderPayPresenter();
        // getInt returns 0 when the key is absent, so the id reaches the presenter only when the
        // subCatId factory was used with a non-zero id.
        if (getArguments().getInt("subCatId") != 0){
            payPresenter.setSubCatId(getArguments().getInt("subCatId"));
        }
        return payPresenter;
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // initView must run before updateUi, because updateUi fills the views and attaches the
        // adapter to rv_recycler.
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
            // The category name fills both category labels. The price label is left for
            // onItemClick, which sets it once a spec matches.
            tv_category.setText(mDoServiceBean.getCategoryName());
            tv_category_submit.setText(mDoServiceBean.getCategoryName());
            if (mDoServiceBean.getDefaultaddr() != null){
                upDateAddress(mDoServiceBean.getDefaultaddr());
            }
            if (bean.getServiceDetail() != null) {
                // Removes unselected details, and unselected entries inside the kept details, from
                // the bean's own lists. The adapter and the price matching then see only selected
                // items.
                for (int i = 0; i < bean.getServiceDetail().size(); i++) {
                    //规格选择：
                    //去除未选中的ServiceDetail
                    if (!bean.getServiceDetail().get(i).isSelected()) {
                        bean.getServiceDetail().remove(i);
                        // Steps back because the next element has shifted into index i. For [A
                        // unselected, B selected], removing A moves B to index 0, and without i--
                        // the loop would skip B.
                        i--;
                    } else {
                        //去除未选中entry
                        for (int j = 0; j < bean.getServiceDetail().get(i).getEntries().size(); j++) {
                            if (!bean.getServiceDetail().get(i).getEntries().get(j).isSelected()) {
                                bean.getServiceDetail().get(i).getEntries().remove(j);
                                // Same step-back as for details, so an entry shifted into index j
                                // is still checked.
                                j--;
                            }
                        }
                    }
                }
                // The adapter gets the same trimmed list that mDoServiceBean holds, which lets
                // onItemClick use a row position as an index into
                // mDoServiceBean.getServiceDetail().
                mAdapter = new PayOrderTypeAdapter(R.layout.item_pay_order_type,bean.getServiceDetail());
                rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                rv_recycler.setNestedScrollingEnabled(false);
                rv_recycler.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(this);
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private void upDateAddress(AddressBean bean){
        tv_name.setText(bean.getConsignee());
        // Keeps characters 0 to 2 and 7 to 10 and masks the rest, so 12345678901 is shown as
        // 123****8901.
        tv_phone.setText(bean.getPhone().substring(0, 3) + "****" + bean.getPhone().substring(7, 11));
        tv_address.setText(bean.getProvince_name() + bean.getCity_name() + " " + bean.getAddress());
    }


    /**
     * Row taps on the list are wired separately in updateUi through
     * mAdapter.setOnItemClickListener.
     */
    private void initListener(){
        iv_back.setOnClickListener(this);
        fl_service_time.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }


    private void initView(View rootView){
        iv_back = rootView.findViewById(R.id.iv_back);
        fl_service_time = rootView.findViewById(R.id.fl_service_time);
        tv_service_time = rootView.findViewById(R.id.tv_service_time);
        //地址
        ll_address = rootView.findViewById(R.id.ll_address);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_phone = rootView.findViewById(R.id.tv_phone);
        tv_address = rootView.findViewById(R.id.tv_address);

        tv_category = rootView.findViewById(R.id.tv_category);

        tv_submit = rootView.findViewById(R.id.tv_submit);

        //备注
        et_remark = rootView.findViewById(R.id.et_remark);
        tv_price = rootView.findViewById(R.id.tv_price);
        tv_category_submit = rootView.findViewById(R.id.tv_category_submit);

        rv_recycler = rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.fl_service_time) {
            if (mDoServiceBean != null) {
                TimePickerPopupWindow timePickerPopupWindow = new TimePickerPopupWindow(getActivity(), TimePickerPopupWindow.MODE_YEAR_MONTH_DAY);
                timePickerPopupWindow.setOnSelectedListener(new TimePickerPopupWindow.OnSelectedListener() {
                    @Override
                    public void onSelected(TimePickerBean bean) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(bean.getYear() + "-" + bean.getMonth() + "-" + bean.getDay());
                        // The joined year, month and day are parsed back at submit with the
                        // pattern yyyy-MM-dd.
                        tv_service_time.setText(builder.toString());
                    }
                });
                timePickerPopupWindow.show(fl_service_time);
            }
        } else if (id == R.id.ll_address) {
            //选择地址
            if (mDoServiceBean != null) {
                // Opens the address picker by route; its choice returns to onFragmentResult under
                // REQUEST_CODE.
                BaseDelegate delegate = (BaseDelegate) ARouter.getInstance().build("/personal/address_sel").navigation();
                startForResult(delegate, REQUEST_CODE);
            }
        } else if (id == R.id.tv_submit) {
            //提交订单
            if (mDoServiceBean != null) {
                // Checks run in this order: address, date, 30-day range, then itemId. The first
                // failure shows a toast and stops the submit.
                if (mDoServiceBean.getDefaultaddr() == null) {
                    toast("请选择服务地址");
                } else {
                    //地址id
                    int receiverId = mDoServiceBean.getDefaultaddr().getId();
                    if (TextUtils.isEmpty(tv_service_time.getText().toString())) {
                        toast("请选择服务时间");
                    } else {
                        Date date = DateUtil.strToDate(tv_service_time.getText().toString(), "yyyy-MM-dd");
                        // 跟今天零点比较
                        Calendar cal = Calendar.getInstance();
                        // Truncates now to today's midnight, so choosing today gives dur 0 and
                        // passes.
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        Long dur = date.getTime() - cal.getTimeInMillis();
                        // Accepts today up to 30 whole days ahead. A day 30 days ahead gives 30
                        // and passes, while 31 is rejected; integer division drops any partial
                        // day.
                        if (dur >= 0 && (dur / 1000 / 60 / 60 / 24) <= 30) {
                            // The appointment is sent in seconds since the epoch.
                            long appointTime = date.getTime() / 1000; // 秒

                            //服务项目id
                            if (itemId == -1){
                                // itemId stays -1 until onItemClick matches every detail's chosen
                                // value to a spec, so an incomplete or unmatched choice is refused
                                // here.
                                toast("请选择完整服务内容");
                            } else {
                                // Sends the address id, appointment seconds, the platform string
                                // android, the matched spec id, the constant 1 and the remark
                                // text.
                                String remark = et_remark.getText().toString();
                                ((OrderPayContract.Presenter)presenter).submit(receiverId,appointTime,"android",itemId,1,remark);
                            }
                        } else {
                            toast("只能选取30天之内的服务时间");
                        }
                    }// 不能选择今天以前的日期，超出一个月的日期也不能选择
                }
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any other result keeps the current address.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK){
            // The picker opens only while mDoServiceBean is set, so the chosen address can be
            // stored as its default address, which submit reads for receiverId.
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

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens a chooser listing this detail's entries; the listener captures position and uses
        // it when a choice comes back.
        DoServiceBean.ServiceDetail bean = (DoServiceBean.ServiceDetail) adapter.getItem(position);
        if (bean != null) {
            AreaPopupWindow popupWindow = new AreaPopupWindow(getActivity(), bean.getEntries());
            popupWindow.setOnSelectedListener(new AreaPopupWindow.OnSelectedListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSelected(Entries bean) {
                    // Stores the chosen entry's id and value on the detail, then redraws only that
                    // row.
                    mDoServiceBean.getServiceDetail().get(position).setSelectedId(bean.getId());
                    mDoServiceBean.getServiceDetail().get(position).setValue(bean.getValue());
                    mAdapter.notifyItemChanged(position);
                    //更新选择价格，修改tv_price
                    //排序规则小-大
                    ArrayList<Integer> ids = new ArrayList<>();
                    for (DoServiceBean.ServiceDetail serviceDetail : mDoServiceBean.getServiceDetail()) {
                        // Leaves onSelected while any detail still has no value, so tv_price and
                        // itemId keep their previous values.
                        if (TextUtils.isEmpty(serviceDetail.getValue())) {
                            return;
                        }
                        ids.add(serviceDetail.getSelectedId());
                    }

                    // Sorts ascending because each spec's attr list is compared index by index.
                    // For example, chosen ids 7 and 3 become [3, 7], which matches only a spec
                    // whose attr ids are 3 then 7.
                    Collections.sort(ids);
                    tv_price.setText("");
                    // Clears the price and itemId before searching. If no spec matches, the label
                    // stays empty and submit refuses with the incomplete-service toast.
                    itemId = -1;
                    for (DoServiceBean.ServiceSpecs serviceSpecs : mDoServiceBean.getServiceSpecs()) {
                        boolean isMatching = true;
                        for (int idIndex = 0; idIndex < ids.size(); idIndex++) {
                            // Only as many attr entries are compared as there are selected ids.
                            if (ids.get(idIndex).intValue() != serviceSpecs.getAttr().get(idIndex).getId()) {
                                isMatching = false;
                                break;
                            }
                        }
                        if (isMatching) {
                            tv_price.setText("￥" + serviceSpecs.getPrice());
                            // The first matching spec wins: its price is shown and its id becomes
                            // the itemId sent on submit.
                            itemId = serviceSpecs.getId();
                            break;
                        }
                    }
                }
            });
            // The chooser is anchored to the root view rather than to the tapped row.
            popupWindow.show(rootView);
        }
    }
}
