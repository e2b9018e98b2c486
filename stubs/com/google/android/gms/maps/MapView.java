// Stand-in for Google Maps' com.google.android.gms.maps.MapView (the renderer is not rebuilt): a plain
// coloured view that draws its circles and markers as flat shapes on a Web Mercator projection of
// the camera, turns a tap into a click on the nearest marker or on the map point under the finger,
// and delivers its GoogleMap to getMapAsync once onCreate has run. Its controls are a RelativeLayout
// holding a view with id 1 and the my-location button with id 2.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final double EARTH_CIRCUMFERENCE = 40075016.686;

    private final GoogleMap map = new GoogleMap(this);
    private final View myLocationButton;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean created;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A flat colour stands for the whole map here: no tiles, roads or labels are drawn, unlike
        // Google Maps, whose view draws them.
        setBackgroundColor(0xFFE8E4DC);
        setWillNotDraw(false);
        setClickable(true);

        RelativeLayout controls = new RelativeLayout(context);
        View toolbar = new View(context);
        toolbar.setId(1);
        controls.addView(toolbar, new RelativeLayout.LayoutParams(0, 0));
        ImageView button = new ImageView(context);
        button.setId(2);
        button.setImageResource(android.R.drawable.ic_menu_mylocation);
        button.setOnClickListener(v -> map.showMyLocation());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(button, params);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        myLocationButton = button;
        refreshMyLocationButton();
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) deliver(callback);
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) deliver(callback);
        else waiting.add(callback);
    }

    private void deliver(OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }

    void refreshMyLocationButton() {
        boolean shown = map.isMyLocationEnabled() && map.getUiSettings().isMyLocationButtonEnabled();
        myLocationButton.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * Only a lifted finger counts, as a tap at that point; drags and pinches neither pan nor zoom
     * this stub, unlike Google Maps, whose view moves the camera under such gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickable() && event.getAction() == MotionEvent.ACTION_UP) tap(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    private void tap(float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density;
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            float[] at = toScreen(markers.get(i).getPosition());
            if (Math.hypot(at[0] - x, at[1] - y) <= reach) {
                map.performMarkerClick(markers.get(i));
                return;
            }
        }
        map.performMapClick(fromScreen(x, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        for (Circle circle : map.getCircles()) {
            float[] at = toScreen(circle.getCenter());
            float radius = (float) (circle.getRadius() * worldSize(camera.zoom)
                    / (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(circle.getCenter().latitude))));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(at[0], at[1], radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(at[0], at[1], radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // Each marker is a plain red dot of 8 dp radius here, where Google Maps draws the marker's
        // icon image.
        for (Marker marker : map.getMarkers()) {
            float[] at = toScreen(marker.getPosition());
            canvas.drawCircle(at[0], at[1], 8 * getResources().getDisplayMetrics().density, paint);
        }
    }

    private float[] toScreen(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        return new float[] {
                (float) (getWidth() / 2.0 + (x(point) - x(camera.target)) * world),
                (float) (getHeight() / 2.0 + (y(point) - y(camera.target)) * world)};
    }

    private LatLng fromScreen(float sx, float sy) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double x = x(camera.target) + (sx - getWidth() / 2.0) / world;
        double y = y(camera.target) + (sy - getHeight() / 2.0) / world;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** The width in pixels of the whole world at this zoom: 256 dp at zoom 0, doubling per level. */
    private double worldSize(float zoom) {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
