/*
 * Builds one editable trophy row for a diary entry, identified by its zero-based position. A
 * fish-kind spinner filled from a string array is tied to a text field: the first entry clears and
 * unlocks the field for typing, and any other entry copies its name into the field and locks it.
 * Typing a first character into the empty field disables the spinner until the field is emptied
 * again. Camera and gallery clicks start activities whose request codes are a base constant plus
 * the position, and the label tags are prefixed with the same position, so the row can be
 * recovered from either.
 */
package pl.evrelia.widget.diary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import pl.evrelia.ryboszukacz.R;
import pl.evrelia.ryboszukacz.e21x0;
import pl.evrelia.utils.PictureUtils;

public class TrophyEditViewFactory {

	/**
	 * Static, so it is shared by every row and every screen. It is set to the current time in
	 * milliseconds on each camera click and stays null until the first one.
	 */
	public static Long timeCapture;

	public static View getView(final Activity activity, LayoutInflater inflater, final int position) {
		View rowView = inflater.inflate(R.layout.trophy_edit_item, null);
		TextView title = (TextView) rowView.findViewById(R.id.title);
		final Spinner fishKindSpinner = (Spinner) rowView.findViewById(R.id.fishKindSpinner1);
		final TextView fishKindEditText = (TextView) rowView.findViewById(R.id.fishKindEditText1);
		TextView cameraPicture = (TextView) rowView.findViewById(R.id.cameraPicture1);
		TextView galleryPicture = (TextView) rowView.findViewById(R.id.galleryPicture1);

		
		
		// Appends the one-based row number to the title text taken from the layout, so position 2
		// shows the layout title followed by " 3".
		String titleStr = title.getText() + " " + (position + 1);
		title.setText(titleStr);
		
		String[] fishes = rowView.getResources().getStringArray(R.array.diary_fishes);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.textview, fishes);
		fishKindSpinner.setAdapter(adapter);
		fishKindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				// Index 0 is the free-text choice: the field is emptied and made editable again,
				// and the emptying re-enables the spinner through the watcher below.
				if (index == 0) {
					fishKindEditText.setText("");
					fishKindEditText.setEnabled(true);
					fishKindEditText.setFocusable(true);
					fishKindEditText.setFocusableInTouchMode(true);
				} else {
					// This setText also fires the watcher. A four-letter name replacing empty text
					// gives s.length() 4, not 1, so the spinner stays enabled.
					fishKindEditText.setText(fishKindSpinner.getSelectedItem().toString());
					fishKindEditText.setEnabled(false);
					fishKindEditText.setFocusable(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		fishKindEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Locks the spinner only when one character is typed into an empty field. Pasting
				// longer text into an empty field gives a length above 1 and leaves the spinner
				// enabled.
				if (s.length() == 1 && before == 0) {
					fishKindSpinner.setEnabled(false);
				}
				// Any change that empties the field unlocks the spinner, including the clear done
				// for index 0.
				if (s.length() == 0) {
					fishKindSpinner.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		cameraPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TrophyEditViewFactory.class.getSimpleName(), "GC called to free mem");
				System.gc();
				// The timestamp is taken just before the camera intent is launched.
				timeCapture = System.currentTimeMillis();
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Add extra to save full image
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PictureUtils.PICTURE_TEMP)));
				// Position 2 launches with request code CAMERA_BASE + 2, which ties the result to
				// this row.
				activity.startActivityForResult(cameraIntent, e21x0.CAMERA_BASE + position);
			}
		});
		galleryPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TrophyEditViewFactory.class.getSimpleName(), "GC called to free mem");
				System.gc();
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(i, e21x0.GALLERY_BASE + position);
			}
		});

		// These are the labels whose tags get the row prefix.
		List<Integer> textViews = Arrays.asList(R.id.fishKindTextView, R.id.fishWeightTextView,
				R.id.fishLengthTextView, R.id.baitTextView, R.id.fishingTypeTextView);
		for (int resourceId : textViews) {
			String tag = (String) rowView.findViewById(resourceId).getTag();
			// Rewrites each tag as "position,tag", so position 0 with tag "bait" gives "0,bait". A
			// null tag becomes "0,null", because StringBuilder appends a null String as the text
			// "null".
			rowView.findViewById(resourceId).setTag(new StringBuilder(String.valueOf(position)).append(",").append(tag).toString());
		}
		return rowView;
	}

}
