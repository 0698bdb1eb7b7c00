package pl.evrelia.ryboszukacz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/**
	 * Month tag prefixes indexed by Calendar.MONTH, where 0 is January. The year is appended, so
	 * month 4 gives "Maj_" plus the year.
	 */
	private static final String[] MONTHS = { "Styczen_", "Luty_", "Marzec_", "Kwiecien_", "Maj_", "Czerwiec_",
			"Lipiec_", "Sierpien_", "Wrzesien_", "Pazdziernik_", "Listopad_", "Grudzien_" };

	/** The texts of one day of res/xml/calendar, by tag name. */
	private static Map<String, String> entry(Resources res, String monthTag, String dayTag) throws Exception {
		Map<String, String> texts = new HashMap<String, String>();
		XmlResourceParser xml = res.getXml(R.xml.calendar);
		boolean inMonth = false, inDay = false;
		String tag = "";
		for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
			if (e == XmlPullParser.START_TAG) {
				tag = xml.getName();
				// inMonth stays set once the month opens. inDay is set only by the day tag inside
				// that month, so the same day in earlier months is skipped.
				inMonth |= tag.equals(monthTag);
				inDay |= inMonth && tag.equals(dayTag);
			} else if (e == XmlPullParser.END_TAG && inDay && xml.getName().equals(dayTag)) {
				return texts;
			} else if (e == XmlPullParser.TEXT && inDay && !xml.isWhitespace()) {
				texts.put(tag, xml.getText());
			}
		}
		// A month or day missing from the file fails the test.
		throw new AssertionError("no " + monthTag + "/" + dayTag + " in res/xml/calendar");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void todaysEntryWithItsMoonAndTheMonthsFish() throws Exception {
		e3x0 menu = Robolectric.buildActivity(e3x0.class).setup().get();
		shadowOf(menu).getNextStartedActivity(); // the demo page
		((GridView) menu.findViewById(R.id.gallery)).performItemClick(null, 2, 2);
		Intent tipIntent = shadowOf(menu).getNextStartedActivity();
		e7x0x1 tip = Robolectric.buildActivity(e7x0x1.class, tipIntent).setup().get();
		tip.findViewById(R.id.e7x0x1ok).performClick();
		Intent calendarIntent = shadowOf(tip).getNextStartedActivity();
		assertEquals(e7x0.class.getName(), calendarIntent.getComponent().getClassName());

		// The expected entry comes from the system clock, so the test passes only while today
		// falls within res/xml/calendar.
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH);
		e7x0 calendar = Robolectric.buildActivity(e7x0.class, calendarIntent).setup().get();
		Resources res = calendar.getResources();
		Map<String, String> day = entry(res, MONTHS[month] + now.get(Calendar.YEAR),
				"day_" + now.get(Calendar.DAY_OF_MONTH));
		// The screen shows today's date as dd.MM.yyyy.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(now.getTime()), text(calendar, R.id.day_date));
		assertEquals(day.get("day_name"), text(calendar, R.id.day_name));
		assertEquals(day.get("day_brania"), text(calendar, R.id.day_brania));
		assertEquals(day.get("day_comment_1"), text(calendar, R.id.day_comment1));
		assertEquals(day.get("day_comment_2"), text(calendar, R.id.day_comment2));
		assertEquals(day.get("day_comment_3"), text(calendar, R.id.day_comment3));
		// moon_phase names a .jpg file. The screen shows the drawable with the same base name.
		String phase = day.get("moon_phase").replace(".jpg", "");
		ImageView moon = (ImageView) calendar.findViewById(R.id.moon);
		assertEquals(res.getIdentifier(phase, "drawable", calendar.getPackageName()),
				shadowOf(moon.getDrawable()).getCreatedFromResId());

		calendar.findViewById(R.id.ButtonBrania).performClick();
		e7x1 fish = Robolectric.buildActivity(e7x1.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
		// The month arrays use the same 0-based month index as Calendar.MONTH.
		assertEquals(res.getStringArray(R.array.months)[month], text(fish, R.id.e7x1miesiac));
		// The fish lists are shown with padding, so they are trimmed before comparing.
		assertEquals(res.getStringArray(R.array.wellFishes)[month], text(fish, R.id.t4).trim());
		assertEquals(res.getStringArray(R.array.goodFishes)[month], text(fish, R.id.t5).trim());
		assertEquals(res.getStringArray(R.array.mediumFishes)[month], text(fish, R.id.t6).trim());
		fish.findViewById(R.id.e7x0x1ok).performClick();
		assertTrue(fish.isFinishing());

		// Menu only finishes the calendar and starts nothing. Media opens e10x0.
		calendar.findViewById(R.id.ButtonMenu).performClick();
		assertTrue(calendar.isFinishing());
		assertNull(shadowOf(calendar).getNextStartedActivity());
		calendar.findViewById(R.id.ButtonMedia).performClick();
		assertEquals(e10x0.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDayTheCalendarLacksTakesNoTextOfTheDaysBefore() throws Exception {
		// parse is private and static, so it is reached by reflection and invoked with a null
		// receiver.
		Method parse = e7x0.class.getDeclaredMethod("parse", XmlPullParser.class, String.class, String.class);
		parse.setAccessible(true);
		// the screen's pick on 1 January 2028, past the file's last day 31.12.2027
		Day day = (Day) parse.invoke(null, RuntimeEnvironment.getApplication().getResources().getXml(R.xml.calendar),
				"Styczen_2028", "day_1");
		// Fields stay empty rather than holding the values of the last day read.
		assertEquals("", day.day_date);
		assertEquals("", day.day_comment3);
	}
}
