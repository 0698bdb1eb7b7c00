/*
 * Screen with a grid of five buttons: camera capture, photo gallery, two sharing screens and a
 * browser page opened after confirmation, plus top buttons that open e3x0 and e11x0. A captured
 * photo travels through a temp file. The camera writes it, onActivityResult downsamples it,
 * recompresses it and inserts it into the media store, then reads it back. From that copy it
 * writes a full image and a thumbnail under Moje Zdobycze and opens e12x1 with the shared file
 * name.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.utils.BitmapUtils;
import pl.evrelia.utils.PictureUtils;
import pl.evrelia.widget.gallery.GalleryImageAdapter;

public class e10x0 extends Activity {

	/**
	 * Name generated for the latest capture, shared by the full image and its thumbnail.
	 */
	private String nazwa;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran10x0);
		GridView gallery = (GridView) findViewById(R.id.gallery);

		View settingsButton = findViewById(R.id.ButtonUstawienia);

		View menuButton = findViewById(R.id.ButtonMenu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent i = new Intent(getApplicationContext(),
						e3x0.class);
				startActivity(i);

			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent i = new Intent(getApplicationContext(),
						e11x0.class);
				startActivity(i);
			}
		});
		// The order of these drawables fixes the grid positions handled in the switch below.
		// Reordering one requires reordering the other.
		List<Drawable> drawables = new ArrayList<Drawable>();
		drawables.add(getResources().getDrawable(R.drawable.buttonaparat_selector));
		drawables.add(getResources().getDrawable(R.drawable.buttongaleria_selector));
		drawables.add(getResources().getDrawable(R.drawable.buttonfb_selector));

		drawables.add(getResources().getDrawable(R.drawable.buttontwitter_selector));
		
		drawables.add(getResources().getDrawable(R.drawable.kreator_lowisk_button_states));
		GalleryImageAdapter galImageAdapter = new GalleryImageAdapter(this, drawables);
		gallery.setAdapter(galImageAdapter);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i;
				switch (position) {

				case 0:
					PictureUtils.preparePictureDirs();
					
					Intent cameraIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera app save the full-size image at the temp path
					// instead of returning only a small bitmap in the result.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(PictureUtils.PICTURE_TEMP)));
					startActivityForResult(cameraIntent, CAMERA_REQUEST);
					break;

				case 1:
					String sciezka = Environment.getExternalStorageDirectory()
							.toString()
							+ "/Moje Zdobycze/";
					String sciezka2 = Environment.getExternalStorageDirectory()
							.toString()
							+ "/Moje Zdobycze/mini";
					File katalog2 = new File(sciezka2);
					File katalog = new File(sciezka);
					// The gallery opens only if the photo folder already exists. Its mini
					// subfolder is created here when missing.
					if (katalog.exists()) {
						katalog2.mkdirs();
						i = new Intent(getApplicationContext(),
								e13x0temp.class);
						startActivity(i);
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.e13x0alert),
								Toast.LENGTH_LONG).show();
					}
					break;
				
				case 2:
					i = new Intent(getApplicationContext(),
							e17x0.class);
					// Positions 2 and 3 open the same screen and differ only in the logo extra.
					i.putExtra("logo", "Facebook");
					startActivity(i);
					break;
				case 3:
					i = new Intent(getApplicationContext(),
							e17x0.class); 
					i.putExtra("logo", "Twitter");
					startActivity(i);
					break;
				case 4:
					// Only the positive button opens the browser. The negative listener does
					// nothing, so that button just closes the dialog.
					DialogBuilder.buildYesNoDialog(e10x0.this,
							  R.string.creator_open_msg, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://apps.example/fishery-creator/"));
									startActivity(browserIntent);									
								}
								
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
								}
								
							}).show();
					break;
				
				default:
					Log.e(e3x0.class.getName(),
							"unsupported element");
					break;
				}
			}
		});
		gallery.setSelection(2);

	}

	/**
	 * Request code checked in onActivityResult to recognise the camera result.
	 */
	private static final int CAMERA_REQUEST = 1888;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled captures and results for other request codes are ignored.
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			// The photo is decoded with 800 and 600 as its target size, then written back over the
			// temp file as JPEG quality 80 before the media store insert.
			Bitmap bitmap = BitmapUtils.decodeSampledBitmap(PictureUtils.PICTURE_TEMP, 800, 600);
			Uri uri;

			try {
				FileOutputStream fos = new FileOutputStream(
						PictureUtils.PICTURE_TEMP);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();
				File imageFile = new File(PictureUtils.PICTURE_TEMP);
				// insertImage copies the file into the media store and returns a URI string, so
				// the temp file can be deleted afterwards.
				String url = MediaStore.Images.Media.insertImage(
						getContentResolver(), imageFile.getAbsolutePath(),
						null, null);
				uri = Uri.parse(url);
				if (!imageFile.delete()) {
					Log.i("logMarker", "Failed to delete " + imageFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If any step fails, the result intent's data URI is used, or the temp file itself
				// when no intent came back.
				uri = data != null ? data.getData() : Uri.fromFile(new File(PictureUtils.PICTURE_TEMP));
			}

			if (bitmap != null) {
				bitmap.recycle();
			}

			if (uri == null) {
				Log.i("logMarker", "Uri is null!");
			} else {
				Log.i("logMarker", "Uri path:" + uri.getPath());

				nazwa = czas();

				// The file behind the URI is decoded and then deleted, leaving only the two copies
				// written below.
				File fTemp = new File(PictureUtils.getRealPathFromURI(this, uri));
				File fOut = new File(Environment.getExternalStorageDirectory()
						.toString() + "/Moje Zdobycze/" + nazwa);
				File fmini = new File(
						Environment.getExternalStorageDirectory().toString()
								+ "/Moje Zdobycze/mini/" + nazwa);

				Bitmap temp = null;
				try {
					temp = BitmapUtils.decodeSampledBitmap(fTemp.getAbsolutePath(), 800, 600);
				} catch (Exception e) {
					e.printStackTrace();
				}
				fTemp.delete();
				// If decoding failed, nothing is written and no screen opens.
				if (temp == null) {
					return;
				}

				try {
					OutputStream outStream = new FileOutputStream(fOut);
					temp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
					outStream.flush();
					outStream.close();

					OutputStream outStream1 = new FileOutputStream(fmini);
					// The thumbnail is scaled from the decoded full image, which is recycled only
					// after scaling has read it.
					Bitmap temp2 = skalowanie(temp, e13x0temp.THUMB_WIDTH, e13x0temp.THUMB_HEIGHT);
					if (temp != null) {
						temp.recycle();
					}
					temp2.compress(Bitmap.CompressFormat.JPEG, 80, outStream1);
					outStream1.flush();
					outStream1.close();
					if (temp2 != null) {
						temp2.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// setClass repeats the target already given to the constructor. The name extra
				// tells e12x1 which saved image to use.
				Intent intent = new Intent(getApplicationContext(),
						e12x1.class);
				intent.setClass(this, e12x1.class);

				intent.putExtra("nazwa", nazwa);
				startActivity(intent);
			}
		}
	}

	/**
	 * Builds a file name from a random number from 1 to 600, then year, zero-based month and day
	 * joined without padding, then epoch milliseconds. Because there is no padding, month index 1
	 * with day 11 gives the same digits as month index 11 with day 1: 111. The millisecond part
	 * still keeps those names apart.
	 */
	private String czas() {
		Calendar c = Calendar.getInstance();
		Random generator = new Random();
		int roll = generator.nextInt(600) + 1;
		String sDate;

		sDate = "moja_zdobycz_" + String.valueOf(roll) + "_" + c.get(Calendar.YEAR)
				+ c.get(Calendar.MONTH) + c.get(Calendar.DAY_OF_MONTH) + "_" + c.getTimeInMillis() + ".jpg";

		return sDate;
	}

	/**
	 * Scales by separate x and y factors, so the result is exactly newWidth by newHeight and is
	 * stretched when aspect ratios differ. For example, 800x600 to 200x100 uses factors 0.25 and
	 * about 0.167. The false argument turns off bitmap filtering.
	 */
	public Bitmap skalowanie(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}
}
