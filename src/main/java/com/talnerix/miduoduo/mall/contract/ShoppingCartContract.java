/*
 * Declares the shopping cart View and Presenter, where the View resets, shows items, and updates
 * single rows by position.
 */
package com.talnerix.miduoduo.mall.contract;

import com.talnerix.miduoduo.mall.bean.CartItemBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface ShoppingCartContract {
    interface View extends BaseView {
        void reset();

        void setData(ArrayList<CartItemBean> data);

        void deleteItem(int position);

        void changeCount(int position, boolean isAdd);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * The row position and isAdd flag travel with the id and count, matching the parameters of
         * View.changeCount.
         */
        void setCount(int id, int count, int position, boolean isAdd);

        /**
         * Deletion takes the row position and the cart item ids as a string.
         */
        void delete(int position, String ids);
    }
}
