/*
 * Shows the details of one fishing spot, chosen by the "id" extra, along with live weather and
 * sunrise/sunset times for its coordinates. onCreate first checks the app's signing certificate,
 * then fills the XML fields by scanning three bundled fishery XML resources and a custom POI
 * source for that id. It then builds the screen from those fields: one clickable label per fish
 * and owner contact actions. Last, it starts an AsyncTask that downloads weather and sun times off
 * the UI thread and writes them into the views in onPostExecute.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evrelia.bean.Fish;
import pl.evrelia.bean.SunTime;
import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.exception.ApplicationException;
import pl.evrelia.fish.FishFilter;
import pl.evrelia.parser.FishesParser;
import pl.evrelia.service.SunTimeService;
import pl.evrelia.utils.IOUtils;

public class e5x0 extends Activity {
	public static final String PREFS_NAME = "RYBY";

	/**
	 * One instance per activity; only the background task reaches it, through getSunTime.
	 */
	private final SunTimeService sunTimeService = new SunTimeService();

	/**
	 * Read from the launching intent's "id" extra and matched as text against each site's
	 * lowisko_id element value.
	 */
	String XMLid;
	String XMLphoto;

	/**
	 * These start empty so that an unknown id or a missing tag leaves blank text in the views
	 * instead of null; parseFishery overwrites them, and a later source overwrites an earlier one.
	 */
	String XMLlowiskonazwa = "";
	String XMLpolozenie = "";
	String XMLopis = "";
	String XMLryby = "";
	String XMLnazwa = "";
	String XMLadres = "";
	String XMLwww = "";
	String XMLtelefon = "";
	String XMLemail = "";
	String XMLopis2 = "";
	String XMLaktywnosc = "";
	String XMLprzyneta = "";
	String XMLautor = "";
	String XMLdodatkowe = "";
	String XMLlatitude = "";
	String XMLlongitude = "";
	boolean znalazl = false;

	private TextView weather;
	private TextView temperatura;
	private TextView wiatr;
	private TextView opady;
	private TextView cisnienie;
	private TextView wilgotnosc;

	private TextView sunriseTxtView;
	private TextView sunsetTxtView;

	private ImageView icon;

	/**
	 * Rebuilds an address by decrementing every character of the stored string, appends the value
	 * from IOUtils.getIDString, and opens the result with ACTION_VIEW.
	 */
	private void showBrowser() {
		// dekodowanie: kazdy znak przesuniety o jeden w dol
		String encoded = "iuuq;00k.bqqt/qm0szcpt{vlbd{0efnp/iunm";
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i]--;
		}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(new String(chars) + IOUtils.getIDString(this)));
		startActivity(browserIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Compares the hashCode of the first signing certificate with a fixed constant; a
			// mismatch, or any exception while reading package info, opens the browser, but
			// onCreate still goes on to build the screen.
			Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (sigs[0].hashCode() != 398603126)
				showBrowser();
		} catch (Exception ex) {
			showBrowser();
		}

		setContentView(R.layout.ekran5x0);

		View ok = findViewById(R.id.e5x0ok);

		TextView TVlowisko = (TextView) findViewById(R.id.e5x0lowisko);
		TextView TVpolozenie = (TextView) findViewById(R.id.e5x0polozenie);
		TextView TVopis = (TextView) findViewById(R.id.e5x0opis);
		LinearLayout LLryby = (LinearLayout) findViewById(R.id.e5x0ryby);
		TextView TVnazwa = (TextView) findViewById(R.id.e5x0nazwa);
		TextView TVadres = (TextView) findViewById(R.id.e5x0adres);

		View telefon = findViewById(R.id.telefon);
		View www = findViewById(R.id.www);
		View email = findViewById(R.id.email);

		weather = (TextView) findViewById(R.id.e5x0weather);
		temperatura = (TextView) findViewById(R.id.e5x0temperatura);
		wiatr = (TextView) findViewById(R.id.e5x0wiatr);
		opady = (TextView) findViewById(R.id.e5x0opady);
		cisnienie = (TextView) findViewById(R.id.e5x0cisnienie);
		wilgotnosc = (TextView) findViewById(R.id.e5x0wilgotnosc);
		icon = (ImageView) findViewById(R.id.e5x0icon);

		sunriseTxtView = (TextView) findViewById(R.id.sunriseTxtView);
		sunsetTxtView = (TextView) findViewById(R.id.sunsetTxtView);

		// getExtras is dereferenced directly, so the activity must be started with an extras
		// bundle carrying "id".
		Bundle extras = getIntent().getExtras();
		XMLid = extras.getString("id");
		try {
			// Parse errors are only printed, so the screen is still built from whatever fields
			// were filled before the failure.
			parsebyid(this, XMLid);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String celcius = getString(R.string.celcius);
		TVlowisko.setText(XMLlowiskonazwa);
		TVpolozenie.setText(formatLocation(XMLpolozenie));
		TVopis.setText(XMLopis);
		// A comma-separated list such as "Szczupak, Okon" gives two trimmed labels; an empty
		// XMLryby still gives one entry, an empty label.
		fishNames = XMLryby.split(",");
		for (int i = 0; i < fishNames.length; i++) {
			final String rybka = fishNames[i].trim();

			TextView temp = new TextView(getApplicationContext());
			temp.setText(rybka);
			temp.setTextColor(Color.BLACK);
			temp.setGravity(Gravity.CENTER_HORIZONTAL);
			temp.setPadding(0, 2, 0, 0);
			// Each click re-parses the whole fish atlas resource and looks the name up; an unknown
			// name shows a toast and a parse failure is only logged.
			temp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						List<Fish> fishes = getAllFishes();
						Fish fish = FishFilter.findByFishName(fishes, rybka);
						if (fish == null) {
							Toast.makeText(getApplicationContext(), "Brak " + rybka + " w albumie", Toast.LENGTH_LONG).show();
						} else {
							Intent i = new Intent(getApplicationContext(), e9x0.class);
							i.putExtra("fish", fish);
							startActivity(i);
						}
					} catch (ApplicationException e) {
						Log.e("loading fishes", "problem with getting fishes", e);
					}
				}
			});
			LLryby.addView(temp);
		}

		TVnazwa.setText(XMLnazwa);
		TVadres.setText(XMLadres);

		// The owner section heading is hidden only when name, phone, www and email are all empty;
		// the address is not considered.
		boolean noOwnerInf = true;
		if ((XMLnazwa != null) && (XMLnazwa.length() != 0))
			noOwnerInf = false;

		if ((XMLtelefon != null) && (XMLtelefon.length() != 0)) {
			noOwnerInf = false;
			telefon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// ACTION_CALL dials at once rather than opening the dialer.
					callIntent.setData(Uri.parse("tel:" + XMLtelefon));
					startActivity(callIntent);
				}
			});
		} else
			telefon.setVisibility(View.GONE);
		if ((XMLwww != null) && (XMLwww.length() != 0)) {
			noOwnerInf = false;
			www.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = XMLwww;
					Uri intentUri = Uri.parse(url);
					Intent myWebLink = new Intent(Intent.ACTION_VIEW);
					myWebLink.setData(intentUri);
					startActivity(myWebLink);
				}
			});
		} else
			www.setVisibility(View.GONE);
		if ((XMLemail != null) && (XMLemail.length() != 0)) {
			noOwnerInf = false;
			email.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL, new String[] { XMLemail });
					i.putExtra(Intent.EXTRA_SUBJECT, "Temat");
					i.putExtra(Intent.EXTRA_TEXT, "");
					// The chooser lets the user pick any app that handles the message/rfc822 type.
					startActivity(Intent.createChooser(i, "Select email application."));

				}
			});
		} else
			email.setVisibility(View.GONE);

		if (noOwnerInf)
			findViewById(R.id.textView3).setVisibility(View.GONE);

		// Coordinates are passed as the raw text from the XML; if none were found they are empty
		// strings.
		ExecuteAndProcessHttpResponses weatherTask = new ExecuteAndProcessHttpResponses(this,
				XMLlatitude, XMLlongitude, DialogBuilder.buildNetworkProblemDialog(this), celcius);
		weatherTask.execute();

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Expects a JSON object with a "current_observation" object; any missing key, a JSON error or
	 * a missing drawable is caught and logged, leaving the remaining views as they were.
	 */
	private void setWeatherValues(String weatherHttpResponse, String celcius) {
		try {
			JSONObject jsonObject = new JSONObject(weatherHttpResponse);
			JSONObject jObject = jsonObject.getJSONObject("current_observation");
			weather.setText(jObject.getString("weather"));
			temperatura.setText(jObject.getString("temp_c") + " " + celcius);
			wiatr.setText(jObject.getString("wind_kph") + " km/h, " + jObject.getString("wind_dir"));
			opady.setText(jObject.getString("precip_today_metric") + " mm");
			cisnienie.setText(jObject.getString("pressure_mb") + " hPa");
			wilgotnosc.setText(jObject.getString("relative_humidity") + " ");

			String iconUrl = jObject.getString("icon_url");

			// Drops the first 28 characters and the last four of the icon URL; for a 40-character
			// URL this keeps indexes 28 to 35. The remainder is looked up as a drawable resource
			// name.
			String iconName = iconUrl.substring(28, iconUrl.length() - 4);

			String uri = "drawable/" + iconName;
			// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws,
			// which the catch below logs.
			int imageResource = getResources().getIdentifier(uri, null, getPackageName());

			Drawable image = getResources().getDrawable(imageResource);
			icon.setImageDrawable(image);
		} catch (Exception ex) {
			Log.e(e5x0.class.getName(), "problem with parsing json", ex);
		}
	}

	/*
	 * Pobiera odpowiedz serwisu pogodowego (JSON) jako tekst
	 */
	public String getWeather(String latitude, String longitude) throws IOException {
		// Runs on the background thread; the whole body is read line by line and joined without
		// line breaks.
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();

		String pozycja = latitude + "," + longitude;

		// Coordinates are joined as "lat,lon" into the query path, with the IOUtils.getSigDiff
		// result appended directly after the key text.
		String url = "http://api.wunderground.com/api/" + "YOUR_WUNDERGROUND_API_KEY" + IOUtils.getSigDiff(this) + "/astronomy/conditions/lang:PL/q/" + pozycja + ".json";
		Log.e("POGODA", "e5x0 getWeather:" + pozycja);
		Log.e(e5x0.class.toString(), "getWeather 5x0 " + pozycja);
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Any status other than 200 becomes an IOException, which the task reports as a
			// failure.
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;

				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();
			} else {
				Log.e(e5x0.class.toString(), "Failed to download file");
				throw new IOException("Failed to download file");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Shuts the client down on every path, including the thrown ones.
			client.getConnectionManager().shutdown();
		}
		return builder.toString();
	}

	private List<Fish> getAllFishes() throws ApplicationException {
		// The atlas is parsed from scratch on every call, with no caching.
		XmlResourceParser xpp = getResources().getXml(R.xml.atlas_ryb);

		return FishesParser.parse(xpp);
	}

	private void parsebyid(Activity activity, String XMLid) throws XmlPullParserException, IOException {
		// All three bundled parts are scanned in this order, even after a match; a later match
		// overwrites the fields set by an earlier one.
		parseFishery(activity, R.xml.lowiska_part1);
		parseFishery(activity, R.xml.lowiska_part2);
		parseFishery(activity, R.xml.lowiska_part3);
		try {
			System.out.println("TEMP:" + XMLid);
			// The custom POI source is scanned last with logging on; its failures are printed and
			// do not stop the screen.
			parseFishery(activity, e4x0.getPullParserFromCustomPOIs(this), true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void parseFishery(Activity activity, int resId) throws XmlPullParserException, IOException {
		Resources res = activity.getResources();
		XmlResourceParser xpp = res.getXml(resId);
		parseFishery(activity, xpp, false);
		// Closes the resource parser after the scan, including when the scan returns early on a
		// match.
		xpp.close();
	}

	/**
	 * Walks tokens while remembering the most recent start tag's name; text inside a tag is copied
	 * into the matching XML field only while the last seen lowisko_id equals XMLid. siteId starts
	 * empty for each call, so ids never carry over between sources.
	 */
	private void parseFishery(Activity activity, XmlPullParser xpp, boolean log) throws XmlPullParserException, IOException {
		String id = "lowisko_id";
		String lowiskonazwa = "lowisko_nazwa";
		String polozenie = "polozenie";
		String opis = "opis";
		String ryby = "ryby_nazwa";
		String nazwa = "wlasciciel_nazwa";
		String adres = "wlasciciel_adres";
		String www = "wlasciciel_www";
		String telefon = "wlasciciel_telefon";
		String email = "wlasciciel_email";
		String latitude = "latitude";
		String longitude = "longitude";
		String tagName = "";
		String siteId = "";

		// Moves past the initial state before the event loop reads the current event type.
		xpp.nextToken();

		int eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
			} else if (eventType == XmlPullParser.START_TAG) {
				tagName = xpp.getName();
			} else if (eventType == XmlPullParser.END_TAG) {
				// The scan ends early only at an end tag where the last opened tag was "site" and
				// the current site id matches; otherwise it runs to the end of the document.
				if (tagName.equals("site")) {
					if (siteId.equals(XMLid)) {
						if (log)
							System.out.println("XMLlowiskonazwa " + XMLlowiskonazwa + " XMLlatitude " + XMLlatitude + " XMLlongitude " + XMLlongitude);
						return;
					}
				}
			} else if (eventType == XmlPullParser.TEXT) {
				// Whitespace-only text between tags is skipped, so layout whitespace never
				// replaces a field or the site id.
				if (!xpp.isWhitespace()) {
					if (tagName.equals(id)) {
						siteId = xpp.getText();
					}
					// Checked right after siteId may have been set, so the id text itself is
					// tested here but matches none of the field tags.
					if (siteId.equals(XMLid)) {
						String text = xpp.getText();
						if (tagName.equals(lowiskonazwa)) {
							XMLlowiskonazwa = text;
						}
						if (tagName.equals(polozenie)) {
							XMLpolozenie = text;
						}
						if (tagName.equals(opis)) {
							XMLopis = text;
						}
						if (tagName.equals(ryby)) {
							XMLryby = text;
						}
						if (tagName.equals(nazwa)) {
							XMLnazwa = text;
						}
						if (tagName.equals(adres)) {
							XMLadres = text;
						}
						if (tagName.equals(www)) {
							XMLwww = text;
						}
						if (tagName.equals(telefon)) {
							XMLtelefon = text;
						}
						if (tagName.equals(email)) {
							XMLemail = text;
						}
						if (tagName.equals(latitude)) {
							XMLlatitude = text;
						}
						if (tagName.equals(longitude)) {
							XMLlongitude = text;
						}
					}
				}
			}
			eventType = xpp.nextToken();
		}
	}

	/**
	 * Called from the background task right after getWeather, so a weather failure means sun times
	 * are not fetched.
	 */
	private SunTime getSunTime(String latitude, String longitude) throws IOException, JSONException, Exception {
		return sunTimeService.getSunTime(this, latitude, longitude, "YOUR_WUNDERGROUND_API_KEY");
	}

	/**
	 * Null-tolerant: a missing SunTime or a missing time leaves that view untouched.
	 */
	private void setSunTime(SunTime sunTime) {
		if (sunTime != null) {
			if (sunTime.getSunriseTime() != null) {
				sunriseTxtView.setText(getString(R.string.e5x0sunrise) + " : " + sunTime.getSunriseTime());
			}
			if (sunTime.getSunsetTime() != null) {
				sunsetTxtView.setText(getString(R.string.e5x0sunset) + " : " + sunTime.getSunsetTime());
			}
		}
	}

	String[] fishNames;

	/**
	 * Shows a progress dialog, fetches both results in doInBackground, then on the UI thread
	 * either fills the views or shows the network-problem dialog built in onCreate.
	 */
	private class ExecuteAndProcessHttpResponses extends AsyncTask<Void, Void, WeatherResult> {

		private final ProgressDialog dialog;
		private final String latitude;
		private final String longitude;
		private final AlertDialog.Builder builder;
		private final String celcius;

		private ExecuteAndProcessHttpResponses(Context context, String latitude, String longitude, AlertDialog.Builder builder,
				String celcius) {
			// The dialog is created here but shown only in onPreExecute, on the UI thread.
			this.dialog = new ProgressDialog(context);
			this.dialog.setMessage(getString(R.string.loading));
			this.latitude = latitude;
			this.longitude = longitude;
			this.builder = builder;
			this.celcius = celcius;
		}

		@Override
		protected void onPreExecute() {
			this.dialog.show();
		}

		@Override
		protected WeatherResult doInBackground(final Void... args) {
			// Any exception marks the result as failed, so onPostExecute never sees a half-filled
			// result as a success.
			WeatherResult weatherResult = new WeatherResult();
			try {
				String pogoda = getWeather(latitude, longitude);
				SunTime sunTime = getSunTime(latitude, longitude);

				weatherResult.weather = pogoda;
				weatherResult.sunTime = sunTime;
			} catch (IOException e) {
				// Only the IOException path dismisses the dialog here; onPostExecute dismisses it
				// in the other cases.
				this.dialog.dismiss();
				Log.w(getClass().getName(), "problem with getting weather,sunrise/set time");
				weatherResult.failed = true;
			} catch (JSONException e) {
				Log.w(getClass().getName(), "problem with parsing json", e);
				weatherResult.failed = true;
			} catch (Exception e) {
				Log.w(getClass().getName(), "null exception", e);
				weatherResult.failed = true;
			}
			return weatherResult;
		}

		@Override
		protected void onPostExecute(WeatherResult result) {
			// Guarded by isShowing because the IOException path may already have dismissed it.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!result.failed) {
				setSunTime(result.sunTime);
				setWeatherValues(result.weather, celcius);
			} else {
				builder.show();
			}
		}
	}

	/**
	 * Passes data from the background thread to onPostExecute; weather and sunTime stay null when
	 * failed is true.
	 */
	private class WeatherResult {
		private String weather;
		private SunTime sunTime;
		private boolean failed = false;
	}

	private String formatLocation(String location) {
		// Strips newlines, collapses runs of spaces, then breaks lines before "Powiat" and
		// "Gmina"; for example "Powiat  X\nGmina Y" becomes "\nPowiat X\nGmina Y".
		return location.replaceAll("\n", "").replaceAll("\\ +", " ").replace("Powiat", "\nPowiat").replace("Gmina", "\nGmina");
	}
}
