/*
 * Title-only version of the map balloon. A title click starts e25x0 with the current item's
 * snippet as "id". setData stores the item and shows or hides the title. Unlike
 * BalloonOverlayView, no padding is set.
 */
package pl.evrelia.widget.map;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

import pl.evrelia.ryboszukacz.R;
import pl.evrelia.ryboszukacz.e25x0;

public class SimpleBalloonOverlayView extends FrameLayout {
	private LinearLayout layout;
	private TextView title;
	private OverlayItem item;

	public SimpleBalloonOverlayView(final Context context) {
		super(context);

		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.simple_balloon_map_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);

		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, e25x0.class);
				// The snippet is read at click time, from the item given to the latest setData.
				Log.d("SimpleBalloonOverlayView onClick","item "+item.getSnippet());
				intent.putExtra("id", item.getSnippet());
				context.startActivity(intent);
			}
		});
		

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	public void setData(OverlayItem item) {
		// The item is used here before anything else, so passing null throws a
		// NullPointerException on this line.
		Log.d("SimpleBalloonOverlayView setData","item "+item.getSnippet());
		this.item = item;
		layout.setVisibility(VISIBLE);
		// A null title hides the only view in the balloon, which leaves nothing to click.
		if (item.getTitle() != null) {
			title.setVisibility(VISIBLE);
			title.setText(item.getTitle());
		} else {
			title.setVisibility(GONE);
		}

	}
}
