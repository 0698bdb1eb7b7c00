/*
 * Builds one forecast row from a Forecast: it inflates a layout, fills each text field with a
 * value plus a unit suffix, and picks the icon by looking up a drawable named after the forecast's
 * icon value.
 */
package pl.evrelia.widget.myfishery;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.evrelia.bean.Forecast;
import pl.evrelia.ryboszukacz.R;

public class ForecastViewFactory {

	public static View getView(final Activity activity, LayoutInflater inflater, Forecast item) {
		
		// No parent is passed, so the caller must attach the returned view itself.
		View rowView = inflater.inflate(R.layout.forecast_item, null);
		TextView title = (TextView) rowView.findViewById(R.id.title);
		TextView desc = (TextView) rowView.findViewById(R.id.desc);
		TextView temp = (TextView) rowView.findViewById(R.id.temp);
		TextView wind = (TextView) rowView.findViewById(R.id.wind);
		TextView precip = (TextView) rowView.findViewById(R.id.precip);
		TextView humidity = (TextView) rowView.findViewById(R.id.humidity);
		TextView snow = (TextView) rowView.findViewById(R.id.snow);
		ImageView icon = (ImageView) rowView.findViewById(R.id.icon);

		title.setText(item.getDay());
		desc.setText(item.getConditions());
		// Values are joined as they are: a temp of 12 becomes "12 " followed by the localized
		// celsius string.
		temp.setText(item.getTemp() + " " + activity.getString(R.string.celcius));
		wind.setText(item.getWindSpeed() + " km/h, " + item.getWindDir());
		precip.setText(item.getQpf() + " mm");
		humidity.setText(item.getHumidity() + " %");
		snow.setText(item.getSnow() + " cm");
		// the forecast's icon name maps to a drawable resource of the same name
		String uri = "drawable/" + item.getIcon();
		// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
		// Resources.NotFoundException.
		int imageResource = activity.getResources().getIdentifier(uri, null, activity.getPackageName());
		Drawable image = activity.getResources().getDrawable(imageResource);
		icon.setImageDrawable(image);

		return rowView;
	}
}
