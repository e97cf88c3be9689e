/*
 * Binds a list of questions to rows of the layout given to the constructor, one row per item,
 * through the library's convert callback.
 */
package com.talnerix.miduoduo.personal.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.bean.QuestionBean;

import java.util.List;

/**
 * Question titles; a row tap opens the question's page.
 */
public class ProblemAdapter extends BaseQuickAdapter<QuestionBean, BaseViewHolder> {

    public ProblemAdapter(int layoutResId, @Nullable List<QuestionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionBean item) {
        // Only the title is bound; the question's url stays in the item.
        helper.setText(R.id.tv_title, item.getTitle());
    }
}
