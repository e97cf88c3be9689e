/*
 * Lets the user pick an area by drilling down three list levels, then hands the chosen path back
 * to the fragment that started it. The presenter keeps two linked lists: getSelectedArea holds
 * each pick, and getLevelArea holds a copy of each list the user has left. onItemClick pushes onto
 * both and asks for the next level. The back icon and system back pop both and show the saved list
 * again, and the third pick ends the flow through returnArea.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.adapter.AreaAdapter;
import com.talnerix.miduoduo.personal.bean.AreaBean;
import com.talnerix.miduoduo.personal.contract.AreaContract;
import com.talnerix.miduoduo.personal.presenter.AreaPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AreaDelegate extends SwipeBackDelegate implements AreaContract.View, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private ImageView iv_back;
    private RecyclerView rv_recycler;
    private AreaAdapter mAdapter;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_area;
    }



    @Nullable
    @Override
    public BasePresenter setPresenter() {
        return new AreaPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    /**
     * The adapter is built on the first call, and later calls swap its contents in place. An empty
     * list on a later call is ignored, so the previous level stays on screen.
     */
    @Override
    public void setData(ArrayList<AreaBean> list) {
        if (mAdapter == null) {
            initAdapter(list);
        } else {
            if (!list.isEmpty()) {
                mAdapter.getData().clear();
                mAdapter.getData().addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initAdapter(ArrayList<AreaBean> list) {
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recycler.setItemAnimator(null);
        // The adapter gets its own copy of the list, so setData clearing the adapter's data never
        // empties the caller's list.
        ArrayList<AreaBean> beans = new ArrayList<>();
        beans.addAll(list);
        mAdapter = new AreaAdapter(R.layout.item_area, beans);
        mAdapter.openLoadAnimation(3);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AreaBean bean = (AreaBean) adapter.getItem(position);
        if (bean != null) {
            LinkedList<AreaBean> areaBeans = ((AreaContract.Presenter) presenter).getSelectedArea();
            areaBeans.add(bean);
            // For example, the first pick gives size 1 and the second gives 2, so each saves the
            // current list and loads the next level by the picked value. The third pick gives 3
            // and returns the result.
            if (areaBeans.size() < 3) {
                // A copy is saved because setData later clears and refills the adapter's own list,
                // which would otherwise wipe the saved level too.
                ArrayList<AreaBean> all = new ArrayList<>();
                all.addAll(adapter.getData());
                ((AreaContract.Presenter) presenter).getLevelArea().add(all);
                ((AreaContract.Presenter) presenter).getAreaList(bean.getValue());
            } else {
                returnArea(areaBeans);
            }
        }
    }

    @Override
    public void returnArea(List<AreaBean> areaBeans) {
        // Each name is preceded by a space, so three picks give text with a leading space, like "
        // A B C". The id is the last pick's value, so areaBeans must not be empty.
        StringBuilder area = new StringBuilder();
        for (AreaBean areaBean : areaBeans) {
            area.append(" ").append(areaBean.getName());
        }
        final Bundle bundle = new Bundle();
        bundle.putString("area", area.toString());
        bundle.putInt("id", areaBeans.get(areaBeans.size() - 1).getValue());
        // RESULT_OK is the result code CreateAddressDelegate checks for.
        setFragmentResult(RESULT_OK, bundle);
        pop();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Both lists grow together on every pick below the third. Removing the last of each
            // keeps them the same length and restores the list shown before that pick.
            LinkedList<ArrayList<AreaBean>> levels = ((AreaContract.Presenter) presenter).getLevelArea();
            if (levels.size() > 0) {
                LinkedList<AreaBean> areas = ((AreaContract.Presenter) presenter).getSelectedArea();
                areas.removeLast();
                setData(levels.removeLast());
            } else {
                pop();
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // This is the same undo as the back icon, but it returns true so the press is consumed
        // while a level remains. With nothing left to undo, the base class handles the press.
        boolean isBack = false;
        LinkedList<ArrayList<AreaBean>> levels = ((AreaContract.Presenter) presenter).getLevelArea();
        if (levels.size() > 0) {
            LinkedList<AreaBean> areas = ((AreaContract.Presenter) presenter).getSelectedArea();
            areas.removeLast();
            setData(levels.removeLast());
            isBack = true;
        } else {
            isBack = super.onBackPressedSupport();
        }
        return isBack;
    }
}
