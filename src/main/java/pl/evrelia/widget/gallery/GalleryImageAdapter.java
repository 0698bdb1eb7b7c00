package pl.evrelia.widget.gallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One image a tile for the menus' grids, with the tile's word over it: the grid's tag holds the words, split by '|'.
 */
public class GalleryImageAdapter extends BaseAdapter {

	private final Context context;
	private final List<Drawable> drawables;

	public GalleryImageAdapter(Context context, List<Drawable> drawables) {
		this.context = context;
		this.drawables = drawables;
	}

	public int getCount() {
		return drawables.size();
	}

	public Object getItem(int position) {
		return drawables.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids are not stable if the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled tile is reused, and every field is set again so nothing from its previous
		// position carries over.
		TextView tile = convertView == null ? new TextView(context) : (TextView) convertView;
		tile.setBackgroundDrawable(drawables.get(position));
		tile.setGravity(Gravity.CENTER);
		tile.setTextColor(Color.BLACK);
		// The grid's tag must hold at least getCount() words, in position order. The '|' is
		// escaped because split takes a regex.
		tile.setText(parent.getTag().toString().split("\\|")[position]);
		return tile;
	}
}
