/*
 * Shows a map of fisheries, lets the user filter them by province or by typed text, and opens
 * e24x0 with the coordinates of a long-pressed point. onCreate wires the widgets. startMapThread
 * then builds the flag overlay on a worker thread, posts the listener and location setup, and
 * starts FindAllPointsAndDrawAsyncTask, which fills the shared fisheryPoints list in the
 * background and draws it when done. The spinner listener, the refresh button and the Enter key
 * all redraw from that one list, and dontActOnIndexChange lets a programmatic spinner reset skip
 * one selection callback. After loading, startDialogThread warns if the device is offline or if no
 * GPS fix has arrived after seven seconds.
 */
package pl.evrelia.ryboszukacz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.evrelia.bean.MyFishery;
import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.map.MyFisheryFilter;
import pl.evrelia.service.MyFisheryService;
import pl.evrelia.service.ProvinceCoordinatesService;
import pl.evrelia.utils.Commons;
import pl.evrelia.utils.ConnectionService;
import pl.evrelia.utils.IOUtils;
import pl.evrelia.widget.map.HelloItemizedOverlay;

public class e23x0 extends MapActivity {

	/**
	 * Intent extra keys for the long-pressed point's E6 latitude and longitude; e24x0 reads them
	 * back through the same constants.
	 */
	public static final String LATITUDE_ATTR = "latitude";
	public static final String LONGITUDE_ATTR = "longitude";
	/**
	 * Copy-on-write, so the background task can addAll while UI-thread filters and drawPointsOnMap
	 * iterate the list without a ConcurrentModificationException.
	 */
	private List<MyFishery> fisheryPoints = new CopyOnWriteArrayList<MyFishery>();
	private HelloItemizedOverlay itemizedOverlay;
	private MapView mapa;
	private MapController controller;
	/**
	 * Replaced by the device location on the first GPS fix, so later recentering goes to the user
	 * rather than the default.
	 */
	private GeoPoint mapCenter = Commons.polishMapCenter;
	/**
	 * Startup dialog created by startMapThread; hideLoadingDialog dismisses it and sets it to
	 * null.
	 */
	private ProgressDialog dialog;
	private FindAllPointsAndDrawAsyncTask findAllPointsAndDrawAsyncTask;
	/**
	 * While true, the next onItemSelected call only clears the flag and returns. It is raised at
	 * the end of onCreate, and before a text search resets a nonzero spinner selection.
	 */
	private boolean dontActOnIndexChange;
	/**
	 * Set only in the first-fix callback; it picks zoom 10 or 7 in zoomMap and decides which
	 * message startDialogThread shows.
	 */
	private boolean gpsConnectionResolved;
	private MyLocationOverlay myLocationOverlay;

