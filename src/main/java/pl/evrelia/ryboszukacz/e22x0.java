/*
 * Shows one saved diary entry passed in through the launching intent: title, formatted date,
 * fishery name, a satellite map centred on the entry's position with a flag marker, weather
 * readings and a list of trophy views. onCreate binds every view to a field first, then fillData
 * fills them from the DiaryItem, and only then are the click handlers wired. The bottom buttons
 * close the screen, open e21x1 with a new DiaryItem, or delete the entry after a yes/no dialog and
 * open e20x0. The footer buttons open other screens, and only the settings button leaves this
 * screen on the back stack.
 */
package pl.evrelia.ryboszukacz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.text.SimpleDateFormat;

import pl.evrelia.bean.DiaryItem;
import pl.evrelia.bean.DiaryTrophyItem;
import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.service.DiaryService;
import pl.evrelia.utils.Commons;
import pl.evrelia.widget.diary.TrophyViewFactory;
import pl.evrelia.widget.map.HelloItemizedOverlay;

public class e22x0 extends MapActivity{

	private TextView title, date, fisheryName;
	private MapView map;
	private TextView weatherDescription, temperature, precip, pressure, humidity, wind;
	private ImageView weatherIcon;
	private LinearLayout trophies;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran22x0);

		title = (TextView) findViewById(R.id.title);
		date = (TextView) findViewById(R.id.date);
		fisheryName = (TextView) findViewById(R.id.fisheryName);
		map = (MapView) findViewById(R.id.Mapa);

		weatherIcon = (ImageView) findViewById(R.id.weatherIcon);
		weatherDescription = (TextView) findViewById(R.id.desc);
		temperature = (TextView) findViewById(R.id.temp);
		wind = (TextView) findViewById(R.id.wind);
		precip = (TextView) findViewById(R.id.precip);
		pressure = (TextView) findViewById(R.id.pressure);
		humidity = (TextView) findViewById(R.id.humidity);
		trophies = (LinearLayout) findViewById(R.id.trophies);

		final ImageView addButton = (ImageView) findViewById(R.id.add);
		final ImageView okButton = (ImageView) findViewById(R.id.ok);
		final ImageView deleteButton = (ImageView) findViewById(R.id.delete);

		View mediaBtn = findViewById(R.id.ButtonMedia);
		View settingsBtn = findViewById(R.id.ButtonUstawienia);
		View menuBtn = findViewById(R.id.ButtonMenu);
		
		// The launching intent must carry a DiaryItem under e20x0.DIARY_ITEM_KEY, because fillData
		// and getId are called on it without a null check.
		final DiaryItem diaryItem = getDiaryItem();
		fillData(diaryItem);

		// Only the id is handed on, since the delete handler removes the entry by id alone.
		setBottomButtonsHandlers(addButton, okButton, deleteButton, diaryItem.getId());
		setFooterHandlers(mediaBtn, settingsBtn, menuBtn);
	}

	private void setBottomButtonsHandlers(final ImageView addButton,
			final ImageView okButton, final ImageView deleteButton, final Long diaryItemId) {
		
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh DiaryItem goes under the same key the diary screens use. Calling finish
				// before startActivity still starts e21x1, and it takes this screen off the back
				// stack.
				Intent i = new Intent(getApplicationContext(), e21x1.class);
				i.putExtra(e20x0.DIARY_ITEM_KEY, new DiaryItem());
				finish();
				startActivity(i);
			}
		});
		
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogBuilder.buildYesNoDialog(e22x0.this, R.string.diaryRemoveMsg, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The removal runs only from the dialog's positive listener. This screen
						// is then finished, because the entry it shows no longer exists.
						new DiaryService().remove(e22x0.this, diaryItemId);
						Intent i = new Intent(getApplicationContext(), e20x0.class);
						finish();
						startActivity(i);
					}
				}, new DialogInterface.OnClickListener() {
					
					// The negative listener does nothing, so choosing it only dismisses the
					// dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
			}
		});
		
	}

	private void fillData(final DiaryItem diaryItem) {
		title.setText(diaryItem.getTitle());
		date.setText(new SimpleDateFormat(Commons.DATE_FORMAT).format(diaryItem.getDate()));
		fisheryName.setText(diaryItem.getFisheryName());
		
		Drawable drawable = this.getResources().getDrawable(R.drawable.flag);
		HelloItemizedOverlay itemizedOverlay = new HelloItemizedOverlay(drawable, map, true);
		map.getOverlays().add(itemizedOverlay);
		MapController controller = map.getController();
		map.setBuiltInZoomControls(true);
		map.setSatellite(true);
		// The GeoPoint constructor takes integer microdegrees, so the stored values must already
		// be scaled by a million, for example 52.2297° stored as 52229700.
		GeoPoint mapCenter = new GeoPoint(diaryItem.getLatitude(), diaryItem.getLongitude());
		controller.setZoom(18);
		
		controller.animateTo(mapCenter);
		drawPoint(itemizedOverlay, mapCenter);
		
		// getIdentifier turns "drawable/<name>" into a resource id in this package and returns 0
		// when no such drawable exists. getDrawable(0) then throws, the catch logs it, and the
		// icon keeps its layout default.
		String uri = "drawable/" + diaryItem.getWeatherPicture();
		int imageResource = getResources().getIdentifier(uri, null, getPackageName());
		try {
			Drawable image = getResources().getDrawable(imageResource);
			weatherIcon.setImageDrawable(image);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(diaryItem.getWeatherDescription() != null) {
			weatherDescription.setText(diaryItem.getWeatherDescription());
		} else {
			weatherDescription.setVisibility(View.GONE);
		}
		
		if(diaryItem.getTemp() != null) {
			// Each weather value is appended to the label text already set in the layout, and a
			// null value hides the row instead. For example, a temperature of 12 yields "<label>
			// 12 <celcius string>".
			temperature.setText(temperature.getText() + " " + diaryItem.getTemp().toString() + " " + getString(R.string.celcius));
		} else {
			temperature.setVisibility(View.GONE);
		}
		
		// Wind is shown only when both parts are present. A speed of 15 with direction NW yields
		// "<label> 15 km/h,NW".
		if(diaryItem.getWindSpeed() != null && diaryItem.getWindDir() != null) {
			wind.setText(wind.getText() + " " + diaryItem.getWindSpeed() + " km/h," + diaryItem.getWindDir());
		} else {
			wind.setVisibility(View.GONE);
		}
		
		if(diaryItem.getPrecipTodayMetric() != null) {
			precip.setText(precip.getText() + " " + diaryItem.getPrecipTodayMetric().toString() + " mm");
		} else {
			precip.setVisibility(View.GONE);
		}
		
		if(diaryItem.getPressure() != null) {
			pressure.setText(pressure.getText() + " " + diaryItem.getPressure() + " hPa");
		} else {
			pressure.setVisibility(View.GONE);
		}
		
		if(diaryItem.getHumidity() != null) {
			// Humidity is appended with no unit.
			humidity.setText(humidity.getText() + " " + diaryItem.getHumidity());
		} else {
			humidity.setVisibility(View.GONE);
		}

		//fill trophies
		
		final LayoutInflater inflater = (LayoutInflater) getSystemService(
  	      Context.LAYOUT_INFLATER_SERVICE);
		// position is advanced only for non-null trophies, so the indices passed to
		// TrophyViewFactory stay consecutive. For example, [a, null, b] gives a index 0 and b
		// index 1.
		int position = 0;
		for (DiaryTrophyItem item : diaryItem.getTrophies()) {
			if(item == null) {
				continue;
			}
			final View view = TrophyViewFactory.getView(this, inflater, position, item);
			position++;
			trophies.addView(view); 
		}
		
	}
	
	/**
	 * The overlay is cleared before the single OverlayItem, with empty title and snippet, is
	 * added, and pop is called afterwards. The annotation silences deprecation warnings for this
	 * method.
	 */
	@SuppressWarnings("deprecation")
	private void drawPoint(HelloItemizedOverlay itemizedOverlay,
			GeoPoint point) {
		
		itemizedOverlay.clear();
		OverlayItem overlayitem = new OverlayItem(point, "", "");
		itemizedOverlay.addOverlay(overlayitem);
		itemizedOverlay.pop();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	private void setFooterHandlers(View mediaBtn, View settingsBtn, View menuBtn) {
		mediaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e10x0.class);
				finish();
				startActivity(i);
			}
		});
		
		menuBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e3x0.class);
				finish();
				startActivity(i);
			}
		});
		
		settingsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e11x0.class);
				// Unlike the media and menu buttons, this one does not call finish, so Back from
				// e11x0 returns to this entry.
				startActivity(i);
			}
		});
	}
	
	private DiaryItem getDiaryItem() {
		// The extra is cast without a check, and the result is null if the intent has no value
		// under the key.
		return (DiaryItem) getIntent().getSerializableExtra(e20x0.DIARY_ITEM_KEY);
	}
}
