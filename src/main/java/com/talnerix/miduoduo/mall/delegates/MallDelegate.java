/*
 * Runs the mall home screen: a banner carousel, two tabs (0 and 1) backed by a ViewPager of child
 * fragments, a two-column goods grid, and a header whose shadow and venue text colour change as
 * the app bar collapses. The presenter pushes data in through setBanner, initType, setData,
 * setVenues and addShoppingCart. User taps go back to the presenter (refresh, getGoodsDetail,
 * addCart) or open other screens through the parent fragment's start. Banner auto-turning is
 * switched from several places (visibility changes, app bar offset, banner load), and all of them
 * go through setTurning. mCurrentPosition is updated when a page is selected and decides which
 * child page a pull-to-refresh reloads.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.adapter.FragmentAdapter;
import com.talnerix.miduoduo.common.utils.EvaluateUtil;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.adapter.MallListAdapter;
import com.talnerix.miduoduo.mall.bean.BannerBean;
import com.talnerix.miduoduo.mall.bean.GoodsBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.callback.IShoppingCart;
import com.talnerix.miduoduo.mall.contract.MallContract;
import com.talnerix.miduoduo.mall.holder.BannerHolderView;
import com.talnerix.miduoduo.mall.popu.ShoppingCartPopupWindow;
import com.talnerix.miduoduo.mall.presenter.MallPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.util.ArrayList;

/**
 * Registers this delegate with ARouter under this path so it can be built by path.
 */
