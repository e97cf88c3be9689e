package com.talnerix.miduoduo.personal.bean;

/**
 * A question and the path of its article page (starting with "/").
 */
public class QuestionBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
