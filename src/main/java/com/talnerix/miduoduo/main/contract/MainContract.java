/*
 * Sets the contract for the main screen. The presenter supplies an array of child fragments and
 * refreshes the message tag. The view mounts those fragments, builds the menu grid, opens the
 * drawer and pops back to itself, with an optional user refresh and an optional route to open
 * next. It also opens routed delegates and shows or hides the order tag.
 */
package com.talnerix.miduoduo.main.contract;

import com.talnerix.miduoduo.common.bean.IntentDelegateBean;
import com.talnerix.miduoduo.main.bean.MenuBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

import me.yokeyword.fragmentation.ISupportFragment;

public interface MainContract {
    interface View extends BaseView {
        void initFragments(ISupportFragment[] fragments);

        void initMenu(ArrayList<MenuBean> menuBeans);

        void openDrawer();

        /**
         * The boolean chooses whether user details are reloaded before the pop.
         */
        void clearTask(boolean isUpDateUi);

        void clearTask(String path, boolean isUpDateUi);

        void upDateUi();

        void intentToDelegate(IntentDelegateBean route);

        void setOrderTag(boolean isShow);
    }
    interface Presenter extends BasePresenter<View> {
        ISupportFragment[] getFragments();

        void getMessageTag();
    }
}
