/*
 * Stand-in for the device's media store (authority "media"), which Robolectric lacks: holds the pictures a run
 * "takes" or "picks" (addPicture) under content://media/external/images/media/<n> and answers the query for their
 * DATA column (PictureUtils.getRealPathFromURI, e21x0.getGalleryUrlPath). Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

	private static final List<String> PICTURES = Collections.synchronizedList(new ArrayList<String>());

	/** Puts a picture file in the media store; returns its content:// Uri (as a camera or gallery would). */
	public static Uri addPicture(String path) {
		synchronized (PICTURES) {
			PICTURES.add(path);
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PICTURES.size());
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media.DATA};
		MatrixCursor cursor = new MatrixCursor(columns);
		String base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/";
		if (uri.toString().startsWith(base)) {
			long n = ContentUris.parseId(uri);
			if (n >= 1 && n <= PICTURES.size()) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? PICTURES.get((int) n - 1) : null;
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** Adding through the store (MediaStore.Images.Media.insertImage) is not held: callers fall back to the Uri. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
