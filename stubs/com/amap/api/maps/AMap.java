// Stand-in for AMap's map (the map SDK is a renderer that can't run here): keeps the markers, the
// camera and the listeners of one MapView and calls the listeners as a map does: map loaded once
// after MapView.onCreate, camera change on each move and camera change finish when it settles
// (on the next main-loop turn, or after the animation time), marker click and map click on a tap,
// info window click, and activate on the location source once the my-location layer is enabled.
// Dragging the view pans the camera. It draws a plain background, the my-location circle and the
// marker icons.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** Returning false lets the map do its own: show the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final long DEFAULT_ANIMATION_MS = 250;
    private static final String STATE_CAMERA = "com.amap.api.maps.camera";

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9042, 116.4074), 10);
    private float minZoom = 3;
    private float maxZoom = 20;
    private boolean loaded;
    private boolean destroyed;

    private OnMapLoadedListener mapLoadedListener;
    private OnMapTouchListener mapTouchListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;

    private Runnable cameraSettled;
    private CancelableCallback cameraCallback;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;

    private Marker infoWindowMarker;
    private View infoWindow;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (locationActive) {
                        myLocation = location;
                        view.invalidate();
                    }
                }
            };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    public void setLocationSource(LocationSource source) {
        stopLocationLayer();
        locationSource = source;
        startLocationLayer();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocationLayer();
        } else {
            stopLocationLayer();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** For Marker.remove: takes the marker, and its info window if open, off the map. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (marker == infoWindowMarker) {
            hideInfoWindow();
        }
        view.invalidate();
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // Every marker added is returned, whether it is on screen or not. AMap's version gives
        // only the markers inside the visible area of the map view.
        return new ArrayList<Marker>(markers);
    }

    /** Removes every marker and the open info window. */
    public void clear() {
        markers.clear();
        hideInfoWindow();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /** The callback hears onFinish when the camera settles, onCancel if another move comes first. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        changeCamera(update, durationMs, callback);
    }

    /** A projection for the camera as it is now. */
    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /** For Marker: redraws it and keeps its info window on it. */
    public void markerChanged(Marker marker) {
        if (marker == infoWindowMarker) {
            placeInfoWindow();
        }
        view.invalidate();
    }

    /** For Marker.showInfoWindow: the adapter's window (or the title) above the marker. */
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            title.setBackgroundColor(Color.WHITE);
            title.setPadding(16, 8, 16, 8);
            window = title;
        }
        if (window == null) {
            return;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowMarker = marker;
        infoWindow = window;
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    void create(Bundle savedState) {
        double[] saved = savedState == null ? null : savedState.getDoubleArray(STATE_CAMERA);
        if (saved != null) {
            camera = new CameraPosition(new LatLng(saved[0], saved[1]), (float) saved[2]);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded && !destroyed) {
                    loaded = true;
                    if (mapLoadedListener != null) {
                        mapLoadedListener.onMapLoaded();
                    }
                }
            }
        });
    }

    void saveState(Bundle outState) {
        outState.putDoubleArray(STATE_CAMERA,
                new double[] {camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    void destroy() {
        destroyed = true;
        stopLocationLayer();
        handler.removeCallbacksAndMessages(null);
        cameraSettled = null;
        cameraCallback = null;
        clear();
    }

    /**
     * Only a one-finger drag, which pans, and a tap are handled here. AMap's own map also zooms on
     * a pinch or a double tap, and this stub ignores both gestures.
     */
    boolean onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelCameraMove();
                downX = x;
                downY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(x - downX, y - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    panBy(lastX - x, lastY - y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    cameraSettled();
                } else {
                    tap(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    cameraSettled();
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(236, 234, 226));
        Projection projection = getProjection();
        if (myLocation != null) {
            Point centre = projection.toScreenLocation(
                    new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            float radius = (float) (myLocation.getAccuracy()
                    / projection.metresPerPixel(myLocation.getLatitude()));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(myLocationStyle.getRadiusFillColor());
            canvas.drawCircle(centre.x, centre.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(myLocationStyle.getStrokeWidth());
            paint.setColor(myLocationStyle.getStrokeColor());
            canvas.drawCircle(centre.x, centre.y, radius, paint);
            Bitmap icon = myLocationStyle.getMyLocationIcon() == null ? null
                    : myLocationStyle.getMyLocationIcon().getBitmap(view.getContext());
            if (icon != null) {
                canvas.drawBitmap(icon, centre.x - icon.getWidth() / 2f,
                        centre.y - icon.getHeight() / 2f, null);
            }
        }
        for (Marker marker : markers) {
            marker.draw(canvas, view.getContext(), projection);
        }
    }

    void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        infoWindow.measure(unspecified, unspecified);
        RectF icon = infoWindowMarker.getScreenBounds(view.getContext(), getProjection());
        infoWindow.setTranslationX(icon.centerX() - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(icon.top - infoWindow.getMeasuredHeight());
    }

    private void tap(float x, float y) {
        Context context = view.getContext();
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isClickable() && marker.getScreenBounds(context, projection).contains(x, y)) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
                return;
            }
        }
        hideInfoWindow();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(
                    projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    private void panBy(float dx, float dy) {
        Point centre = new Point(Math.round(view.getWidth() / 2f + dx),
                Math.round(view.getHeight() / 2f + dy));
        camera = new CameraPosition(getProjection().fromScreenLocation(centre), camera.zoom);
        cameraMoved();
    }

    private void changeCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cancelCameraMove();
        // The camera jumps straight to its end position, and onCameraChange fires once, even for
        // animateCamera. AMap instead animates the move and reports the positions it passes
        // through on the way.
        camera = update.applyTo(camera, minZoom, maxZoom);
        cameraMoved();
        cameraCallback = callback;
        cameraSettled = new Runnable() {
            @Override
            public void run() {
                CancelableCallback finished = cameraCallback;
                cameraSettled = null;
                cameraCallback = null;
                cameraSettled();
                if (finished != null) {
                    finished.onFinish();
                }
            }
        };
        handler.postDelayed(cameraSettled, durationMs);
    }

    /** A camera move still under way is cut short: its callback hears onCancel. */
    private void cancelCameraMove() {
        if (cameraSettled == null) {
            return;
        }
        handler.removeCallbacks(cameraSettled);
        CancelableCallback cancelled = cameraCallback;
        cameraSettled = null;
        cameraCallback = null;
        if (cancelled != null) {
            cancelled.onCancel();
        }
    }

    private void cameraMoved() {
        placeInfoWindow();
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    private void cameraSettled() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
            infoWindowMarker = null;
        }
    }

    private void startLocationLayer() {
        if (myLocationEnabled && locationSource != null && !locationActive && !destroyed) {
            locationActive = true;
            locationSource.activate(locationListener);
        }
    }

    private void stopLocationLayer() {
        if (locationActive) {
            locationActive = false;
            myLocation = null;
            locationSource.deactivate();
            view.invalidate();
        }
    }
}
