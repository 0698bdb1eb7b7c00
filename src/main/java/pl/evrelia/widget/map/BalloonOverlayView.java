/*
 * Balloon view shown over a map marker, holding a title and an image. A title click starts e5x0
 * and an image click starts e6x0, and both put the current item's snippet into the intent as "id".
 * The click listeners read the item field only when clicked, and that field stays null until
 * setData has run.
 */
package pl.evrelia.widget.map;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

import pl.evrelia.ryboszukacz.R;
import pl.evrelia.ryboszukacz.e5x0;
import pl.evrelia.ryboszukacz.e6x0;

public class BalloonOverlayView extends FrameLayout {
	private LinearLayout layout;
	private TextView title;
	private ImageView snippet;
	private OverlayItem item;

	public BalloonOverlayView(final Context context) {
		super(context);
		// Adds 10 pixels of padding on the left and right and none on the top or bottom.
		setPadding(10, 0, 10, 0);

		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the balloon layout to it and returns that root,
		// so v is the LinearLayout.
		View v = inflater.inflate(R.layout.balloon_map_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (ImageView) v.findViewById(R.id.balloon_item_snippet);
		
		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, e5x0.class);
				// The item is read at click time, so the data from the most recent setData is
				// sent.
				intent.putExtra("id", item.getSnippet());
				context.startActivity(intent);
			}
		});
		
		snippet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, e6x0.class);
				intent.putExtra("id", item.getSnippet());
				context.startActivity(intent);
			}
		});


		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	public void setData(OverlayItem item) {
		this.item = item;
		layout.setVisibility(VISIBLE);
		if (item.getTitle() != null) {
			title.setVisibility(VISIBLE);
			title.setText(item.getTitle());
		} else {
			title.setVisibility(GONE);
		}
		// The image is shown only when the snippet is non-null, since its click passes that
		// snippet on.
		if (item.getSnippet() != null) {
			snippet.setVisibility(VISIBLE);
		} else {
			snippet.setVisibility(GONE);
		}

	}
}
