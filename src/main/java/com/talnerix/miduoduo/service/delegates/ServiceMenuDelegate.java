/*
 * Main service screen combining a map, a horizontal strip of service menu items, and buttons for
 * the account drawer, messages and booking. setView binds the presenter, finds views, sets click
 * listeners and creates the map view. The map itself is configured only after location() obtains
 * the coarse location permission, and that step also creates the marker list. Location fixes are
 * passed to the presenter and the reported city is shown, while the view methods add waiter and
 * station markers, clear them, fill the menu and toggle the message badge. This fragment's
 * visibility, destruction and state-saving callbacks drive the map view's lifecycle.
 */
package com.talnerix.miduoduo.service.delegates;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.message.delegates.MessageDelegate;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.adapters.ServiceMenuAdapter;
import com.talnerix.miduoduo.service.bean.ServiceMenuBean;
import com.talnerix.miduoduo.service.bean.StationArray;
import com.talnerix.miduoduo.service.bean.WaiterArray;
import com.talnerix.miduoduo.service.contract.ServiceMenuContract;
import com.talnerix.miduoduo.service.presenter.ServiceMenuPresenter;
import com.garrato.core.base.activities.ProxyActivity;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.PermissionListener;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/service/serviceMenu")
public class ServiceMenuDelegate extends SupportDelegate implements ServiceMenuContract.View
        , View.OnClickListener, BaseQuickAdapter.OnItemClickListener
        ,AMap.OnMyLocationChangeListener {
    private ImageView iv_account,iv_message;
    private RecyclerView rv_menu;
    private ServiceMenuAdapter mAdapter;
    private TextureMapView mMapView;
    private AMap aMap;
    private TextView tv_appointment;
    private MyLocationStyle myLocationStyle;
    private ImageView iv_tag;
    private TextView tv_address;
    /**
     * Created in setUpMap, so it stays null until the permission is granted. Every marker added to
     * the map is kept here so clearMark can remove them.
     */
    private ArrayList<Marker> markers;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_service_menu;
    }

    @Override
    public BasePresenter setPresenter() {
        return new ServiceMenuPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
        // The map view must receive onCreate with the saved state before use; the destroy, resume,
        // pause and save calls below continue that sequence.
        mMapView.onCreate(savedInstanceState);
    }

    /**
     * Needs the host activity to be a ProxyActivity. The map is set up only on grant, and on
     * denial one toast is shown per denied permission name.
     */
    @Override
    public void location() {
        ((ProxyActivity)getActivity()).requestRuntimePermission(
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        setUpMap();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        for (String permission : deniedPermission) {
                            toast("权限被拒绝："+permission);
                        }
                    }
                });
    }

    @Override
    public void addMarkWaiter(ArrayList<WaiterArray> list) {
        // Each waiter becomes a draggable marker at its latitude and longitude with the person
        // icon.
        for(WaiterArray waiterArray : list){
            MarkerOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ren1))
                    .position(new LatLng(waiterArray.getLatitude(), waiterArray.getLongitude()))
                    .draggable(true);
            markers.add(aMap.addMarker(markerOption));
        }
    }

    @Override
    public void addMarkStation(ArrayList<StationArray> list) {
        // Same as for waiters but with the house icon; both kinds go into one list, so clearMark
        // removes them together.
        for(StationArray stationArray : list){
            MarkerOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.house))
                    .position(new LatLng(stationArray.getLatitude(), stationArray.getLongitude()))
                    .draggable(true);
            markers.add(aMap.addMarker(markerOption));
        }
    }

    @Override
    public void clearMark() {
        // markers is null before setUpMap has run, and then there is nothing to clear. Otherwise
        // each marker is removed from the map, and the list is emptied and reused rather than
        // recreated.
        if(markers != null){
            for(Marker marker : markers){
                marker.destroy();
            }
            markers.clear();
        }
    }

    private void setUpMap() {
        markers = new ArrayList<>();
        aMap = mMapView.getMap();
        // Zooms in by three levels relative to the current zoom rather than setting an absolute
        // level.
        aMap.moveCamera(CameraUpdateFactory.zoomBy(3));
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.weizhi1));
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Turning on the location layer starts fixes, which arrive through the listener registered
        // next. The button enabled just above lets the user re-centre on their position.
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
    }

    private void initView(View rootView) {
        iv_account = rootView.findViewById(R.id.iv_account);
        rv_menu = rootView.findViewById(R.id.rv_menu);
        mMapView = rootView.findViewById(R.id.mapView);
        tv_appointment = rootView.findViewById(R.id.tv_appointment);
        iv_tag = rootView.findViewById(R.id.iv_tag);
        iv_message = rootView.findViewById(R.id.iv_message);
        tv_address = rootView.findViewById(R.id.tv_address);
    }

    private void initListener() {
        iv_account.setOnClickListener(this);
        tv_appointment.setOnClickListener(this);
        iv_message.setOnClickListener(this);
    }

    @Override
    public void initMenu(ArrayList<ServiceMenuBean> menuBeans) {
        // Expects at least one menu item. The first is marked selected, so one item is highlighted
        // before any tap.
        menuBeans.get(0).setSelected(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_menu.setLayoutManager(layoutManager);
        // mAdapter stays null until this runs, and the booking click checks for that.
        mAdapter = new ServiceMenuAdapter(R.layout.item_service_menu,menuBeans);
        rv_menu.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void setMessageTag(boolean isShow) {
        if(isShow){
            iv_tag.setVisibility(View.VISIBLE);
        }else{
            iv_tag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_account) {
            // This screen only posts the drawer code; opening the drawer is left to whatever
            // handles CODE_OPEN_DRAWER on the RxBus.
            RxBus.getInstance().post(new RxCodeBean<Integer>(RxCode.CODE_OPEN_DRAWER));
        } else if (id == R.id.tv_appointment) {
            // Both new screens are started by the parent fragment, which must be a BaseDelegate,
            // not by this child. Booking hands the adapter's service beans to ServiceMainDelegate.
            if(mAdapter != null){
                ((BaseDelegate)getParentFragment()).start(ServiceMainDelegate.newInstance(mAdapter.getServiceBeans()));
            }
        } else if (id == R.id.iv_message) {
            ((BaseDelegate)getParentFragment()).start(new MessageDelegate());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every item is cleared first so only the tapped one ends up selected. For example,
        // tapping position 2 leaves items 0, 1 and 3 unselected and item 2 selected, and the full
        // redraw shows the change.
        for(Object o : adapter.getData()){
            ((ServiceMenuBean)o).setSelected(false);
        }
        ServiceMenuBean bean = (ServiceMenuBean) adapter.getItem(position);
        if(bean != null){
            bean.setSelected(true);
            adapter.notifyDataSetChanged();
            // The booking button gets the same 1.0 to 1.3 to 1.0 pulse over 300 ms as
            // ServiceMainDelegate.startAnim.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(tv_appointment, "scaleX", 1.0f, 1.3f, 1.0f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(tv_appointment, "scaleY", 1.0f, 1.3f, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the map view together with this fragment's view, closing the sequence that
        // began with onCreate in setView.
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        mMapView.onResume();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        mMapView.onPause();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state into the outgoing bundle so it can restore through
        // its onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // A null location means the fix failed, and only a log line is written. Longitude goes
        // before latitude in the upload call.
        if(location != null){
            ((ServiceMenuContract.Presenter)presenter).upLoadLocation(location.getLongitude(),location.getLatitude());
            Log.e("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
            Bundle bundle = location.getExtras();
            if(bundle != null){
                // The city comes from the fix's extras; the error code, error text and location
                // type in the same bundle are only logged.
                tv_address.setText(bundle.getString("City"));
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                int locationType = bundle.getInt("locationType");
                Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
            }else{
                Log.e("amap", "定位信息， bundle is null ");
            }

        }else{
            Log.e("amap", "定位失败");
        }
    }

}
