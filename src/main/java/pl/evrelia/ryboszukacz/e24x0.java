/*
 * Form for adding a fishery at a point picked on the map. It reads the E6 coordinates that e23x0
 * passes in intent extras and, when the add button is pressed, copies the non-empty fields, the
 * province and up to six fish names into a MyFishery. A name is required. If allFieldFilled fails,
 * the save waits for confirmation in a dialog. Saving stores the fishery through MyFisheryService,
 * then finishes and opens a fresh e23x0.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import pl.evrelia.bean.MyFishery;
import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.service.MyFisheryService;
import pl.evrelia.utils.FooterViewUtils;
import pl.evrelia.utils.StringUtils;

public class e24x0 extends Activity {

	private EditText fisheryName;
	private EditText city;
	private EditText borough;
	private EditText district;
	private Spinner province;
	private EditText fish1;
	private EditText fish2;
	private EditText fish3;
	private EditText fish4;
	private EditText fish5;
	private EditText fish6;
	private EditText ownerName;
	private EditText ownerTel;
	private EditText ownerWww;
	private EditText ownerEmail;
	/**
	 * Rebuilt from the intent extras on each press of add, then filled from the form.
	 */
	private MyFishery fishery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran24x0);
		fisheryName = (EditText) findViewById(R.id.fisheryName);
		city = (EditText) findViewById(R.id.city);
		borough = (EditText) findViewById(R.id.borought);
		district = (EditText) findViewById(R.id.district);
		province = (Spinner) findViewById(R.id.province);
		fish1 = (EditText) findViewById(R.id.fish1);
		fish2 = (EditText) findViewById(R.id.fish2);
		fish3 = (EditText) findViewById(R.id.fish3);
		fish4 = (EditText) findViewById(R.id.fish4);
		fish5 = (EditText) findViewById(R.id.fish5);
		fish6 = (EditText) findViewById(R.id.fish6);
		ownerName = (EditText) findViewById(R.id.ownerName);
		ownerTel = (EditText) findViewById(R.id.telephone);
		ownerWww = (EditText) findViewById(R.id.www);
		ownerEmail = (EditText) findViewById(R.id.email);
		View BMedia = findViewById(R.id.ButtonMedia);
		View BUstawienia = findViewById(R.id.ButtonUstawienia);
		View BMenu = findViewById(R.id.ButtonMenu);

		final ImageButton addButton = (ImageButton) findViewById(R.id.add);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.wojewodztwa, R.layout.textview);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		province.setAdapter(adapter);

		setAddButtonHandlers(addButton);
		fishery = getFishery();
		FooterViewUtils.setFooterHandlers(this, BMedia, BUstawienia, BMenu);

	}

	private MyFishery getFishery() {
		MyFishery myFishery = new MyFishery();
		// Assumes the intent carries extras; getInt yields 0 for a key that is absent.
		myFishery.setLatitude(getIntent().getExtras().getInt(e23x0.LATITUDE_ATTR));
		myFishery.setLongitude(getIntent().getExtras().getInt(e23x0.LONGITUDE_ATTR));
		Log.e(e24x0.class.getName(), "getFishery " + myFishery.getLatitude() + "  " + myFishery.getLongitude());
		return myFishery;
	}

	private void setAddButtonHandlers(ImageButton imageButton) {

		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recreated on each press, so a field emptied since an earlier attempt does not
				// keep its old value.
				fishery = getFishery();
				if (StringUtils.isNotEmpty(fisheryName.getText())) {
					fishery.setName(fisheryName.getText().toString());
				}
				if (StringUtils.isNotEmpty(city.getText())) {
					fishery.setCity(city.getText().toString());
				}

				if (StringUtils.isNotEmpty(borough.getText())) {
					fishery.setBorough(borough.getText().toString());
				}

				if (StringUtils.isNotEmpty(district.getText())) {
					fishery.setDistrict(district.getText().toString());
				}

				if (StringUtils.isNotEmpty(fisheryName.getText())) {
					fishery.setName(fisheryName.getText().toString());
				}

				// Position 0 means no province was chosen, so the province is left unset.
				if (province.getSelectedItemPosition() > 0) {
					fishery.setProvince((String) province.getSelectedItem());
				}

				fishery.setFishes(buildFishList(fish1, fish2, fish3, fish4, fish5, fish6));

				if (StringUtils.isNotEmpty(ownerName.getText())) {
					fishery.setOwnerName(ownerName.getText().toString());
				}

				if (StringUtils.isNotEmpty(ownerTel.getText())) {
					fishery.setOwnerTel(ownerTel.getText().toString());
				}

				if (StringUtils.isNotEmpty(ownerEmail.getText())) {
					fishery.setOwnerEmail(ownerEmail.getText().toString());
				}

				if (StringUtils.isNotEmpty(ownerWww.getText())) {
					fishery.setOwnerWww(ownerWww.getText().toString());
				}

				// Name is the only mandatory field; it stays null when the field is empty, because
				// each setter runs only for non-empty text.
				if (fishery.getName() == null) {
					DialogBuilder.buildOkDialog(e24x0.this, R.string.myFisheryNameReq).show();
					return;
				}

				// When allFieldFilled is false, the user must confirm in a dialog, and only that
				// dialog's button calls save.
				if (!fishery.allFieldFilled()) {
					DialogBuilder.buildDiaryFillForm(e24x0.this, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							save(fishery);
						}
					}).show();
				} else {
					save(fishery);
				}

			}
		});

	}

	/**
	 * After saving, this screen finishes and a new e23x0 starts, which loads the points again from
	 * MyFisheryService.
	 */
	private void save(MyFishery fishery) {
		MyFisheryService.save(e24x0.this, fishery);
		Intent i = new Intent(getApplicationContext(), e23x0.class);
		finish();
		startActivity(i);

	}

	/**
	 * Keeps field order and skips blank fields; for example, fish1 "A" and fish3 "B" with the rest
	 * empty give [A, B].
	 */
	private List<String> buildFishList(EditText... fishes) {
		List<String> fishNames = new ArrayList<String>();
		for (EditText et : fishes) {
			if (StringUtils.isNotEmpty(et.getText())) {
				fishNames.add(et.getText().toString());
			}
		}
		return fishNames;
	}
}