@Route(path = "/mall/mall")
public class MallDelegate extends SupportDelegate implements MallContract.View, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private ConvenientBanner banner;
    private ViewPager vp_viewpager;
    private SwipeRefreshLayout sl_swipe;
    private AppBarLayout al_appbar;
    private TextView tv_supply;
    private View view_supply;
    private TextView tv_merchants;
    private View view_merchants;
    private FrameLayout fl_merchants;
    private FrameLayout fl_supply;
    private ImageView iv_account;
    private TextView tv_search;
    private RecyclerView rv_product;
    private MallListAdapter mAdapter;
    private Toolbar toolbar;
    private ImageView toolbar_shadow;
    private TextView tv_venue;
    /**
     * Index of the page shown in the ViewPager; its default of 0 matches tab 0 being selected in
     * initView.
     */
    private int mCurrentPosition;
    /**
     * Distance the app bar scrolls before only the toolbar is left; stays 0 until the first offset
     * callback fills it in, and is kept after that.
     */
    private int translationHeight;
    /**
     * End points for the venue text colour as the header collapses: white when expanded,
     * textBlack2 when collapsed.
     */
    private int textStartColor, textEndColor;
    private ArgbEvaluator mArgbEvaluator;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_mall;
    }

    @Override
    public BasePresenter setPresenter() {
        return new MallPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // The presenter is given this view before anything else, so its later callbacks into the
        // view have a target.
        presenter.setView(this);

        initView(rootView);
        initListener();
        // Resolved once here so the offset listener only interpolates between them and does not
        // look up resources on every scroll step.
        textStartColor = ContextCompat.getColor(getContext(), R.color.textWhite);
        textEndColor = ContextCompat.getColor(getContext(), R.color.textBlack2);
        mArgbEvaluator = new ArgbEvaluator();
    }

    private void initView(View rootView) {
        vp_viewpager = rootView.findViewById(R.id.vp_viewpager);
        banner = rootView.findViewById(R.id.banner);
        sl_swipe = rootView.findViewById(R.id.sl_swipe);
        al_appbar = rootView.findViewById(R.id.al_appbar);
        tv_supply = rootView.findViewById(R.id.tv_supply);
        view_supply = rootView.findViewById(R.id.view_supply);
        tv_merchants = rootView.findViewById(R.id.tv_merchants);
        view_merchants = rootView.findViewById(R.id.view_merchants);
        fl_merchants = rootView.findViewById(R.id.fl_merchants);
        fl_supply = rootView.findViewById(R.id.fl_supply);
        iv_account = rootView.findViewById(R.id.iv_account);
        tv_search = rootView.findViewById(R.id.tv_search);
        rv_product = rootView.findViewById(R.id.rv_product);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar_shadow = rootView.findViewById(R.id.toolbar_shadow);
        tv_venue = rootView.findViewById(R.id.tv_venue);

        sl_swipe.setColorSchemeResources(R.color.backOrange);
        // The refresh spinner comes to rest 300 px down and is not scaled.
        sl_swipe.setProgressViewEndTarget(false, 300);

        // Tab 0 starts selected, which matches mCurrentPosition starting at 0.
        tv_supply.setSelected(true);
    }

    private void initListener() {

        fl_supply.setOnClickListener(this);
        fl_merchants.setOnClickListener(this);
        iv_account.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_venue.setOnClickListener(this);
        al_appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and negative while it
                // collapses. Pull-to-refresh and banner turning are on only in the expanded state,
                // so a downward swipe on a collapsed header scrolls instead of refreshing.
                if (verticalOffset >= 0) {
                    sl_swipe.setEnabled(true);
                    setTurning(true);
                } else {
                    sl_swipe.setEnabled(false);
                    setTurning(false);
                }

                // Computed lazily and only once; after that the cached height is reused.
                if (translationHeight == 0) {
                    translationHeight = appBarLayout.getHeight() - toolbar.getHeight();
                }

                // Example: app bar 600 px and toolbar 150 px give translationHeight 450; an offset
                // of -225 gives offsetRate 0.5. EvaluateUtil receives that rate with end points 1
                // and 0 for the shadow alpha, and ArgbEvaluator gives the colour halfway between
                // the white and textBlack2 colours.
                float offsetRate = 1.0f * Math.abs(verticalOffset) / translationHeight;
                float valueFloat = EvaluateUtil.evaluateFloat(offsetRate, 1, 0);
                toolbar_shadow.setAlpha(valueFloat);
                int valueRgb = (int) mArgbEvaluator.evaluate(offsetRate, textStartColor, textEndColor);
                // 改变文字颜色
                tv_venue.setTextColor(valueRgb);
            }
        });

        sl_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MallContract.Presenter) presenter).refresh();
                ((MallContract.Presenter) presenter).getTypeDelegate(mCurrentPosition).refresh();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // A tab tap updates the tab look and then the page; setCurrentItem also fires
        // onPageSelected once initType has added the listener, and that listener records
        // mCurrentPosition.
        int id = view.getId();
        if (id == R.id.fl_supply) {
            changeToTab(0);
            vp_viewpager.setCurrentItem(0);
        } else if (id == R.id.fl_merchants) {
            changeToTab(1);
            vp_viewpager.setCurrentItem(1);
        } else if (id == R.id.iv_account) {
            // The account icon does not act on its own; it posts a drawer-open code on RxBus for
            // whatever subscribes to it.
            RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_OPEN_DRAWER));
        } else if (id == R.id.tv_search) {
            ((BaseDelegate) getParentFragment()).start(new SearchDelegate());
        } else if (id == R.id.tv_venue) {
            ((BaseDelegate) getParentFragment()).start(VenuesDelegate.newInstance());
        }
    }

    /**
     * 0-供应
     * 1-商家
     */
    private void changeToTab(int position) {
        // Selected state, text colour and underline are set together for both tabs; any position
        // other than 0 or 1 leaves them unchanged.
        if (position == 0) {
            tv_supply.setSelected(true);
            tv_merchants.setSelected(false);
            tv_supply.setTextColor(ContextCompat.getColor(getContext(), R.color.textOrange));
            view_supply.setVisibility(View.VISIBLE);
            tv_merchants.setTextColor(ContextCompat.getColor(getContext(), R.color.textGray));
            view_merchants.setVisibility(View.GONE);
        } else if (position == 1) {
            tv_supply.setSelected(false);
            tv_merchants.setSelected(true);
            tv_supply.setTextColor(ContextCompat.getColor(getContext(), R.color.textGray));
            view_supply.setVisibility(View.GONE);
            tv_merchants.setTextColor(ContextCompat.getColor(getContext(), R.color.textOrange));
            view_merchants.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBanner(final ArrayList<BannerBean> beans) {
        // Each page gets a fresh BannerHolderView, and the click listener reads the same beans
        // list by position.
        banner.setPages(new CBViewHolderCreator<BannerHolderView>() {
            @Override
            public BannerHolderView createHolder() {
                return new BannerHolderView();
            }
        }, beans)
                //设置指示器
                .setPageIndicator(new int[]{R.drawable.shape_gray_oval, R.drawable.shape_white_oval})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // "goods" opens the product screen with goodsid parsed to an Integer;
                        // "forward" opens a detail screen with the banner's title and url; any
                        // other method does nothing.
                        BannerBean bean = beans.get(position);
                        if (bean.getMethod().equals("goods")) {
                            ((BaseDelegate) getParentFragment()).start(ProductDelegate.newInstance(Integer.valueOf(bean.getGoodsid())));
                        } else if (bean.getMethod().equals("forward")) {
                            ((BaseDelegate) getParentFragment()).start(BannerDetailDelegate.newInstance(bean.getTitle(), bean.getUrl()));
                        }
                    }
                });
        // Asks to start turning once pages exist; setTurning still requires more than one banner.
        setTurning(true);
    }

    @Override
    public void initType(Fragment[] fragments) {
        // The child fragment manager nests the tab pages under this delegate.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        vp_viewpager.setAdapter(adapter);
        vp_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeToTab(position);
                // Switching pages cancels any refresh spinner left from the previous page.
                sl_swipe.setRefreshing(false);
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void setData(ArrayList<GoodsBean> list) {
        sl_swipe.setRefreshing(false);
        // The first call builds the adapter; later calls replace its contents in place and keep
        // the same adapter and listeners.
        if (mAdapter == null) {
            initAdapter(list);
        } else {
            mAdapter.getData().clear();
            mAdapter.getData().addAll(list);
            // The new list may hold fewer or more goods than the old one, so the whole list is
            // notified.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter(ArrayList<GoodsBean> list) {
        // Goods are laid out two per row.
        rv_product.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // With no item animator, replacing the whole list shows no change animations.
        rv_product.setItemAnimator(null);
        mAdapter = new MallListAdapter(R.layout.item_mall_list, list);
        rv_product.setAdapter(mAdapter);

        // Marks the list as having no further pages to load, so the adapter does not ask for more.
        mAdapter.loadMoreEnd();
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Exposes the live view objects through the contract; mAdapter stays null until the first
        // setData call.
        return sl_swipe;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setVenues(String venues) {
        // A null or empty venue falls back to the fixed label for all venues.
        if (TextUtils.isEmpty(venues))
            venues = "全部";
        tv_venue.setText(venues);
    }

    @Override
    public void addShoppingCart(GoodsDetailBean bean) {
        showCartPopup(bean);
    }

    private void showCartPopup(final GoodsDetailBean bean) {
        // Opens the popup in add mode; confirming closes it first and then sends the chosen
        // product id and count to the presenter.
        final ShoppingCartPopupWindow popupWindow = new ShoppingCartPopupWindow(getActivity(), bean, ShoppingCartPopupWindow.TYPE_ADD);
        popupWindow.setOnShoppingCartListener(new IShoppingCart() {
            @Override
            public void addCart(int id, int count) {
                popupWindow.dismiss();
                ((MallContract.Presenter) presenter).addCart(id, count);
            }

            @Override
            public void buy(int id, int count) {
            }
        });

        popupWindow.show(rootView);
    }

    public void setTurning(boolean turning) {
        // Acts only when the requested state differs from the banner's current one. Starting also
        // needs the presenter to report more than one banner, so a single banner never turns; the
        // page changes every 4000 ms.
        if (turning != banner.isTurning()) {
            if (turning) {
                if (((MallContract.Presenter) presenter).isBannersCountMoreThanOne()) {
                    banner.startTurning(4000);
                }
            } else {
                banner.stopTurning();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the turning timer once the view is gone, so it does not keep running against a
        // destroyed banner.
        if (banner.isTurning()) {
            banner.stopTurning();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Resumes turning when this screen becomes visible, subject to the checks in setTurning.
        setTurning(true);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pauses turning while another screen covers this one.
        setTurning(false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item means the position is outside the data, and the tap is ignored.
        GoodsBean bean = (GoodsBean) adapter.getItem(position);
        if (bean != null) {
            int id = view.getId();
            // Tapping the card opens the product screen; tapping the cart icon asks the presenter
            // for the goods detail instead of adding to the cart directly.
            if (id == R.id.root) {
                ((BaseDelegate) getParentFragment()).start(ProductDelegate.newInstance(bean.getId()));
            } else if (id == R.id.iv_cart) {
                ((MallContract.Presenter) presenter).getGoodsDetail(bean.getId());
            }
        }

    }

}
