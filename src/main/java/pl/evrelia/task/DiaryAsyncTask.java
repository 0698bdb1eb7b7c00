package pl.evrelia.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;

import pl.evrelia.bean.DiaryItem;
import pl.evrelia.bean.Weather;
import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.ryboszukacz.R;
import pl.evrelia.service.WeatherService;

/**
 * Fills a diary entry with the current weather at its stored position and shows a progress dialog
 * while this runs.
 */
public class DiaryAsyncTask extends AsyncTask<Void, Void, Weather> {

	private final ProgressDialog dialog;
	private final DiaryItem diaryItem;
	private final Activity activity;

	public DiaryAsyncTask(Activity activity, DiaryItem diaryItem) {
		this.dialog = new ProgressDialog(activity);
		this.dialog.setMessage(activity.getString(R.string.loading));
		this.diaryItem = diaryItem;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		this.dialog.show();
	}

	@Override
	protected Weather doInBackground(Void... params) {
		Weather weather = null;

		try {
			// Runs off the UI thread; here the activity is only used as a Context.
			weather = WeatherService.getWeather(activity, diaryItem.getLatitude(), diaryItem.getLongitude());
		} catch (IOException e) {
			// no network
		}
		return weather;

	}

	@Override
	protected void onPostExecute(Weather result) {
		 if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		// A null result can mean a network failure or unparseable data, and both show the same
		// network dialog.
		if (result != null) {
			diaryItem.setTemp(result.getTemp());
			
			diaryItem.setWindDir(result.getWindDir());
			diaryItem.setWindSpeed(result.getWindSpeed());
			diaryItem.setPrecipTodayMetric(result.getPrecipTodayMetric());
			diaryItem.setHumidity(result.getHumidity());
			diaryItem.setPressure(result.getPressure());
			diaryItem.setWeatherPicture(result.getIcon());
			diaryItem.setWeatherDescription(result.getDescription());
		}else{
			DialogBuilder.buildNetworkProblemDialog(activity).show();
		}
	}

}
