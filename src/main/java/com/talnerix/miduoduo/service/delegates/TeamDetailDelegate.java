/*
 * Shows the details of one team member carried in a TeamBean. The bean travels through the
 * fragment arguments from newInstance to onCreate. setView then binds the layout's views, fills
 * them from the bean, and loads a web page at the configured API host followed by the bean's self
 * description path; the avatar image address is built the same way from the avatar path. The back
 * icon pops this fragment.
 */
package com.talnerix.miduoduo.service.delegates;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.common.utils.PxUtil;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.bean.TeamBean;
import com.talnerix.miduoduo.service.contract.TeamDetailContract;
import com.talnerix.miduoduo.service.presenter.TeamDetailPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

public class TeamDetailDelegate extends SwipeBackDelegate implements TeamDetailContract.View,View.OnClickListener{

    private ImageView iv_back;
    private ImageView iv_img;
    private TextView tv_name;
    private TextView tv_gender;
    private LinearLayout ll_star;
    private TextView tv_experience;
    private TextView tv_place;
    private TextView tv_lab;
    private TextView tv_times;
    private TextView tv_evaluation;
    private WebView web;
    private TextView tv_age;
    private TextView tv_skill;
    private TextView tv_phone;

    private TeamBean mTeamBean;

    /**
     * Stores the bean under the "bean" key that onCreate reads back, so the fragment must be built
     * through this factory; with the plain constructor getArguments returns null and onCreate
     * would throw.
     */
    public static TeamDetailDelegate newInstance(TeamBean bean){

        Bundle args = new Bundle();
        args.putSerializable("bean",bean);
        TeamDetailDelegate fragment = new TeamDetailDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTeamBean = (TeamBean)getArguments().getSerializable("bean");
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_team_detail;
    }

    @Override
    public BasePresenter setPresenter() {
        return new TeamDetailPresenter();
    }

    /**
     * initView must run first because initListener, initUi and initWebView all read the view
     * fields it assigns. The later steps also rely on mTeamBean having been set in onCreate.
     */
    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
        initUi();
        initWebView();
    }

    private void initWebView() {
        WebSettings set = web.getSettings();
        set.setJavaScriptEnabled(true);  //支持JavaScript运行
        // setMixedContentMode exists only from API 21, so older devices skip it; compatibility
        // mode lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        set.setDomStorageEnabled(true);  //允许使用DOM Storage
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        web.setWebViewClient(new WebViewClient());
        // The address is the host string joined directly to the self description path, with no
        // separator added here.
        web.loadUrl(RestRetrofit.getConfiguration(ConfigKeys.API_HOST) +mTeamBean.getSelf_desc());
    }

    @SuppressLint("SetTextI18n")
    private void initUi() {
        GlideUtil.general(getContext(),iv_img,RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + mTeamBean.getAvatar(), R.drawable.renxiang2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,0, (int) PxUtil.dp2px(getContext(),5),0);
        // One star image is added per star level; for example, a level of 3 adds three images,
        // each with a 5dp right margin from the shared lp. Stars are appended without clearing, so
        // the container is expected to start empty.
        int count = Integer.valueOf(mTeamBean.getStar_level());
        for (int i=0;i<count;i++){
            ImageView iv_start = new ImageView(getContext());
            iv_start.setLayoutParams(lp);
            iv_start.setBackgroundResource(R.drawable.xing);
            ll_star.addView(iv_start);
        }
        tv_name.setText(mTeamBean.getNickName());
        // Units are appended as literal text; for example, a working value of 5 shows as 5年.
        tv_experience.setText(mTeamBean.getWorking()+"年");
        tv_lab.setText(mTeamBean.getLabel());
        tv_place.setText(mTeamBean.getOrigin());
        tv_age.setText(mTeamBean.getAge()+"岁");
        tv_skill.setText(mTeamBean.getSkill());
        tv_phone.setText(mTeamBean.getMobile());
        // Concatenating into a String makes setText receive text. A numeric count is then shown as
        // written rather than looked up as a string resource id.
        tv_evaluation.setText(""+mTeamBean.getNice());
        tv_times.setText(""+mTeamBean.getServiceFreq());
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        iv_img = rootView.findViewById(R.id.iv_img);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_gender = rootView.findViewById(R.id.tv_gender);
        ll_star = rootView.findViewById(R.id.ll_star);
        tv_experience = rootView.findViewById(R.id.tv_experience);
        tv_place = rootView.findViewById(R.id.tv_place);
        tv_lab = rootView.findViewById(R.id.tv_lab);
        tv_times = rootView.findViewById(R.id.tv_times);
        tv_evaluation = rootView.findViewById(R.id.tv_evaluation);
        tv_age = rootView.findViewById(R.id.tv_age);
        tv_skill = rootView.findViewById(R.id.tv_skill);
        tv_phone = rootView.findViewById(R.id.tv_phone);
        web = rootView.findViewById(R.id.web);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        }
    }


}
