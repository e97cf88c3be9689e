/*
 * Shows results for one search term in a two-column grid with pull-to-refresh and paged load-more.
 * The term travels in the arguments bundle under "key", set by newInstance and read when the
 * presenter is created, so the fragment must be built through newInstance. The presenter pushes
 * pages to setData, the cart badge to setCartCount and fetched goods details to addShoppingCart.
 * User actions go back to it as getData, getGoodsDetail and addCart.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.adapter.MallListAdapter;
import com.talnerix.miduoduo.mall.bean.GoodsBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.callback.IShoppingCart;
import com.talnerix.miduoduo.mall.contract.SearchResultContract;
import com.talnerix.miduoduo.mall.popu.ShoppingCartPopupWindow;
import com.talnerix.miduoduo.mall.presenter.SearchResultPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

/**
 * 搜索结果Fragment
 */

public class SearchResultDelegate extends SwipeBackDelegate implements SearchResultContract.View, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private SwipeRefreshLayout sl_swipe;
    private ImageView iv_back;
    private TextView tv_cart_count;
    private ImageView iv_cart;
    private RecyclerView rv_recycler;

    private MallListAdapter mAdapter;

    public static SearchResultDelegate newInstance(String search) {
        Bundle bundle = new Bundle();
        // This key must match the one read in setPresenter.
        bundle.putString("key", search);
        SearchResultDelegate fragment = new SearchResultDelegate();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_search_result;
    }

    @Override
    public BasePresenter setPresenter() {
        // getArguments is null unless the fragment came from newInstance, and the base class reads
        // the term here.
        String key = getArguments().getString("key");
        return new SearchResultPresenter(key);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        tv_cart_count = rootView.findViewById(R.id.tv_cart_count);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        sl_swipe = rootView.findViewById(R.id.sl_swipe);
        iv_cart = rootView.findViewById(R.id.iv_cart);
        sl_swipe.setColorSchemeResources(R.color.backOrange);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_cart.setOnClickListener(this);
        // A pull asks for a fresh first page (true); load-more asks for the next page (false).
        sl_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((SearchResultContract.Presenter) presenter).getData(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.iv_cart) {
            start(ShoppingCartDelegate.newInstance());
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsBean bean = (GoodsBean) adapter.getItem(position);
        if (bean != null) {
            int id = view.getId();
            if (id == R.id.root) {
                start(ProductDelegate.newInstance(bean.getId()));
            } else if (id == R.id.iv_cart) {
                ((SearchResultContract.Presenter) presenter).getGoodsDetail(bean.getId());
            }
        }
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return sl_swipe;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setData(ArrayList<GoodsBean> data, boolean isEnd, boolean isRefresh) {
        // The first page builds the adapter from its data, then still falls through to the
        // load-more state below.
        if (mAdapter == null) {
            initAdapter(data);
        } else {
            if (isRefresh) {
                sl_swipe.setRefreshing(false);
                mAdapter.getData().clear();
            }
            // Records where the new rows begin. With 20 shown and 10 arriving, rows 20 to 29 are
            // announced. After a refresh the list was just cleared, so a full notify is used
            // instead.
            int lastEnd = mAdapter.getData().size();
            mAdapter.getData().addAll(data);
            rv_recycler.setItemAnimator(null);
            if (isRefresh) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyItemRangeInserted(lastEnd, data.size());
            }
        }
        // On the last page, load-more is ended so no further requests fire; otherwise it is
        // re-armed for the next scroll.
        if (isEnd) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void addShoppingCart(GoodsDetailBean bean) {
        showCartPopup(bean);
    }

    @Override
    public void setCartCount(int count) {
        // Zero hides the badge, and any other count is shown as text.
        if (count == 0) {
            tv_cart_count.setVisibility(View.GONE);
        } else {
            tv_cart_count.setVisibility(View.VISIBLE);
            tv_cart_count.setText(count + "");
        }
    }

    private void showCartPopup(GoodsDetailBean goodsBean) {
        // The popup opens in add mode. Confirming dismisses it and forwards the chosen goods id
        // and count to the presenter.
        final ShoppingCartPopupWindow popupWindow = new ShoppingCartPopupWindow(getActivity(), goodsBean, ShoppingCartPopupWindow.TYPE_ADD);
        popupWindow.setOnShoppingCartListener(new IShoppingCart() {
            @Override
            public void addCart(int id, int count) {
                popupWindow.dismiss();
                ((SearchResultContract.Presenter) presenter).addCart(id, count);
            }

            @Override
            public void buy(int id, int count) {

            }
        });
        popupWindow.show(rootView);
    }

    private void initAdapter(ArrayList<GoodsBean> data) {
        // Two items per row.
        rv_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rv_recycler.setItemAnimator(null);
        mAdapter = new MallListAdapter(R.layout.item_mall_list, data);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // Load-more is bound to rv_recycler so the adapter can detect scrolling to the end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((SearchResultContract.Presenter) presenter).getData(false);
            }
        }, rv_recycler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any running refresh spinner once the view is torn down.
        sl_swipe.setRefreshing(false);
    }
}