	/**
	 * Turns the stored string back into a URL by subtracting one from each char, appends
	 * IOUtils.getIDString, and opens the result with ACTION_VIEW.
	 */
	private void showBrowser() {
		String s = "iuuq;00k.bqqt/qm0szcpt{vlbd{0efnp/iunm";
		char[] c = s.toCharArray();

		// every character is stored shifted up by one
		for (int i = 0; i < c.length; i++) {
			c[i]--;
		}
		Intent browserIntent = new Intent("android.intent.action.VIEW", 
		Uri.parse((new String(c)) + IOUtils.getIDString(this)));
		startActivity(browserIntent);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// compare the signing certificate with the expected one
		boolean isOk = true;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Hash of the first signing certificate, compared with a fixed constant; any
			// exception, such as an empty signature array, counts as a mismatch.
			int hasCode = info.signatures[0].hashCode();
			isOk = (398603126 == hasCode);
			
		} catch (Exception e) {
			isOk = false;
		}
		// On a mismatch the browser is opened, but onCreate still goes on to build the map screen.
		if(!isOk){
			showBrowser();
		}
		
		
		setContentView(R.layout.ekran23x0);
		final EditText input = (EditText) findViewById(R.id.e4x0text);
		final Spinner provinceSpinner = (Spinner) findViewById(R.id.e4x0spinner);
		View BMedia = findViewById(R.id.ButtonMedia);
		View BUstawienia = findViewById(R.id.ButtonUstawienia);
		View BMenu = findViewById(R.id.ButtonMenu);
		View BRefresh = findViewById(R.id.e4x0refresh);
		View map = findViewById(R.id.e4x0map);
		View sat = findViewById(R.id.e4x0sat);
		mapa = (MapView) findViewById(R.id.Mapa);
		final String[] polishLetters = getResources().getStringArray(R.array.polishLetters);
		// Built once and reused by every failed search; its OK button empties the search field.
		final AlertDialog.Builder fisheryNotFoundDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.fisheryNotFound)).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((EditText) findViewById(R.id.e4x0text)).setText("");
					}
				});

		// Position 0 of wojewodztwa means all provinces; a position n > 0 maps to index n - 1 in
		// ProvinceCoordinatesService.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.wojewodztwa, R.layout.textview);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		provinceSpinner.setAdapter(adapter);
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if (dontActOnIndexChange) {
					dontActOnIndexChange = false;
					return;
				}
				clear();
				// With no province chosen, the whole list is redrawn at zoom 7 around mapCenter.
				if (position == 0) {
					drawPointsOnMap(fisheryPoints);
					controller.setZoom(7);
					controller.animateTo(mapCenter);
					itemizedOverlay.pop();
				} else {
					// A province filter clears the search text, so the two filters never apply
					// together.
					input.setText("");
					String province = provinceSpinner.getSelectedItem().toString();
					List<MyFishery> filteredPoints = MyFisheryFilter.findByProvinceName(fisheryPoints, province);
					Log.d("fishery-points-filter-by-province", "size: " + filteredPoints.size());
					drawPointsOnMap(filteredPoints);
					// The two returned ints are used as E6 latitude and longitude; for example,
					// selecting position 3 looks up index 2.
					int[] provinceCoords = ProvinceCoordinatesService.getProvinceCoordinates(position - 1);
					GeoPoint provinceCenter = new GeoPoint(provinceCoords[0], provinceCoords[1]);
					controller.setZoom(9);
					controller.animateTo(provinceCenter);
					itemizedOverlay.pop();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// The map button gives the road view with traffic; the sat button gives satellite without
		// traffic.
		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mapa.setTraffic(true);
				mapa.setSatellite(false);
				mapa.invalidate();

			}
		});
		sat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mapa.setTraffic(false);
				mapa.setSatellite(true);
				mapa.invalidate();

			}
		});

		BRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				input.setText("");
				itemizedOverlay.hideBalloon();
				// At position 0 the redraw is done here directly; otherwise setSelection(0)
				// changes the selection, and onItemSelected does the redraw.
				if (provinceSpinner.getSelectedItemPosition() == 0) {
					clear();
					drawPointsOnMap(fisheryPoints);
					zoomMap();
					controller.animateTo(mapCenter);
					itemizedOverlay.pop();
				} else {
					provinceSpinner.setSelection(0);
				}
			}
		});

		input.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

					clear();
					// setSelection(0) fires a callback only when the position actually changes, so
					// the flag is raised just then, which keeps the callback from wiping the
					// search results.
					dontActOnIndexChange = provinceSpinner.getSelectedItemPosition() != 0;
					provinceSpinner.setSelection(0);
					String textToFind = input.getText().toString();
					List<MyFishery> filteredPoints = MyFisheryFilter.findByText(fisheryPoints, textToFind, polishLetters);
					Log.d("fishery-points-filter-by_name", "size:" + filteredPoints.size());
					controller.setZoom(7);
					controller.animateTo(mapCenter);
					// One match centres on it, opens its balloon through onTap(0) and zooms to 15;
					// several matches stay at zoom 7 around mapCenter.
					if (!filteredPoints.isEmpty()) {
						drawPointsOnMap(filteredPoints);
						itemizedOverlay.pop();
						if (filteredPoints.size() == 1) {
							MyFishery point = filteredPoints.get(0);
							controller.animateTo(new GeoPoint(point.getLatitude(), point.getLongitude()));
							itemizedOverlay.onTap(0);
							controller.setZoom(15);
							return true;
						}
						controller.setZoom(7);
						controller.animateTo(mapCenter);
						return true;
					} else {
						// With no match, the not-found dialog is shown unless the activity is
						// finishing, and the full list is redrawn.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								provinceSpinner.setSelection(0);
								if (!isFinishing()) {
									fisheryNotFoundDialog.show();
								}
							}
						});
						drawPointsOnMap(fisheryPoints);
						itemizedOverlay.pop();

					}

				}
				// Returning false for every other key lets the EditText handle normal typing.
				return false;
			}
		});

		setFooterHandlers(BMedia, BUstawienia, BMenu);
		controller = mapa.getController();
		setupMap();
		startMapThread();
		// Set last so that the first selection callback, which the spinner delivers after
		// onCreate, is ignored.
		dontActOnIndexChange = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay stays null until the posted setMyLocation runnable has run, so an early
		// resume skips it.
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

	/**
	 * Posts the progress dialog, waits 2 s, creates itemizedOverlay on the worker thread, then
	 * posts listener setup, the location overlay and the loading task. Handler runs posted
	 * runnables in order, so setMapListeners and the task see an existing itemizedOverlay.
	 */
	private void startMapThread() {
		new Thread() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						dialog = new ProgressDialog(e23x0.this);
						dialog.setMessage(getString(R.string.loadingMap));
						if (!isFinishing()) {
							dialog.show();
						}
					}
				});

				try {
					// An interruption is only logged; loading carries on.
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Drawable drawable = getResources().getDrawable(R.drawable.flag);
				itemizedOverlay = new HelloItemizedOverlay(drawable, mapa, true, true);
				mapa.getOverlays().add(itemizedOverlay);
				handler.post(new Runnable() {

					@Override
					public void run() {
						setMapListeners();
					}
				});
				setMyLocation();

				handler.post(new Runnable() {

					@Override
					public void run() {
						findAllPointsAndDrawAsyncTask = new FindAllPointsAndDrawAsyncTask(e23x0.this, fisheryPoints);
						findAllPointsAndDrawAsyncTask.execute();
					}
				});

				// Only the startup dialog is closed here; the AsyncTask shows and dismisses its
				// own progress dialog.
				hideLoadingDialog();

			}
		}.start();
	}

	/**
	 * Posted so that worker threads can call it; nulling dialog makes repeated calls do nothing.
	 */
	private void hideLoadingDialog() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}

			}
		});
	}

	/**
	 * The media and menu buttons finish this screen before opening their target; the settings
	 * button leaves it on the back stack.
	 */
	private void setFooterHandlers(View mediaBtn, View settingsBtn, View menuBtn) {
		mediaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e10x0.class);
				finish();
				startActivity(i);
			}

		});
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e3x0.class);
				finish();
				startActivity(i);
			}

		});

		settingsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e11x0.class);
				startActivity(i);
			}

		});

	}

	private void setMapListeners() {
		// A long press turns touch pixels into a GeoPoint through the current projection, then
		// finishes this screen and opens e24x0 with that point's E6 coordinates.
		final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			public void onLongPress(MotionEvent e) {
				Log.d(e23x0.class.getSimpleName(), "onLongPress");
				GeoPoint point = mapa.getProjection().fromPixels((int) e.getX(), (int) e.getY());
				int latitude = point.getLatitudeE6();
				int longitude = point.getLongitudeE6();
				Intent i = new Intent(getApplicationContext(), e24x0.class);
				Log.e(e23x0.class.getName(), "coordinates !! " + latitude + "  " + longitude);
				i.putExtra(LATITUDE_ATTR, latitude);
				i.putExtra(LONGITUDE_ATTR, longitude);
				finish();
				startActivity(i);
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
	 * Started after the first draw. If the device is offline, it closes the loading dialog and
	 * shows the network dialog. After 7 s it shows the GPS-problem dialog if no fix has arrived
	 * (that dialog's button shows the tap hint), and otherwise just the hint toast.
	 */
	private void startDialogThread() {
		new Thread() {
			@Override
			public void run() {
				if (!ConnectionService.isOnline(e23x0.this)) {
					hideLoadingDialog();
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (!isFinishing()) {
								DialogBuilder.buildNetworkProblemDialog(e23x0.this).show();
							}
						}
					});
				}

				try {
					sleep(7000);
					if (!gpsConnectionResolved) {
						hideLoadingDialog();

						handler.post(new Runnable() {

							@Override
							public void run() {
								if (!isFinishing()) {
									DialogBuilder.buildGpsProblemDialog(e23x0.this, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showToast();
										}
									}).show();
								}
							}
						});

					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								showToast();
							}
						});

					}
				} catch (Exception ex) {
					Log.e(e23x0.class.getName(), "problem with waiting for GPS", ex);
				}
			}
		}.start();

	}

	private void showToast() {
		// Guarded because posted runnables and dialog buttons can call it after the activity has
		// started finishing.
		if (!isFinishing()) {
			Toast.makeText(e23x0.this, R.string.myFisheryTapMap, Toast.LENGTH_LONG).show();
		}
	}

	private void setupMap() {
		mapa.setBuiltInZoomControls(true);
		mapa.setSatellite(true);
	}

	/**
	 * Posted because startMapThread calls it from a worker thread. If location cannot be enabled,
	 * the map centres on the default at zoom 7; otherwise the first fix sets
	 * gpsConnectionResolved, zooms to 10 and becomes the new mapCenter. The overlay is added in
	 * both cases.
	 */
	private void setMyLocation() {
		handler.post(new Runnable() {
			public void run() {
				final MyLocationOverlay overlay = new MyLocationOverlay(e23x0.this, mapa);
				myLocationOverlay = overlay;
				if (!overlay.enableMyLocation()) {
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
				mapa.getOverlays().add(overlay);
			}
		});

	}

	private void zoomMap() {
		if (gpsConnectionResolved) {
			controller.setZoom(10);
		} else {
			controller.setZoom(7);
		}

	}

	/**
	 * Created during field initialisation on the main thread, so runnables that worker threads
	 * post through it run on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * The parameter shadows the field, so filtered lists can be drawn too; each fishery's id
	 * string goes into the OverlayItem snippet.
	 */
	private void drawPointsOnMap(List<MyFishery> fisheryPoints) {
		itemizedOverlay.clear();
		for (MyFishery fisheryPoint : fisheryPoints) {
			GeoPoint point = new GeoPoint(fisheryPoint.getLatitude(), fisheryPoint.getLongitude());
			OverlayItem overlayitem = new OverlayItem(point, fisheryPoint.getName(), fisheryPoint.getId().toString());
			itemizedOverlay.addOverlay(overlayitem);
		}

	}

	/**
	 * postInvalidate schedules the redraw without needing the UI thread; the balloon is hidden
	 * before the items are removed.
	 */
	public void clear() {
		itemizedOverlay.hideBalloon();
		itemizedOverlay.clear();
		mapa.postInvalidate();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Loads fisheries from MyFisheryService in the background into the shared list. On the UI
	 * thread it then draws them, centres the map, closes its own dialog and starts
	 * startDialogThread.
	 */
	private class FindAllPointsAndDrawAsyncTask extends AsyncTask<Void, Void, Void> {

		private final ProgressDialog dialog;

		private final List<MyFishery> fisheryPoints;

		private FindAllPointsAndDrawAsyncTask(Context context, List<MyFishery> fisheryPoints) {
			this.dialog = new ProgressDialog(context);
			this.fisheryPoints = fisheryPoints;
			dialog.setMessage(getString(R.string.loadingMap));
		}

		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				dialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A failure is only printed, which may leave the list empty; onPostExecute still
				// draws and starts the connectivity checks.
				this.fisheryPoints.addAll(MyFisheryService.getItems(e23x0.this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			clear();
			drawPointsOnMap(this.fisheryPoints);
			zoomMap();
			controller.animateTo(mapCenter);
			itemizedOverlay.pop();

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			startDialogThread();
		}

	}

	@Override
	public void finish() {
		try {
			if (findAllPointsAndDrawAsyncTask != null) {
				findAllPointsAndDrawAsyncTask.cancel(true);
			}
		} catch (Exception e) {
		}
		super.finish();
	}
}
