package pl.evrelia.service;

import android.content.Context;
import android.util.Log;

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
import org.json.JSONException;
import org.json.JSONObject;

import pl.evrelia.bean.Forecast;
import pl.evrelia.bean.Weather;
import pl.evrelia.bean.WeatherWithForecast;
import pl.evrelia.exception.ApplicationRuntimeException;
import pl.evrelia.utils.IOUtils;
import pl.evrelia.utils.StringUtils;

public class WeatherService {

	/**
	 * Returns current conditions for a position given in integer microdegrees. Returns null when
	 * the download fails, the status is not 200, or the JSON lacks a field. An IOException from
	 * the connection is passed on to the caller.
	 */
	public static Weather getWeather(Context c, int latitude, int longitude)
			throws IOException {
		String response;
		try {
			response = getResponse(c, latitude, longitude);
		} catch (ClientProtocolException e) {
			Log.e(WeatherService.class.toString(), "Failed to download file");
			return null;
		}
		if (response == null) {
			return null;
		}
		return parseWeather(response);
	}

	/**
	 * Fetches one response that holds both current conditions and forecast, then parses it twice.
	 * Returns null on a failed download. The weather part can still be null, while a malformed
	 * forecast throws ApplicationRuntimeException.
	 */
	public static WeatherWithForecast getWeatherWithForecast(Context c,
			int latitude, int longitude) throws IOException {
		WeatherWithForecast weatherWithForecast;
		try {
			String response = getForecastResponse(c, latitude, longitude);
			if (response == null) {
				return null;
			}
			weatherWithForecast = new WeatherWithForecast(
					parseWeather(response), parseForecast(response));
		} catch (ClientProtocolException e) {
			Log.e(WeatherService.class.toString(), "Failed to download file");
			return null;
		}
		return weatherWithForecast;
	}

	/**
	 * Always returns three entries, taken from "forecastday" items 1 to 3. A missing field, or
	 * fewer than four days, throws instead of leaving a gap.
	 */
	private static Forecast[] parseForecast(String response) {
		// the first forecast day is today, so the forecast starts from the next one
		int offset = 1;
		Forecast[] forecasts = new Forecast[3];

		for (int i = 0; i < 3; ++i) {
			Forecast forecast = new Forecast();
			forecasts[i] = forecast;
			try {
				JSONObject jo = new JSONObject(response)
						.getJSONObject("forecast")
						.getJSONObject("simpleforecast")
						.getJSONArray("forecastday")
						.getJSONObject(i + offset);
				forecast.setDay(jo.getJSONObject("date").getString("weekday"));
				forecast.setConditions(jo.getString("conditions"));
				forecast.setTemp(jo.getJSONObject("high").getDouble("celsius"));
				forecast.setWindSpeed(jo.getJSONObject("avewind").getDouble("kph"));
				forecast.setWindDir(jo.getJSONObject("avewind").getString("dir"));
				forecast.setQpf(jo.getJSONObject("qpf_day").getDouble("mm"));
				forecast.setHumidity(jo.getDouble("avehumidity"));
				forecast.setSnow(jo.getJSONObject("snow_day").getDouble("cm"));
				forecast.setIcon(jo.getString("icon"));
			} catch (JSONException e) {
				throw new ApplicationRuntimeException(e);
			}

		}
		return forecasts;
	}

