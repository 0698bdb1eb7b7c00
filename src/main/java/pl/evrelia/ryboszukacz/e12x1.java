/*
 * Shows one photo from the Moje Zdobycze folder on external storage, the file named by the "nazwa"
 * extra, with an OK button that closes the screen.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import pl.evrelia.utils.BitmapUtils;

/**
 * Jest to ekran 12x1
 * Ekran pokazujacy zdjecie zrobione aparatem i zapisane w "Moje Zdobycze".
 */
public class e12x1 extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran12x1);

		String nazwa = getIntent().getStringExtra("nazwa");
		ImageView zdjecie = (ImageView) findViewById(R.id.e12x1photo);
		// BitmapUtils decodes the file against an 800 by 600 target size. If the extra is missing,
		// string concatenation makes the path end in the text null.
		zdjecie.setImageBitmap(BitmapUtils.decodeSampledBitmap(Environment.getExternalStorageDirectory()
				.toString() + "/Moje Zdobycze/" + nazwa, 800, 600));

		findViewById(R.id.e12x1ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
