/*
 * Shows a contact page with a problem list, an FAQ list and the support contact details. The
 * presenter fills them through the contract's setProblem, setFAQ and setContact. Tapping a problem
 * row or an FAQ entry opens QuestionDelegate with that entry's link and title, and the back icon
 * closes the page.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.adapter.FAQAdapter;
import com.talnerix.miduoduo.personal.adapter.ProblemAdapter;
import com.talnerix.miduoduo.personal.bean.ContactBean;
import com.talnerix.miduoduo.personal.bean.FAQBean;
import com.talnerix.miduoduo.personal.bean.QuestionBean;
import com.talnerix.miduoduo.personal.contract.ContactUsContract;
import com.talnerix.miduoduo.personal.presenter.ContactUsPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

public class ContactUsDelegate extends SwipeBackDelegate implements ContactUsContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private ImageView iv_back;
    private RecyclerView rv_recycler, rv_recycler_faq;
    private TextView tv_work_time, tv_work_phone, tv_work_address;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_contact_us;
    }

    @Nullable
    @Override
    public BasePresenter setPresenter() {
        return new ContactUsPresenter();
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
        rv_recycler_faq = rootView.findViewById(R.id.rv_recycler_faq);

        tv_work_time = rootView.findViewById(R.id.tv_work_time);
        tv_work_phone = rootView.findViewById(R.id.tv_work_phone);
        tv_work_address = rootView.findViewById(R.id.tv_work_address);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // pop closes this page and returns to the fragment below it on the stack.
            pop();
        }
    }

    /**
     * Each call sets a new layout manager and adapter, so a repeated call replaces the whole list
     * instead of appending to it. Nested scrolling is turned off so this list takes no part in a
     * parent's nested scroll.
     */
    @Override
    public void setProblem(ArrayList<QuestionBean> list) {
        rv_recycler.setNestedScrollingEnabled(false);
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        ProblemAdapter adapter = new ProblemAdapter(R.layout.item_problem, list);
        rv_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void setFAQ(ArrayList<FAQBean> list) {
        // The FAQ list gets the same nested-scrolling and layout setup as the problem list.
        rv_recycler_faq.setNestedScrollingEnabled(false);
        rv_recycler_faq.setLayoutManager(new LinearLayoutManager(getContext()));
        FAQAdapter adapter = new FAQAdapter(R.layout.item_faq, list);
        // FAQ taps arrive through the adapter's child callback, which passes a path and title, and
        // not through onItemClick. Only the problem list is wired to onItemClick.
        adapter.setOnChildRecyclerClickListener(new FAQAdapter.OnChildRecyclerClickListener() {
            @Override
            public void onClick(String path, String title) {
                ContactUsDelegate.this.start(QuestionDelegate.newInstance(path, title));
            }
        });
        rv_recycler_faq.setAdapter(adapter);
    }

    /**
     * The time and phone get fixed label prefixes joined in code, which is why the lint warning
     * for concatenated text is suppressed. The address is shown as given.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setContact(ContactBean bean) {
        tv_work_time.setText("工作时间：" + bean.getWorktime());
        tv_work_phone.setText("联系电话：" + bean.getPhone());
        tv_work_address.setText(bean.getAddress());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem returns null for a position outside the data, so such a tap opens nothing.
        QuestionBean bean = (QuestionBean) adapter.getItem(position);
        if (bean != null) {
            start(QuestionDelegate.newInstance(bean.getUrl(), bean.getTitle()));
        }
    }
}
