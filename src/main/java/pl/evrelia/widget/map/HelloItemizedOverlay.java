/*
 * Marker overlay that keeps its items in a list and hands them to the base class through
 * createItem and size. Items added with addOverlay or removed with clear are not picked up until
 * pop calls populate. The showBalloon flag decides whether taps reach the balloon handling; when
 * it is false, every tap is reported as handled and nothing else happens. Touch events go to an
 * outside listener when one is set.
 */
package pl.evrelia.widget.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class HelloItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private boolean showBalloon;

	public HelloItemizedOverlay(Drawable defaultMarker, MapView mapView, boolean showBalloon) {
		// boundCenter centers the marker's bounds on its geographic point.
		super(boundCenter(defaultMarker), mapView);
		this.showBalloon = showBalloon;
	}
	
	public HelloItemizedOverlay(Drawable defaultMarker, MapView mapView, boolean simpleOverlayView, boolean showBalloon) {
		super(boundCenter(defaultMarker), mapView, simpleOverlayView);
		this.showBalloon = showBalloon;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
	}

	public void clear() {
		mOverlays.clear();
	}

	public void pop() {
		// Clears the focused index before repopulating, so a focus index from the old list is not
		// carried over.
		setLastFocusedIndex(-1);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	public boolean onBalloonTap(int index) {
		// Every balloon tap is consumed without any further action.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView map) {
		// Starts out true, so with showBalloon off or with a hit the tap counts as handled.
		boolean handled = true;
		Log.d("======HelloItemizedOverlay: onTap","start:"+showBalloon);
		if(showBalloon) {
			if(p != null) {
				try {
					// If the base class reports no item under the tap, or throws, any open balloon
					// is hidden.
					boolean tapped = super.onTap(p, map);
					if(!tapped) {
						hideBalloon();
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideBalloon();
				}
			} else {
				// A null point is the only case that returns false.
				handled = false;
			}
		}
		return handled;
	}
	
	private View.OnTouchListener onTouchListener;
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if(onTouchListener != null) {
	        // A listener, once set, replaces the base touch handling completely, and its result is
	        // returned.
	        return onTouchListener.onTouch(mapView, event);
		} else {
	        return super.onTouchEvent(event, mapView);
		}
    }
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// shadows are never drawn
		super.draw(canvas, mapView, false);
	}
}
