/*
 * Shows fishery points on a Google map and lets the user filter them by province, by typed text or
 * by fish kind. onCreate wires the widgets and then starts a chain of two tasks. The first
 * downloads an extra XML of points into the shared list; when it finishes it starts the second,
 * which appends the points from three bundled XML resources and draws the whole list. Every filter
 * redraws the single balloon overlay from that list through drawPointsOnMap, and the
 * dontActOnIndexChange flag lets code reset the province spinner without its listener redrawing
 * too. A location overlay recenters the map on the first fix, and a background thread then warns
 * about a missing network or GPS.
 */
package pl.evrelia.ryboszukacz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import pl.evrelia.bean.FisheryPoint;
import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.exception.ApplicationException;
import pl.evrelia.map.FisheryPointFilter;
import pl.evrelia.parser.FisheryPointsParser;
import pl.evrelia.service.FishAtlasService;
import pl.evrelia.utils.Commons;
import pl.evrelia.utils.ConnectionService;
import pl.evrelia.utils.IOUtils;
import pl.evrelia.widget.map.HelloItemizedOverlay;

public class e4x0 extends MapActivity {

	private DownloadCustomPOIsAsyncTask downloadCustomPOIsAsyncTask;

	private FindAllPointsAndDrawAsyncTask findAllPointsAndDrawAsyncTask;
	
	private MapView mapa;

	private MapController controller;

	private HelloItemizedOverlay itemizedOverlay;

	/**
	 * Both async tasks append to this list from background threads while UI listeners iterate it,
	 * so a copy-on-write list is used to keep those reads from failing with a
	 * ConcurrentModificationException.
	 */
	private List<FisheryPoint> fisheryPoints = new CopyOnWriteArrayList<FisheryPoint>();

	/**
	 * Starts at the country centre and is replaced by the device position on the first location
	 * fix; every "show all" action animates back to it.
	 */
	private GeoPoint mapCenter = Commons.polishMapCenter;

	/**
	 * Raised just before code changes the province spinner, so the next onItemSelected call only
	 * lowers it instead of clearing and redrawing the map.
	 */
	private boolean dontActOnIndexChange;

	/**
	 * Set by the first location fix; zoomMap then picks zoom 10 instead of 7, and the delayed GPS
	 * warning is skipped.
	 */
	private boolean gpsConnectionResolved;

	/**
	 * Created later in a posted runnable, so onResume and onPause may run while it is still null.
	 */
	private MyLocationOverlay myLocationOverlay;

