/*
 * Shows the order-confirmation screen. The presenter, built from a product id and a source type,
 * fills in the receiver, the item list and the total, while the user may pick another address
 * through a routed picker and type a note. A picked address is shown at once and its id is handed
 * to the presenter. Submitting is refused until the address line holds text. Once the presenter
 * reports the new order's sn, this screen gives way to that order's detail.
 */
package com.talnerix.miduoduo.order.delegates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.adapter.MallAdapter;
import com.talnerix.miduoduo.order.bean.MallItemBean;
import com.talnerix.miduoduo.order.bean.ReceiverBean;
import com.talnerix.miduoduo.order.contract.MakeOrderContract;
import com.talnerix.miduoduo.order.presenter.MakeOrderPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

@Route(path = "/order/mallMake")
public class MakeOrderDelegate extends SwipeBackDelegate implements MakeOrderContract.View, View.OnClickListener {
    /**
     * Source-type values passed into newInstance. getInt in setPresenter reads an absent type as
     * 0, which equals TYPE_FROM_BUY.
     */
    public static final int TYPE_FROM_BUY = 0;
    public static final int TYPE_FROM_CART = 1;

    private ImageView iv_back;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private RecyclerView rv_recycler;
    private TextView tv_price;
    private RelativeLayout rl_address;
    private EditText et_note;
    private TextView tv_submit;
    /**
     * Request code for the address picker; onFragmentResult acts only on results tagged with it.
     */
    private final int REQUEST_CODE = 1;

    /**
     * Stores both values as arguments, and setPresenter reads both keys back, so the fragment must
     * carry these arguments before its presenter is made.
     */
    public static MakeOrderDelegate newInstance(String productId, int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("productId", productId);
        MakeOrderDelegate fragment = new MakeOrderDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_order_make;
    }

    @Override
    public BasePresenter setPresenter() {
        int type = getArguments().getInt("type");
        String productId = getArguments().getString("productId");
        return new MakeOrderPresenter(productId, type);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // The presenter is given this view first. Listeners are set only after initView, because
        // they attach to the views that initView finds.
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_phone = rootView.findViewById(R.id.tv_phone);
        tv_address = rootView.findViewById(R.id.tv_address);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        tv_price = rootView.findViewById(R.id.tv_price);
        rl_address = rootView.findViewById(R.id.rl_address);
        et_note = rootView.findViewById(R.id.et_note);
        tv_submit = rootView.findViewById(R.id.tv_submit);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.rl_address) {
            // Opens the routed address picker as a child screen, whose result comes back to
            // onFragmentResult under REQUEST_CODE.
            BaseDelegate delegate = (BaseDelegate) ARouter.getInstance().build("/personal/address_sel").navigation();
            startForResult(delegate, REQUEST_CODE);
        } else if (id == R.id.tv_submit) {
            //提交订单
            if (TextUtils.isEmpty(tv_address.getText().toString())) {
                // The address line stays empty until setAddress or a picker result fills it, so
                // this check blocks submitting without a receiver.
                toast("请选择收货地址");
            } else {
                ((MakeOrderContract.Presenter) presenter).createOrder(et_note.getText().toString());
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setAddress(ReceiverBean bean) {
        // A null bean leaves the receiver fields untouched, so an empty address line keeps the
        // submit check refusing.
        if (bean != null) {
            tv_name.setText(bean.getConsignee());
            // An eleven-digit phone is masked to its first three and last four digits, for example
            // 13812345678 becomes 138****5678; any other length is shown as is.
            if (bean.getPhone().length() == 11) {
                tv_phone.setText(bean.getPhone().substring(0, 3)
                        + "****" + bean.getPhone().substring(7, 11));
            } else {
                tv_phone.setText(bean.getPhone());
            }
            // Province and city run together, followed by a space and the street address.
            tv_address.setText(bean.getProvince_name() + bean.getCity_name() + " " + bean.getAddress());
        }
    }

    @Override
    public void setOrder(ArrayList<MallItemBean> list) {
        // Each call attaches a fresh layout manager and adapter over the given list rather than
        // updating an existing one, with item animations turned off.
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recycler.setItemAnimator(null);
        MallAdapter adapter = new MallAdapter(R.layout.item_mall, list);
        rv_recycler.setAdapter(adapter);
    }

    @Override
    public void setTotalPrice(String price) {
        // The price string is shown as given after a fixed label; no formatting happens here.
        tv_price.setText("实付款：￥" + price);
    }

    @Override
    public void intentToOrderDetail(String sn) {
        // Opens the detail of the order just created, using startWithPop in place of a plain
        // start.
        startWithPop(MallOrderDetailDelegate.newInstance(sn));
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result from the address picker counts. The picked AddressBean is read from
        // the "bean" key and shown with the same masking and layout as setAddress, and its id is
        // then passed to the presenter's setReceiverId.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            AddressBean bean = (AddressBean) data.getSerializable("bean");
            tv_name.setText(bean.getConsignee());
            if (bean.getPhone().length() == 11) {
                tv_phone.setText(bean.getPhone().substring(0, 3)
                        + "****" + bean.getPhone().substring(7, 11));
            } else {
                tv_phone.setText(bean.getPhone());
            }
            tv_address.setText(bean.getProvince_name() + bean.getCity_name() + " " + bean.getAddress());
            ((MakeOrderContract.Presenter) presenter).setReceiverId(bean.getId());
        }
    }
}
