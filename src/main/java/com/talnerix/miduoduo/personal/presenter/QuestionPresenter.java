/*
 * Implements the question contract with empty methods, so it neither keeps the view nor loads
 * anything.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.personal.contract.QuestionContract;

public class QuestionPresenter implements QuestionContract.Presenter {
    @Override
    public void setView(QuestionContract.View view) {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void subscribe() {

    }
}
