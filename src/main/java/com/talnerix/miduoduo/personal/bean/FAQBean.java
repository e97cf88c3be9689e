package com.talnerix.miduoduo.personal.bean;

import java.util.ArrayList;

/**
 * An FAQ category with its questions, from api/article/faqs.jhtml.
 */
public class FAQBean {
    private String cat_name;
    private ArrayList<QuestionBean> list;

    public String getCat_name() {
        return cat_name;
    }

    public ArrayList<QuestionBean> getList() {
        return list;
    }
}
