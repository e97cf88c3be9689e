/*
 * Runs the search screen. Hot terms arrive through initHot and are laid out as wrapped rows of
 * clickable tags; stored history arrives through initHistory and is shown in a list with a
 * delete-all footer. Every search, whether typed with Enter, tapped on a tag or picked from
 * history, updates the history store in MyDaoManager and then pushes a SearchResultDelegate for
 * the term. The history adapter is built lazily by whichever comes first, initHistory or a search,
 * and isAddFootView keeps the footer's attach state in step with clear and re-add.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.bean.HistoryBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.utils.PxUtil;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.adapter.HistoryAdapter;
import com.talnerix.miduoduo.mall.contract.SearchContract;
import com.talnerix.miduoduo.mall.presenter.SearchPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.utils.DimenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 商城页面搜索Fragment
 */
@Route(path = "/mall/search")
public class SearchDelegate extends SwipeBackDelegate implements SearchContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private EditText et_search;
    private TextView tv_cancel;
    private LinearLayout ll_hot;
    private RecyclerView rv_recycler;
    private TextView tv_delete;

    /**
     * Stays null until initAdapter runs, and both callers check for null, so it is built once.
     * deleteView and tv_delete are created at the same moment, so they are usable whenever this is
     * non-null.
     */
    private HistoryAdapter adapter;
    /**
     * True while deleteView is attached as a footer. Delete-all sets it false, and the next search
     * re-adds the same view.
     */
    private boolean isAddFootView;
    private View deleteView;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_search;
    }

    @Override
    public BasePresenter setPresenter() {
        return new SearchPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        // Views are looked up before listeners are attached because initListener dereferences
        // tv_cancel and et_search.
        initView(rootView);
        initListener();
    }

    private void initView(View rootView) {
        ll_hot = rootView.findViewById(R.id.ll_hot);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        et_search = rootView.findViewById(R.id.et_search);
    }

    private void initListener() {
        tv_cancel.setOnClickListener(this);

        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-up of Enter searches, so one press searches once. An empty field is
                // ignored, but that key-up is still consumed.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    String search = et_search.getText().toString();
                    if (!TextUtils.isEmpty(search)) {
                        hideSoftInput();
                        doSearch(search);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void initHot(ArrayList<String> hot) {
        // Rows wrap when the summed tag widths reach the screen width less 16dp. For example, at
        // 1px per dp on a 360px screen, maxWidth is 344. Each tag costs its text width plus 2×15
        // padding plus 2×5 margin. Three 60px texts sum to 300, and the fourth makes 400, so it
        // starts a new row.
        float maxWidth = DimenUtil.getScreenWidth() - (int) PxUtil.dp2px(getContext(), 16);
        int marginTop = (int) PxUtil.dp2px(getContext(), 5);
        int padding = (int) PxUtil.dp2px(getContext(), 15);

        float currentWidth = 0;
        // The first row is added to ll_hot before the loop, so an empty list still leaves one
        // empty row.
        LinearLayout linearLayout = createLinearLayout(marginTop);
        // One LayoutParams instance is shared by every tag, giving each a 5dp margin on the left
        // and right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginTop, 0, marginTop, 0);
        for (int i = 0; i < hot.size(); i++) {
            TextView child = new TextView(getContext());
            child.setTextSize(12);
            child.setText(hot.get(i));
            child.setBackgroundResource(R.drawable.shape_gray_corners5);
            child.setPadding(padding, marginTop, padding, marginTop);
            child.setLayoutParams(params);

            //计算文字宽度
            TextPaint tp = child.getPaint();
            // measureText covers the glyphs only, so padding and margins are added separately
            // below.
            float textWidth = tp.measureText(child.getText().toString());

            //判断TextView宽度是否超过屏幕
            currentWidth += ((2 * padding) + (2 * marginTop) + textWidth);
            //由于每一个LinearLayout中的View之间都有margin值5，所以每当宽度超过的时候也不去掉margin值，但是会算进去
            if (currentWidth < maxWidth) {
                linearLayout.addView(child);
            } else {
                // The new row starts with just this tag's width. A tag wider than maxWidth still
                // gets a row of its own.
                currentWidth = ((2 * padding) + (2 * marginTop) + textWidth);
                linearLayout = createLinearLayout(marginTop);
                linearLayout.addView(child);
            }
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tag searches with exactly its own displayed text.
                    doSearch(((TextView) view).getText().toString());
                }
            });
        }
    }

    @Override
    public void initHistory(List<HistoryBean> list) {
        // History passed in is applied only if no adapter exists yet. After that, doSearch and
        // onItemClick reload the list themselves.
        if (adapter == null) {
            initAdapter(list);
        }
    }

    private void initAdapter(List<HistoryBean> list) {
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HistoryAdapter(R.layout.item_history, list);
        // Inflated without a parent, and kept so it can be re-added as the footer after delete-all
        // removes it.
        deleteView = View.inflate(getContext(), R.layout.item_history_delete, null);
        tv_delete = deleteView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        adapter.addFooterView(deleteView);
        // The footer is attached even when the initial list is empty.
        isAddFootView = true;
        rv_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * 创建单行横向的LinearLayout
     */
    private LinearLayout createLinearLayout(int margin) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        ll_hot.addView(linearLayout);
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Cancel only clears the typed text; it does not leave the screen.
            et_search.setText("");
        } else if (id == R.id.tv_delete) {
            // The store is cleared first, then the shown list, then the footer, so an empty
            // history shows no delete row.
            MyDaoManager.getInstance().deleteSearchHistoryAll();
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            adapter.removeAllFooterView();
            isAddFootView = false;
        }
    }

    private void doSearch(String search) {
        // An existing entry with the same value is deleted before inserting, so a term appears
        // once and is re-inserted as a fresh entry.
        HistoryBean historyBean = MyDaoManager.getInstance().getHistoryByValue(search);
        if (historyBean != null) {
            MyDaoManager.getInstance().deleteHistory(historyBean);
        }
        historyBean = new HistoryBean();
        historyBean.setValue(search);
        MyDaoManager.getInstance().insertSearchHistory(historyBean);
        List<HistoryBean> search_history = MyDaoManager.getInstance().getSearchHistory();
        // Caps the store: once it holds more than 10 entries, the first entry returned is deleted,
        // from the store and from the list shown.
        if (search_history.size() > 10) {
            MyDaoManager.getInstance().deleteHistory(search_history.remove(0));
        }
        // The list is reversed after trimming, so the last element the store returns is shown at
        // the top.
        Collections.reverse(search_history);
        if (adapter == null) {
            initAdapter(search_history);
        } else {
            adapter.getData().clear();
            adapter.getData().addAll(search_history);
            adapter.notifyDataSetChanged();
            // Re-attaches the footer that delete-all removed, now that the history has entries
            // again.
            if (!isAddFootView) {
                adapter.addFooterView(deleteView);
                isAddFootView = true;
            }
        }
        search(search);
    }

    private void search(String search) {
        // Hides the keyboard here as well, because tag and history taps do not pass through the
        // Enter handler.
        hideSoftInput();
        SearchResultDelegate delegate = SearchResultDelegate.newInstance(search);
        start(delegate);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HistoryBean historyBean = (HistoryBean) adapter.getItem(position);
        if (historyBean != null) {
            String value = historyBean.getValue();
            // Position 0 is already the top row, so it is searched without touching the store. Any
            // other row is deleted, re-inserted and the list reloaded reversed.
            if (position != 0) {
                MyDaoManager.getInstance().deleteHistory(historyBean);
                historyBean = new HistoryBean();
                historyBean.setValue(value);
                MyDaoManager.getInstance().insertSearchHistory(historyBean);
                adapter.notifyDataSetChanged();
                List<HistoryBean> search_history = MyDaoManager.getInstance().getSearchHistory();
                Collections.reverse(search_history);
                adapter.getData().clear();
                adapter.getData().addAll(search_history);
                adapter.notifyDataSetChanged();
            }
            search(historyBean.getValue());
        }
    }
}
