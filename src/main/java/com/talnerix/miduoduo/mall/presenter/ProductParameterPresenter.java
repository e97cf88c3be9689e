/*
 * Flattens a product detail into typed rows for a parameter table. The rows are a type 0 head row
 * holding the item serial number, then for each parameter group a type 1 group row followed by its
 * type 2 name/value rows. subscribe builds the list once from the constructor's bean and hands it
 * to the view.
 */
package com.talnerix.miduoduo.mall.presenter;

import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.bean.ParameterBean;
import com.talnerix.miduoduo.mall.contract.ProductParameterContract;

import java.util.ArrayList;

public class ProductParameterPresenter implements ProductParameterContract.Presenter {

    private ProductParameterContract.View mView;
    private GoodsDetailBean bean;

    public ProductParameterPresenter(GoodsDetailBean bean) {
        this.bean = bean;
    }

    @Override
    public void setView(ProductParameterContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
    }

    @Override
    public void subscribe() {
        ArrayList<ParameterBean> list = new ArrayList<>();
        ParameterBean head = new ParameterBean();
        head.setName("商品编号");
        head.setValue(bean.getGoods().getSn());
        head.setType(0);
        list.add(head);
        // Row order follows the groups. For example, a group with two entries yields rows of type
        // 1, 2 and 2, placed right after the head row or the previous group's entries.
        for (GoodsDetailBean.Goods.Values values : bean.getGoods().getParameter_values()) {
            ParameterBean parameterBean = new ParameterBean();
            parameterBean.setType(1);
            parameterBean.setGroup(values.getGroup());
            list.add(parameterBean);
            for (GoodsDetailBean.Goods.Values.Entries entries : values.getEntries()) {
                ParameterBean entryBean = new ParameterBean();
                entryBean.setType(2);
                entryBean.setName(entries.getName());
                entryBean.setValue(entries.getValue());
                list.add(entryBean);
            }
        }
        mView.setData(list);
    }
}
