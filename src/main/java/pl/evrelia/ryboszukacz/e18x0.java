/*
 * Offers four regulation documents and opens e19x0 to display one. For PZW, PZW sea and GRWO, a
 * button first fills a shared overlay list with that document's section titles from a string
 * array. Tapping a title then sends the document type and the tapped row as the section. The
 * ministerial regulation skips the list and sends section -1. Footer buttons open the media, menu
 * and settings screens.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Arrays;

/**
 * Jest to ekran 18x0
 * 
 */

public class e18x0 extends Activity {

	/**
	 * Extra keys that e19x0 reads back under the same names.
	 */
	public static final String SECTION = "section";
	public static final String REGULATION_TYPE = "REGULATION_TYPE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran18x0);

		View BUstawienia = findViewById(R.id.ButtonUstawienia);
		View BMenu = findViewById(R.id.ButtonMenu);
		View BMedia = findViewById(R.id.ButtonMedia);

		BMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e3x0.class);

				startActivity(i);

			}

		});

		BUstawienia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e11x0.class);

				startActivity(i);

			}

		});
		BMedia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e10x0.class);

				startActivity(i);

			}

		});

		// A single overlay and list serve all three section-based buttons. Each click replaces
		// both the adapter and the item listener, so a tapped row always maps to the document
		// loaded last.
		final RelativeLayout sectionsLayout = (RelativeLayout) findViewById(R.id.sectionsLayout);
		final ListView sections = (ListView) findViewById(R.id.sections);
		// Clicking the overlay layout hides it as INVISIBLE. It reappears on the next document
		// button click.
		sectionsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sectionsLayout.setVisibility(View.INVISIBLE);
			}
		});

		ImageView buttonRegulaminPZW = (ImageView) findViewById(R.id.buttonRegulaminPZW);
		buttonRegulaminPZW.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] arrays = getResources().getStringArray(R.array.regulamin_pzw);
				ArrayAdapter<String> adap = new ArrayAdapter<String>(e18x0.this,
										R.layout.textview2, Arrays.asList(arrays));
				sections.setAdapter(adap);
				sectionsLayout.setVisibility(View.VISIBLE);
				// Raises the overlay above its siblings so the list is drawn and touched on top of
				// the buttons.
				sectionsLayout.bringToFront();

				sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getApplicationContext(), e19x0.class);
						intent.putExtra(REGULATION_TYPE, "PZW");
						// position is the zero-based row index, and e19x0 adds one when naming the
						// string. For example, row 0 shows regulamin_pzw_r1.
						intent.putExtra(SECTION, position);
						startActivity(intent);
					}
				});
			}
		});

		ImageView buttonRegulaminPZWMorze = (ImageView) findViewById(R.id.buttonRegulaminPZWMorze);
		buttonRegulaminPZWMorze.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] arrays = getResources().getStringArray(R.array.regulamin_pzw_morze);
				ArrayAdapter<String> adap = new ArrayAdapter<String>(e18x0.this,
										R.layout.textview2, Arrays.asList(arrays));
				sections.setAdapter(adap);
				sectionsLayout.setVisibility(View.VISIBLE);
				sectionsLayout.bringToFront();

				sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getApplicationContext(), e19x0.class);
						// Same flow for the sea rules, tagged PZW_SEA, so e19x0 uses the
						// regulamin_pzw_morze names and array.
						intent.putExtra(REGULATION_TYPE, "PZW_SEA");
						intent.putExtra(SECTION, position);
						startActivity(intent);
					}
				});
			}
		});

		ImageView buttonRegulaminRozporzadzenie = (ImageView) findViewById(R.id.buttonRegulaminRozporzadzenie);
		buttonRegulaminRozporzadzenie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), e19x0.class);
				intent.putExtra(REGULATION_TYPE, "MINISTER");
				// Section -1 stands for no section; e19x0's MINISTER branch never reads it.
				intent.putExtra(SECTION, -1);
				startActivity(intent);

			}
		});

		ImageView buttonRegulaminGRWO = (ImageView) findViewById(R.id.buttonRegulaminGRWO);
		buttonRegulaminGRWO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] arrays = getResources().getStringArray(R.array.regulamin_grwo);
				ArrayAdapter<String> adap = new ArrayAdapter<String>(e18x0.this,
										R.layout.textview2, Arrays.asList(arrays));
				sections.setAdapter(adap);
				sectionsLayout.setVisibility(View.VISIBLE);
				sectionsLayout.bringToFront();

				sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getApplicationContext(), e19x0.class);
						// GRWO rows map the same way: row index plus one selects
						// regulamin_grwo_rN.
						intent.putExtra(REGULATION_TYPE, "GRWO");
						intent.putExtra(SECTION, position);
						startActivity(intent);
					}
				});
			}
		});

	}

}
