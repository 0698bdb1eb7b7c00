/*
 * Copies a camera capture from a fixed temporary file into the app's picture folder and returns a
 * file Uri for the copy. Each save method first registers the temporary file with the media store,
 * deletes it, and falls back to the intent's Uri or the temp file's Uri if that step throws. The
 * resulting Uri is resolved to a filesystem path, decoded, and written again as JPEG at quality 80
 * under a generated unique name. saveCameraPicture also downsamples the capture first and rotates
 * it using the media store or EXIF orientation. saveCameraPictureWithMini writes a fixed-size
 * thumbnail under the same name in the mini folder.
 */
package pl.evrelia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;

import pl.evrelia.ryboszukacz.e13x0temp;
import pl.evrelia.widget.diary.TrophyEditViewFactory;

public class PictureUtils {

	/**
	 * All three paths are built once, at class load, from the external storage root; both save
	 * methods read this temp file and then delete it.
	 */
	public static final String PICTURE_TEMP = Environment.getExternalStorageDirectory().toString()
		+ "/Moje Zdobycze/temp.jpg";
	public static final String PICTURE_DIR = Environment.getExternalStorageDirectory().toString()
		+ "/Moje Zdobycze/";
	public static final String PICTURE_DIR_MINI = Environment.getExternalStorageDirectory()
		.toString()
		+ "/Moje Zdobycze/mini/";

	/**
	 * Prepare directory for stored pictures
	 */
	public static void preparePictureDirs() {
		// mkdir creates only the last path segment, so the main folder must exist before the mini
		// subfolder is created below.
		File mojeZdobycze = new File(PICTURE_DIR);
		if (!mojeZdobycze.exists()) {
			mojeZdobycze.mkdir();
		}
		File mini = new File(PICTURE_DIR_MINI);
		if (!mini.exists()) {
			mini.mkdir();
		}
	}
	
	/**
	 * Builds a name from a random number in 1..600, the unpadded year, month and day, and the
	 * current time in milliseconds; the millisecond part is what keeps names apart.
	 */
	private static String getPictureName() {
		Calendar kalendarz = Calendar.getInstance();
		Random random = new Random();
		int losowa = random.nextInt(600)+1;
		// Calendar.MONTH is zero-based, so the month digits are one less than the calendar month.
		String nazwa = "moja_zdobycz_"+String.valueOf(losowa)+"_"+kalendarz.get(Calendar.YEAR)+kalendarz.get(Calendar.MONTH)+kalendarz.get(Calendar.DAY_OF_MONTH)+"_"+kalendarz.getTimeInMillis()+".jpg";
		return nazwa;
	}

