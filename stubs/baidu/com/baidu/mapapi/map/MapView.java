// Stand-in for the map view of Baidu's map SDK (its renderer and tiles are not rebuilt): a plain
// panel that shows a marker at its centre and the coordinates it is centred on.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MapView extends FrameLayout {

    private final ImageView marker;
    private final TextView coordinates;
    private double latitude, longitude;

    /**
     * Only the layout constructor exists in this stub, whereas Baidu's MapView can also be created
     * in code from a Context alone.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xD8));
        marker = new ImageView(context);
        addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        coordinates = new TextView(context);
        coordinates.setTextColor(Color.DKGRAY);
        addView(coordinates, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Centres the map on (lat, lon), BD-09 degrees, with the marker there. */
    public void setCenter(double lat, double lon, Drawable point) {
        latitude = lat;
        longitude = lon;
        marker.setImageDrawable(point);
        coordinates.setText(lat + ", " + lon);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
