package pl.evrelia.widget.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One image a tile for the menus' grids.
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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
		imageView.setImageDrawable(drawables.get(position));
		imageView.setAdjustViewBounds(true);
		return imageView;
	}
}
