/*
 * Binds team workers into cards: a row of star images sized from star_level, an avatar loaded from
 * the API host, name, age, years of experience, certificate, and up to two label tags. Stars are
 * rebuilt on each bind and share one LayoutParams made on first use.
 */
package com.talnerix.miduoduo.service.adapters;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.common.utils.PxUtil;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.bean.TeamBean;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

import java.util.List;

public class TeamAdapter extends BaseQuickAdapter<TeamBean, BaseViewHolder> {
    /**
     * Right-margin params created on the first bind and shared by every star image of every row.
     */
    private LinearLayout.LayoutParams params;

    public TeamAdapter(int layoutResId, @Nullable List<TeamBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamBean item) {
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, (int) PxUtil.dp2px(mContext, 5), 0);
        }
        LinearLayout ll_rating = helper.getView(R.id.ll_rating);
        // Clearing first keeps a recycled card from showing the stars of its previous worker.
        ll_rating.removeAllViews();
        // star_level arrives as a string; "4" gives four stars, "0" leaves the row empty, and a
        // non-numeric value throws.
        int count = Integer.valueOf(item.getStar_level());
        for (int i = 0; i < count; i++) {
            ImageView iv_start = new ImageView(mContext);
            iv_start.setLayoutParams(params);
            iv_start.setBackgroundResource(R.drawable.xing);
            ll_rating.addView(iv_start);
        }
        ImageView iv_img = helper.getView(R.id.iv_img);

        // Avatar paths are relative and are prefixed with the configured host. renxiang2 is the
        // placeholder image.
        GlideUtil.general(mContext, iv_img, RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + item.getAvatar(), R.drawable.renxiang2);
        // Age and years of experience are joined to fixed unit suffixes, so the model's raw
        // numbers are shown unchanged.
        helper.setText(R.id.tv_name, item.getNickName())
                .setText(R.id.tv_age, item.getAge() +"岁")
                .setText(R.id.tv_experience, "经验" + item.getWorking() + "年")
                .setText(R.id.tv_cert, item.getCert());
        // labels are separated by '|'
        String[] labs = item.getLabel().split("\\|");
        // The labels are '|'-separated, so "a|b" gives two tags. An all-empty value such as "|"
        // splits to length 0 and hides both tags. Three or more labels show the first two.
        switch (labs.length) {
            case 0:
                helper.setVisible(R.id.tv_tag1, false)
                        .setVisible(R.id.tv_tag2, false);
                break;
            // An empty label also lands here, since splitting "" yields one empty string, so tag1
            // is shown with no text.
            case 1:
                helper.setText(R.id.tv_tag1, labs[0])
                        .setVisible(R.id.tv_tag1, true)
                        .setVisible(R.id.tv_tag2, false);
                break;
            default:
                helper.setText(R.id.tv_tag1, labs[0])
                        .setText(R.id.tv_tag2, labs[1])
                        .setVisible(R.id.tv_tag1, true)
                        .setVisible(R.id.tv_tag2, true);
                break;
        }
    }
}
