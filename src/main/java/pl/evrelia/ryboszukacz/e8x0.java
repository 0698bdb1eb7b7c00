/*
 * Lists every fish from the atlas_ryb XML resource as a scrollable column of photos. getAllFishes
 * parses the resource with FishesParser, and FishInfoAdapter supplies one image view per fish plus
 * a first-letter section index for fast scrolling. Tapping a row passes the chosen Fish to e9x0 as
 * the "fish" extra. The bottom buttons open e10x0, e3x0 or e11x0 on top of this screen. If parsing
 * throws, the error is logged and neither the list nor the button listeners are set up.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.woozzu.android.widget.IndexableListView;

import java.text.Collator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import pl.evrelia.bean.Fish;
import pl.evrelia.exception.ApplicationException;
import pl.evrelia.parser.FishesParser;
import pl.evrelia.utils.BitmapUtils;
import pl.evrelia.widget.gallery.ResizableImageView;

public class e8x0 extends Activity {

    /**
     * Display width in pixels, read once in onCreate.
     */
    double width;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekran8x0b);

        View buttonMedia = findViewById(R.id.ButtonMedia);
        View buttonSettings = findViewById(R.id.ButtonUstawienia);
        View buttonMenu = findViewById(R.id.ButtonMenu);

        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();

        try {
            // Declared final so the click listener can read it. A clicked index maps straight into
            // this list because the adapter serves items in the same order.
            final List<Fish> fishes = getAllFishes();
            IndexableListView lv = (IndexableListView) findViewById(R.id.listView);
            lv.setAdapter(new FishInfoAdapter(fishes));

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    System.out.println("item click " + index);
                    Intent intent = new Intent(e8x0.this, e9x0.class);
                    intent.putExtra("fish", fishes.get(index));
                    startActivity(intent);
                }
            });

            lv.setFastScrollEnabled(true);
            lv.setDividerHeight(0);
            lv.setClickable(true);

            buttonMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), e10x0.class);
                    startActivity(intent);
                }
            });

            buttonMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), e3x0.class);
                    startActivity(intent);
                }
            });

            buttonSettings.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), e11x0.class);
                    startActivity(intent);
                }
            });

        } catch (ApplicationException e1) {
            Log.e("problem with getting fishes", "problem with getting fishes", e1);
        }
    }

    private List<Fish> getAllFishes() throws ApplicationException {
        XmlResourceParser in = getResources().getXml(R.xml.atlas_ryb);
        List<Fish> fishes = FishesParser.parse(in);
        return fishes;
    }

    /**
     * Backs the IndexableListView. getView renders each fish's photo, and the SectionIndexer
     * methods map the first letters of names to list positions for the index bar.
     */
    class FishInfoAdapter extends BaseAdapter implements SectionIndexer {
        private final List<Fish> fishes;
        private final Map<String, Integer> alphaIndexer;
        private final String[] sections;

        public FishInfoAdapter(List<Fish> fishes) {
            this.fishes = fishes;
            alphaIndexer = new HashMap<String, Integer>();
            Fish fish;
            String item;
            // iterate backwards so each letter ends up mapped to its first position
            for (int x = fishes.size() - 1; x > -1; x--) {
                fish = fishes.get(x);
                // Takes the first character of the name and uppercases it, so every name must be
                // non-empty or substring throws here.
                item = fish.getName().substring(0, 1);
                item = item.toUpperCase();

                // Later puts overwrite earlier ones. With names starting with K at positions 7 and
                // 3, the loop stores 7 first and then 3, leaving K mapped to 3.
                alphaIndexer.put(item, x);
            }

            // Create a list from the set to sort.
            Set<String> sectionLetters = alphaIndexer.keySet();
            sections = new String[sectionLetters.size()];
            sectionLetters.toArray(sections);

            // A Polish collator orders letters such as Ł next to L, whereas plain String ordering
            // would put them after Z.
            Collator col = Collator.getInstance(new Locale("PL"));
            Arrays.sort(sections, col);
        }

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {

            ResizableImageView imageView;
            // Reuses the recycled view when the list offers one instead of creating a new view for
            // every row.
            if (convertView == null) {
                imageView = new ResizableImageView(e8x0.this);
            } else {
                imageView = (ResizableImageView) convertView;
            }

            try {
                // Decodes the asset named by getPhoto through BitmapUtils with a requested size of
                // 480 by 480. On any failure the row shows no image.
                Drawable drawable = new BitmapDrawable(getResources(), BitmapUtils.decodeSampledBitmapFromAssets(getAssets(),
                        fishes.get(position).getPhoto(), 480, 480));
                imageView.setImageDrawable(drawable);
            } catch (Exception ex) {
                ex.printStackTrace();
                imageView.setImageDrawable(null);
            }

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(true);

            return imageView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return fishes.get(position);
        }

        @Override
        public int getCount() {
            return fishes.size();
        }

        @Override
        public int getPositionForSection(int section) {
            // Returns the first list position for the sorted letter at this index. section must
            // lie between 0 and sections.length - 1.
            return alphaIndexer.get(sections[section]);
        }

        @Override
        public int getSectionForPosition(int position) {
            return 1;
        }

        @Override
        public Object[] getSections() {
            return sections;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests a garbage collection once the activity is torn down.
        System.gc();
    }

}
