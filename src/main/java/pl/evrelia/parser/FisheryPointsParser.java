/*
 * Reads fishery point XML in one pull-parser pass and builds one FisheryPoint for each closing
 * site element. Each text event is assigned to a field according to the most recent start tag. The
 * fields are reset after every site so values cannot carry over into the next one. Any failure,
 * including an unparsable coordinate, is printed and rethrown as ApplicationException with the
 * cause attached.
 */
package pl.evrelia.parser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import pl.evrelia.bean.FisheryPoint;
import pl.evrelia.exception.ApplicationException;

/**
 * Parser for fishery points XML.
 * 
 */
public class FisheryPointsParser {

	public static final String FISHES_TAG_NAME = "ryby_nazwa";
	public static final String SITE_TAG_NAME = "site";
	public static final String LATITUDE_TAG_NAME = "latitude";
	public static final String LONGITUDE_TAG_NAME = "longitude";
	public static final String NAME_TAG_NAME = "lowisko_nazwa";
	public static final String ID_TAG_NAME = "lowisko_id";
	public static final String PROVINCE_TAG_NAME = "wojewodztwo";
	public static final String PROVINCE_COORDS_TAG_NAME = "wojewodztwo_coords";

	/**
	 * The debug flag only switches console output of tags and values. A site that lacks a tag gets
	 * null for that field, and missing fish text becomes an empty string.
	 */
	public static List<FisheryPoint> parse(XmlPullParser xpp, boolean debug)
			throws ApplicationException {
		List<FisheryPoint> fisheryPoints = new ArrayList<FisheryPoint>();
		String id = null;
		String fishes = null;
		String name = null;
		String province = null;
		String provinceCoords = null;
		Integer latitude = null;
		Integer longitude = null;
		try {
			String tagName = "";
			// Advancing once before the loop moves off the initial START_DOCUMENT state. Token
			// kinds not named in the chain below, such as comments, pass through unhandled.
			xpp.nextToken();
			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
					.nextToken()) {
				if (eventType == XmlPullParser.START_DOCUMENT
						|| eventType == XmlPullParser.IGNORABLE_WHITESPACE) {

				} else if (eventType == XmlPullParser.START_TAG) {
					// tagName is not cleared at end tags, so text events keep being attributed to
					// the last opened tag. Whitespace-only text is filtered out below.
					tagName = xpp.getName();
					if (debug) {
						System.out.println("TAGNAME: " + tagName);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Only the end of a site element commits a point. Other end tags leave the
					// collected fields untouched.
					if (xpp.getName().equals(SITE_TAG_NAME)) {
						FisheryPoint fisheryPoint = new FisheryPoint(id, name,
								latitude, longitude, province,
								provinceCoords, fishes == null ? "" : fishes.toLowerCase());
						fisheryPoints.add(fisheryPoint);
						id = null;
						name = null;
						latitude = null;
						longitude = null;
						province = null;
						provinceCoords = null;
						fishes = null;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					String value = xpp.getText();
					if (!xpp.isWhitespace()) {
						if (debug) {
							System.out.println("VALUE: " + value);
						}
						if (tagName.equals(ID_TAG_NAME)) {
							id = value;
							if (debug) {
								System.out.println("ID: " + id);
							}
						} else if (tagName.equals(NAME_TAG_NAME)) {
							name = value;
							if (debug) {
								System.out.println("NAME: " + name);
							}
						} else if (tagName.equals(LATITUDE_TAG_NAME)) {
							// Coordinates are stored as integer millionths of a degree: 52.5
							// becomes 52500000. The cast truncates toward zero any fraction beyond
							// six digits.
							latitude = (int) (Double.parseDouble(value) * 1E6);
						} else if (tagName.equals(LONGITUDE_TAG_NAME)) {
							longitude = (int) (Double.parseDouble(value) * 1E6);
						} else if (tagName.equals(PROVINCE_TAG_NAME)) {
							province = value;
						} else if (tagName.equals(PROVINCE_COORDS_TAG_NAME)) {
							provinceCoords = value;
						} else if (tagName.equals(FISHES_TAG_NAME)) {
							fishes = value;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ApplicationException("Problem with reading xml file", ex);
		}
		return fisheryPoints;
	}
}
