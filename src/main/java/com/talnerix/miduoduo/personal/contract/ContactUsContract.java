/*
 * Defines a contact screen that its presenter fills with three things: quick-entry questions, FAQ
 * entries and one contact record; the presenter declares nothing beyond its base interface.
 */
package com.talnerix.miduoduo.personal.contract;

import com.talnerix.miduoduo.personal.bean.ContactBean;
import com.talnerix.miduoduo.personal.bean.FAQBean;
import com.talnerix.miduoduo.personal.bean.QuestionBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface ContactUsContract {

    interface View extends BaseView{

        void setProblem(ArrayList<QuestionBean> problemQuickEntry);

        void setFAQ(ArrayList<FAQBean> faqBeans);

        void setContact(ContactBean contact);
    }

    interface Presenter extends BasePresenter<View>{

    }
}
