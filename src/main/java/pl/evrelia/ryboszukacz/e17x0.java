/*
 * Lets the user describe a catch (fishing spot, species and weight) and publish it either as a
 * tweet or through the e14x0 screen. The choice comes from the "logo" extra that the launching
 * Intent must carry. Species comes from a spinner or from free text, and the two lock each other.
 * Weight edits pass through an InputFilter that allows up to three digits with an optional
 * fraction. Publishing checks the fields and the connection first, and reports problems through
 * pop toasts or a network dialog.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import pl.evrelia.dialog.DialogBuilder;

/**
 * Jest to ekran 17x0
 * Ekran pozwalajacy wprowadzic zlowione ryby w celu publikacji (Twitter, Facebook)
 */

public class e17x0 extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran17x0);
		final Spinner spinner = (Spinner) findViewById(R.id.e17x0spinner);

		View BMedia = findViewById(R.id.ButtonMedia);
		View BUstawienia = findViewById(R.id.ButtonUstawienia);
		View BMenu = findViewById(R.id.ButtonMenu);

		final EditText nazwa = (EditText) findViewById(R.id.e17x0lowisko);
		final EditText waga = (EditText) findViewById(R.id.e17x0waga);
		final EditText gatunek = (EditText) findViewById(R.id.e17x0gatunek);
		View Opublikuj = findViewById(R.id.e17x0Opublikuj);

		// A missing extras bundle or "logo" key makes this chain throw a NullPointerException in
		// onCreate. Only the exact value Twitter swaps the header image.
		if (getIntent().getExtras().getString("logo").equals("Twitter")) {

			findViewById(R.id.e17x0logo).setBackgroundResource(R.drawable.twitter_text);

		}

		// Built once here and shown from the publish handler whenever isOnline reports no
		// connection.
		final AlertDialog.Builder net = DialogBuilder.buildNetworkProblemDialog(this);

		ArrayAdapter<CharSequence> adapter =
				ArrayAdapter.createFromResource(this, R.array.gatunki, R.layout.textview);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
												long id) {

				// Position 0 serves as the free-text choice. Any other position copies the item's
				// text into gatunek and locks the field so that text cannot be edited.
				if (position != 0) {
					gatunek.setText(spinner.getSelectedItem().toString());
					gatunek.setEnabled(false);
					gatunek.setFocusable(false);

				}
				// Returning to position 0 clears and unlocks the field. setFocusableInTouchMode is
				// needed because setFocusable(false) above also cleared touch-mode focus.
				if (position == 0) {

					gatunek.setText("");
					gatunek.setEnabled(true);
					gatunek.setFocusable(true);
					gatunek.setFocusableInTouchMode(true);

				}

			}

			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		gatunek.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				; // Do Nothing
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Typing one character into an empty field (length 1, before 0) disables the
				// spinner, and emptying the field re-enables it. The spinner's own setText of a
				// longer name such as a six-letter species leaves the spinner enabled.
				if (s.length() == 1 && before == 0)
					spinner.setEnabled(false);
				if (s.length() == 0)
					spinner.setEnabled(true);

			}

			public void afterTextChanged(Editable s) {

				;// Do Nothing

			}
		});

		BMedia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e10x0.class);
				startActivity(i);
			}
		});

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

		InputFilter[] filters = new InputFilter[1];
		// Builds the text the field would hold after the edit and rejects the edit by returning ""
		// unless that text is up to three digits, optionally followed by a dot or comma and up to
		// three more digits. For example, with "12" present, inserting "3" gives "123" and is
		// kept, while inserting "34" gives "1234" and is dropped.
		filters[0] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
												int dend) {
				// A deletion has end equal to start and skips the check. Returning null accepts
				// the change unaltered.
				if (end > start) {
					String destTxt = dest.toString();
					String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end)
												+ destTxt.substring(dend);
					if (!resultingTxt.matches("^\\d{0,3}([\\.,]\\d{0,3})?")) {
						return "";
					}
				}
				return null;
			}

		};
		waga.setFilters(filters);

		Opublikuj.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Log.d("Wartosc", nazwa.getText().toString());

				// Publishing needs a non-empty spot, species and weight, with a spot of at most 29
				// characters. Otherwise the fillAllFields toast appears.
				if (!nazwa.getText().toString().equals("") && !gatunek.getText().toString().equals("")
											&& !waga.getText().toString().equals("")
											&& nazwa.getText().toString().length() <= 29) {
					// The click already runs on the UI thread, so runOnUiThread shows the dialog
					// immediately.
					if (!isOnline())
						runOnUiThread(new Runnable() {
							public void run() {
								net.show();
							}
						});
					else if (getIntent().getExtras().getString("logo").equals("Twitter")) {

						String message = getResources().getString(R.string.e17x0wlasnie) + " "
											+ nazwa.getText().toString() + " "
											+ getResources().getString(R.string.e17x0udalo2) + " "
											+ gatunek.getText().toString() + " "
											+ getResources().getString(R.string.e17x0wazacy) + " "
											+ waga.getText().toString() + " " + "kg!"
											+ " http://links.example/fishing-app";
					
						// The whole message, including the fixed link, must be 140 characters or
						// fewer. Longer text shows the too-long toast and sends nothing.
						if (message.length() < 141) {
							new Tweet(e17x0.this, message);
						} else {pop("Wprowadzony tekst jest zbyt d\u0142ugi!");
						}

					}

					else {

						// Any logo other than Twitter lands here. The message gains the
						// e17x0wedkowanie text and is handed to e14x0 under the facebookMessage
						// key, with no length check.
						String message = getResources().getString(R.string.e17x0wlasnie) + " "
											+ nazwa.getText().toString() + " "
											+ getResources().getString(R.string.e17x0udalo2) + " "
											+ gatunek.getText().toString() + " "
											+ getResources().getString(R.string.e17x0wazacy) + " "
											+ waga.getText().toString() + " " + "kg!" + "  "
											+ getResources().getString(R.string.e17x0wedkowanie) + " "
											+ "http://links.example/fishing-app";
						Intent intent = new Intent(getApplicationContext(), e14x0.class);
						intent.putExtra("facebookMessage", message);
						startActivity(intent);

					}
				}

				else
					pop(getString(R.string.fillAllFields));
			}

		});

	}

	/**
	 * Shows wiadomosc as a long toast built from the custom toast layout with the app icon,
	 * anchored at the bottom with a 35-pixel offset.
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

	/**
	 * A network that is still connecting counts as online. A null active network, meaning none,
	 * returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	

}
