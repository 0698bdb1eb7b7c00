/*
 * Shows the .jpg photos from the "Moje Zdobycze" folder on external storage as a gallery strip
 * with a large preview, lets the user tick up to three, and uploads the ticked ones to "me/photos"
 * through the Facebook SDK. The arrays pictures, stan and zdjmini are indexed like pictureNames,
 * which onCreate sorts first. A background thread started in onAttachedToWindow writes missing
 * thumbnails to the mini folder, and the gallery adapter prefers those files over decoding the
 * full photo. Sharing reuses a stored session or logs in first, then uploads on a worker thread
 * and opens e13x1 only if every upload succeeded.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.utils.BitmapUtils;

public class e13x0temp extends Activity {

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Permission list passed to authorize when no valid session is stored.
	 */
	private static final String[] PERMISSIONS = new String[] {"publish_stream"};
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-credentials";
	private Facebook facebook;
	/**
	 * Cleared by postImage on any failed upload; dodajphoty only moves on to e13x1 while it stays
	 * true.
	 */
	private boolean wyslane = true;
	/**
	 * Pixel size every gallery thumbnail is stretched to, and the target size for thumbnails
	 * written to the mini folder.
	 */
	public static final int THUMB_WIDTH = 120, THUMB_HEIGHT = 105;

	BufferedInputStream buf;
	/**
	 * Overwritten with the real screen width in onCreate; used as the target width of the large
	 * preview.
	 */
	public static int displayWidth = 480;
	private Handler handler = new Handler();

	/**
	 * Stores the token and its expiry in private preferences so later launches can skip the login
	 * dialog.
	 */
	public boolean saveCredentials(Facebook facebook) {
		SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Returns whether the restored token forms a valid session; onCreate ignores the result, and
	 * share checks isSessionValid again itself.
	 */
	public boolean restoreCredentials(Facebook facebook) {
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
		facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		return facebook.isSessionValid();
	}

	/**
	 * Decoded lazily on the first unreadable file, then reused for every damaged item.
	 */
	private Bitmap damagedFilePlaceholder; // for grid images!
	private String sciezka = Environment.getExternalStorageDirectory().toString() + "/Moje Zdobycze/";
	private String sciezkaMini = Environment.getExternalStorageDirectory().toString() + "/Moje Zdobycze/mini/";

	File katalog = new File(sciezka);
	File katalogMini = new File(sciezkaMini);

	FileInputStream in;
	/**
	 * Keeps only names ending in .jpg, in any letter case; list returns null when the folder is
	 * missing.
	 */
	String[] pictureNames = katalog.list(new FilenameFilter() {public boolean accept(File dir, String name) {return name.toLowerCase().endsWith(".jpg");}});
	ListObject[] pictures;
	String[] miniNames = katalogMini.list();
	{
		// no folder yet: nothing to list
		if (pictureNames == null) pictureNames = new String[0];
		// These checks must stay between the list calls and the ArrayList fields below, because
		// instance initializers run in text order and Arrays.asList would fail on a null array.
		if (miniNames == null) miniNames = new String[0];
	}

	ArrayList<String> sortedPictureNames = new ArrayList<String>(Arrays.asList(pictureNames));
	/**
	 * Kept sorted in onCreate so the thumbnail thread can use binarySearch on it.
	 */
	ArrayList<String> sortedMiniNames = new ArrayList<String>(Arrays.asList(miniNames));
	/**
	 * Number of ticked photos, kept equal to the count of true entries in stan and capped at 3 by
	 * the click handler.
	 */
	private int ileZaznaczonych = 0;

	private ImageView imgView;
	Bitmap temp = null;
	private Gallery gallery;
	Bitmap[] zdjmini;
	boolean[] stan;
	/**
	 * Index shown in the large preview; it starts at 0, so a first tap on item 0 toggles its tick
	 * instead of loading it.
	 */
	int selected = 0;
	AlertDialog.Builder net;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran13x0);

		// Get the dimensions of the device
		Display display = getWindowManager().getDefaultDisplay(); 
		displayWidth = display.getWidth();

		// The sort must run before pictures, stan and the adapter are built, since all of them
		// rely on pictureNames indexes.
		Arrays.sort(pictureNames, 0, pictureNames.length);
		pictures = new ListObject[pictureNames.length];
		for (int i = 0; i < pictureNames.length; i++) {
			pictures[i] = new ListObject(pictureNames[i]);
		}

		Collections.sort(sortedPictureNames);
		Collections.sort(sortedMiniNames);
		Arrays.sort(miniNames, 0, miniNames.length);

		facebook = new Facebook(APP_ID);
		restoreCredentials(facebook);

		final View BMedia = findViewById(R.id.ButtonMedia);
		final View BUstawienia = findViewById(R.id.ButtonUstawienia);
		View BMenu = findViewById(R.id.ButtonMenu);
		View BFaceBook = findViewById(R.id.e13x0fb);
		net = DialogBuilder.buildNetworkProblemDialog(this);

		if(pictures.length > 0) {
			// Height 0 asks the decoder to keep the aspect ratio at screen width.
			temp = getDownsampledBitmapFromFile(sciezka + pictureNames[0],displayWidth,0);
		}

		zdjmini = new Bitmap[pictures.length];
		stan = new boolean[pictures.length];
		for (int i = pictures.length - 1; i >= 0; i--) {
			zdjmini[i] = null;
			stan[i] = false;
		}

		imgView = (ImageView) findViewById(R.id.ImageView01);
		imgView.setImageBitmap(temp);

		gallery = (Gallery) findViewById(R.id.examplegallery);
		final AddImgAdp adapter = new AddImgAdp(this);
		gallery.setAdapter(adapter);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(@SuppressWarnings("rawtypes") AdapterView parent, View v, int position, long id) {

				// The adapter marks a picture as damaged when its file would not decode; such
				// items are neither previewed nor tickable.
				if (pictures[position].damaged) {
					AlertDialog.Builder builder = new AlertDialog.Builder(e13x0temp.this);
					builder.setTitle("Plik uszkodzony!");

					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

					return;
				}

				// A tap on the item already previewed toggles its tick; a tap on any other item
				// only loads it into the preview. With three ticked, adding a fourth shows a
				// warning and stays unchanged, while unticking is still allowed.
				if(selected == position) {
					if(ileZaznaczonych == 3 && stan[position] == false) {
						pop(getResources().getString(R.string.e13x1niemozesz));
					} else {
						stan[position] = !stan[position];

						if(stan[position])
							ileZaznaczonych++;
						else {
							ileZaznaczonych--;
						}
					}

				}
				else {
					temp = getDownsampledBitmapFromFile(sciezka+pictureNames[position],displayWidth,0);
					Log.d("Wartosc",temp.getWidth() + " : " + temp.getHeight());

					imgView.setImageBitmap(temp);
				}
				// Redraws the thumbnails so the ok/cancel overlay matches stan.
				adapter.notifyDataSetChanged();
				selected = position;
			}
		});

		BMedia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e10x0.class);
				// Closes this screen before opening the next one, so Back does not return to it.
				finish();
				startActivity(i);
			}
		});

		BMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e3x0.class);
				finish();
				startActivity(i);
			}
		});

		BUstawienia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), e11x0.class);
				finish();
				startActivity(i);
			}
		});

		BFaceBook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: nothing ticked, too many, no network, and only then share.
				if(ileZaznaczonych == 0)
					pop(getResources().getString(R.string.e13x1prosze));
				else if(ileZaznaczonych>3)
					pop("Maksymalnie wybierz 3 zdjecia");
				else if(!isOnline()){
					runOnUiThread(new Runnable() {
						public void run() {
							net.show();
						}
					});

				}
				else
					share();		
			}
		});
	}

	/**
	 * Builds each gallery cell on demand from the mini file or the full photo, with a tick or
	 * cross overlay.
	 */
	public class AddImgAdp extends BaseAdapter {
		int GalItemBg;
		private Context cont;

		public AddImgAdp(Context c) {
			cont = c;
			TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
			// Reads the gallery background resource from the theme, falling back to 2 if the
			// attribute is unset.
			GalItemBg = typArray.getResourceId(0, 2);
			typArray.recycle();
		}

		public int getCount() { return pictures.length; }
		public Object getItem(int position) { return position; }
		public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imgView = new ImageView(cont);
			Bitmap can = BitmapFactory.decodeResource(getResources(), R.drawable.galeria_cancel);
			Bitmap ok = BitmapFactory.decodeResource(getResources(), R.drawable.galeria_ok);

			// Thumbnails in the mini folder share the full photo's file name.
			File miniFile = new File(sciezkaMini + pictureNames[position]); // check if mini version exists
			if (miniFile.exists())
				temp = BitmapFactory.decodeFile(sciezkaMini + pictureNames[position]);
			else
				temp = getDownsampledBitmapFromFile(sciezka + pictureNames[position], THUMB_WIDTH, THUMB_HEIGHT);

			// Writes the shared field temp; a null result from either decode path marks the
			// picture as damaged.
			if(temp == null) {
				// Image file not found
				if (damagedFilePlaceholder == null) {
					damagedFilePlaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.ryboszykacz_ico);
				}
				temp = damagedFilePlaceholder;
				pictures[position].damaged = true;
			}

			// Scaling happens before the overlay, so the icon keeps its own size in the corner.
			Bitmap thumb = skalowanie(temp,THUMB_WIDTH,THUMB_HEIGHT);

			if(stan[position]) {
				thumb = dodaj(thumb,ok);
			} else {
				thumb = dodaj(thumb,can);
			}

			imgView.setImageBitmap(thumb);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setPadding(12, 0, 12, 0);

			return imgView;
		}
	}

	/**
	 * Copies the photo into a new ARGB_8888 bitmap and draws the icon in its bottom-right corner;
	 * for a 120x105 thumb and a 30x30 icon the icon lands at (90, 75).
	 */
	public Bitmap dodaj(Bitmap zdjecie, Bitmap ico) {
		Bitmap b = Bitmap.createBitmap(zdjecie.getWidth(), zdjecie.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		c.drawBitmap(zdjecie, 0, 0, null);
		c.drawBitmap(ico, zdjecie.getWidth() - ico.getWidth(), zdjecie.getHeight() - ico.getHeight(), null);

		System.out.println("dodaj dodano");
		return b;
	}

	/**
	 * Scales each axis on its own, so aspect ratio is not kept; 160x120 to 120x105 uses factors
	 * 0.75 and 0.875.
	 */
	public Bitmap skalowanie(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,	matrix, false);
		return resizedBitmap;
	}
	
	class ListObject {
		String path;
		boolean damaged;

		public ListObject(String path) {
			super();
			this.path = path;
		}
	}

	/**
	 * Reads only the bounds first, derives the height when it is 0, then decodes with a
	 * power-of-two sample size; returns null when the derived height is 0 or on any exception or
	 * out-of-memory error. Synchronized so the UI thread and the thumbnail thread do not decode on
	 * this activity at the same time.
	 */
	private synchronized Bitmap getDownsampledBitmapFromFile(String fileName, int targetWidth, int targetHeight) {
		Bitmap downsampledBitmap = null;
		BitmapFactory.Options bitmapOptions = null;

		try {
			bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inJustDecodeBounds = true;
			FileInputStream bounds = new FileInputStream(fileName);
			BitmapFactory.decodeStream(bounds, null, bitmapOptions);
			bounds.close();
			Log.d("Wartosc","Wielkosc w:"+bitmapOptions.outWidth+"  h:"+bitmapOptions.outHeight);
			if (targetHeight == 0)
			{
				// Keeps the aspect ratio: a 2000x1500 photo with target width 480 gives height
				// 360.
				targetHeight = (int)((1.0*bitmapOptions.outHeight/(1.0*bitmapOptions.outWidth)) * targetWidth);
				System.out.println("targetH:" + targetHeight + "  targetW:" + targetWidth);
			}

			if (targetHeight == 0) {
				System.out.println("targetHeight still 0");
				return null;
			}

			// Samples along the axis further from its target; for 2000x1500 to 480x360, 1140 <
			// 1520, so width is used.
			Boolean scaleByHeight = Math.abs(bitmapOptions.outHeight - targetHeight) >=
			Math.abs(bitmapOptions.outWidth - targetWidth);

			System.gc();
			System.runFinalization();
			System.gc();

			// Files under 40000 pixels are decoded at full size.
			if (bitmapOptions.outHeight * bitmapOptions.outWidth * 2 >= 80000) {
				// Rounds the integer ratio down to a power of two: 2000 / 480 = 4 gives a sample
				// size of 4, so 500x375. A ratio of 0 gives 0, which BitmapFactory treats like 1.
				bitmapOptions.inSampleSize = (int)
				Math.pow(2.0, Math.floor(Math.log(scaleByHeight?
				bitmapOptions.outHeight / targetHeight :
				bitmapOptions.outWidth / targetWidth) / Math.log(2.0)));
			}

			bitmapOptions.inJustDecodeBounds = false;

			try
			{
				downsampledBitmap = BitmapFactory.decodeFile(fileName, bitmapOptions);
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return downsampledBitmap;
	}

	/**
	 * Static, so a thread still running from an earlier instance blocks a new one from starting.
	 */
	static Thread thumbnailThread;

	@Override
	public void onAttachedToWindow() {
		if (thumbnailThread == null || !thumbnailThread.isAlive())
		{
			thumbnailThread = new Thread(new Runnable() {
				public void run() {
					Bitmap fill = BitmapFactory.decodeResource(getResources(), R.drawable.galeria_cancel);

					for (int i = 0; i < pictureNames.length; i++) {

						// Skips photos that already had a mini file when this activity was built.
						if(Collections.binarySearch(sortedMiniNames, pictureNames[i]) >= 0) {
							Log.d("Wartosc","jest!!!");
							continue;
						} else {
							// Wait 0.5 s before generating a new thumbnail
							try { Thread.sleep(500); } catch (Exception e) {}
							Bitmap thumbnail = getDownsampledBitmapFromFile(sciezka+pictureNames[i], THUMB_WIDTH, THUMB_HEIGHT);
							if(thumbnail == null) {
								try {
									System.out.println("TEMP MINI IS NULLL!!!!");
								}
								catch(Exception e) {
									e.printStackTrace();
								}
								continue;
							}

							File fmini = new File(sciezkaMini+pictureNames[i]);
							OutputStream outStream = null;
							try {
								outStream = new FileOutputStream(fmini);
								// Saves the thumbnail as JPEG quality 80 under the same name in
								// the mini folder.
								thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
								outStream.flush();
								outStream.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				}
			});
			thumbnailThread.start();
		}
	}

	public void share() {
		if(!facebook.isSessionValid()) {
			loginAndPostImage();
		} else {
			// The dialog id is the ticked count, so onCreateDialog can pick its message.
			showDialog(ileZaznaczonych);

			// Uploads run off the UI thread because the SDK request calls block.
			new Thread(new Runnable() {
				public void run() {
					dodajphoty();
				}
			}).start();
		}
	}

	public void loginAndPostImage() {
		facebook.authorize(this, PERMISSIONS, -1, new LoginDialogListener());
	}

	/**
	 * Collects the ticked paths in index order, re-encodes each at about 800x600 as JPEG quality
	 * 75 and posts them one by one.
	 */
	public void dodajphoty() {
		List<String> sciezkiZdjec = new ArrayList<String>();
		byte[] data = null;
		Bitmap bi = null;

		for(int i = 0; i < stan.length; i++) {
			if(stan[i]) {
				sciezkiZdjec.add(sciezka + pictureNames[i]);
			}
		}
		// Reset before the loop so a failure from an earlier run does not carry over.
		wyslane = true;
		for (int i = 0; i < sciezkiZdjec.size(); i++) {
			bi = BitmapUtils.decodeSampledBitmap(sciezkiZdjec.get(i), 800, 600);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bi.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			data = baos.toByteArray();
			postImage(data);
		}
		if(wyslane) {
			Intent i = new Intent(getApplicationContext(), e13x1.class);
			finish();
			startActivity(i);
		}
	}

	/**
	 * Posts one image as the "picture" parameter; a null, empty or "false" response, or any
	 * exception, shows a toast on the UI thread and clears wyslane.
	 */
	public void postImage(byte[] data) {
		Bundle params = new Bundle();
		params.putByteArray("picture", data);
		try{
			facebook.request("me");
			String response = facebook.request("me/photos", params, "POST");
			Log.d("Tests", "got response: " + response);

			if(response == null || response.equals("") || response.equals("false"))
			{
				runOnUiThread(new Runnable() {
					public void run() {
						pop("Blank response. Nie udane");
					}
				});
				wyslane = false;
			}

		}
		catch(Exception e){
			runOnUiThread(new Runnable() {
				public void run() {
					pop(getString(R.string.nieudanewysylanie));
				}
			});
			wyslane = false;
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;

		if(id==1) {
			dialog = new ProgressDialog(this);
			dialog.setTitle(getString(R.string.wysylanie));
			dialog.setMessage(getResources().getString(R.string.e13x1wysylanie));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
		} else {
			dialog = new ProgressDialog(this);
			dialog.setTitle(getString(R.string.wysylanie));
			dialog.setMessage(getResources().getString(R.string.e13x1wysylanie2));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
		}
		return dialog;
	}

	class LoginDialogListener implements Facebook.DialogListener {

		/**
		 * Saves the new token, then starts the same dialog and upload as share does with a valid
		 * session.
		 */
		public void onComplete(Bundle values) {
			saveCredentials(facebook);
			showDialog(ileZaznaczonych);

			new Thread(new Runnable() {
				public void run() {
					dodajphoty();
				}
			}).start();
		}
		/**
		 * Any login failure shows a toast and closes the screen.
		 */
		public void onFacebookError(FacebookError error) {
			pop("Authentication with Facebook failed!");
			finish();
		}
		public void onError(DialogError error) {
			pop("Authentication with Facebook failed!");
			finish();
		}
		public void onCancel() {
			pop("Authentication with Facebook cancelled!");
			finish();
		}
	}

	/**
	 * Shows a long toast with the app icon and the given text, 35 px above the bottom edge.
	 */
	public void pop(String wiadomosc) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.ryboszykacz_ico);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(wiadomosc);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 35);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// Counts a connection that is still being set up as online.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
}
