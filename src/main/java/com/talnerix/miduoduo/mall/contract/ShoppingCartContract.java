package com.talnerix.miduoduo.mall.contract;

import com.talnerix.miduoduo.mall.bean.CartItemBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface ShoppingCartContract {
    interface View extends BaseView {
        void reset();

        void setData(ArrayList<CartItemBean> data);

        void deleteItem(int postion);

        void changeCount(int postion, boolean isAdd);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * Takes both the item id and its list position, so the matching row can be updated.
         */
        void setCount(int id, int postion, int count, boolean isAdd);

        /**
         * Deletion uses both a numeric id and a string cart id.
         */
        void delete(int id, String cartId);
    }
}
