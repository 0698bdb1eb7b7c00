/*
 * Stand-in for the Weather Underground API (api.wunderground.com): answers
 * GET /api/<KEY>/<features...>/lang:PL/q/<LAT>,<LON>.json with the answer of the station nearest to the asked
 * position. The data file is a JSON list of stations {"station", "lat", "lon", "answer": {...}}, each answer
 * already in the service's shape (current_observation, forecast.simpleforecast.forecastday, moon_phase),
 * served whole whatever features are asked. Not the real service.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherHandler implements HttpHandler {

	private static final Pattern QUERY = Pattern.compile("/api/[^/]+/.+/q/(-?[0-9.]+),(-?[0-9.]+)\\.json");
	private static final String JSON = "application/json; charset=utf-8";

	private final List<double[]> positions = new ArrayList<double[]>();
	private final List<String> answers = new ArrayList<String>();

	WeatherHandler(String path) throws IOException {
		String data = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		for (int start = data.indexOf('{'); start >= 0; start = data.indexOf('{', start)) {
			int end = objectEnd(data, start);
			String station = data.substring(start, end);
			int answer = station.indexOf('{', station.indexOf("\"answer\""));
			answers.add(station.substring(answer, objectEnd(station, answer)));
			positions.add(new double[] { number(station, "lat"), number(station, "lon") });
			start = end;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Matcher query = QUERY.matcher(exchange.getRequestURI().getPath());
		if (!"GET".equals(exchange.getRequestMethod()) || !query.matches() || answers.isEmpty()) {
			StubServer.reply(exchange, 404, JSON, "{\"response\": {\"error\": {\"type\": \"querynotfound\"}}}");
			return;
		}
		double lat = Double.parseDouble(query.group(1));
		double lon = Double.parseDouble(query.group(2));
		double lonScale = Math.cos(Math.toRadians(lat));
		int nearest = 0;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < positions.size(); i++) {
			double dLat = positions.get(i)[0] - lat;
			double dLon = (positions.get(i)[1] - lon) * lonScale;
			if (dLat * dLat + dLon * dLon < best) {
				best = dLat * dLat + dLon * dLon;
				nearest = i;
			}
		}
		StubServer.reply(exchange, 200, JSON, answers.get(nearest));
	}

	/** The index just after the JSON object that starts at start (braces inside strings don't count). */
	private static int objectEnd(String s, int start) {
		int depth = 0;
		boolean inString = false;
		for (int i = start; i < s.length(); i++) {
			char c = s.charAt(i);
			if (inString) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				return i + 1;
			}
		}
		throw new IllegalArgumentException("unbalanced JSON object at " + start);
	}

	private static double number(String station, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(-?[0-9.]+)").matcher(station);
		if (!m.find()) {
			throw new IllegalArgumentException("station without " + key + ": " + station);
		}
		return Double.parseDouble(m.group(1));
	}
}
