// Stand-in for AMap's TextureMapView (native map SDK, can't run on this host): a plain view that holds
// the map; the lifecycle calls are forwarded, onDestroy stops the map's location updates.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {

    private final AMap map;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(context);
    }

    public AMap getMap() {
        return map;
    }

    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    public final void onSaveInstanceState(Bundle outState) {
    }
}
