/*
 * Fetches the notice categories with their counts when subscribed, and turns them into one
 * message-list fragment and one tab title per category for the view. subscribe creates the
 * disposable container and starts the request, so setView must come first. unSubscribe clears the
 * container and drops the view.
 */
package com.talnerix.miduoduo.message.presenter;

import android.support.v4.app.Fragment;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.message.bean.MessageCategoryBean;
import com.talnerix.miduoduo.message.contract.MessageContract;
import com.talnerix.miduoduo.message.delegates.MessageListDelegate;
import com.garrato.core.net.callback.ISuccess;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class MessagePresenter implements MessageContract.Presenter {
    private CompositeDisposable mCompositeDisposable;
    private MessageContract.View mView;

    @Override
    public void setView(MessageContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        mView = null;
    }

    @Override
    public void subscribe() {
        mCompositeDisposable = new CompositeDisposable();
        getMessage();
    }

    private void getMessage() {
        // No error handler is set, so on failure initFragments is not called.
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/notice/getTypeAndCount.jhtml")
                .fromJsonArray(ResultBase.class, MessageCategoryBean.class)
                .success(new ISuccess() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        // The array-form parse yields a list, hence the unchecked cast.
                        ArrayList<MessageCategoryBean> list = (ArrayList<MessageCategoryBean>) resultBase.getData();
                        // titles and fragments are parallel arrays: index i of both comes from
                        // category i. Three categories give three tabs in server order; an empty
                        // list gives empty arrays.
                        String[] titles = new String[list.size()];
                        Fragment[] fragments = new Fragment[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            fragments[i] = MessageListDelegate.newInstance(list.get(i).getNoticeTypeId());
                            titles[i] = list.get(i).getNoticeTypeName();
                        }
                        mView.initFragments(fragments, titles);
                    }
                })
                .build()
                .get()
        );
    }


}
