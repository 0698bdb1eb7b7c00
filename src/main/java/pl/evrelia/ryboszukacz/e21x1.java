/*
 * Lets the user pick the fishing spot on a satellite map by long-pressing, then passes the
 * DiaryItem with the point's coordinates on to e21x0. The map thread shows a loading dialog, waits
 * two seconds, adds the flag overlay and starts a watcher thread. Through handler it then has the
 * touch listeners and the my-location overlay installed on the main thread. The watcher reports a
 * missing network at once and, if no GPS fix has arrived within seven seconds, centres on
 * mapCenter. The volatile fields gpsConnectionResolved and mapCenter carry the fix state from the
 * location callback to the other threads.
 */
package pl.evrelia.ryboszukacz;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import pl.evrelia.bean.DiaryItem;
import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.utils.Commons;
import pl.evrelia.utils.ConnectionService;
import pl.evrelia.widget.map.HelloItemizedOverlay;

@SuppressLint("ShowToast")
public class e21x1 extends MapActivity {

	/**
	 * Starts at Commons.polishMapCenter and is replaced by the first GPS fix. It is the centre
	 * used whenever no fix is available.
	 */
	private volatile GeoPoint mapCenter = Commons.polishMapCenter;	
	
	private MapController controller;
	
	private HelloItemizedOverlay itemizedOverlay;
	
	/**
	 * Set only by a long press. While it is null the OK button refuses to continue; once it is
	 * set, zoomMap picks level 12.
	 */
	private GeoPoint selectedPoint;
	
	private Handler handler = new Handler();
	
	private ProgressDialog dialog;
	
	private MapView map;
	
	/**
	 * Set true on the first location fix. The watcher thread reads it after seven seconds to
	 * decide whether to show the GPS problem dialog.
	 */
	private volatile boolean gpsConnectionResolved;

