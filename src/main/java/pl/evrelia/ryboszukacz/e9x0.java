/*
 * Shows one fish's details. The Fish serialized into the "fish" extra by the list screen supplies
 * the author, description, activity, bait and additional texts. Its photo is loaded from assets
 * and sized to the screen width. OK closes the screen, and onDestroy detaches drawables from the
 * view tree before requesting garbage collection.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import pl.evrelia.bean.Fish;

public class e9x0 extends Activity {

    public static final String PREFS_NAME = "RYBY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("e9x0 onCreate");
        setContentView(R.layout.ekran9x0);

        Intent intent = getIntent();

        Fish fish = (Fish) intent.getSerializableExtra("fish");

        ImageView fishImage = (ImageView) findViewById(R.id.ekran9x0ImageRyba);

        TextView author = (TextView) findViewById(R.id.e9x0Autor);
        TextView description = (TextView) findViewById(R.id.e9x0OpisRyby);
        TextView additional = (TextView) findViewById(R.id.e9x0dodatkowe);
        TextView activity = (TextView) findViewById(R.id.e9x0AktywnoscRyby);
        TextView bait = (TextView) findViewById(R.id.e9x0Przyneta);

        View ok = findViewById(R.id.e9x0ok);

        author.setText(fish.getAuthor());
        description.setText(fish.getDescription());
        // Additional info is stored as items separated by "; ", and each separator becomes a blank
        // line.
        additional.setText(fish.getAdditionalInfo().replaceAll("; ", "\n\n"));
        activity.setText(fish.getActivity());
        bait.setText(fish.getBait());

        try {
            InputStream in = getAssets().open(fish.getPhoto());
            Drawable d = Drawable.createFromStream(in, null);
            fishImage.setImageDrawable(d);
            Display display = getWindowManager().getDefaultDisplay();
            double width = display.getWidth();
            // Height is scaled from a 480-pixel-wide layout with a 250-pixel photo: at width 720,
            // k is 1.5 and the height is 375.
            double k = width / 480.0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) (250 * k));
            // At width 320, k is 2/3, so 250 * k truncates to 166, while 250.5 * k gives 167.
            if (width == 320) {
                params = new LinearLayout.LayoutParams((int) width, (int) (250.5 * k));
            }
            fishImage.setLayoutParams(params);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.RootView));
        System.gc();
    }

    /**
     * Walks the view tree depth first. It clears each background's callback so the drawable no
     * longer refers to its view, then removes each group's children after visiting them.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

}
