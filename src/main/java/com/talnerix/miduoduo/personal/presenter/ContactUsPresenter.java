/*
 * Fills a contact-us screen from three independent GETs that subscribe starts together: contact
 * details as one object, plus a question list and an FAQ list. Nothing orders their responses, so
 * the view's setters may be called in any order. Only the contact request shows a loader and
 * reports errors with a toast; the two list requests have no error handler and skip the view when
 * their data is null. subscribe assigns a new container on each call, and setView must come first
 * because the contact request reads the view's context.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.personal.bean.ContactBean;
import com.talnerix.miduoduo.personal.bean.FAQBean;
import com.talnerix.miduoduo.personal.bean.QuestionBean;
import com.talnerix.miduoduo.personal.contract.ContactUsContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class ContactUsPresenter implements ContactUsContract.Presenter {
    
    private CompositeDisposable mCompositeDisposable;
    private ContactUsContract.View mView;
    @Override
    public void setView(ContactUsContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        if(mCompositeDisposable != null){
            // Disposing the three requests here keeps late responses away from the view, which is
            // nulled next.
            mCompositeDisposable.clear();
        }
        mView = null;
        
    }

    @Override
    public void subscribe() {
        mCompositeDisposable = new CompositeDisposable();
        // Contact comes first only in start order; each request's callback updates its own part of
        // the view.
        getContact();
        getProblem();
        getFAQ();
    }

    private void getProblem() {

        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/article/questions.jhtml")
                        .fromJsonArray(ResultBase.class,QuestionBean.class)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase result = (ResultBase) response;
                                ArrayList<QuestionBean> list = (ArrayList<QuestionBean>) result.getData();
                                // A null list leaves the question section unchanged rather than
                                // clearing it.
                                if(list != null){
                                    mView.setProblem(list);
                                }
                            }
                        })
                        .build()
                        .get()
        );

    }
    private void getFAQ() {

        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/article/faqs.jhtml")
                        .fromJsonArray(ResultBase.class,FAQBean.class)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase result = (ResultBase) response;
                                ArrayList<FAQBean> list = (ArrayList<FAQBean>) result.getData();
                                // Same null guard as for questions: no data means no call to
                                // setFAQ.
                                if(list != null){
                                    mView.setFAQ(list);
                                }
                            }
                        })
                        .build()
                        .get()
        );

    }

    /**
     * The only request here with a loader and an error handler; a null data object is still passed
     * to setContact.
     */
    private void getContact() {

        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/common/contactUs.jhtml")
                        .fromJsonObject(ResultBase.class,ContactBean.class)
                        .loader(mView.getContext(),true)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase base = (ResultBase) response;
                                ContactBean bean = (ContactBean) base.getData();
                                mView.setContact(bean);
                            }
                        })
                        .error(new IError() {
                            @Override
                            public void onError(ExceptionHandle.ResponseThrowable throwable) {
                                mView.toast(throwable.message);
                            }
                        })
                        .build()
                        .get()
        );

    }
}
