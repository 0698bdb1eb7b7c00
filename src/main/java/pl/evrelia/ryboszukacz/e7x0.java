/*
 * Shows today's entry from the bundled calendar XML. onCreate reads the current day, month and
 * year from Calendar, builds a month tag from MONTH_NAMES plus the year and a day tag "day_<day>",
 * and passes both to parse, which walks the XML resource and fills a Day. The Day's texts go into
 * six TextViews, and its moon_phase file name becomes an index into PHASES for the moon image.
 * selectedMonth carries the 0-based month to e7x1 through the "m" extra, and the other two buttons
 * either close this screen or replace it with e10x0.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

import pl.evrelia.exception.ApplicationException;

public class e7x0 extends Activity {

	/**
	 * 2000 marks a month not yet chosen. onCreate overwrites it with the 0-based Calendar.MONTH
	 * before any button can be clicked, and the Brania handler starts e7x1 only when the value
	 * differs from 2000.
	 */
	private int selectedMonth = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar calendar = Calendar.getInstance();
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		selectedMonth = month;
		setContentView(R.layout.ekran7x0);

		Day day = new Day();
		XmlResourceParser xml = getResources().getXml(R.xml.calendar);
		try {
			// For month index 2 and day 5 the tags are "Marzec_" followed by the year digits, and
			// "day_5". A parse failure is only printed, so the screen falls back to the empty Day
			// built above.
			day = parse(xml,
					MONTH_NAMES[month] + year, "day_" + dayOfMonth);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Closed in finally so the resource parser is released whether parsing succeeds or
			// throws.
			xml.close();
		}
		TextView day_name = (TextView) findViewById(R.id.day_name);
		day_name.setText(day.day_name);

		TextView day_date = (TextView) findViewById(R.id.day_date);
		day_date.setText(day.day_date);

		TextView day_brania = (TextView) findViewById(R.id.day_brania);
		day_brania.setText(day.day_brania);

		TextView day_comment1 = (TextView) findViewById(R.id.day_comment1);
		day_comment1.setText(day.day_comment1);

		TextView day_comment2 = (TextView) findViewById(R.id.day_comment2);
		day_comment2.setText(day.day_comment2);

		TextView day_comment3 = (TextView) findViewById(R.id.day_comment3);
		day_comment3.setText(day.day_comment3);

		ImageView moon = (ImageView) findViewById(R.id.moon);

		// phase file names look like "moon_phase_<n>.jpg", numbered from 1
		String phase = day.moon_phase;
		// Strips the prefix and the ".jpg" suffix: "moon_phase_7.jpg" becomes "7", which is parsed
		// as 7 and then lowered to index 6, selecting R.drawable.moon_phase_7.
		phase = phase.substring("moon_phase_".length());
		phase = phase.substring(0, phase.indexOf(".jpg"));
		int moon_phase = Integer.parseInt(phase);
		moon_phase--;
		// Clamps to 0..24, so a phase number of 0 or above 25 picks the first or last image
		// instead of indexing outside PHASES.
		moon_phase = Math.max(0, Math.min(PHASES.length - 1, moon_phase));

		moon.setImageResource(PHASES[moon_phase]);

		View buttonBrania = findViewById(R.id.ButtonBrania);
		View buttonMedia = findViewById(R.id.ButtonMedia);
		View buttonMenu = findViewById(R.id.ButtonMenu);

		buttonBrania.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						e7x1.class);
				intent.putExtra("m", selectedMonth);
				Log.d("Wartosc", "Put: " + selectedMonth);
				if (selectedMonth != 2000) {
					startActivity(intent);
				}
			}
		});

		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		buttonMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), e10x0.class);
				// Calling finish() before startActivity replaces this screen with e10x0 instead of
				// leaving it underneath.
				finish();
				startActivity(intent);
			}
		});
	}


	/**
	 * Indexed by Calendar.MONTH, which runs from 0 to 11. Each entry ends with an underscore, so
	 * appending the year yields the month element name.
	 */
	private static final String[] MONTH_NAMES = { "Styczen_", "Luty_",
			"Marzec_", "Kwiecien_", "Maj_", "Czerwiec_", "Lipiec_",
			"Sierpien_", "Wrzesien_", "Pazdziernik_", "Listopad_", "Grudzien_" };

	/**
	 * Entry i holds the image for phase number i + 1, matching the 1-based numbers in moon_phase
	 * file names.
	 */
	private static final int[] PHASES = { R.drawable.moon_phase_1,
			R.drawable.moon_phase_2, R.drawable.moon_phase_3,
			R.drawable.moon_phase_4, R.drawable.moon_phase_5,
			R.drawable.moon_phase_6, R.drawable.moon_phase_7,
			R.drawable.moon_phase_8, R.drawable.moon_phase_9,
			R.drawable.moon_phase_10, R.drawable.moon_phase_11,
			R.drawable.moon_phase_12, R.drawable.moon_phase_13,
			R.drawable.moon_phase_14, R.drawable.moon_phase_15,
			R.drawable.moon_phase_16, R.drawable.moon_phase_17,
			R.drawable.moon_phase_18, R.drawable.moon_phase_19,
			R.drawable.moon_phase_20, R.drawable.moon_phase_21,
			R.drawable.moon_phase_22, R.drawable.moon_phase_23,
			R.drawable.moon_phase_24, R.drawable.moon_phase_25, };

	/**
	 * Streams the pull parser token by token and keeps two counters. month_f_counter turns
	 * positive once a start tag equal to monthTag is seen, and day_f_counter counts dayTag start
	 * tags only after that, so a day tag before the month is ignored. While both counters are
	 * positive, non-whitespace text is stored in the Day field named by the most recent start tag.
	 * Any parser exception becomes an ApplicationException.
	 */
	private static Day parse(XmlPullParser parser, String monthTag, String dayTag)
			throws ApplicationException {
		Day day = new Day();
		int month_f_counter = 0;
		int day_f_counter = 0;
		String lastStartTag = "";

		try {
			parser.nextToken();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.IGNORABLE_WHITESPACE || eventType == XmlPullParser.START_DOCUMENT) {
					eventType = parser.nextToken();
					continue;
				}
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					lastStartTag = tag;
					if( tag.compareTo(monthTag) == 0 ) {
						month_f_counter++;
					}
					if( month_f_counter > 0 && tag.compareTo(dayTag) == 0 ) {
						day_f_counter++;
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Returns the filled Day when the day element closes after the month was
					// entered, or as soon as any element named monthTag closes.
					if (parser.getName().equals(dayTag) && (month_f_counter > 0 && day_f_counter > 0) || parser.getName().equals(monthTag)) {
						return day;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					String text = parser.getText();
					// Text under tag names not listed below is ignored, and a later text under the
					// same tag overwrites the earlier one.
					if (!parser.isWhitespace() && month_f_counter > 0 && day_f_counter > 0) {
						if( lastStartTag.equals("day_name") ) {
							day.day_name = text;
						} else if( lastStartTag.equals("day_date") ) {
							day.day_date = text;
						} else if( lastStartTag.equals("day_brania") ) {
							day.day_brania = text;
						} else if( lastStartTag.equals("day_comment_1") ) {
							day.day_comment1 = text;
						} else if( lastStartTag.equals("day_comment_2") ) {
							day.day_comment2 = text;
						} else if( lastStartTag.equals("day_comment_3") ) {
							day.day_comment3 = text;
						} else if( lastStartTag.equals("moon_phase") ) {
							day.moon_phase = text;
						}
					}
				}
				eventType = parser.nextToken();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ApplicationException("Problem with reading xml file", ex);
		}
		return day;
	}
}
