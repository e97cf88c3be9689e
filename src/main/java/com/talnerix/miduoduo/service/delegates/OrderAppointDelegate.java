/*
 * Screen for booking an appointment order. It opens either with a ready DoServiceBean, read in
 * onCreate, or with only a subCatId, which goes to the presenter so it can later fill the screen
 * through updateUi. The user picks an address from a routed picker whose answer returns in
 * onFragmentResult, a day from a time picker, and workers from TeamPopupWindow, with the team list
 * fetched once and cached. Submitting checks the address, a day within 30 days, and a chosen
 * worker before calling the presenter's submit; intentToDetail then opens the order detail screen.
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
import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.common.bean.TimePickerBean;
import com.talnerix.miduoduo.common.popupwindow.TimePickerPopupWindow;
import com.talnerix.miduoduo.common.utils.DateUtil;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.adapters.ServicePersonnelAdapter;
import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.bean.TeamBean;
import com.talnerix.miduoduo.service.contract.OrderAppointContract;
import com.talnerix.miduoduo.service.popupwindow.ExplainPopupWindow;
import com.talnerix.miduoduo.service.popupwindow.TeamPopupWindow;
import com.talnerix.miduoduo.service.presenter.OrderAppointPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 预约下单
 */
@Route(path = "/service/orderAppoint")
public class OrderAppointDelegate extends SwipeBackDelegate implements OrderAppointContract.View, View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_category;
    private TextView tv_category_name;
    private LinearLayout ll_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private FrameLayout fl_date;
    private TextView tv_date;
    private TextView tv_tip_date;
    private TextView tv_add_team;
    private RecyclerView rv_team;
    private TextView tv_submit;
    private EditText et_remark;
    /**
     * Created in updateUi with one blank TeamBean so the list never starts empty; submit builds
     * the workers string from its data.
     */
    private ServicePersonnelAdapter mAdapter;
    /**
     * Tags the address picker request so onFragmentResult can pick out its answer.
     */
    private final int REQUEST_CODE = 1;
    /**
     * Null until a bean arrives through the arguments or updateUi; while it is null, every click
     * handler except back does nothing.
     */
    private DoServiceBean mDoServiceBean;
    /**
     * Caches the first team list received, so later taps on the add-team button show it again
     * without asking the presenter.
     */
    private ArrayList<TeamBean> mTeamBeans;

    public static OrderAppointDelegate newInstance(DoServiceBean bean) {
        Bundle arg = new Bundle();
        arg.putSerializable("bean", bean);
        OrderAppointDelegate delegate = new OrderAppointDelegate();
        delegate.setArguments(arg);
        return delegate;
    }

    public static OrderAppointDelegate newInstance(int subCatId) {
        Bundle arg = new Bundle();
        arg.putInt("subCatId", subCatId);
        OrderAppointDelegate delegate = new OrderAppointDelegate();
        delegate.setArguments(arg);
        return delegate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the bean entry point sets this key; with the subCatId entry point mDoServiceBean
        // stays null here.
        if (getArguments().getSerializable("bean") != null) {
            mDoServiceBean = new DoServiceBean();
            mDoServiceBean = (DoServiceBean) getArguments().getSerializable("bean");
        }
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_order_nanny;
    }

    @Override
    public BasePresenter setPresenter() {
        OrderAppointPresenter presenter = new OrderAppointPresenter();
        // getInt gives 0 when the key is absent, as with the bean entry point, so only a real id
        // is passed on.
        if (getArguments().getInt("subCatId") != 0) {
            presenter.setSubCatId(getArguments().getInt("subCatId"));
        }
        return presenter;
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
        // With the bean entry point this fills the screen at once; with the subCatId entry point
        // the bean is null here and nothing is shown until updateUi is called again with a bean.
        updateUi(mDoServiceBean);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateUi(DoServiceBean bean) {
        // A null bean is ignored and leaves the screen as it was.
        if (bean != null) {
            mDoServiceBean = bean;
            tv_category.setText("已选服务：" + mDoServiceBean.getCategoryName());
            tv_category_name.setText("服务项目：" + mDoServiceBean.getCategoryName());
            if (mDoServiceBean.getDefaultaddr() != null) {
                upDateAddress(mDoServiceBean.getDefaultaddr());
            }
            // Each call rebuilds the worker list with a single blank TeamBean, discarding workers
            // chosen earlier; submit checks the first entry's worker id against -1 to detect that
            // none was chosen.
            rv_team.setLayoutManager(new LinearLayoutManager(getContext()));
            ArrayList<TeamBean> list = new ArrayList<>();
            list.add(new TeamBean());
            mAdapter = new ServicePersonnelAdapter(R.layout.item_service_personnel, list);
            rv_team.setAdapter(mAdapter);
        }
    }

    @SuppressLint("SetTextI18n")
    private void upDateAddress(AddressBean bean) {
        tv_name.setText(bean.getConsignee());
        // Keeps the first three and the last four of eleven characters, e.g. "12345678901" becomes
        // "123****8901"; a phone shorter than 11 characters makes substring throw.
        tv_phone.setText(bean.getPhone().substring(0, 3) + "****" + bean.getPhone().substring(7, 11));
        // Province and city are joined directly, then a space separates them from the street
        // address.
        tv_address.setText(bean.getProvince_name() + bean.getCity_name() + " " + bean.getAddress());
    }

    /**
     * Must run after initView, because every view it touches is looked up there; the date frame
     * and the date text both open the same picker.
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        fl_date.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        tv_add_team.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_tip_date.setOnClickListener(this);
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        tv_category = rootView.findViewById(R.id.tv_category);
        tv_category_name = rootView.findViewById(R.id.tv_category_name);
        ll_address = rootView.findViewById(R.id.ll_address);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_phone = rootView.findViewById(R.id.tv_phone);
        tv_address = rootView.findViewById(R.id.tv_address);
        fl_date = rootView.findViewById(R.id.fl_date);
        tv_date = rootView.findViewById(R.id.tv_date);
        tv_add_team = rootView.findViewById(R.id.tv_add_team);
        rv_team = rootView.findViewById(R.id.rv_team);
        tv_submit = rootView.findViewById(R.id.tv_submit);
        et_remark = rootView.findViewById(R.id.et_remark);
        tv_tip_date = rootView.findViewById(R.id.tv_tip_date);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.ll_address) {
            if (mDoServiceBean != null) {
                // The address picker is built from its route path and started for a result; the
                // chosen address comes back through onFragmentResult with REQUEST_CODE.
                BaseDelegate delegate = (BaseDelegate) ARouter.getInstance().build("/personal/address_sel").navigation();
                startForResult(delegate, REQUEST_CODE);
            }
        } else if (id == R.id.fl_date || id == R.id.tv_date) {
            if (mDoServiceBean != null) {
                TimePickerPopupWindow popupWindow = new TimePickerPopupWindow(getActivity(), TimePickerPopupWindow.MODE_YEAR_MONTH_DAY);
                popupWindow.setOnSelectedListener(new TimePickerPopupWindow.OnSelectedListener() {
                    @Override
                    public void onSelected(TimePickerBean bean) {
                        // Joins year, month and day with hyphens; submit parses this same text
                        // back with the pattern yyyy-MM-dd.
                        String date = bean.getYear() +
                                "-" +
                                bean.getMonth() +
                                "-" +
                                bean.getDay();
                        tv_date.setText(date);
                    }
                });
                popupWindow.show(rootView);
            }
        } else if (id == R.id.tv_add_team) {
            if (mDoServiceBean != null) {
                // On the first tap the presenter fetches the teams and answers through
                // showTeamPopupWindow; after that the cached list is reused.
                if (mTeamBeans == null) {
                    ((OrderAppointContract.Presenter) presenter).getTeam(mDoServiceBean.getSubCatId());
                } else {
                    showTeamPopupWindow(mTeamBeans);
                }
            }
        } else if (id == R.id.tv_submit) {
            if (mDoServiceBean != null) {
                // Checks run in this order: address, date present, date within range, worker
                // chosen; the first failure shows a toast and stops.
                if (mDoServiceBean.getDefaultaddr() == null) {
                    toast("请选择服务地址");
                    return;
                }
                int receiverId = mDoServiceBean.getDefaultaddr().getId();

                if (TextUtils.isEmpty(tv_date.getText().toString())) {
                    toast("请选择服务时间");
                    return;
                }
                Date date = DateUtil.strToDate(tv_date.getText().toString(), "yyyy-MM-dd");
                // cal is today at 00:00:00.000, so dur measures whole days from the start of today
                // to the chosen day.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Long dur = date.getTime() - cal.getTimeInMillis();
                // dur is in milliseconds and the divisions turn it into whole days, truncated.
                // Today gives 0 and passes, a day 30 days ahead gives 30 and passes, 31 days ahead
                // gives 31 and fails, and any earlier day gives a negative dur and fails.
                boolean isRight = dur >= 0 && dur / 1000 / 60 / 60 / 24 <= 30;
                if (!isRight) {
                    toast("只能选取30天之内的服务时间");
                    return;
                }
                // The appointment time is sent in seconds since the epoch, not milliseconds.
                long appointTime = date.getTime() / 1000;
                // Only index 0 is checked: both updateUi and an empty confirmation in the team
                // popup leave a single blank TeamBean there.
                if (mAdapter.getData().get(0).getWorkerId() == -1) {
                    toast("请选择服务人员");
                    return;
                }
                // Every id is followed by a comma, so workers 5 and 8 give "5,8,".
                StringBuilder workers = new StringBuilder();
                for (TeamBean bean : mAdapter.getData()) {
                    workers.append(bean.getWorkerId()).append(",");
                }
                // The remark may be empty. The call also sends platform "android", the id of the
                // first service spec and an amount of 1, so getServiceSpecs() needs at least one
                // entry or get(0) throws.
                String remark = et_remark.getText().toString();
                ((OrderAppointContract.Presenter) presenter).submit(receiverId, appointTime, "android", mDoServiceBean.getServiceSpecs().get(0).getId(), 1, remark, workers.toString());
            }
        } else if (id == R.id.tv_tip_date) {
            if (mDoServiceBean != null) {
                // Shows the service's time description in an explanation popup.
                showTip(mDoServiceBean.getTimeDesc());
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result from the address picker is used; the returned address replaces the
        // default one, so submit sends its id.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            AddressBean bean = (AddressBean) data.getSerializable("bean");
            mDoServiceBean.setDefaultaddr(bean);
            upDateAddress(bean);
        }
    }

    @Override
    public void showTeamPopupWindow(ArrayList<TeamBean> list) {
        // Caches only the first list; a later call still shows the list it was given but leaves
        // the cache unchanged.
        if (mTeamBeans == null) {
            mTeamBeans = list;
        }
        TeamPopupWindow popupWindow = new TeamPopupWindow(getActivity(), list);
        popupWindow.setOnSureListener(new TeamPopupWindow.OnSureListener() {
            @Override
            public void onSure(ArrayList<TeamBean> list) {
                mAdapter.getData().clear();
                // Confirming with nothing selected restores the single blank TeamBean, so submit
                // still finds an entry at index 0 and asks for a worker.
                if (list.isEmpty()) {
                    mAdapter.getData().add(new TeamBean());
                } else {
                    mAdapter.getData().addAll(list);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        popupWindow.show(rootView);
    }

    @Override
    public void intentToDetail(String sn) {
        // The detail screen is obtained by route path and receives the order number with
        // isPayComplete set to false.
        BaseDelegate delegate = (BaseDelegate) ARouter.getInstance().build("/order/serviceDetail").navigation();
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putBoolean("isPayComplete", false);
        delegate.setArguments(bundle);
        startWithPop(delegate);
    }

    private void showTip(String tip) {
        // Shows the given text in an ExplainPopupWindow placed over this screen's root view.
        ExplainPopupWindow popupWindow = new ExplainPopupWindow(getActivity());
        popupWindow.setContent(tip);
        popupWindow.show(rootView);
    }
}
