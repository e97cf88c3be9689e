/*
 * Defines the profile settings screen: the presenter uploads an image from a path, changes gender
 * and name, and hands a new avatar back.
 */
package com.talnerix.miduoduo.personal.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface PersonalSetContract {

    interface View extends BaseView{

        void updateAvatar(String avatar);
    }

    interface Presenter extends BasePresenter<View>{

        void upLoad(String path);

        void changeGender(int gender);

        void changeName(String name);
    }
}
