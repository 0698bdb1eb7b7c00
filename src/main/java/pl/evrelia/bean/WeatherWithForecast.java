/*
 * Pairs one Weather value with an array of Forecast values. The array reference is stored and
 * returned as given, without copying.
 */
package pl.evrelia.bean;

public class WeatherWithForecast {

	private Weather weather;
	
	private Forecast[] forecasts;
	
	public WeatherWithForecast(Weather weather, Forecast[] forecasts) {
		this.weather = weather;
		this.forecasts = forecasts;
	}
	
	public Forecast[] getForecast() {
		return forecasts;
	}
	
	public Weather getWeather() {
		return weather;
	}
	
}
