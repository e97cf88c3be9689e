package com.talnerix.miduoduo.service.contract;

import com.talnerix.miduoduo.service.bean.ServiceMenuBean;
import com.talnerix.miduoduo.service.bean.StationArray;
import com.talnerix.miduoduo.service.bean.WaiterArray;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface ServiceMenuContract {
    interface View extends BaseView {
        /**
         * 菜单初始化
         *
         * @param bean 菜单数据
         */
        void initMenu(ArrayList<ServiceMenuBean> bean);

        /**
         * 地图定位
         */
        void location();

        /**
         * 设置小红点的显示
         *
         * @param hasMessage 是否有消息
         */
        void setMessageTag(boolean hasMessage);

        /**
         * 显示搜索到的服务员
         *
         * @param waiterArray 服务员数据
         */
        void addMarkWaiter(ArrayList<WaiterArray> waiterArray);

        /**
         * 显示搜索到的服务站
         *
         * @param stationArray 服务站数据
         */
        void addMarkStation(ArrayList<StationArray> stationArray);

        /**
         * Removes the markers placed by addMarkWaiter and addMarkStation.
         */
        void clearMark();
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * 获取菜单初始化所需的数据
         */
        void getData();


        /**
         * Longitude comes first. Both parameters are double, so the types will not catch the two
         * being swapped.
         */
        void upLoadLocation(double longitude, double latitude);
    }
}
