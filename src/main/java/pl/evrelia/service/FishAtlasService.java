/*
 * Reads the fish names from the bundled atlas_ryb XML resource by walking its pull-parser events.
 * The text of each ryby_nazwa element is collected in document order.
 */
package pl.evrelia.service;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

import pl.evrelia.exception.ApplicationRuntimeException;
import pl.evrelia.ryboszukacz.R;

public class FishAtlasService {

    private static final String FISH_NAME_TAG = "ryby_nazwa";

    public static List<String> getFishNames(Activity context) {
        List<String> fishNames = new ArrayList<String>();
        XmlResourceParser xpp = context.getResources().getXml(R.xml.atlas_ryb);

        try {
            String lastTag = null;
            // The first next() moves past the start-of-document event, so the loop begins at the
            // first real node.
            xpp.next();
            int eventType = xpp.getEventType();

            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    // lastTag is not reset at end tags, so text coming after a closing tag is
                    // still checked against the most recently opened tag.
                    lastTag = xpp.getName();
                } else if (eventType == XmlResourceParser.TEXT) {
                    String value = xpp.getText();
                    if (lastTag.equals(FISH_NAME_TAG)) {
                        fishNames.add(value);
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            throw new ApplicationRuntimeException("Problem with reading xml file", e);
        } finally {
            // The parser is closed even when reading fails.
            xpp.close();
        }

        return fishNames;
    }
}