	/**
	 * A file-scheme Uri already holds the path; any other Uri is looked up in the media store, and
	 * the DATA column of the first row is returned.
	 */
	public static String getRealPathFromURI(Activity activity, Uri contentUri) {
		if ("file".equals(contentUri.getScheme())) {
			return contentUri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
		Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Stretches the bitmap to exactly the given width and height without keeping the aspect ratio;
	 * for example, 800x600 scaled to 200x100 uses factors 0.25 and about 0.167.
	 */
	private static Bitmap scale(Bitmap realImage, int maxImageSize, int maxImageSize2) {
		int width = realImage.getWidth();
		int height = realImage.getHeight();
		float widthscal = (float) maxImageSize / width;
		float heightscal = (float) maxImageSize2 / height;
		Matrix matrix = new Matrix();
		matrix.postScale(widthscal, heightscal);
		Bitmap newImage = Bitmap.createBitmap(realImage, 0, 0, width, height, matrix, false);
		return newImage;
	}
	
	/**
	 * Returns rotation in degrees (0, 90, 180 or 270), or -1 when neither the media store nor EXIF
	 * can be read.
	 */
	@SuppressLint("NewApi")
	private static int getOrientation(Activity act){
		int orientation = -1;
		long fileSizeKB = new File(PICTURE_TEMP).length();
		long tStamp = TrophyEditViewFactory.timeCapture;
		// DATE_ADDED is in seconds while the capture time is in milliseconds, so it is divided by
		// 1000 and one second earlier is allowed; rows come newest first.
		Cursor cursor = act.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE },
				MediaStore.Images.Media.DATE_ADDED+">=?", new String[] {String.valueOf(tStamp / 1000 - 1)},
				MediaStore.Images.Media.DATE_ADDED + " desc");
		//look for the media entry whose size matches the captured file
		if (cursor != null && tStamp != 0 && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				// Column indexes follow the projection order: 0 is orientation, 1 is size.
				long size = cursor.getLong(1);

				if(size == fileSizeKB){
					orientation = cursor.getInt(0);
					break;
				}
			}
		}
//		no matching entry found - read the orientation from EXIF instead
		if(orientation == -1){
			try {
				ExifInterface exif = new ExifInterface(PICTURE_TEMP);
				int orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				// EXIF gives a code, rotate() takes degrees
				orientation = orient == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orient == ExifInterface.ORIENTATION_ROTATE_180 ? 180
						: orient == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			} catch (IOException e) {
				// On failure orientation stays -1, and the caller then skips rotation.
				Log.w(PictureUtils.class.getSimpleName(), e);
			}
		}
		return orientation;
	}
	
	/**
	 * The rotation is applied around the origin, and createBitmap recomputes the output bounds, so
	 * a 90-degree turn swaps width and height; true enables filtering.
	 */
	private static Bitmap rotate(Bitmap bmp, int orientation){
		 int w = bmp.getWidth();
		 int h = bmp.getHeight();
		 Matrix mtx = new Matrix();
		 mtx.postRotate(orientation);
		 Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
		return rotatedBMP;
	}
	
	/**
	 * Returns null if the bitmap cannot be decoded or the output file cannot be written; otherwise
	 * returns a file Uri in PICTURE_DIR.
	 */
	public static Uri saveCameraPicture(Activity activity, Intent data) {

//		TODO wrap below code into AsyncTask

		preparePictureDirs();
		Uri uri;
		Bitmap bmp = null;
		
		// Bounds passed to the sampled decode so that the temp file is rewritten at a reduced size
		// before it is inserted.
		int width = 800;
		int height = 600;

		// compress image
		bmp = BitmapUtils.decodeSampledBitmap(PICTURE_TEMP, width, height);
		
			try {
				FileOutputStream outputStream = new FileOutputStream(PICTURE_TEMP);
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
				outputStream.close();
				
	
		        File origFile = new File(PICTURE_TEMP);
		        // insertImage copies the file into the media store and returns its content Uri as
		        // a string; the temp file is deleted only after that copy.
		        uri =
		                Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(),
		                        origFile.getAbsolutePath(), null, null));
		        if (!origFile.delete()) {
		            Log.i("logMarker", "Failed to delete " + origFile);
		        }
		        

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while compressing or inserting lands here, so the intent's own Uri,
				// or failing that the temp file, becomes the source.
				uri = data != null ? data.getData() : Uri.fromFile(new File(PICTURE_TEMP));
			}
		

		if (uri == null) {
			Log.i("logMarker", "Uri is null!");
			uri = null;
		} else {
			Log.i("logMarker", "Uri path:" + uri.getPath());
			File fTemp = new File(PictureUtils.getRealPathFromURI(activity, uri));
			// Read temp file into bitmap
			String nazwa = PictureUtils.getPictureName();
			File fOut = new File(PICTURE_DIR + nazwa);
			FileInputStream in = null;
			BufferedInputStream buf = null;
			FileOutputStream outStream = null;
			try {
				in = new FileInputStream(fTemp);
				buf = new BufferedInputStream(in);
				bmp = BitmapFactory.decodeStream(buf);
				if (bmp == null) {
					return null;
				}
				// Orientation is looked up only after decoding succeeds; only positive values
				// trigger a rotation.
				int orientation = getOrientation(activity);
				Log.d(PictureUtils.class.getSimpleName(), "image orientation:" + orientation);
				if (orientation > 0) {
					bmp = rotate(bmp, orientation);
				}
				outStream = new FileOutputStream(fOut);
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
				outStream.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (buf != null) {
						buf.close();
					}
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Reached only when writing succeeded, because every failure above returns null.
			uri = Uri.fromFile(fOut);
		}
		return uri;
	}

	/**
	 * Unlike saveCameraPicture, this neither creates the folders nor downsamples or rotates; it
	 * also deletes the file behind the resolved Uri once decoded.
	 */
	public static Uri saveCameraPictureWithMini(Activity activity, Intent data) {

//		TODO wrap below code into ASyncTask

		Bitmap bmp;
		Uri uri;
			File origFile = new File(PICTURE_TEMP);

			try {
				uri =
						Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(),
								origFile.getAbsolutePath(), null, null));
				if (!origFile.delete()) {
					Log.i("logMarker", "Failed to delete " + origFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
				uri = data != null ? data.getData() : Uri.fromFile(origFile);
			}

		if (uri == null) {
			Log.i("logMarker", "Uri is null!");
			uri = null;
		} else {
			Log.i("logMarker", "Uri path:" + uri.getPath());
			bmp = null;
			String nazwa = getPictureName();
			File fTemp = new File(PictureUtils.getRealPathFromURI(activity, uri));
			File fOut = new File(PICTURE_DIR + nazwa);
			// The thumbnail shares the main picture's file name and differs only by folder.
			File fmini = new File(PICTURE_DIR_MINI + nazwa);
			try {
				FileInputStream in = new FileInputStream(fTemp);
				BufferedInputStream buf = new BufferedInputStream(in);
				bmp = BitmapFactory.decodeStream(buf);
				if (in != null) {
					in.close();
				}
				if (buf != null) {
					buf.close();
				}
			} catch (FileNotFoundException e) {
				Log.e(PictureUtils.class.getName(), "problem", e);
			} catch (IOException e) {
				Log.e(PictureUtils.class.getName(), "problem", e);
			}
			if (bmp == null) {
				return null;
			}
			// Runs only after a successful decode, so the source is never removed without a bitmap
			// in memory.
			fTemp.delete();
			

			try {
				OutputStream outStream = new FileOutputStream(fOut);
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
				outStream.flush();
				outStream.close();
				
				OutputStream outStream2 = new FileOutputStream(fmini);
				Bitmap temp = scale(bmp, e13x0temp.THUMB_WIDTH, e13x0temp.THUMB_HEIGHT);
				temp.compress(Bitmap.CompressFormat.JPEG, 80, outStream2);
				outStream2.flush();
				outStream2.close();
			} catch (FileNotFoundException e) {
				Log.e(PictureUtils.class.getName(), "problem", e);
			} catch (IOException e) {
				Log.e(PictureUtils.class.getName(), "problem", e);
			}

			
			// Write errors above are only logged, so this Uri is returned even if writing fOut
			// failed.
			uri = Uri.fromFile(fOut);
		}
		return uri;
	}

}
