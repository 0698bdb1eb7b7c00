/*
 * Binds DiaryItem objects to rows of the diary_item layout, reusing a recycled row when the list
 * offers one and inflating a new row otherwise.
 */
package pl.evrelia.widget.diary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import pl.evrelia.bean.DiaryItem;
import pl.evrelia.ryboszukacz.R;
import pl.evrelia.utils.Commons;

/**
 * Rows of the diary list: the trip's title and date.
 */
public class DiaryAdapter extends ArrayAdapter<DiaryItem> {

	private final Activity activity;

	public DiaryAdapter(Activity activity, List<DiaryItem> items) {
		super(activity, R.layout.diary_item, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// Inflating with attachToRoot set to false lets the list add the row itself, while the
			// parent's layout params still apply.
			rowView = activity.getLayoutInflater().inflate(R.layout.diary_item, parent, false);
		}
		DiaryItem item = getItem(position);
		((TextView) rowView.findViewById(R.id.title)).setText(item.getTitle());
		TextView date = (TextView) rowView.findViewById(R.id.date);
		// A missing date is shown as an empty string, so a recycled row never keeps the previous
		// item's date. A new formatter is built from Commons.DATE_FORMAT for each row.
		date.setText(item.getDate() == null ? "" : new SimpleDateFormat(Commons.DATE_FORMAT).format(item.getDate()));
		return rowView;
	}
}
