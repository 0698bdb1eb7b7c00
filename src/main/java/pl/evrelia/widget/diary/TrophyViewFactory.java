/*
 * Builds a read-only row for one saved trophy. Each optional field is shown only when the item has
 * a value, and that value is appended to the label text that comes from the layout. A null number
 * or an empty string sets the view to GONE, so it takes no space. When a picture path is set, the
 * photo is decoded at a reduced size and opens in an external viewer when tapped.
 */
package pl.evrelia.widget.diary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import pl.evrelia.bean.DiaryTrophyItem;
import pl.evrelia.ryboszukacz.R;
import pl.evrelia.utils.BitmapUtils;
import pl.evrelia.utils.StringUtils;

public class TrophyViewFactory {

	public static View getView(final Activity activity, LayoutInflater inflater, int position, final DiaryTrophyItem item) {
		View rowView = inflater.inflate(R.layout.trophy_item, null);
		TextView title = (TextView) rowView.findViewById(R.id.title);
		TextView fishName = (TextView) rowView.findViewById(R.id.fishName);
		ImageView photo = (ImageView) rowView.findViewById(R.id.photo);
		TextView weight = (TextView) rowView.findViewById(R.id.weight);
		TextView length = (TextView) rowView.findViewById(R.id.length);
		TextView bait = (TextView) rowView.findViewById(R.id.bait);
		TextView fishingType = (TextView) rowView.findViewById(R.id.fishigType);

		// Only the row at position 0 keeps the layout's title, so the heading appears once above
		// the list.
		if (position > 0) {
			title.setText("");
		}
		fishName.setText(item.getName());
		if (StringUtils.isNotEmpty(item.getPicturePath())) {
			// The bitmap is requested at 300 by 300 rather than at the file's full size.
			photo.setImageBitmap(BitmapUtils.decodeSampledBitmap(item.getPicturePath(), 300, 300));
			photo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// The MIME type is always image/png, whatever file the path points to.
					intent.setDataAndType(Uri.fromFile(new File(item.getPicturePath())), "image/png");
					activity.startActivity(intent);
				}
			});

		} else {
			photo.setVisibility(View.GONE);
		}
		// Numbers are tested only for null, while the text fields below use isNotEmpty, so an
		// empty bait or fishing type is hidden too. A weight of 2.5 under a "Weight" label shows
		// "Weight: 2.5 kg".
		if (item.getWeight() != null) {
			weight.setText(weight.getText() + ": " + item.getWeight().toString() + " kg");
		} else {
			weight.setVisibility(View.GONE);
		}
		if (item.getLength() != null) {
			length.setText(length.getText() + ": " + item.getLength().toString() + " cm");
		} else {
			length.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(item.getBait())) {
			bait.setText(bait.getText() + ": " + item.getBait());
		} else {
			bait.setVisibility(View.GONE);
		}
		if (StringUtils.isNotEmpty(item.getFishingType())) {
			fishingType.setText(fishingType.getText() + ": " + item.getFishingType());
		} else {
			fishingType.setVisibility(View.GONE);
		}

		return rowView;
	}

}
