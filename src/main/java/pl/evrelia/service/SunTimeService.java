/*
 * Fetches sunrise and sunset times for a latitude and longitude from a remote weather API over
 * HTTP GET. Each public method builds a request URL from the coordinates plus a value from
 * IOUtils.getSigDiff. It runs the request with a new DefaultHttpClient and, on status 200, reads
 * the body into a string. It parses that string into a SunTime and then shuts the client's
 * connection manager down. The two methods differ only in the URL path and where the key comes
 * from.
 */
package pl.evrelia.service;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import pl.evrelia.bean.SunTime;
import pl.evrelia.utils.IOUtils;

public class SunTimeService {

	public SunTime getSunTime(Context context, String lat, String lon,String apikey) throws ClientProtocolException, IOException,
			JSONException, Exception {
		// The coordinates are joined as "lat,lon", e.g. "52.23,21.01", and become the final path
		// segment before ".json".
		String location = lat + "," + lon;
		SunTime sunTime = null;

		DefaultHttpClient client = new DefaultHttpClient();

		String url ="http://api.wunderground.com/api/"+apikey+IOUtils.getSigDiff(context)+"/conditions/astronomy/lang:PL/q/" + location + ".json";
		Log.e("POGODA", "SunTimeService getSunTime:"+location);
		
		Log.e(SunTimeService.class.toString(), "getSunTime:" + location);
		HttpGet get = new HttpGet(url);
		HttpResponse response = client.execute(get);
		StatusLine statusLine = response.getStatusLine();
		// Any status other than 200 skips parsing, so the method returns null rather than
		// throwing.
		if (statusLine.getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			String contentString = IOUtils.toString(content);
			sunTime = parse(contentString);
		}
		// Each call creates its own client, so its connection manager is released here once the
		// body has been read.
		client.getConnectionManager().shutdown();

		return sunTime;
	}

	public SunTime getSunTimeWithForecast(Context context, String lat, String lon) throws ClientProtocolException, IOException,
			JSONException, Exception {
		String location = lat + "," + lon;
		SunTime sunTime = null;

		DefaultHttpClient client = new DefaultHttpClient();

		// Same flow as getSunTime, but the path also asks for the forecast and the key is fixed in
		// the URL instead of passed in.
		String url = "http://api.wunderground.com/api/YOUR_API_KEY" + IOUtils.getSigDiff(context)+
				"/forecast/conditions/astronomy/lang:PL/q/" + location + ".json";
		Log.e("POGODA", "SunTimeService getSunTimeWithForecast:"+location);
		Log.e(SunTimeService.class.toString(), "getSunTimeWithForecast:" + location);
		HttpGet get = new HttpGet(url);
		HttpResponse response = client.execute(get);
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			String contentString = IOUtils.toString(content);
			sunTime = parse(contentString);
		}
		client.getConnectionManager().shutdown();

		return sunTime;
	}

	private SunTime parse(String contentString) throws JSONException {
		Log.e(SunTimeService.class.toString(), "content " + contentString);
		JSONObject jSon = new JSONObject(contentString);
		// The sunrise and sunset objects are read from under "moon_phase". A missing key makes
		// getJSONObject throw JSONException to the caller.
		JSONObject jSonRise = jSon.getJSONObject("moon_phase").getJSONObject("sunrise");
		JSONObject jSonSet = jSon.getJSONObject("moon_phase").getJSONObject("sunset");
		String riseString = getTime(jSonRise);
		String setString = getTime(jSonSet);
		return new SunTime(riseString, setString);
	}
		
	private String getTime(JSONObject jSon) throws JSONException {
		String hour = jSon.getString("hour");
		String minute = jSon.getString("minute");
		// The two strings are joined unchanged, so no zero-padding is added: hour "6" and minute
		// "05" give "6:05".
		return hour + ":" + minute;
	}
}
