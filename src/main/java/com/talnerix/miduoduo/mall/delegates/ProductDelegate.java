/*
 * Shows one product, identified by the id passed to newInstance, as a two-page ViewPager (product
 * and detail) with matching tabs and a bottom bar for add-to-cart, buy, call, cart and return to
 * the main screen. onCreate reads the id from the arguments and setPresenter hands it to
 * ProductPresenter, so the presenter gets the right id only if it is created after onCreate. The
 * presenter supplies the pages through initDelegates and the badge through setCartCount, and it
 * holds the loaded goods detail that the click handlers read. For add and buy, a goods item with
 * several products opens a selection popup, and a single product is acted on directly.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.adapter.FragmentAdapter;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.callback.IShoppingCart;
import com.talnerix.miduoduo.mall.contract.ProductContract;
import com.talnerix.miduoduo.mall.popu.ShoppingCartPopupWindow;
import com.talnerix.miduoduo.mall.presenter.ProductPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import me.yokeyword.fragmentation.ISupportFragment;

@Route(path = "/mall/product")
public class ProductDelegate extends SwipeBackDelegate implements ProductContract.View, View.OnClickListener {

    private ViewPager vp_viewpager;
    /**
     * Goods id read from the arguments in onCreate and passed to the presenter.
     */
    private int id;
    private TextView tv_buy;
    private TextView tv_call;
    private TextView tv_return;
    private FrameLayout fl_cart;
    private View v_line_product;
    private View v_line_detail;
    private FrameLayout fl_product;
    private FrameLayout fl_detail;
    private ImageView iv_back;
    private TextView tv_cart_count;
    private TextView tv_add;

    /**
     * Stores the id under "id", the key onCreate reads back; the screen expects to be built
     * through this factory.
     */
    public static ProductDelegate newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        ProductDelegate fragment = new ProductDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getInt("id");
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_product;
    }

    @Override
    public BasePresenter setPresenter() {
        // Uses the id field, so this needs onCreate to have run first.
        return new ProductPresenter(id);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View view) {
        presenter.setView(this);
        initView(view);
        initListener();
    }

    private void initListener() {
        tv_buy.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        fl_cart.setOnClickListener(this);
        fl_product.setOnClickListener(this);
        fl_detail.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        vp_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab underline in step with swipes; changeToTab also calls
                // setCurrentItem, and that call targets the page already shown.
                changeToTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView(View view) {
        vp_viewpager = view.findViewById(R.id.vp_viewpager);
        iv_back = view.findViewById(R.id.iv_back);
        tv_add = view.findViewById(R.id.tv_add);
        v_line_product = view.findViewById(R.id.v_line_product);
        v_line_detail = view.findViewById(R.id.v_line_detail);
        fl_product = view.findViewById(R.id.fl_product);
        fl_detail = view.findViewById(R.id.fl_detail);
        tv_cart_count = view.findViewById(R.id.tv_cart_count);
        fl_cart = view.findViewById(R.id.fl_cart);
        tv_return = view.findViewById(R.id.tv_return);
        tv_call = view.findViewById(R.id.tv_call);
        tv_buy = view.findViewById(R.id.tv_buy);
    }

    @Override
    public void initDelegates(Fragment[] fragments) {
        // Pages come from the presenter; the tab clicks stay ignored until the pager has children.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        vp_viewpager.setAdapter(adapter);
    }

    @Override
    public void setCartCount(int count) {
        // Zero hides the badge; any other count is shown as text, for example 3 shows "3".
        if (count == 0) {
            tv_cart_count.setVisibility(View.GONE);
            return;
        }
        tv_cart_count.setVisibility(View.VISIBLE);
        tv_cart_count.setText(count + "");
    }

    @Override
    public void onClick(View view) {
        ProductContract.Presenter productPresenter = (ProductContract.Presenter) presenter;
        int viewId = view.getId();
        // iv_back pops this screen off the fragment stack.
        if (viewId == R.id.iv_back) {
            pop();
        } else if (viewId == R.id.tv_add) {
            // Nothing happens until the detail has loaded and holds at least one product.
            if (productPresenter.getGoodsDetail() == null || productPresenter.getGoodsDetail().getGoods().getProducts() == null
                    || productPresenter.getGoodsDetail().getGoods().getProducts().isEmpty())
                return;
            // With several products the popup lets the user pick one and a count; with exactly
            // one, that product is added with count 1.
            if (productPresenter.getGoodsDetail().getGoods().getProducts().size() > 1) {
                showCartPopup(productPresenter.getGoodsDetail(), ShoppingCartPopupWindow.TYPE_ADD);
            } else {
                productPresenter.addCart(productPresenter.getGoodsDetail().getGoods().getProducts().get(0).getId(), 1);
            }
        } else if (viewId == R.id.tv_buy) {
            // Buying needs a user stored in MyDaoManager; without one, a dialog offers the login
            // screen.
            if (MyDaoManager.getInstance().getUser() == null) {
                showLoginDialog();
                return;
            }
            if (productPresenter.getGoodsDetail() == null || productPresenter.getGoodsDetail().getGoods().getProducts() == null
                    || productPresenter.getGoodsDetail().getGoods().getProducts().isEmpty())
                return;
            if (productPresenter.getGoodsDetail().getGoods().getProducts().size() > 1) {
                showCartPopup(productPresenter.getGoodsDetail(), ShoppingCartPopupWindow.TYPE_BUY);
            } else {
                // The order screen at /order/mallMake receives type 0 and the product id as a
                // string, for example id 42 becomes "42"; the popup's buy path passes the same
                // arguments.
                String id = productPresenter.getGoodsDetail().getGoods().getProducts().get(0).getId() + "";
                BaseDelegate delegate = (BaseDelegate) ARouter.getInstance().build("/order/mallMake").navigation();
                Bundle args = new Bundle();
                args.putInt("type", 0);
                args.putString("productId", id);
                delegate.setArguments(args);
                start(delegate);
            }
        } else if (viewId == R.id.fl_product) {
            // Tab taps are ignored while the pager has no child views, before pages exist.
            if (vp_viewpager.getChildCount() == 0)
                return;
            changeToTab(0);
        } else if (viewId == R.id.fl_detail) {
            if (vp_viewpager.getChildCount() == 0)
                return;
            changeToTab(1);
        } else if (viewId == R.id.fl_cart) {
            // Opens the shopping cart on top of this screen.
            start(ShoppingCartDelegate.newInstance());
        } else if (viewId == R.id.tv_return) {
            // Posts a code on RxBus for a subscriber to switch to the main screen.
            RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_INTENT_TO_MAIN));
        } else if (viewId == R.id.tv_call) {
            GoodsDetailBean bean = productPresenter.getGoodsDetail();
            // details may not be loaded yet
            if (bean == null || bean.getGoods().getAgency() == null)
                return;
            // An agency with an empty phone does nothing; ACTION_DIAL only opens the dialer with
            // the number filled in and does not place the call.
            if (TextUtils.isEmpty(bean.getGoods().getAgency().getPhone()))
                return;
            String phone = productPresenter.getGoodsDetail().getGoods().getAgency().getPhone();
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialIntent);
        }
    }

    /**
     * The type chooses add or buy mode; addCart sends the choice to the presenter and closes the
     * popup, and buy closes the popup and opens the order screen.
     */
    private void showCartPopup(GoodsDetailBean bean, int type) {
        final ShoppingCartPopupWindow popupWindow = new ShoppingCartPopupWindow(getActivity(), bean, type);
        popupWindow.setOnShoppingCartListener(new IShoppingCart() {
            @Override
            public void addCart(int id, int count) {
                ((ProductContract.Presenter) presenter).addCart(id, count);
                popupWindow.dismiss();
            }

            @Override
            public void buy(int productId, int count) {
                popupWindow.dismiss();
                BaseDelegate delegate = (BaseDelegate) ARouter.getInstance().build("/order/mallMake").navigation();
                Bundle args = new Bundle();
                args.putInt("type", 0);
                args.putString("productId", productId + "");
                delegate.setArguments(args);
                start(delegate);
            }
        });

        popupWindow.show(rootView);
    }

    /**
     * Moves the pager and the underline together; positions other than 0 and 1 are ignored.
     */
    private void changeToTab(int position) {
        if (position == 0) {
            vp_viewpager.setCurrentItem(0);
            v_line_detail.setVisibility(View.GONE);
            v_line_product.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            vp_viewpager.setCurrentItem(1);
            v_line_detail.setVisibility(View.VISIBLE);
            v_line_product.setVisibility(View.GONE);
        }
    }

    /**
     * Cancel just closes the dialog; confirm closes it and starts the /login/login screen built
     * through ARouter.
     */
    private void showLoginDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("未登录！")
                .setMessage("您尚未登录，是否前往登录页面？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ISupportFragment delegate = (ISupportFragment) ARouter.getInstance().build("/login/login").navigation();

                        start(delegate);
                    }
                })
                .create().show();
    }


}
