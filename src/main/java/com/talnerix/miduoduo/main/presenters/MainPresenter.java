/*
 * Drives the main screen. subscribe creates a CompositeDisposable, listens on the RxBus for
 * RxCodeBean events, routes three fragments, builds the three-entry menu and fires requests for
 * venues, the cart count, the service phone and the order message flag. Every bus subscription and
 * request joins that one composite, so unSubscribe clears them together, drops the view and clears
 * RxBus sticky events. Results go back to the view, into shared stores, or out again as sticky
 * RxBus posts. setView must run before subscribe, because both the event handlers and the init
 * steps call the view.
 */
package com.talnerix.miduoduo.main.presenters;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnerix.miduoduo.common.Configurator;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.IntentDelegateBean;
import com.talnerix.miduoduo.common.bean.VenuesOriginalBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.common.utils.VenuesUtil;
import com.talnerix.miduoduo.main.R;
import com.talnerix.miduoduo.main.bean.MenuBean;
import com.talnerix.miduoduo.main.contract.MainContract;
import com.talnerix.miduoduo.service.bean.NewWarnBean;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

public class MainPresenter implements MainContract.Presenter {

    /**
     * Set by setView and nulled by unSubscribe; the callbacks below use it without a null check.
     */
    private MainContract.View mView;

    /**
     * Created anew on each subscribe; getVenues, getCartCount and getServiceContact add to it
     * without a null check, so they need subscribe to have run.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Filled by initFragments in the same index order as the menu from initMenu: 0 service menu, 1
     * mall, 2 orders.
     */
    private ISupportFragment[] mFragments;

    @Override
    public void setView(MainContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        // The view is dropped before the disposables are cleared, and the sticky events are
        // cleared last.
        mView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        RxBus.getInstance().clearSticky();
    }

    @Override
    public void subscribe() {
        mCompositeDisposable = new CompositeDisposable();

        // Only the first branch whose code matches runs for each event.
        mCompositeDisposable.add(RxBus.getInstance().toFlowable(RxCodeBean.class).subscribe(new Consumer<RxCodeBean>() {
            @Override
            public void accept(RxCodeBean rxCodeBean) throws Exception {
                if (rxCodeBean.getCode() == RxCode.CODE_OPEN_DRAWER) {
                    //开启drawerlayout
                    mView.openDrawer();
                } else if (rxCodeBean.getCode() == RxCode.CODE_INTENT_TO_MAIN) {
                    //清除back栈
                    mView.clearTask(false);
                } else if (rxCodeBean.getCode() == RxCode.CODE_INTENT_TO_MAIN_AND_UPDATE) {
                    //删除用户,清除back栈,更新UI
                    MyDaoManager.getInstance().deleteUser();
                    // The stored user is deleted before the view clears its task with the true
                    // flag.
                    mView.clearTask(true);
                } else if (rxCodeBean.getCode() == RxCode.CODE_UPDATE_USER) {
                    //更新UI
                    mView.upDateUi();
                    // A user update both refreshes the view and fetches the cart count again.
                    getCartCount();
                } else if (rxCodeBean.getCode() == RxCode.CODE_INTENT_TO_DELEGATE) {
                    //跳转到代理页面
                    IntentDelegateBean bean = (IntentDelegateBean) rxCodeBean.getT();
                    String path = bean.getRoute();
                    // Only the exact route "/login/login" deletes the user and clears the task;
                    // any other route passes the whole bean to intentToDelegate.
                    if (path.equals("/login/login")) {
                        //跳转到登录，删除用户并清除栈
                        MyDaoManager.getInstance().deleteUser();
                        mView.clearTask(path, true);
                    } else {
                        mView.intentToDelegate(bean);
                    }
                } else if (rxCodeBean.getCode() == RxCode.CODE_GET_CART_COUNT
                        || rxCodeBean.getCode() == RxCode.CODE_UPDATE_USER
                        || rxCodeBean.getCode() == RxCode.CODE_EXIT
                        || rxCodeBean.getCode() == RxCode.CODE_MAKE_ORDER) {
                    //购物车总数
                    getCartCount();
                } else if (rxCodeBean.getCode() == RxCode.CODE_GET_MESSAGE_TAG) {
                    //消息提示
                    getMessageTag();
                }
            }
        }));

        // A second subscription, made through toFlowableDelay with 500, handles only
        // CODE_INTENT_TO_LOGIN_DELAY, whose payload is the route string to clear the task with.
        mCompositeDisposable.add(RxBus.getInstance().toFlowableDelay(RxCodeBean.class,500).subscribe(new Consumer<RxCodeBean>() {
            @Override
            public void accept(RxCodeBean rxCodeBean) throws Exception {
                if (rxCodeBean.getCode() == RxCode.CODE_INTENT_TO_LOGIN_DELAY) {
                    String path = (String) rxCodeBean.getT();
                    //跳转到登录，删除用户并清除栈
                    MyDaoManager.getInstance().deleteUser();
                    mView.clearTask(path, true);
                }
            }
        }));

        // These steps run after the composite exists, since each request adds its disposable to
        // it; getVenues and getServiceContact also read the view's context for their loaders.
        initFragments();
        initMenu();
        getVenues();
        getCartCount();
        getServiceContact();
        getMessageTag();
    }