	private static Weather parseWeather(String response) {
		Weather weather = new Weather();
		try {
			JSONObject currentObservationJson = new JSONObject(response)
					.getJSONObject("current_observation");
			weather.setDescription(currentObservationJson.getString("weather"));
			weather.setTemp(currentObservationJson.getDouble("temp_c"));
			weather.setWindSpeed(currentObservationJson.getDouble("wind_kph"));
			weather.setWindDir(currentObservationJson.getString("wind_dir"));
			final String precipMetric = currentObservationJson
					.getString("precip_today_metric");
			// An empty value leaves the precipitation unset; a value that is not a number is
			// stored as 0.0.
			if (StringUtils.isNotEmpty(precipMetric)) {
				double pm = 0.0;
				try {
					pm = Double.valueOf(precipMetric);
				} catch (Exception ex) {
				}
				weather.setPrecipTodayMetric(pm);
			}
			weather.setPressure(currentObservationJson.getDouble("pressure_mb"));
			weather.setHumidity(currentObservationJson
					.getString("relative_humidity"));
			String iconUrl = currentObservationJson.getString("icon_url");
			// Keeps the part between a fixed 28-character prefix and a 4-character suffix. A URL
			// shorter than 32 characters throws StringIndexOutOfBoundsException, which the
			// JSONException catch does not handle.
			String icon = iconUrl.substring(28, iconUrl.length() - 4);
			weather.setIcon(icon);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return weather;
	}

	private static String getResponse(Context c, int latitude, int longitude)throws IOException {
		StringBuilder b = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
						// Inputs are integer microdegrees, e.g. 52160455 becomes 52.160455.
						double latitudeDb = latitude / 1E6;
						double longitudeDb = longitude / 1E6;
						final String pozycja = String.valueOf(latitudeDb) + ","
								+ longitudeDb;
						// getSigDiff adds "1" after the key segment unless the signature check
						// matches, which changes the key sent.
						final String url = "http://api.wunderground.com/api/YOUR_API_KEY"
								+ IOUtils.getSigDiff(c)
								+ "/conditions/lang:PL/q/" + pozycja
								+ ".json";
						Log.e(WeatherService.class.toString(),
								"getResponse " + pozycja);

						Log.e("POGODA", "WeatherService getResponse:" + pozycja);

						HttpGet httpGet = new HttpGet(url);
						try {
							HttpResponse response = client.execute(httpGet);
							StatusLine statusLine = response.getStatusLine();
							int statusCode = statusLine.getStatusCode();
							// Any status other than 200 counts as failure and gives null, not an
							// exception.
							if (statusCode == 200) {
								HttpEntity entity = response.getEntity();
								InputStream content = entity.getContent();
								InputStreamReader input = new InputStreamReader(
										content);
								BufferedReader reader = new BufferedReader(input);
								String line;
								// readLine drops line breaks, so lines are joined with nothing
								// between them; JSON parsing is not affected.
								while ((line = reader.readLine()) != null) {
									b.append(line);
								}
								reader.close();
							} else {
								Log.e(WeatherService.class.toString(),
										"Failed to download file");

								return null;
							}
						} catch (ClientProtocolException e) {
							Log.e(WeatherService.class.toString(),
									"Failed to download file");

							return null;
						} finally {
							// Runs on every path, including the null returns, so each call shuts
							// down the client it created.
							client.getConnectionManager().shutdown();
						}
		return b.toString();
	}

	/**
	 * Same as getResponse, but the URL also asks for the forecast feature, which parseForecast
	 * needs.
	 */
	private static String getForecastResponse(Context c, int latitude, int longitude)
			throws IOException {

		StringBuilder b = new StringBuilder();
		HttpClient client = new DefaultHttpClient();

				double latitudeDb = latitude / 1E6;
				double longitudeDb = longitude / 1E6;
				final String pozycja = String.valueOf(latitudeDb) + ","
						+ longitudeDb;
				final String url = "http://api.wunderground.com/api/YOUR_API_KEY"
						+ IOUtils.getSigDiff(c)+ "/forecast/conditions/lang:PL/q/"
						 + pozycja + ".json";

				Log.e("POGODA", "WeatherService getForecastResponse:"
						+ pozycja);

				HttpGet httpGet = new HttpGet(url);
				try {
					HttpResponse response = client.execute(httpGet);
					StatusLine statusLine = response.getStatusLine();
					int statusCode = statusLine.getStatusCode();
					if (statusCode == 200) {
						HttpEntity entity = response.getEntity();
						InputStream content = entity.getContent();
						InputStreamReader input = new InputStreamReader(content);
						BufferedReader reader = new BufferedReader(input);
						String line;
						while ((line = reader.readLine()) != null) {
							b.append(line);
						}
						reader.close();
					} else {
						Log.e(WeatherService.class.toString(),
								"Failed to download file");

						return null;
					}
				} catch (ClientProtocolException e) {
					Log.e(WeatherService.class.toString(),
							"Failed to download file");

					return null;
				} finally {
					client.getConnectionManager().shutdown();
				}
		return b.toString();
	}
}
