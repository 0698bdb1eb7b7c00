/*
 * Subclasses supply the items through createItem and size. The first tap on an item creates one
 * balloon view and adds it to the map; every tap then fills that same balloon with the tapped item
 * and shows it. A click on the balloon passes the index of the last tapped item to onBalloonTap.
 */
package pl.evrelia.widget.map;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Itemized overlay that shows a balloon with the tapped item's details over the map.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final MapView mapView;
	/**
	 * Chooses SimpleBalloonOverlayView over BalloonOverlayView. It is fixed at construction, so
	 * the casts in onTap always match the view that was created.
	 */
	private final boolean simpleOverlayView;
	private View balloonView;
	/**
	 * Holds the index of the last tapped item and is read by the balloon's click listener, so
	 * onTap sets it before the balloon can be clicked.
	 */
	private int currentIndex;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this(defaultMarker, mapView, false);
	}

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, boolean simpleOverlayView) {
		super(defaultMarker);
		this.mapView = mapView;
		this.simpleOverlayView = simpleOverlayView;
	}

	/**
	 * Called when the balloon itself is tapped.
	 */
	public boolean onBalloonTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(int index) {
		currentIndex = index;
		// The item is taken straight from createItem for the tapped index.
		Item item = createItem(index);
		if (balloonView == null) {
			if (simpleOverlayView) {
				balloonView = new SimpleBalloonOverlayView(mapView.getContext());
			} else {
				balloonView = new BalloonOverlayView(mapView.getContext());
			}
			balloonView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBalloonTap(currentIndex);
				}
			});
			mapView.addView(balloonView);
		}
		if (simpleOverlayView) {
			((SimpleBalloonOverlayView) balloonView).setData(item);
		} else {
			((BalloonOverlayView) balloonView).setData(item);
		}
		balloonView.setVisibility(View.VISIBLE);
		return true;
	}

	public void hideBalloon() {
		if (balloonView != null) {
			// GONE leaves the view attached to the map, so the next tap shows it again without
			// adding it a second time.
			balloonView.setVisibility(View.GONE);
		}
	}
}