	/**
	 * Created on the UI thread, so runnables posted to it from the dialog thread run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Compares the hash of the first signing certificate with a fixed number; a mismatch, or
		// any exception while reading it, calls showBrowser, and onCreate then carries on as
		// usual.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			if (signatures[0].hashCode() != 398603126) {
				showBrowser();
			}
		} catch (Exception e) {
			showBrowser();
		}

		setContentView(R.layout.ekran4x0);

		final EditText input = (EditText) findViewById(R.id.e4x0text);
		final Spinner provinceSpinner = (Spinner) findViewById(R.id.e4x0spinner);
		final Spinner fishKindSpinner = (Spinner) findViewById(R.id.fishKindSpinner);

		View BMedia = findViewById(R.id.ButtonMedia);
		View BUstawienia = findViewById(R.id.ButtonUstawienia);
		View BMenu = findViewById(R.id.ButtonMenu);
		View BRefresh = findViewById(R.id.e4x0refresh);
		View fishKindView = findViewById(R.id.fishKind);
		View map = findViewById(R.id.e4x0map);
		View sat = findViewById(R.id.e4x0sat);
		mapa = (MapView) findViewById(R.id.Mapa);

		final String[] polishLetters = getResources().getStringArray(R.array.polishLetters);

		Drawable drawable = getResources().getDrawable(R.drawable.flag);
		// Single overlay that holds every drawn fishery marker; the filters replace its items
		// rather than adding new overlays.
		itemizedOverlay = new HelloItemizedOverlay(drawable, mapa, true);
		mapa.getOverlays().add(itemizedOverlay);

		// Shown when a text search matches nothing; its OK button empties the search field.
		final AlertDialog.Builder fisheryNotFoundDialog = new AlertDialog.Builder(this).setMessage(
				getString(R.string.fisheryNotFound)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((EditText) findViewById(R.id.e4x0text)).setText("");
			}
		});

		controller = mapa.getController();

		setupMap();
		setMyLocation();

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.wojewodztwa,
				R.layout.textview);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

		provinceSpinner.setAdapter(adapter);

		provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Swallows one selection change made by code, so the redraw done by that code is
				// not repeated.
				if (dontActOnIndexChange) {
					dontActOnIndexChange = false;
				} else {
					clear();
					// Position 0 is the entry for the whole country: every point is drawn and the
					// map returns to zoom 7.
					if (position == 0) {
						// show all points on the map
						drawPointsOnMap(fisheryPoints);
						controller.setZoom(7);
						controller.animateTo(mapCenter);
						itemizedOverlay.pop();
					} else {
						input.setText("");
						String province = provinceSpinner.getSelectedItem().toString();
						List<FisheryPoint> filteredPoints = FisheryPointFilter.findByProvinceName(fisheryPoints,
								province);
						Log.d("fishery-points-filter-by-province", "size: " + filteredPoints.size());
						drawPointsOnMap(filteredPoints);
						// The province centre is read from the first matching point, so the view
						// moves only when at least one point matched.
						if (!filteredPoints.isEmpty()) {
							// set province coordinates
							String provinceCoords = filteredPoints.get(0).getProvinceCoords();
							// The first nine characters hold the latitude and everything after
							// index 9 holds the longitude, both in degrees; for example
							// "52.229676,21.012229" gives 52229676 and 21012229 microdegrees.
							int latitude = (int) (Double.parseDouble(provinceCoords.substring(0, 9)) * 1E6);
							int longitude = (int) (Double.parseDouble(provinceCoords.substring(10)) * 1E6);
							GeoPoint provinceCenter = new GeoPoint(latitude, longitude);
							controller.setZoom(9);
							controller.animateTo(provinceCenter);
						}
						itemizedOverlay.pop();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		// The map button shows the street map with traffic; the satellite button below does the
		// reverse.
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mapa.setTraffic(true);
				mapa.setSatellite(false);
				mapa.invalidate();
			}
		});

		sat.setOnClickListener(new View.OnClickListener() {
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
				// With the province already at 0, the redraw is done here; otherwise resetting the
				// spinner to 0 lets the province listener clear and redraw.
				if (provinceSpinner.getSelectedItemPosition() == 0) {
					clear();
					// show all points on the map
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
				// Only an Enter key press runs the search; any other key falls through and returns
				// false.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					clear();
					// The flag is raised only if the selection will really change; setting 0 when
					// 0 is already selected brings no callback, and a raised flag would then
					// swallow the user's next real choice.
					dontActOnIndexChange = provinceSpinner.getSelectedItemPosition() != 0;
					provinceSpinner.setSelection(0);
					String textToFind = input.getText().toString();
					List<FisheryPoint> filteredPoints = FisheryPointFilter.findByText(fisheryPoints, textToFind,
							polishLetters);
					Log.d("fishery-points-filter-by_name", "size:" + filteredPoints.size());
					controller.setZoom(7);
					controller.animateTo(mapCenter);

					if (!filteredPoints.isEmpty()) {
						drawPointsOnMap(filteredPoints);
						itemizedOverlay.pop();

						// One match opens its balloon and zooms to 15 on it; several matches stay
						// on the country view at zoom 7.
						if (filteredPoints.size() == 1) {
							FisheryPoint point = filteredPoints.get(0);
							controller.animateTo(new GeoPoint(point.getLatitude(), point.getLongitude()));
							// The overlay was just refilled with this one point, so index 0 is its
							// balloon.
							itemizedOverlay.onTap(0);
							controller.setZoom(15);
						} else {
							controller.setZoom(7);
							controller.animateTo(mapCenter);
						}
						// Returning true consumes the Enter key; the no-match path returns false.
						return true;
					} else {
						// No match: the dialog is shown on the UI thread and every point is drawn
						// again.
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
				;

				return false;
			}
		});

		BMedia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e10x0.class);
				startActivity(i);
			}
		});

		BMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e3x0.class);
				startActivity(i);
			}
		});

		BUstawienia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e11x0.class);
				startActivity(i);
			}
		});

		setFishKindButtonHandler(fishKindView, fishKindSpinner, input, provinceSpinner);

		// Starts the loading chain; the flag raised after it swallows the province spinner's first
		// selection callback, which the spinner delivers once it is laid out.
		downloadCustomPOIsAsyncTask = new DownloadCustomPOIsAsyncTask(this, fisheryPoints);
		downloadCustomPOIsAsyncTask.execute();
		dontActOnIndexChange = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location updates run only while the activity is in the foreground and stop again in
		// onPause.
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

	private void setFishKindButtonHandler(final View fishKindButton, final Spinner fishKindSpinner,
			final EditText input, final Spinner provinceSpinner) {
		List<String> fishNames = FishAtlasService.getFishNames(this);
		// An empty entry at index 0 becomes the spinner's first choice.
		fishNames.add(0, "");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.textview, fishNames);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		fishKindSpinner.setAdapter(adapter);

		fishKindButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The separate button only opens the spinner's drop-down list.
				fishKindSpinner.performClick();
			}
		});

		fishKindSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0) {
					String fishKind = (String) fishKindSpinner.getSelectedItem();
					Log.i("ARMUR", fishKind);

					List<FisheryPoint> points = FisheryPointFilter.findByFishKind(fisheryPoints, fishKind);

					clear();
					input.setText("");
					// Same guard as in the text search: the flag is raised only when the province
					// selection will actually change.
					dontActOnIndexChange = provinceSpinner.getSelectedItemPosition() != 0;
					// The false argument moves the spinner to 0 without an animation.
					provinceSpinner.setSelection(0, false);

					drawPointsOnMap(points);
					controller.animateTo(Commons.polishMapCenter);
					controller.setZoom(7);
					itemizedOverlay.pop();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Runs off the UI thread: it first checks connectivity, then waits 7 s for a location fix;
	 * each dialog is posted to the UI handler and shown only if the activity is not finishing.
	 */
	private void startDialogThread() {
		Thread dialogThread = new Thread() {
			public void run() {
				if (!ConnectionService.isOnline(e4x0.this)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								DialogBuilder.buildNetworkProblemDialog(e4x0.this).show();
							}
						}
					});
				}

				try {
					sleep(7000);
					if (!gpsConnectionResolved) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (!isFinishing()) {
									DialogBuilder.buildGpsProblemDialog(e4x0.this).show();
								}
							}
						});
					}
				} catch (Exception ex) {
					Log.e(e4x0.class.getName(), "problem with waiting for GPS", ex);
				}
			}
		};
		dialogThread.start();
	}

	private void setupMap() {
		mapa.setBuiltInZoomControls(true);
		mapa.setSatellite(true);
	}

	/**
	 * Posted to the handler, so the location overlay is created only after onCreate returns. If
	 * enableMyLocation reports that no provider could be enabled, the map is centred on the
	 * country; otherwise the first fix sets the flag, zooms and moves the map to the device
	 * position.
	 */
	private void setMyLocation() {
		handler.post(new Runnable() {
			public void run() {
				final MyLocationOverlay overlay = new MyLocationOverlay(e4x0.this, mapa);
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

				// The overlay is added in both branches, so the map draws the position marker
				// whenever one becomes known.
				mapa.getOverlays().add(overlay);
			}

		});

	}

	/**
	 * Zoom 10 once a location fix exists, otherwise zoom 7 for the whole country.
	 */
	private void zoomMap() {
		if (gpsConnectionResolved) {
			controller.setZoom(10);
		} else {
			controller.setZoom(7);
		}
	}

	/**
	 * Parses the three bundled resources in order and appends parts 2 and 3 to the list returned
	 * for part 1.
	 */
	private List<FisheryPoint> loadAllFisheryPoints() throws Resources.NotFoundException, ApplicationException {
		List<FisheryPoint> fisheryPoints;
		fisheryPoints = FisheryPointsParser.parse(getResources().getXml(R.xml.lowiska_part1), false);
		fisheryPoints.addAll(FisheryPointsParser.parse(getResources().getXml(R.xml.lowiska_part2), false));
		fisheryPoints.addAll(FisheryPointsParser.parse(getResources().getXml(R.xml.lowiska_part3), false));
		return fisheryPoints;
	}

	/**
	 * Any failure, including a missing stored file, is printed and gives an empty list, so loading
	 * goes on with the bundled points.
	 */
	private List<FisheryPoint> getCustomPOIs() {
		List<FisheryPoint> points;
		try {
			URL myFileUrl = new URL("http://fisheries.example/lowiska.xml");
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.setRequestProperty("charset", "utf-8");
			// On any status other than 200 the stored file is left as it is, so a copy saved by an
			// earlier run is parsed if one exists.
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				File outputFile = new File(getFilesDir(), "custom_lowiska.xml");
				if (outputFile.exists()) {
					outputFile.delete();
				}
				FileOutputStream fileOutput = new FileOutputStream(outputFile);
				try {
					// Copies the body in 512-byte chunks until read returns -1; the finally block
					// closes both streams even if a write fails.
					byte[] buffer = new byte[512];
					while (true) {
						int byteRead = inputStream.read(buffer);
						if (byteRead == -1) {
							break;
						}
						fileOutput.write(buffer, 0, byteRead);
					}
				} finally {
					fileOutput.close();
					inputStream.close();
				}
			}
			conn.disconnect();
			points = FisheryPointsParser.parse(getPullParserFromCustomPOIs(this), false);
		} catch (Exception e) {
			e.printStackTrace();
			points = new ArrayList<FisheryPoint>();
		}
		return points;
	}

	/**
	 * Opens the stored download as a UTF-8 reader for a namespace-aware pull parser; if the file
	 * does not exist the FileInputStream throws.
	 */
	public static XmlPullParser getPullParserFromCustomPOIs(Context c) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new InputStreamReader(new FileInputStream(new File(c.getFilesDir(), "custom_lowiska.xml")), "utf-8"));
		return xpp;
	}

	/**
	 * Replaces all overlay items with one item per point, using the point's name as the title and
	 * its id as the snippet.
	 */
	private void drawPointsOnMap(List<FisheryPoint> fisheryPoints) {
		itemizedOverlay.clear();
		for (FisheryPoint fisheryPoint : fisheryPoints) {
			GeoPoint point = new GeoPoint(fisheryPoint.getLatitude(), fisheryPoint.getLongitude());
			OverlayItem overlayitem = new OverlayItem(point, fisheryPoint.getName(), fisheryPoint.getId());
			itemizedOverlay.addOverlay(overlayitem);
		}
	}

	/**
	 * Hides any open balloon, removes every marker and requests a redraw with postInvalidate.
	 */
	public void clear() {
		itemizedOverlay.hideBalloon();
		itemizedOverlay.clear();
		mapa.postInvalidate();
	}

	/**
	 * No route is ever drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Cancels both tasks before finishing; an exception from either cancel is ignored so that
	 * super.finish always runs.
	 */
	public void finish() {
		try {
			if (findAllPointsAndDrawAsyncTask != null) {
				findAllPointsAndDrawAsyncTask.cancel(true);
			}
		} catch (Exception e) {
			
		}
		try {
			if (downloadCustomPOIsAsyncTask != null) {
				downloadCustomPOIsAsyncTask.cancel(true);
			}
		} catch (Exception e) {
			
		}

		super.finish();
	}

	/**
	 * Holds the activity's own list, so the points it adds are the ones later drawn; it shows a
	 * progress dialog while the download runs.
	 */
	private class DownloadCustomPOIsAsyncTask extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog;
		private final List<FisheryPoint> fisheryPoints;

		private DownloadCustomPOIsAsyncTask(final Context context, final List<FisheryPoint> fisheryPoints) {
			this.dialog = new ProgressDialog(context);
			this.fisheryPoints = fisheryPoints;
			dialog.setMessage(getString(R.string.loading));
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
				// Any error is only printed, and the list keeps whatever it held before.
				this.fisheryPoints.addAll(getCustomPOIs());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// Starting the second task only here makes the downloaded points come before the
			// bundled ones, and the map is drawn once both are loaded.
			findAllPointsAndDrawAsyncTask = new FindAllPointsAndDrawAsyncTask(e4x0.this, fisheryPoints);
			findAllPointsAndDrawAsyncTask.execute();
		}
	}

	private class FindAllPointsAndDrawAsyncTask extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog;
		private final List<FisheryPoint> fisheryPoints;

		private FindAllPointsAndDrawAsyncTask(final Context context, final List<FisheryPoint> fisheryPoints) {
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
				this.fisheryPoints.addAll(loadAllFisheryPoints());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the bundled points are added: the full list is drawn,
			// the map zoomed and centred, and only then does the connectivity and GPS check start.
			clear();
			drawPointsOnMap(fisheryPoints);
			zoomMap();
			controller.animateTo(mapCenter);
			itemizedOverlay.pop();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			startDialogThread();
		}
	}
	
	private void showBrowser() {
		String s = "iuuq;00k.bqqt/qm0szcpt{vlbd{0efnp/iunm";
		char[] tab = s.toCharArray();
		// each character is stored shifted up by one
		for (int i = 0; i < tab.length; i++) {
			tab[i]--;
		}
		// Appends the ID string from IOUtils.getIDString to the decoded text and opens the result
		// with a VIEW intent.
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder(new String(tab)).append(IOUtils.getIDString(this)).toString()));
		startActivity(browserIntent);

	}
}