	private MyLocationOverlay myLocationOverlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran21x1);

		View mediaBtn = findViewById(R.id.ButtonMedia);
		View settingsBtn = findViewById(R.id.ButtonUstawienia);
		View menuBtn = findViewById(R.id.ButtonMenu);
		ImageButton okBtn = (ImageButton) findViewById(R.id.okBtn);
		
		map = (MapView) findViewById(R.id.Mapa);
		
		DiaryItem diaryItem = getDiaryItem();
		
		controller = map.getController();

		setupMap();
		setOkButtonHandlers(okBtn, diaryItem);
		setFooterHandlers(mediaBtn, settingsBtn, menuBtn);

		startMapThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay is created later by a posted runnable, so it can still be null on the first
		// resume.
		if (myLocationOverlay != null) {
			myLocationOverlay.enableMyLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
	}

	private DiaryItem getDiaryItem() {
		return (DiaryItem) getIntent().getSerializableExtra(e20x0.DIARY_ITEM_KEY);
	}
	
	/**
	 * Runs on the main thread after itemizedOverlay exists. A long press turns the touch pixel
	 * into a GeoPoint, centres on it, draws the flag and stores it. The touch listener returns
	 * false, so the map still receives drags and taps.
	 */
	private void setMapListeners() {
		
		final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			public void onLongPress(MotionEvent e) {

				GeoPoint point = map.getProjection().fromPixels((int) e.getX(),
						(int) e.getY());
				controller.animateTo(point);
				drawPoint(point);

				selectedPoint = point;
			}
		});

		itemizedOverlay.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);

				return false;
			}
		});

	}

	/**
	 * Clears the overlay first, so at most one flag is shown.
	 */
	private void drawPoint(GeoPoint point) {

		itemizedOverlay.clear();

		OverlayItem overlayitem = new OverlayItem(point, "", "");
		itemizedOverlay.addOverlay(overlayitem);
		itemizedOverlay.pop();
	}

	private void setOkButtonHandlers(ImageButton okBtn, final DiaryItem diaryItem) {
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				if ( selectedPoint != null ) {
					
					// Coordinates are stored as microdegree integers, so a latitude of 52.2297
					// degrees becomes 52229700.
					diaryItem.setLatitude(selectedPoint.getLatitudeE6());
					diaryItem.setLongitude(selectedPoint.getLongitudeE6());
					
					Intent i = new Intent(getApplicationContext(), e21x0.class);
			    	i.putExtra(e20x0.DIARY_ITEM_KEY, diaryItem);
			    	
					finish();
					startActivity(i);
					
				} else {
					Toast.makeText(e21x1.this, R.string.diaryMapPointMandatory, Toast.LENGTH_SHORT).show();
				}
			};
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Does the setup off the main thread and posts every UI change to handler. The posting order
	 * puts setMapListeners before the my-location runnable, and both before the final dismiss of
	 * the loading dialog.
	 */
	private void startMapThread() {
		new Thread() {

			@Override
			public void run() {

				handler.post(new Runnable() {
					public void run() {
						dialog = new ProgressDialog(e21x1.this);
						dialog.setMessage(getString(R.string.loadingMap));

						// The dialog is shown only while the activity is not finishing.
						if (!e21x1.this.isFinishing()) {
							dialog.show();
						}
					}
				});

				try {
					sleep(2000);
				} catch (InterruptedException e) {
				}

				Drawable drawable = getResources().getDrawable(R.drawable.flag);
				itemizedOverlay = new HelloItemizedOverlay(drawable, map, false);
				map.getOverlays().add(itemizedOverlay);

				handler.post(new Runnable() {
					public void run() {
						setMapListeners();
					}
				});

				setMyLocation();
				
				startDialogThread();
				
				hideLoadingDialog();
			}

		}.start();
	}

	/**
	 * Runs on the main thread and nulls the field, so repeated calls from both threads dismiss the
	 * dialog at most once.
	 */
	private void hideLoadingDialog() {
		handler.post(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
	
	/**
	 * The network check runs immediately and the GPS check runs after seven seconds,
	 * independently, so an offline user can see both dialogs.
	 */
	private void startDialogThread() {
		new Thread() {
			
			@Override
			public void run() {
				
				if (! ConnectionService.isOnline(e21x1.this)) {
					
					hideLoadingDialog();
					
					handler.post(new Runnable() {
						public void run() {
							if (! e21x1.this.isFinishing()) {
								 DialogBuilder.buildNetworkProblemDialog(e21x1.this).show();
							}
						}
					});
				}
				
				try {
					sleep(7000);
					
					if ( gpsConnectionResolved == false ) {
						
						hideLoadingDialog();
						
						handler.post(new Runnable() {
							public void run() {
								if ( ! e21x1.this.isFinishing()) {	
									DialogBuilder.buildGpsProblemDialog(e21x1.this).show();
	
									controller.animateTo(mapCenter);
									
									zoomMap();
								}
							}
						});
						
					}
					
				} catch (Exception e) {
					Log.e(e21x1.class.getName(), "problem with waiting for GPS", e);
				}
			}
			
		}.start();
	}

	private void setupMap() {
		// Turns on the built-in zoom controls and satellite imagery.
		map.setBuiltInZoomControls(true);
		map.setSatellite(true);
	}

	private void setMyLocation() {
		
		handler.post(new Runnable() {
			public void run() {

				final MyLocationOverlay overlay = new MyLocationOverlay(
						e21x1.this, map);
				myLocationOverlay = overlay;

				// If no location provider can be enabled, the map falls back to mapCenter at zoom
				// 7. Otherwise centring waits for the first fix, which sets gpsConnectionResolved
				// before calling zoomMap so that it picks level 10.
				if (overlay.enableMyLocation() == false) {
					
					zoomMap();
					controller.animateTo(mapCenter);
					
				} else {
					overlay.runOnFirstFix(new Runnable() {
						public void run() {
							
							gpsConnectionResolved = true;
							
							zoomMap();
							
							mapCenter = overlay.getMyLocation();
							controller.animateTo(overlay.getMyLocation());
						}
					});
				}

				map.getOverlays().add(overlay);
			}
		});
	}

	/**
	 * Zoom levels by priority: 12 once a point is chosen, 10 after a GPS fix, otherwise 7.
	 */
	private void zoomMap() {
		
		if ( selectedPoint != null ) {
			controller.setZoom(12);
		} else if (gpsConnectionResolved) {
			controller.setZoom(10);
		} else {
			controller.setZoom(7);					
		}
	}

	/**
	 * Media and menu finish this screen before switching. Settings opens on top, so going back
	 * returns to the map.
	 */
	private void setFooterHandlers(View mediaBtn, View settingsBtn,
			View menuBtn) {
		mediaBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e10x0.class);
				finish();
				startActivity(i);
			};
		});

		menuBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e3x0.class);
				finish();
				startActivity(i);
			};
		});

		settingsBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e11x0.class);
				startActivity(i);
			};
		});
	}	
}
