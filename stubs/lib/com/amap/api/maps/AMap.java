// Stand-in for AMap's map object (native map SDK, can't run on this host): keeps the markers and the
// camera; "my location" is the location Android's LocationManager gives (network provider, coarse),
// reported to the my-location listener; with location type 1 (locate) the first fix centres the camera
// and ends the updates.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private static final String PROVIDER = LocationManager.NETWORK_PROVIDER;

    private final LocationManager locationManager;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 10;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private OnMyLocationChangeListener myLocationListener;
    private boolean locating;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    AMap(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        // Zoom is not clamped here, unlike AMap, which keeps it within the map's minimum and
        // maximum zoom levels.
        zoom += update.zoomBy;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Starts / stops the location updates; a last known location is reported first (after the caller
     * has set its listener).
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == locating) {
            return;
        }
        locating = enabled;
        if (!enabled) {
            locationManager.removeUpdates(locationListener);
            return;
        }
        locationManager.requestLocationUpdates(PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        final Location last = locationManager.getLastKnownLocation(PROVIDER);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onLocation(last);
                }
            });
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /**
     * The markers on the map.
     */
    public List<Marker> getMapScreenMarkers() {
        // Every marker added and not destroyed is returned, on screen or not, unlike AMap, which
        // returns only the markers in the visible map area.
        return new ArrayList<>(markers);
    }

    private void onLocation(Location location) {
        if (!locating) {
            return;
        }
        if (myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
            target = new LatLng(location.getLatitude(), location.getLongitude());
            setMyLocationEnabled(false);
        }
        if (myLocationListener != null) {
            myLocationListener.onMyLocationChange(location);
        }
    }
}
