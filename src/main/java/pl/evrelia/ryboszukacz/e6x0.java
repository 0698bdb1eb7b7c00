/*
 * Shows current weather, a three-day forecast and sunrise/sunset times for one fishing site chosen
 * by the "id" intent extra. onCreate first looks the site up in three bundled XML resources and a
 * custom POI parser, which stores its name and coordinates in the XML* fields. It then binds the
 * views and starts a background task. That task downloads the weather JSON and the sun times off
 * the UI thread. onPostExecute then either fills the views through setSunTime and setWeatherValues
 * or shows the network-problem dialog. The lookup must finish before the task is built, because
 * the task copies the coordinates in its constructor.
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
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evrelia.bean.SunTime;
import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.service.SunTimeService;
import pl.evrelia.utils.IOUtils;

public class e6x0 extends Activity {

    private TextView TVTextView19;
    private final SunTimeService sunTimeService;

    /**
     * Carries the task's outcome from the background thread to onPostExecute. failed starts false
     * and is set true by any caught exception; in that case weather and sunTime may still be null.
     */
    private class WeatherResult {

        private boolean failed;
        /**
         * Raw JSON body returned by getWeather, parsed later on the UI thread by setWeatherValues.
         */
        private String weather;
        private SunTime sunTime;

        public WeatherResult() {
            failed = false;
        }
    }

    public e6x0() {
        sunTimeService = new SunTimeService();
    }

    /**
     * Shows a progress dialog, runs both network calls in doInBackground, then updates the views
     * or reports failure on the UI thread.
     */
    private class ExecuteAndProcessHttpResponses extends AsyncTask<Void, Void, WeatherResult> {

        private final ProgressDialog dialog;
        private final String latitude;
        private final String longitude;
        /**
         * Shown by onPostExecute only when the result is marked failed.
         */
        private final AlertDialog.Builder builder;
        /**
         * Unit label appended after every temperature value.
         */
        private final String celcius;

        private ExecuteAndProcessHttpResponses(Context context, String latitude, String longitude, AlertDialog.Builder builder, String celcius) {
            dialog = new ProgressDialog(context);

            dialog.setMessage(getString(R.string.loading));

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
        protected WeatherResult doInBackground(Void... params) {

            WeatherResult weatherResult = new WeatherResult();

            try {
                // The weather is fetched first; if that call throws, getSunTime is never called
                // and neither result field is set.
                String pogoda = getWeather(latitude, longitude);
                SunTime sunTime = getSunTime(latitude, longitude);
                weatherResult.weather = pogoda;
                weatherResult.sunTime = sunTime;
            } catch (IOException e) {
                dialog.dismiss();
                Log.w(this.getClass().getName(), "problem with getting weather,sunrise/set time");
                weatherResult.failed = true;
            } catch (JSONException e) {
                Log.w(this.getClass().getName(), "problem with parsing json", e);
                weatherResult.failed = true;
            } catch (Exception e) {
                Log.w(this.getClass().getName(), "null", e);
                weatherResult.failed = true;
            }

            return weatherResult;
        }

        @Override
        protected void onPostExecute(WeatherResult result) {
            // The dialog may already have been dismissed on the IOException path, so it is only
            // dismissed here if still showing.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            if (!result.failed) {
                setSunTime(result.sunTime);
                setWeatherValues(result.weather, celcius);
            } else {
                builder.show();
            }
        }
    }

    private TextView weather, temperatura, wiatr, opady, cisnienie, wilgotnosc;
    private ImageView icon;
    private TextView sunriseTxtView, sunsetTxtView;
    private TextView lowisko;
    private View ok;

    private ImageView TVImageView04;
    private ImageView TVImageView02;
    private ImageView TVImageView06;
    private TextView TVTextView02;
    private TextView TVTextView01;
    private TextView TVTextView03;
    private TextView TVTextView04;
    private TextView TVTextView05;
    private TextView TVTextView06;
    private TextView TVTextView07;
    private TextView TVTextView08;
    private TextView TVTextView09;
    private TextView TVTextView10;
    private TextView TVTextView11;
    private TextView TVTextView12;
    private TextView TVTextView13;
    private TextView TVTextView14;
    private TextView TVTextView15;
    private TextView TVTextView16;
    private TextView TVTextView17;
    private TextView TVTextView18;

    /**
     * XMLid comes from the intent extra. The other three start empty and stay empty if no site
     * matches.
     */
    String XMLid;
    String XMLlowiskonazwa = "";
    String XMLlatitude = "";
    String XMLlongitude = "";

    private TextView TVTextView20;
    private TextView TVTextView21;

    /**
     * Parses the sources in a fixed order: the three bundled parts, then the custom POIs. Each
     * match overwrites the XML* fields, so a site found in a later source wins. Failures in the
     * custom POI source are only printed, so results from the bundled parts remain.
     */
    private void parsebyid(Activity activity, String XMLid) throws XmlPullParserException, IOException {

        System.out.println("XMLID " + XMLid);

        parseFishery(activity, R.xml.lowiska_part1, false);
        parseFishery(activity, R.xml.lowiska_part2, false);
        parseFishery(activity, R.xml.lowiska_part3, false);

        try {
            XmlPullParser parser = e4x0.getPullParserFromCustomPOIs(this);
            parseFishery(activity, parser, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the resource's XML parser, delegates to the parser-based overload, then closes it.
     */
    private void parseFishery(Activity activity, int resId, boolean debug) throws XmlPullParserException, IOException {
        Resources res = activity.getResources();
        XmlResourceParser xpp = res.getXml(resId);
        parseFishery(activity, xpp, debug);
        xpp.close();
    }

    /**
     * Walks the pull events, remembering the last opened tag name and the current site id. For
     * XMLid "7", the text "7" under lowisko_id sets siteId to "7". Later texts under
     * lowisko_nazwa, latitude or longitude are then stored until another lowisko_id text changes
     * siteId.
     */
    private void parseFishery(Activity activity, XmlPullParser xpp, boolean debug) throws XmlPullParserException, IOException {
        String id = "lowisko_id";
        String lowiskonazwa = "lowisko_nazwa";
        String latitude = "latitude";
        String longitude = "longitude";

        String tagName = "";
        String siteId = "";

        // Advances past the start of the document before the event loop reads the current event
        // type.
        xpp.nextToken();
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                tagName = xpp.getName();
                if (debug) System.out.println("START_TAG " + tagName);
            } else if (eventType == XmlPullParser.TEXT && !xpp.isWhitespace()) { // pobierz dane id
                if (debug)
                    System.out.println("TEXT " + tagName + " id " + id + " xmlid " + XMLid);
                // siteId changes only when text under lowisko_id appears, so all following text
                // belongs to that site until the next id.
                if (tagName.equals(id)) {
                    siteId = xpp.getText();
                    if (debug)
                        System.out.println("addign tempid " + siteId);
                }
                if (siteId.equals(XMLid)) {
                    String text = xpp.getText();
                    if (debug)
                        System.out.println("TEXT " + tagName + " id " + id + " xmlid " + XMLid + " text " + text);

                    if (!xpp.isWhitespace()) {
                        if (tagName.equals(lowiskonazwa)) {
                            XMLlowiskonazwa = text;
                        }
                        if (tagName.equals(latitude)) {
                            XMLlatitude = text;
                        }
                        if (tagName.equals(longitude)) {
                            XMLlongitude = text;
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Stops early when an end tag arrives while the last opened tag was "site" and the
                // current site matches. Otherwise scanning runs to END_DOCUMENT.
                if (tagName.equals("site") && siteId.equals(XMLid)) {
                    if (debug)
                        System.out.println("XMLlowiskonazwa " + XMLlowiskonazwa + " XMLlatitude " + XMLlatitude + " XMLlongitude " + XMLlongitude);
                    break;
                }
            }

            eventType = xpp.next();
        }
    }

    /**
     * Builds a URL by lowering each character of the stored string by one code point. It then
     * appends IOUtils.getIDString and opens the result with ACTION_VIEW.
     */
    private void showBrowser() {

        String s = "iuuq;00k.bqqt/qm0szcpt{vlbd{0efnp/iunm";
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            c[i] = (char) ((c[i]) - 1);
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(new String(c) + IOUtils.getIDString(this)));
        startActivity(browserIntent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // Compares the hash of the first signing certificate with a fixed value. On a
            // mismatch, or on any failure during the lookup, showBrowser runs, and onCreate still
            // continues afterwards.
            Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            int code = sigs[0].hashCode();
            if (code != 398603126) {
                showBrowser();
            }
        } catch (Exception e) {
            showBrowser();
        }

        setContentView(R.layout.ekran6x0);

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Bundle.getString gives null when the key is absent. No siteId equals null, so the XML*
        // fields then keep their empty defaults.
        XMLid = b.getString("id");

        // Must run before the name is shown and before the task copies the coordinates. Parse
        // errors are only printed, leaving whatever fields were already set.
        try {
            parsebyid(this, XMLid);
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        ok = findViewById(R.id.e6x0ok);

        lowisko = (TextView) findViewById(R.id.e6x0lowisko);
        icon = (ImageView) findViewById(R.id.e6x0icon);

        weather = (TextView) findViewById(R.id.e6x0weather);
        temperatura = (TextView) findViewById(R.id.e6x0temperatura);
        wiatr = (TextView) findViewById(R.id.e6x0wiatr);
        opady = (TextView) findViewById(R.id.e6x0opady);
        cisnienie = (TextView) findViewById(R.id.e6x0cisnienie);
        wilgotnosc = (TextView) findViewById(R.id.e6x0wilgotnosc);

        sunriseTxtView = (TextView) findViewById(R.id.sunriseTxtView);
        sunsetTxtView = (TextView) findViewById(R.id.sunsetTxtView);

        TVTextView19 = (TextView) findViewById(R.id.TextView19);

        TVImageView02 = (ImageView) findViewById(R.id.ImageView02);
        TVTextView05 = (TextView) findViewById(R.id.TextView05);
        TVTextView04 = (TextView) findViewById(R.id.TextView04);
        TVTextView03 = (TextView) findViewById(R.id.TextView03);
        TVTextView01 = (TextView) findViewById(R.id.TextView01);
        TVTextView06 = (TextView) findViewById(R.id.TextView06);
        TVTextView02 = (TextView) findViewById(R.id.TextView02);

        TVTextView20 = (TextView) findViewById(R.id.TextView20);

        TVImageView04 = (ImageView) findViewById(R.id.ImageView04);
        TVTextView11 = (TextView) findViewById(R.id.TextView11);
        TVTextView10 = (TextView) findViewById(R.id.TextView10);
        TVTextView09 = (TextView) findViewById(R.id.TextView09);
        TVTextView07 = (TextView) findViewById(R.id.TextView07);
        TVTextView12 = (TextView) findViewById(R.id.TextView12);
        TVTextView08 = (TextView) findViewById(R.id.TextView08);

        TVTextView21 = (TextView) findViewById(R.id.TextView21);

        TVImageView06 = (ImageView) findViewById(R.id.ImageView06);
        TVTextView17 = (TextView) findViewById(R.id.TextView17);
        TVTextView16 = (TextView) findViewById(R.id.TextView16);
        TVTextView15 = (TextView) findViewById(R.id.TextView15);
        TVTextView13 = (TextView) findViewById(R.id.TextView13);
        TVTextView18 = (TextView) findViewById(R.id.TextView18);
        TVTextView14 = (TextView) findViewById(R.id.TextView14);

        // Empty when no site matched the id.
        lowisko.setText(XMLlowiskonazwa);
        final String celcius = getString(R.string.celcius);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The coordinates are passed as plain strings; if both are empty, the request position
        // becomes ",".
        new ExecuteAndProcessHttpResponses(this, XMLlatitude, XMLlongitude, DialogBuilder.buildNetworkProblemDialog(this), celcius).execute();

    }

    /**
     * True only when an active network exists and is connected or connecting. When there is no
     * active network it is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Sends a GET for the position "lat,lon" and returns the body with its lines joined without
     * separators. Any status other than 200 throws IOException. The finally block shuts the
     * client's connection manager down on every path.
     */
    public String getWeather(String latitude, String longitude) throws IOException {
        String pozycja = latitude + "," + longitude;
        // Whatever IOUtils.getSigDiff returns is appended directly after the key segment. A
        // position "52.1,21.0" ends the URL with "/q/52.1,21.0.json".
        String url = "http://api.wunderground.com/api/YOUR_API_KEY" + IOUtils.getSigDiff(this) + "/astronomy/forecast/conditions/lang:PL/q/" + pozycja + ".json";

        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        // the URL carries the API key, so only the position is logged
        Log.e("POGODA", "e6x0 getWeather:" + pozycja);
        Log.e(e6x0.class.toString(), "getWeather " + pozycja);
        HttpGet httpGet = new HttpGet(url);

        try {
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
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
                Log.e(e6x0.class.toString(), "Failed to download file");
                throw new IOException("Failed to download file");
            }
        } catch (ClientProtocolException e) {
            Log.e(e6x0.class.getName(), "protocol error", e);
            throw e;
        } finally {
            client.getConnectionManager().shutdown();
        }
        return builder.toString();
    }


    /**
     * Delegates to SunTimeService, passing this activity as the context.
     */
    private SunTime getSunTime(String latitude, String longitude)
            throws IOException, JSONException, Exception {
        return sunTimeService.getSunTimeWithForecast(this, latitude, longitude);
    }

    /**
     * A null SunTime, or a null sunrise or sunset value, leaves the matching view unchanged.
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

    /**
     * Four independent sections each re-parse the whole response and catch their own exceptions,
     * so a failure in one still lets the others fill their views. Within a section, views set
     * before the failing call keep their new text.
     */
    private void setWeatherValues(String weatherHttpResponse, String celcius) {
        JSONObject json;
        try {

            json = new JSONObject(weatherHttpResponse);

            JSONObject observation;
            observation = json.getJSONObject("current_observation");
            String iconUrl = observation.getString("icon_url");
            // Drops the first 28 and the last 4 characters: a 40-character URL yields characters
            // 28 to 35. A URL shorter than 32 characters throws here, before any current-condition
            // text is set.
            String iconName = iconUrl.substring(28, iconUrl.length() - 4);
            weather.setText(observation.getString("weather"));
            temperatura.setText(observation.getString("temp_c") + " " + celcius);
            wiatr.setText(observation.getString("wind_kph") + " km/h, " + observation.getString("wind_dir"));
            opady.setText(observation.getString("precip_today_metric") + " mm");
            cisnienie.setText(observation.getString("pressure_mb") + " hPa");
            wilgotnosc.setText(observation.getString("relative_humidity") + " ");

            String uri = "drawable/" + iconName;
            // getIdentifier returns 0 when no drawable has that name; getDrawable then throws, the
            // catch below handles it, and the icon keeps its previous image.
            int imageResource = getResources().getIdentifier(uri, null, getPackageName());
            Drawable image = getResources().getDrawable(imageResource);
            icon.setImageDrawable(image);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // tomorrow
        try {

            json = new JSONObject(weatherHttpResponse);
            JSONObject forecast;
            forecast = json.getJSONObject("forecast");
            forecast = forecast.getJSONObject("simpleforecast");
            JSONArray forecastday = forecast.getJSONArray("forecastday");

            JSONObject day;
            // Index 1 is the first forecast day used here; current conditions come from
            // current_observation rather than from index 0.
            day = forecastday.getJSONObject(1);

            JSONObject date = day.getJSONObject("date");

            TVTextView19.setText(date.getString("weekday"));
            TVTextView05.setText(day.getString("conditions"));
            // The daily high in Celsius is shown, followed by the unit label.
            TVTextView04.setText(day.getJSONObject("high").getString("celsius") + " " + celcius);
            TVTextView03.setText(day.getJSONObject("avewind").getString("kph") + " km/h, " + day.getJSONObject("avewind").getString("dir"));
            TVTextView01.setText(day.getJSONObject("qpf_day").getString("mm") + " mm");
            TVTextView06.setText(day.getString("avehumidity") + " %");
            TVTextView02.setText(day.getJSONObject("snow_day").getString("cm") + " cm");

            // The forecast's icon name is used directly as a drawable name, so an unknown name
            // fails the same way as for the current icon.
            String uri = "drawable/" + day.getString("icon");
            int imageResource = getResources().getIdentifier(uri, null, getPackageName());
            Drawable image = getResources().getDrawable(imageResource);
            TVImageView02.setImageDrawable(image);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 2 days foreward
        try {

            json = new JSONObject(weatherHttpResponse);
            JSONObject forecast;
            forecast = json.getJSONObject("forecast");
            forecast = forecast.getJSONObject("simpleforecast");
            JSONArray forecastday = forecast.getJSONArray("forecastday");

            JSONObject day;
            // Same field layout as the day before, written into the second column of views.
            day = forecastday.getJSONObject(2);

            JSONObject date = day.getJSONObject("date");

            TVTextView20.setText(date.getString("weekday"));

            TVTextView11.setText(day.getString("conditions"));
            TVTextView10.setText(day.getJSONObject("high").getString("celsius") + " " + celcius);
            TVTextView09.setText(day.getJSONObject("avewind").getString("kph") + " km/h, " + day.getJSONObject("avewind").getString("dir"));
            TVTextView07.setText(day.getJSONObject("qpf_day").getString("mm") + " mm");
            TVTextView12.setText(day.getString("avehumidity") + " %");
            TVTextView08.setText(day.getJSONObject("snow_day").getString("cm") + " cm");


            String uri = "drawable/" + day.getString("icon");
            int imageResource = getResources().getIdentifier(uri, null, getPackageName());
            Drawable image = getResources().getDrawable(imageResource);
            TVImageView04.setImageDrawable(image);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 3 days foreward
        try {

            json = new JSONObject(weatherHttpResponse);
            JSONObject forecast;
            forecast = json.getJSONObject("forecast");
            forecast = forecast.getJSONObject("simpleforecast");
            JSONArray forecastday = forecast.getJSONArray("forecastday");

            JSONObject day;
            // Needs at least four entries in forecastday; with fewer, getJSONObject throws and
            // only this section is skipped.
            day = forecastday.getJSONObject(3);

            JSONObject date = day.getJSONObject("date");

            TVTextView21.setText(date.getString("weekday"));
            TVTextView17.setText(day.getString("conditions"));
            TVTextView16.setText(day.getJSONObject("high").getString("celsius") + " " + celcius);
            TVTextView15.setText(day.getJSONObject("avewind").getString("kph") + " km/h, " + day.getJSONObject("avewind").getString("dir"));
            TVTextView13.setText(day.getJSONObject("qpf_day").getString("mm") + " mm");
            TVTextView18.setText(day.getString("avehumidity") + " %");
            TVTextView14.setText(day.getJSONObject("snow_day").getString("cm") + " cm");


            String uri = "drawable/" + day.getString("icon");
            int imageResource = getResources().getIdentifier(uri, null, getPackageName());
            Drawable image = getResources().getDrawable(imageResource);
            // Reached only when every earlier lookup in this section succeeded.
            TVImageView06.setImageDrawable(image);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
