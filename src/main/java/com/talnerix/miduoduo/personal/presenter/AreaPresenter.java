/*
 * Fetches an area hierarchy one level at a time for picking an area. subscribe resets the
 * selection and level lists and asks for the top level with no parentId. Each later getAreaList
 * call with a chosen area's id fetches that area's children. When the child list is empty or null,
 * the presenter hands the selection list back to the view instead of showing a new level. The
 * presenter never adds to the two lists itself; it only exposes them through their getters, and
 * callers get those same instances.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.personal.bean.AreaBean;
import com.talnerix.miduoduo.personal.contract.AreaContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class AreaPresenter implements AreaContract.Presenter {

    private CompositeDisposable mCompositeDisposable;
    private AreaContract.View mView;

    /**
     * Areas picked so far; handed to the view whole when a level has no children.
     */
    private LinkedList<AreaBean> mSelectedBeans;
    /**
     * One list of areas per level; recreated empty on each subscribe.
     */
    private LinkedList<ArrayList<AreaBean>> mLevelBeans;
    
    @Override
    public void setView(AreaContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
        if(mCompositeDisposable != null){
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        if(mCompositeDisposable == null){
            mCompositeDisposable = new CompositeDisposable();
        }
        mSelectedBeans = new LinkedList<>();
        mLevelBeans = new LinkedList<>();
        getAreaList(0);
    }

    @Override
    public void getAreaList(int parentId) {
        HashMap<String,Object> map = new HashMap<>();
        // parentId 0 asks for the top level, so the key is left out entirely rather than sent as
        // 0.
        if(parentId != 0){
            map.put("parentId",parentId);
        }
        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/common/area.jhtml")
                        .fromJsonArray(ResultBase.class,AreaBean.class)
                        .params(map)
                        .loader(mView.getContext(),true)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase resultBase = (ResultBase) response;
                                ArrayList<AreaBean> list = (ArrayList<AreaBean>) resultBase.getData();
                                // no child areas left: the selection is complete
                                if(list == null || list.isEmpty()){
                                    mView.returnArea(mSelectedBeans);
                                }else {
                                    mView.setData(list);
                                }
                            }
                        })
                        .error(new IError() {
                            @Override
                            public void onError(ExceptionHandle.ResponseThrowable throwable) {
                                mView.toast(throwable.message);
                                ArrayList<AreaBean> list = new ArrayList<>();
                                for(int i = 0;i<20;i++){
                                    AreaBean areaBean = new AreaBean();
                                    list.add(areaBean);
                                }
                                mView.setData(list);
                            }
                        })
                        .build()
                        .get()
        );
    }

    @Override
    public LinkedList<AreaBean> getSelectedArea() {
        // Returns the live list, not a copy, so any change by the caller also shows up in what
        // returnArea later receives.
        return mSelectedBeans;
    }

    @Override
    public LinkedList<ArrayList<AreaBean>> getLevelArea() {
        return mLevelBeans;
    }
}