    private void initFragments(){
        // Three slots, one per menu entry built in initMenu.
        mFragments = new ISupportFragment[3];
        // Each fragment comes from an ARouter path and is cast to ISupportFragment before the
        // array goes to the view.
        mFragments[0] = (ISupportFragment) ARouter.getInstance().build("/service/serviceMenu").navigation();
        mFragments[1] = (ISupportFragment) ARouter.getInstance().build("/mall/mall").navigation();
        mFragments[2] = (ISupportFragment) ARouter.getInstance().build("/order/order").navigation();
        mView.initFragments(mFragments);
    }

    private void initMenu() {
        ArrayList<MenuBean> list = new ArrayList<>();
        // Only entry 0 is marked selected, so the service tab starts highlighted; each entry gets
        // a highlighted and a plain drawable.
        for (int i = 0; i < 3; i++) {
            MenuBean menuBean = new MenuBean();
            switch (i) {
                case 0:
                    menuBean.setMenu("家政");
                    menuBean.setSelected(true);
                    menuBean.setResSelect(R.drawable.menu01_h);
                    menuBean.setResUnSelect(R.drawable.menu01);
                    break;
                case 1:
                    menuBean.setMenu("电商");
                    menuBean.setResSelect(R.drawable.menu02_h);
                    menuBean.setResUnSelect(R.drawable.menu02);
                    break;
                case 2:
                    menuBean.setMenu("订单");
                    menuBean.setResSelect(R.drawable.menu04_h);
                    menuBean.setResUnSelect(R.drawable.menu04);
                    break;
            }
            list.add(menuBean);
        }
        mView.initMenu(list);
    }

    /**
     * Returns null until subscribe has run initFragments.
     */
    @Override
    public ISupportFragment[] getFragments() {
        return mFragments;
    }

    private void getVenues() {
        // GET with a loader on the view's context; the JSON array is parsed into
        // VenuesOriginalBean items and handed to VenuesUtil.convert, and this class keeps no copy.
        mCompositeDisposable.add
                (MyRestClient.Builder()
                .url("api/index/cgList.jhtml")
                .fromJsonArray(ResultBase.class, VenuesOriginalBean.class)
                .loader(mView.getContext(), true)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        ArrayList<VenuesOriginalBean> list = (ArrayList<VenuesOriginalBean>) resultBase.getData();
                        VenuesUtil.convert(list);
                    }
                })
                .build()
                .get());
    }

    private void getCartCount() {
        // The cart key from preferences is the only parameter, so the count belongs to that key.
        Map<String, Object> map = new HashMap<>();
        map.put("cartKey", PreferencesUtil.getCartKey());
        // POST that parses the data as an Integer; the count goes back out as a sticky
        // CODE_NOTIFY_CART_COUNT event, not to the view.
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/cart/count.jhtml")
                .params(map)
                .fromJsonObject(ResultBase.class, Integer.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        int count = (Integer) base.getData();
                        RxCodeBean<Integer> codeBean = new RxCodeBean<>(RxCode.CODE_NOTIFY_CART_COUNT);
                        codeBean.setT(count);
                        // Posting sticky lets a subscriber that registers later still receive the
                        // latest count.
                        RxBus.getInstance().postSticky(RxCode.CODE_NOTIFY_CART_COUNT, codeBean);
                    }
                })
                .build()
                .post());
    }

    @Override
    public void getMessageTag() {
        // Reachable from outside through the contract, so before subscribe, when the composite is
        // null, the call sends no request.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(MyRestClient.Builder()
            .url("api/member/order/newWarn.jhtml")
            .fromJsonObject(ResultBase.class, NewWarnBean.class)
            .success(new ISuccess() {
                @Override
                public void onSuccess(Object response) {
                    ResultBase base = (ResultBase) response;
                    NewWarnBean bean = (NewWarnBean) base.getData();
                    // The view only gets the new-order flag; the whole NewWarnBean is posted
                    // sticky for other listeners.
                    mView.setOrderTag(bean.isHasNewOrder());
                    RxCodeBean<NewWarnBean> codeBean = new RxCodeBean<>(RxCode.CODE_NOTIFY_MESSAGE_TAG);
                    codeBean.setT(bean);
                    RxBus.getInstance().postSticky(RxCode.CODE_NOTIFY_MESSAGE_TAG, codeBean);
                }
            })
            .build()
            .get());
        }
    }

    private void getServiceContact() {
        // GET with a loader; the returned string is stored as the service phone in the shared
        // Configurator.
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/index/contact.jhtml")
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, String.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        String phone = (String) ((ResultBase) response).getData();
                        Configurator.getInstance().putServicePhone(phone);
                    }
                })
                .build()
                .get());
    }
}
