/*
 * Shows a shipment's tracking screen. newInstance packs the tracking-event list and the shipment
 * summary into the fragment arguments. setView later reads them back to fill the order number, a
 * carrier-plus-tracking-number line and a vertical list. The view lookups must happen before
 * initData uses them, so the three init steps run in a fixed order. The only interaction is the
 * back icon, which pops this delegate.
 */
package com.talnerix.miduoduo.order.delegates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.adapter.ShippingAdapter;
import com.talnerix.miduoduo.order.bean.ExpBean;
import com.talnerix.miduoduo.order.bean.ShippingBean;
import com.talnerix.miduoduo.order.contract.ShippingContract;
import com.talnerix.miduoduo.order.presenter.ShippingPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

public class ShippingDelegate extends SwipeBackDelegate implements ShippingContract.View, View.OnClickListener {

    private ImageView iv_back;
    private RecyclerView rv_recycler;
    private TextView tv_sn;
    private TextView tv_shipping;

    /**
     * Both values are stored as Serializable under the keys "expBeans" and "shippingBean".
     * initData reads back the same keys, so renaming either side breaks the lookup.
     */
    public static ShippingDelegate newInstance(ArrayList<ExpBean> expBeans,ShippingBean shippingBean) {
        Bundle args = new Bundle();
        args.putSerializable("expBeans", expBeans);
        args.putSerializable("shippingBean", shippingBean);
        ShippingDelegate fragment = new ShippingDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_shipping;
    }

    @Override
    public BasePresenter setPresenter() {
        return new ShippingPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // initView has to run first, because initListener and initData dereference the view fields
        // it assigns.
        initView(rootView);
        initListener();
        initData();
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        ShippingBean shippingBean = (ShippingBean) getArguments().getSerializable("shippingBean");
        // With a null summary the two text views keep what the layout defines, and the list below
        // is still built.
        if(shippingBean!=null){
            tv_sn.setText(shippingBean.getSn());
            // Carrier and tracking number are joined by one space; for example, carrier "SF" and
            // number "123" show as "SF 123".
            tv_shipping.setText(shippingBean.getDelivery_corp()+" "+shippingBean.getTracking_no());
        }
        ArrayList<ExpBean> expBeans = (ArrayList<ExpBean>) getArguments().getSerializable("expBeans");
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list from the arguments is handed to the adapter as it is, one item_shipping row per
        // tracking entry.
        ShippingAdapter adapter = new ShippingAdapter(R.layout.item_shipping,expBeans);
        rv_recycler.setAdapter(adapter);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        tv_sn = rootView.findViewById(R.id.tv_sn);
        tv_shipping = rootView.findViewById(R.id.tv_shipping);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back icon is registered with this listener, so any other id falls through with
        // no effect.
        if (id == R.id.iv_back) {
            pop();
        }
    }
}
