/*
 * Lists products for the id passed through newInstance, with a horizontal category bar, sort and
 * price-filter buttons, a cart badge, pull-to-refresh and paged loading. The presenter, built with
 * that id, drives the list through setData, the categories through initCategory and the badge
 * through setCartCount. User actions are forwarded back to it: refresh and category changes call
 * getData(true), reaching the end of the list calls getData(false), and sorting, filtering and
 * adding to the cart go to the matching presenter methods. The list adapter is created on the
 * first setData and reused afterwards.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.adapter.CategoryAdapter;
import com.talnerix.miduoduo.mall.adapter.ProductListAdapter;
import com.talnerix.miduoduo.mall.bean.CategoryBean;
import com.talnerix.miduoduo.mall.bean.GoodsBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.callback.IShoppingCart;
import com.talnerix.miduoduo.mall.contract.ProductListContract;
import com.talnerix.miduoduo.mall.popu.PricePopupWindow;
import com.talnerix.miduoduo.mall.popu.ShoppingCartPopupWindow;
import com.talnerix.miduoduo.mall.presenter.ProductListPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

/**
 * description：产品列表
 */
public class ProductListDelegate extends SwipeBackDelegate implements ProductListContract.View,
        BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    /**
     * The id is read back in setPresenter; if the key is missing, getInt returns 0.
     */
    public static ProductListDelegate newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        ProductListDelegate fragment = new ProductListDelegate();
        fragment.setArguments(args);
        return fragment;
    }


    private ImageView iv_back;
    private TextView tv_cart_count;
    private RecyclerView rv_recycler;
    private RecyclerView rv_category;
    private TextView tv_venue;
    private TextView tv_search;
    private FrameLayout fl_cart;
    private SwipeRefreshLayout sl_swipe;
    private TextView tv_comprehensive;
    private TextView tv_sales;
    private TextView tv_price;
    private TextView tv_screening;
    private LinearLayout ll_menu;

    /**
     * Created on the first setData call and null until then, so getAdapter can return null early
     * on.
     */
    private ProductListAdapter mAdapter;


    @Override
    public Integer setLayout() {
        return R.layout.delegate_product_list;
    }

    @Override
    public BasePresenter setPresenter() {
        int id = getArguments().getInt("id");
        return new ProductListPresenter(id);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        // Listeners are attached after initView because they reference the views it looks up.
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_venue.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_comprehensive.setOnClickListener(this);
        tv_sales.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        tv_screening.setOnClickListener(this);
        fl_cart.setOnClickListener(this);

        // Pull-to-refresh asks for the first page again; setData stops the spinner when the
        // refreshed page arrives through an existing adapter.
        sl_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ProductListContract.Presenter) presenter).getData(true);
            }
        });
    }

    private void initView(View rootView) {
        tv_cart_count = rootView.findViewById(R.id.tv_cart_count);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        iv_back = rootView.findViewById(R.id.iv_back);
        rv_category = rootView.findViewById(R.id.rv_category);
        tv_venue = rootView.findViewById(R.id.tv_venue);
        tv_search = rootView.findViewById(R.id.tv_search);
        fl_cart = rootView.findViewById(R.id.fl_cart);
        sl_swipe = rootView.findViewById(R.id.sl_swipe);
        tv_comprehensive = rootView.findViewById(R.id.tv_comprehensive);
        tv_sales = rootView.findViewById(R.id.tv_sales);
        tv_price = rootView.findViewById(R.id.tv_price);
        tv_screening = rootView.findViewById(R.id.tv_screening);
        ll_menu = rootView.findViewById(R.id.ll_menu);

    }

    @Override
    public void setData(ArrayList<GoodsBean> list, boolean isEnd, boolean isRefresh) {
        // The first page creates the adapter from the list itself; later pages are appended to the
        // adapter's own data.
        if (mAdapter == null) {
            initAdapter(list);
        } else {
            if (isRefresh) {
                sl_swipe.setRefreshing(false);
                mAdapter.getData().clear();
            }
            // Read after any clear, so it is 0 on refresh and the previous item count otherwise.
            // For example, 10 existing items plus 5 new ones give notifyItemRangeInserted(10, 5).
            int lastEnd = mAdapter.getData().size();
            mAdapter.getData().addAll(list);
            if (isRefresh) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyItemRangeInserted(lastEnd, list.size());
            }
        }
        // loadMoreEnd tells BaseQuickAdapter there are no more pages, so load-more stops firing.
        // loadMoreComplete re-arms it for the next scroll to the bottom.
        if (isEnd) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private void initAdapter(final ArrayList<GoodsBean> list) {
        mAdapter = new ProductListAdapter(R.layout.item_product, list);
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item animations are turned off, so refreshes and selection changes redraw without change
        // animations.
        rv_recycler.setItemAnimator(null);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // Passing rv_recycler ties the load-more trigger to this list's scrolling; each trigger
        // asks for the next page with getData(false).
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((ProductListContract.Presenter) presenter).getData(false);
            }
        }, rv_recycler);
    }

    @Override
    public void initCategory(ArrayList<CategoryBean> list) {
        // The first category starts selected, so the list must hold at least one entry; an empty
        // list throws IndexOutOfBoundsException.
        list.get(0).setSelected(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_category.setLayoutManager(layoutManager);
        rv_category.setItemAnimator(null);
        CategoryAdapter mCategoryAdapter = new CategoryAdapter(R.layout.item_category, list);
        rv_category.setAdapter(mCategoryAdapter);
        mCategoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection is exclusive: every entry is cleared before the clicked one is marked,
                // then the whole bar is redrawn.
                for (Object o : adapter.getData()) {
                    CategoryBean categoryBean = (CategoryBean) o;
                    categoryBean.setSelected(false);
                }
                CategoryBean bean = (CategoryBean) adapter.getItem(position);
                if (bean != null) {
                    bean.setSelected(true);
                    adapter.notifyDataSetChanged();
                    ((ProductListContract.Presenter) presenter).setCategory(bean.getId());
                    // The category is handed to the presenter before the refresh starts. The
                    // spinner is shown here because this refresh is started in code, not by a
                    // pull.
                    sl_swipe.setRefreshing(true);
                    ((ProductListContract.Presenter) presenter).getData(true);
                }
            }
        });
    }

    @Override
    public void setVenues(String venues) {
        // A null or empty venue name shows a fixed default label instead.
        tv_venue.setText(TextUtils.isEmpty(venues) ? "全部" : venues);
    }

    @Override
    public void addShoppingCart(GoodsDetailBean bean) {
        // onItemChildClick asks the presenter for this detail when the cart icon is tapped, and
        // the popup needs the full bean.
        showCartPopup(bean);
    }

    @Override
    public void setCartCount(int count) {
        // Only a count of exactly zero hides the badge; any other value, negative included, is
        // shown.
        if (count == 0) {
            tv_cart_count.setVisibility(View.GONE);
        } else {
            tv_cart_count.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the int into text; setText(int) would
            // instead look up a string resource with that id.
            tv_cart_count.setText("" + count);
        }
    }

    /**
     * The refresh layout and the adapter are exposed through the view contract, so code outside
     * this fragment can reach them.
     */
    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return sl_swipe;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return mAdapter;
    }

    private void showCartPopup(GoodsDetailBean bean) {
        // The popup opens in add mode. addCart closes it before passing the chosen goods id and
        // count to the presenter.
        final ShoppingCartPopupWindow popupWindow = new ShoppingCartPopupWindow(getActivity(), bean, ShoppingCartPopupWindow.TYPE_ADD);
        popupWindow.setOnShoppingCartListener(new IShoppingCart() {
            @Override
            public void addCart(int id, int count) {
                popupWindow.dismiss();
                ((ProductListContract.Presenter) presenter).addCart(id, count);
            }

            @Override
            public void buy(int id, int count) {
                // TODO: 立刻购买
            }
        });
        popupWindow.show(rootView);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // BaseQuickAdapter.getItem returns null for an out-of-range position, and such a click is
        // ignored.
        GoodsBean bean = (GoodsBean) adapter.getItem(position);
        if (bean != null) {
            int id = view.getId();
            // Tapping the row opens the product page for its id. Tapping the cart icon first
            // fetches the full detail that the cart popup needs.
            if (id == R.id.root) {
                // 进入详情
                start(ProductDelegate.newInstance(bean.getId()));
            } else if (id == R.id.iv_cart) {
                // 加入购物车
                ((ProductListContract.Presenter) presenter).getGoodsDetail(bean.getId());
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back pops this fragment. Venue, search and cart open new screens on top of it, and the
        // three sort buttons only notify the presenter.
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.tv_venue) {
            // 筛选展区
            start(VenuesDelegate.newInstance());
        } else if (id == R.id.tv_search) {
            // 进入搜索
            start(new SearchDelegate());
        } else if (id == R.id.fl_cart) {
            // 进入购物车
            start(ShoppingCartDelegate.newInstance());
        } else if (id == R.id.tv_comprehensive) {
            // 综合排序
            ((ProductListContract.Presenter) presenter).comprehensive();
        } else if (id == R.id.tv_sales) {
            // 销量排序
            ((ProductListContract.Presenter) presenter).sales();
        } else if (id == R.id.tv_price) {
            // 价格排序
            ((ProductListContract.Presenter) presenter).price();
        } else if (id == R.id.tv_screening) {
            // 价格筛选
            PricePopupWindow popupWindow = new PricePopupWindow(getActivity());
            // A new price popup is built on each tap and anchored to the menu row; the chosen
            // price range string goes straight to the presenter.
            popupWindow.setOnScreeningListener(new PricePopupWindow.OnScreeningListener() {
                @Override
                public void screening(String priceArea) {
                    ((ProductListContract.Presenter) presenter).screening(priceArea);
                }
            });
            popupWindow.show(ll_menu);
        }
    }

}
