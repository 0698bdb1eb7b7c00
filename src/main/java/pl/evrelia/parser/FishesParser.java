/*
 * Builds a list of Fish from a resource XML file in one pull-parser pass. Each text event is
 * stored in the field named by the latest start tag. At every closing fish element a Fish is
 * created and all seven fields are reset. It advances with next rather than nextToken, so comments
 * and similar tokens are not reported to the loop.
 */
package pl.evrelia.parser;

import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import pl.evrelia.bean.Fish;
import pl.evrelia.exception.ApplicationException;

/**
 * Parser for fishes XML.
 */
public class FishesParser {

	public static final String FISH_TAG = "ryby";
	public static final String NAME_TAG = "ryby_nazwa";
	public static final String PHOTO_TAG = "photo_ryby";
	public static final String DESCRIPTION_TAG = "opis_ryby";
	public static final String ADDITIONAL_INFO_TAG = "dodatkowe_info";
	public static final String ACTIVITY_TAG = "aktywnosc_ryby";
	public static final String BAIT_TAG = "przyneta_ryby";
	public static final String AUTHOR_TAG = "author";
	public static List<Fish> parse(final XmlResourceParser xpp)
			throws ApplicationException {
		final List<Fish> fishes = new ArrayList<Fish>();
		String name = null;
		String photo = null;
		String description = null;
		String additionalInfo = null;
		String activity= null;
		String bait= null;
		String author= null;
		try {
			String tagName = "";
			// The first advance leaves the START_DOCUMENT state, so the loop begins on the first
			// real event.
			xpp.next();
			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
					.next()) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {
					tagName = xpp.getName();
				} else if (eventType == XmlPullParser.END_TAG) {
					// Any field whose tag did not appear inside this element is passed to Fish as
					// null.
					if (xpp.getName().equals(FISH_TAG)) {
						Fish fish = new Fish(name, photo, description,
								additionalInfo,activity,bait,author);
						fishes.add(fish);
						name = null;
						photo = null;
						description = null;
						additionalInfo = null;
						activity=null;
						bait=null;
						author=null;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					final String value = xpp.getText();
					if (tagName.equals(NAME_TAG)) {
						name = value;
					} else if (tagName.equals(PHOTO_TAG)) {
						photo = value;
					} else if (tagName.equals(DESCRIPTION_TAG)) {
						description = value;
					} else if (tagName.equals(ACTIVITY_TAG)) {
						activity = value;
					}else if (tagName.equals(BAIT_TAG)) {
						bait = value;
					}else if (tagName.equals(AUTHOR_TAG)) {
						author = value;
					}
					else if (tagName.equals(ADDITIONAL_INFO_TAG)) {
						additionalInfo = value;
					}
				}
			}
		} catch (final Exception ex) {
			// The cause is kept inside the wrapped exception, and nothing is printed here.
			throw new ApplicationException("Problem with reading xml file", ex);
		}
		return fishes;
	}
}
