// Stand-in for AMap's marker (the map SDK is a renderer that can't run here): an icon on the map at
// a position (or pinned to a screen pixel until given a position again), carrying the caller's
// object; made by AMap.addMarker.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public final class Marker {

    /** Side of the plain dot drawn for a marker without an icon, in dp. */
    private static final int DEFAULT_SIZE_DP = 32;

    private final AMap map;
    private final MarkerOptions options;
    private LatLng position;
    private Point pinnedPixel;
    private Object object;
    private boolean clickable = true;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.getPosition();
    }

    /** While pinned to a pixel, the position is whatever the map shows under that pixel. */
    public LatLng getPosition() {
        if (pinnedPixel != null) {
            return map.getProjection().fromScreenLocation(pinnedPixel);
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pinnedPixel = null;
        map.markerChanged(this);
    }

    /** Keeps the marker on this pixel of the map view, whatever the camera does. */
    public void setPositionByPixels(int x, int y) {
        pinnedPixel = new Point(x, y);
        map.markerChanged(this);
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public String getTitle() {
        return options.getTitle();
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.removeMarker(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    /** Where the icon lies in the map view, the anchor point on the marker's position. */
    public RectF getScreenBounds(Context context, Projection projection) {
        Point point = pinnedPixel;
        if (point == null) {
            point = position == null ? new Point() : projection.toScreenLocation(position);
        }
        Bitmap bitmap = getIconBitmap(context);
        float size = DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density;
        float width = bitmap != null ? bitmap.getWidth() : size;
        float height = bitmap != null ? bitmap.getHeight() : size;
        float left = point.x - width * options.getAnchorU();
        float top = point.y - height * options.getAnchorV();
        return new RectF(left, top, left + width, top + height);
    }

    public void draw(Canvas canvas, Context context, Projection projection) {
        RectF bounds = getScreenBounds(context, projection);
        Bitmap bitmap = getIconBitmap(context);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);
        }
    }

    private Bitmap getIconBitmap(Context context) {
        return options.getIcon() == null ? null : options.getIcon().getBitmap(context);
    }
}
