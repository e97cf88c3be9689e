/*
 * Binds selectable worker cards for a popup: selection state on the root view, star rating,
 * avatar, details, and a block of attribute tags that wraps onto new rows. iniTag measures each
 * label's width and starts a fresh horizontal row once the running width would reach the limit.
 * Screen-based sizes are computed on the first tag layout and kept in fields for later binds.
 */
package com.talnerix.miduoduo.service.adapters;

import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.common.utils.PxUtil;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.bean.TeamBean;
import com.garrato.core.net.utils.DimenUtil;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

import java.util.ArrayList;
import java.util.List;

public class TeamPopupAdapter extends BaseQuickAdapter<TeamBean, BaseViewHolder> {
    private LinearLayout.LayoutParams params;
    /**
     * Usable row width in pixels, 90% of the screen width minus 112dp; zero means it has not been
     * computed yet.
     */
    private float maxWidth;
    private int dp5;
    private int dp10;

    public TeamPopupAdapter(int layoutResId, @Nullable List<TeamBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamBean item) {
        // Both branches set the state, so a recycled root never keeps the previous item's
        // selection.
        if (item.isSelected()) {
            helper.getView(R.id.root).setSelected(true);
        } else {
            helper.getView(R.id.root).setSelected(false);
        }
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, (int) PxUtil.dp2px(mContext, 5), 0);
        }
        LinearLayout ll_rating = helper.getView(R.id.ll_rating);
        ll_rating.removeAllViews();
        int count = Integer.valueOf(item.getStar_level());
        for (int i = 0; i < count; i++) {
            ImageView iv_start = new ImageView(mContext);
            iv_start.setLayoutParams(params);
            iv_start.setBackgroundResource(R.drawable.xing);
            ll_rating.addView(iv_start);
        }
        ImageView iv_img = helper.getView(R.id.iv_img);
        GlideUtil.general(mContext, iv_img, RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + item.getAvatar(), R.drawable.renxiang2);
        helper.setText(R.id.tv_name, item.getNickName())
                .setText(R.id.tv_age, item.getAge() + "岁")
                .setText(R.id.tv_experience, "经验" + item.getWorking() + "年")
                .setText(R.id.tv_cert, item.getCert());

        LinearLayout ll_tags = helper.getView(R.id.ll_tags);
        // Tag rows from the previous binding are removed first, because iniTag only appends.
        ll_tags.removeAllViews();
        iniTag(ll_tags, item.getAllAttribute());
    }

    /**
     * One row is always added up front, so a list with no non-empty values still leaves one empty
     * row; empty values are skipped and take no width.
     */
    public void iniTag(LinearLayout parent, ArrayList<TeamBean.AllAttribute> list) {
        if (maxWidth == 0) {
            maxWidth = (DimenUtil.getScreenWidth() * 0.9f - (int) PxUtil.dp2px(mContext, 112));
            dp5 = (int) PxUtil.dp2px(mContext, 5);
            dp10 = (int) PxUtil.dp2px(mContext, 10);
        }
        LinearLayout layout = createLinearLayout(parent, dp5);

        // One params object serves every tag, giving each a 10dp right margin, the same dp10 that
        // is counted into the running width below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, dp10, 0);
        float currentWidth = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getValue())) {
                TextView textView = new TextView(mContext);
                textView.setTextSize(12);
                String tag = list.get(i).getValue();
                // Labels over seven characters keep the first seven plus three dots, so
                // "ABCDEFGHIJ" shows as "ABCDEFG...".
                if (tag.length() > 7) {
                    tag = tag.substring(0, 7);
                    tag = tag + "...";
                }
                textView.setText(tag);
                textView.setLayoutParams(params);
                TextPaint textPaint = textView.getPaint();
                // Measures with the view's own paint after setTextSize(12), so the width matches
                // the truncated text as it will be drawn.
                float textPaintWidth = textPaint.measureText(textView.getText().toString());

                // start a new row once the current one would exceed the available width
                currentWidth += (dp10 + textPaintWidth);
                // Example with maxWidth 600, dp10 30 and text widths 200, 250, 100: running totals
                // 230 and 510 stay in row one, then 640 reaches the limit, so the third tag opens
                // row two and the total restarts at 130.
                if (currentWidth < maxWidth) {
                    layout.addView(textView);
                } else {
                    currentWidth = (dp10 + textPaintWidth);
                    layout = createLinearLayout(parent, dp5);
                    layout.addView(textView);
                }
            }
        }
    }

    /**
     * Builds a full-width row with the given top margin and appends it to parent; LinearLayout's
     * default horizontal orientation keeps the tags side by side.
     */
    private LinearLayout createLinearLayout(LinearLayout parent, int marginTop) {
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginTop, 0, 0);
        layout.setLayoutParams(params);
        parent.addView(layout);
        return layout;
    }
}
