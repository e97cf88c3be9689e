/*
 * Builds the venue picker list and remembers it so it can be shown again. subscribe shows the
 * current venue's name, or "全部" when the stored id matches no local record, then takes all venues
 * from the local database, or fetches them from the server when the database returns null.
 * addCommonly puts the commonly used venues first under a title row, deletes commonly used entries
 * whose venue no longer exists, appends the full list and caches the result for reset.
 */
package com.talnerix.miduoduo.mall.presenter;

import com.talnerix.miduoduo.common.bean.VenuesBean;
import com.talnerix.miduoduo.common.bean.VenuesCommonlyBean;
import com.talnerix.miduoduo.common.bean.VenuesOriginalBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.common.utils.VenuesUtil;
import com.talnerix.miduoduo.mall.contract.VenuesContract;
import com.garrato.core.net.callback.ISuccess;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;

public class VenuesPresenter implements VenuesContract.Presenter {

    private VenuesContract.View    mView;
    private CompositeDisposable    mCompositeDisposable;
    /**
     * Last list built by addCommonly; reset shows it again, and it stays null until addCommonly
     * has run.
     */
    private ArrayList<VenuesBean>  mVenuesBeans;

    @Override
    public void setView(VenuesContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        int venuesId = PreferencesUtil.getVenuesId();
        // Looks up the stored id in the local database; when no record matches, the view shows
        // "全部" instead of a name.
        VenuesBean venuesById = MyDaoManager.getInstance()
                                            .getVenuesById(venuesId);
        if (venuesById == null) {
            mView.initCurrentVenus("全部");
        } else {
            mView.initCurrentVenus(venuesById.getName());
        }
        ArrayList<VenuesBean> venuesBeans = MyDaoManager.getInstance()
                                                        .getVenuesAll();
        // Only null from the database triggers a network fetch; an empty list goes straight
        // through addCommonly and is shown with just the commonly used entries.
        if (venuesBeans != null) {
            mView.initVenues(addCommonly(venuesBeans));
        } else {
            getVenues();
        }
    }

    /**
     * The server list is converted by VenuesUtil.convert into VenuesBean before going through the
     * same addCommonly step; no loader is shown.
     */
    private void getVenues() {
        mCompositeDisposable.add(
                MyRestClient.Builder()
                            .url("api/index/cgList.jhtml")
                            .fromJsonArray(ResultBase.class, VenuesOriginalBean.class)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(Object response) {
                                    ResultBase result = (ResultBase) response;
                                    ArrayList<VenuesOriginalBean> venuesOriginalBeans = (ArrayList<VenuesOriginalBean>) result.getData();
                                    ArrayList<VenuesBean> venuesBeans = VenuesUtil.convert(venuesOriginalBeans);
                                    mView.initVenues(addCommonly(venuesBeans));
                                }
                            })
                            .build()
                            .get());
    }

    private ArrayList<VenuesBean> addCommonly(ArrayList<VenuesBean> allVenus) {
        ArrayList<VenuesBean> venues = new ArrayList<>();
        ArrayList<VenuesCommonlyBean> allCommonlyVenues = MyDaoManager.getInstance()
                                                                       .getCommonlyVenuesAll();
        if (allCommonlyVenues != null) {
            boolean isHasAdd = false;
            // Reverses in place the list the database returned, so the commonly used entries are
            // shown in the opposite of their stored order.
            Collections.reverse(allCommonlyVenues);
            for (VenuesCommonlyBean venusCommonly : allCommonlyVenues) {
                // Each entry is resolved to a full venue by id; an entry with no matching venue is
                // deleted from the commonly used table, e.g. stored [A, B] with B gone gives
                // [title, A] followed by all venues.
                VenuesBean venuesBean = MyDaoManager.getInstance()
                                                    .getVenuesById(venusCommonly.getId());
                if (venuesBean != null) {
                    // The title row (item type 2) is added once, before the first resolved entry,
                    // so when none resolve there is no title.
                    if (!isHasAdd) {
                        isHasAdd = true;
                        VenuesBean commonlyTitle = new VenuesBean();
                        commonlyTitle.setItemType(2);
                        venues.add(commonlyTitle);
                    }
                    venuesBean.setItemType(1);
                    venues.add(venuesBean);
                } else {
                    MyDaoManager.getInstance()
                                .deleteCommonlyVenues(venusCommonly);
                }
            }
        }
        // The full list always follows the commonly used block, whether or not that block is
        // empty.
        venues.addAll(allVenus);
        mVenuesBeans = venues;
        return venues;
    }

    @Override
    public void reset() {
        // Shows the cached list again; it is null if subscribe is still waiting on the network
        // fetch.
        mView.initVenues(mVenuesBeans);
    }
}
