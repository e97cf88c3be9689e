/*
 * Presenter for team details whose lifecycle methods are all empty: it keeps no view and loads
 * nothing.
 */
package com.talnerix.miduoduo.service.presenter;

import com.talnerix.miduoduo.service.contract.TeamDetailContract;

public class TeamDetailPresenter implements TeamDetailContract.Presenter {

    @Override
    public void setView(TeamDetailContract.View view) {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void subscribe() {

    }
}
