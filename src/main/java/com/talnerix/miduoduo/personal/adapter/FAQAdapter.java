/*
 * Shows FAQ categories, each row holding a title and a nested list of its questions. The nested
 * list uses a ProblemAdapter that is built once per row view and refilled when the row is reused.
 * Taps on a question pass up through a listener set on this adapter, giving the question's url and
 * title.
 */
package com.talnerix.miduoduo.personal.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.bean.FAQBean;
import com.talnerix.miduoduo.personal.bean.QuestionBean;

import java.util.ArrayList;
import java.util.List;

public class FAQAdapter extends BaseQuickAdapter<FAQBean, BaseViewHolder> {

    public FAQAdapter(int layoutResId, @Nullable List<FAQBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FAQBean item) {

        helper.setText(R.id.tv_title, item.getCat_name());

        RecyclerView rv_recycler = helper.getView(R.id.rv_recycler);
        // The inner adapter is created once per row view, on its own copy of the questions. Later
        // binds of a recycled row only swap its data.
        if (rv_recycler.getAdapter() == null) {
            //没有绑定
            rv_recycler.setNestedScrollingEnabled(false);//禁止滑动
            // The nested list gets its own vertical layout manager on the adapter's context.
            rv_recycler.setLayoutManager(new LinearLayoutManager(mContext));
            ProblemAdapter adapter = new ProblemAdapter(R.layout.item_problem, new ArrayList<>(item.getList()));
            rv_recycler.setAdapter(adapter);

            // The listener is attached once with the inner adapter and looks up the item at tap
            // time, so it still returns the right question after later binds swap in new data.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    QuestionBean questionBean = (QuestionBean) adapter.getItem(position);

                    // The outer listener is optional; taps are ignored while it is unset or when
                    // no item exists at that position.
                    if (questionBean != null && mOnChildRecyclerClickListener != null){
                        mOnChildRecyclerClickListener.onClick(questionBean.getUrl(),questionBean.getTitle());
                    }

                }
            });

        } else {
            //已绑定adapter 只需简单刷新数据     因为父view的子view 重新被加载
            ProblemAdapter adapter = (ProblemAdapter) rv_recycler.getAdapter();
            // The adapter's list is the copy made when it was created, so clearing and refilling
            // it in place leaves the bean's own list intact.
            adapter.getData().clear();
            adapter.getData().addAll(item.getList());
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Null until setOnChildRecyclerClickListener is called, which may happen before or after rows
     * are bound because it is read at tap time.
     */
    private OnChildRecyclerClickListener mOnChildRecyclerClickListener;//点击问题列表的子item的接口

    /**
     * Receives the url and title of the tapped question.
     */
    public interface OnChildRecyclerClickListener{
        void onClick(String url,String title);
    }

    public void setOnChildRecyclerClickListener(OnChildRecyclerClickListener onChildRecyclerClickListener) {
        mOnChildRecyclerClickListener = onChildRecyclerClickListener;
    }
}
