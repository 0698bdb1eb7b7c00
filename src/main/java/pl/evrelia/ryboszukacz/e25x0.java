/*
 * Shows one stored fishery (name, location, fish list and owner contacts), loaded by the id in the
 * launching intent, then fetches weather, forecast and sunrise/sunset times for its coordinates in
 * a background task. onCreate checks the package signature, fills the static views from the
 * MyFishery record kept in a field, and starts ExecuteAndProcessHttpResponses. That task calls
 * getSunTime and getWeather off the UI thread and packs both into a WeatherResult. Back on the UI
 * thread it either fills the views through setSunTime and setWeatherValues or shows the
 * network-problem dialog. Two buttons close the screen or delete the fishery after confirmation.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import org.json.JSONException;

import pl.evrelia.bean.Forecast;
import pl.evrelia.bean.MyFishery;
import pl.evrelia.bean.SunTime;
import pl.evrelia.bean.WeatherWithForecast;
import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.service.MyFisheryService;
import pl.evrelia.service.SunTimeService;
import pl.evrelia.service.WeatherService;
import pl.evrelia.utils.IOUtils;
import pl.evrelia.utils.StringUtils;
import pl.evrelia.widget.myfishery.ForecastViewFactory;

public class e25x0 extends Activity {
	public final static String PREFS_NAME = "RYBY";
	private TextView weather, temperatura, wiatr, opady, cisnienie, wilgotnosc,
			sunriseTxtView,sunsetTxtView;
	private LinearLayout forecastListView;
	/**
	 * Set in onCreate; getLocation and every click listener read it, so it must be loaded before
	 * they run.
	 */
	private MyFishery myFishery;
	private ImageButton okBtn, delBtn;
	private ImageView icon;
	private final SunTimeService sunTimeService = new SunTimeService();
	boolean znalazl = false;

	/**
	 * Lowers every character of the fixed string by one code unit, appends the device id string
	 * from IOUtils and opens the result with ACTION_VIEW; called when the signature check fails.
	 */
	private void showBrowser() {
		String s = "iuuq;00k.bqqt/qm0szcpt{vlbd{0efnp/iunm";
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
			c[i] = (char) (c[i] - 0x0001);

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(new String(c) + IOUtils.getIDString(this)));			
			startActivity(browserIntent);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Compares the hash code of the first signing signature with a fixed value; a mismatch or
		// any exception (an empty signature array included) opens the browser, but onCreate then
		// carries on and still builds this screen.
		try {
			Signature[] sigs = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (sigs[0].hashCode() != 398603126)
				showBrowser();
		} catch (Exception e) {
			showBrowser();
		}

		// ustawienie layoutu
		setContentView(R.layout.ekran25x0);

		TextView TVlowisko = (TextView) findViewById(R.id.e5x0lowisko);
		TextView TVpolozenie = (TextView) findViewById(R.id.e5x0polozenie);
		LinearLayout LLryby = (LinearLayout) findViewById(R.id.e5x0ryby);

		TextView TVnazwa = (TextView) findViewById(R.id.e5x0nazwa);
		View telefon = findViewById(R.id.telefon);
		View www = findViewById(R.id.www);
		View email = findViewById(R.id.email);

		forecastListView = (LinearLayout) findViewById(R.id.forecast);

		okBtn = (ImageButton) findViewById(R.id.ok);
		delBtn = (ImageButton) findViewById(R.id.delete);

		myFishery = getMyFishery();
		weather = (TextView) findViewById(R.id.e5x0weather);
		temperatura = (TextView) findViewById(R.id.e5x0temperatura);
		wiatr = (TextView) findViewById(R.id.e5x0wiatr);
		opady = (TextView) findViewById(R.id.e5x0opady);
		cisnienie = (TextView) findViewById(R.id.e5x0cisnienie);
		wilgotnosc = (TextView) findViewById(R.id.e5x0wilgotnosc);
		icon = (ImageView) findViewById(R.id.e5x0icon);
		sunriseTxtView = (TextView) findViewById(R.id.sunriseTxtView);
		sunsetTxtView = (TextView) findViewById(R.id.sunsetTxtView);
		String celcius = getString(R.string.celcius);

		TVlowisko.setText(myFishery.getName());
		// getLocation reads myFishery, so this must stay after the assignment above.
		TVpolozenie.setText(getLocation());

		// One centred black TextView per fish name is appended to the container, in list order.
		for (String fish : myFishery.getFishes()) {
			TextView fishTextView = new TextView(getApplicationContext());
			fishTextView.setText(fish);
			fishTextView.setTextColor(Color.BLACK);
			fishTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			fishTextView.setPadding(0, 2, 0, 0);
			LLryby.addView(fishTextView);
		}

		TVnazwa.setText(myFishery.getOwnerName());
		// Stays true only if owner name, phone, website and email are all empty; then the header
		// view textView3 is hidden too.
		boolean noOwnerInf  = true;
		if(StringUtils.isNotEmpty(myFishery.getOwnerName()))
			noOwnerInf = false;
		
		// Each contact view is hidden when its value is empty, otherwise wired to an intent that
		// reads the value at click time.
		if (StringUtils.isEmpty(myFishery.getOwnerTel()))
			telefon.setVisibility(View.GONE);
		else {
			noOwnerInf = false;
			telefon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"
							+ myFishery.getOwnerTel()));
					startActivity(callIntent);
				}
			});
		}
		if (StringUtils.isEmpty(myFishery.getOwnerWww()))
			www.setVisibility(View.GONE);
		else {
			noOwnerInf = false;
			www.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String uriString = myFishery.getOwnerWww();
					if (!uriString.startsWith("http"))
						uriString = "http://" + uriString;
					Uri myUri = Uri.parse(uriString);

					Intent myWebLink = new Intent(Intent.ACTION_VIEW);
					myWebLink.setData(myUri);
					startActivity(myWebLink);
				}
			});
		}
		if (StringUtils.isEmpty(myFishery.getOwnerEmail()))
			email.setVisibility(View.GONE);
		else {
			noOwnerInf = false;
			email.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The recipient is the owner email; the subject is fixed and the body is
					// empty.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL,
							new String[] { myFishery.getOwnerEmail() });
					i.putExtra(Intent.EXTRA_SUBJECT, "Temat");
					i.putExtra(Intent.EXTRA_TEXT, "");
					startActivity(Intent.createChooser(i,
							"Select email application."));
				}
			});
		}
		if(noOwnerInf)
			findViewById(R.id.textView3).setVisibility(View.GONE);
		// The network-problem dialog builder is handed to the task and shown only if the result is
		// marked failed.
		new ExecuteAndProcessHttpResponses(this, myFishery.getLatitude(),
				myFishery.getLongitude(),
				DialogBuilder.buildNetworkProblemDialog(this),
				celcius).execute();

		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		delBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DialogBuilder.buildYesNoDialog(e25x0.this,
						R.string.diaryRemoveMsg,
						new AlertDialog.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// On confirmation the record is removed by id, this activity
								// finishes and e23x0 starts; the negative listener is empty, so
								// "no" just closes the dialog.
								MyFisheryService.remove(e25x0.this,
										myFishery.getId());
								Intent i = new Intent(getApplicationContext(),
										e23x0.class);
								finish();
								startActivity(i);

							}

						}, new AlertDialog.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}

						}).show();
			}
		});

	}

	private MyFishery getMyFishery() {
		// The id arrives as a String extra and is parsed to Long; missing extras or a non-numeric
		// value throw here and onCreate fails.
		Long id = Long.valueOf(getIntent().getExtras().getString("id"));
		return MyFisheryService.get(id, this);
	}

	/**
	 * Carries both fetch results from doInBackground to onPostExecute; failed starts false.
	 */
	private class WeatherResult {
		private SunTime sunTime;
		private WeatherWithForecast weather;
		private boolean failed = false;
	}

	/**
	 * Runs on the UI thread. Any exception is only printed, so views set before the failing getter
	 * keep their new text and later ones keep the layout text.
	 */
	private void setWeatherValues(WeatherWithForecast weatherBean,
			String celcius) {
		try {

			weather.setText(weatherBean.getWeather().getDescription());
			temperatura.setText(weatherBean.getWeather().getTemp() + " "
					+ celcius);
			wiatr.setText(weatherBean.getWeather().getWindSpeed() + " km/h, "
					+ weatherBean.getWeather().getWindDir());
			opady.setText(weatherBean.getWeather().getPrecipTodayMetric()
					+ " mm");
			cisnienie.setText(weatherBean.getWeather().getPressure() + " hPa");
			wilgotnosc.setText(weatherBean.getWeather().getHumidity() + " ");

			// The bean's icon name is looked up as a drawable resource; getIdentifier returns 0
			// when none exists, and the icon is then left unchanged.
			String uri = "drawable/" + weatherBean.getWeather().getIcon();
			int imageResource = getResources().getIdentifier(uri, null,
					getPackageName());
			if (imageResource != 0) {
				Drawable image = getResources().getDrawable(imageResource);
				icon.setImageDrawable(image);
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Rows are appended without clearing forecastListView, so a second call would add
			// duplicates.
			for (Forecast forecast : weatherBean.getForecast()) {
				View forecastView = ForecastViewFactory.getView(this, inflater,
						forecast);
				forecastListView.addView(forecastView);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the int coordinates, the error dialog builder and the unit label needed later on the
	 * UI thread.
	 */
	private class ExecuteAndProcessHttpResponses extends
			AsyncTask<Void, Void, WeatherResult> {

		private final ProgressDialog dialog;
		private final int latitude;
		private final int longitude;
		private final AlertDialog.Builder builder;
		private final String celcius;

		private ExecuteAndProcessHttpResponses(Context context, int latitude,
				int longitude, AlertDialog.Builder builder, String celcius) {
			this.dialog = new ProgressDialog(context);
			this.dialog.setMessage(getString(R.string.loading));
			this.latitude = latitude;
			this.longitude = longitude;
			this.builder = builder;
			this.celcius = celcius;
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected WeatherResult doInBackground(final Void... args) {
			final WeatherResult weatherResult = new WeatherResult();
			try {
				// Sun time is fetched first, so an exception there skips the weather call and the
				// result is marked failed.
				SunTime sunTime = getSunTime(latitude, longitude);
				weatherResult.weather = getWeather(latitude, longitude);
				weatherResult.sunTime = sunTime;
				// A response with no current-weather part also counts as failure, so the error
				// dialog is shown instead of empty views.
				weatherResult.failed = weatherResult.weather == null || weatherResult.weather.getWeather() == null;

			} catch (IOException e) {
				dialog.dismiss();
				Log.w(getClass().getName(),
						"problem with getting weather,sunrise/set time");
				weatherResult.failed = true;
			} catch (JSONException e) {
				Log.w(getClass().getName(), "problem with parsing json", e);
				weatherResult.failed = true;
			} catch (Exception e) {
				Log.w(getClass().getName(), "null", e);
				weatherResult.failed = true;
			}
			return weatherResult;
		}

		protected void onPostExecute(final WeatherResult result) {
			// The IOException path may already have dismissed the dialog, hence the isShowing
			// check.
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

	public WeatherWithForecast getWeather(int latitude, int longitude)
			throws IOException {
		return WeatherService.getWeatherWithForecast(this, latitude, longitude);
	}

	private SunTime getSunTime(int latitude, int longitude) throws IOException,
			JSONException, Exception {
		// Coordinates are stored as int millionths of a degree; dividing by 1E6 gives decimal
		// degrees, e.g. 52229676 becomes "52.229676".
		String latitudeStr = "" + latitude / 1E6;
		String longitudeStr = "" + longitude / 1E6;
		return sunTimeService.getSunTime(this, latitudeStr, longitudeStr,
				"YOUR_API_KEY");

	}

	private void setSunTime(SunTime sunTime) {
		// A null SunTime or a null sunrise/sunset value leaves that view with its layout text.
		if (null != sunTime) {
			if (null != sunTime.getSunriseTime())
				sunriseTxtView.setText(getString(R.string.e5x0sunrise) + " : "
						+ sunTime.getSunriseTime());
			if (null != sunTime.getSunsetTime())
				sunsetTxtView.setText(getString(R.string.e5x0sunset) + " : "
						+ sunTime.getSunsetTime());
		}
	}

	/**
	 * Nulls are skipped; city, borough and district each end with a newline. With city "A" and
	 * province "B" the result is "A\nB", and a null province leaves a trailing newline.
	 */
	private String getLocation() {
		StringBuilder sb = new StringBuilder();
		if (myFishery.getCity() != null)
			sb.append(myFishery.getCity()).append("\n");
		if (myFishery.getBorough() != null)
			sb.append(myFishery.getBorough()).append("\n");
		if (myFishery.getDistrict() != null)
			sb.append(myFishery.getDistrict()).append("\n");
		if (myFishery.getProvince() != null)
			sb.append(myFishery.getProvince());

		return sb.toString();
	}
}
