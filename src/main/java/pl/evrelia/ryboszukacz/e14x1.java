/*
 * Shows a screen with three buttons that open e10x0, e3x0 and e11x0. Unlike e13x0temp, it does not
 * finish itself first, so it stays on the back stack beneath the opened screen.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class e14x1 extends Activity {
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekran14x1);
        
        final View BMedia = findViewById(R.id.ButtonMedia);
        final View BUstawienia = findViewById(R.id.ButtonUstawienia);
        final View BMenu = findViewById(R.id.ButtonMenu);    

        // Each button builds its intent with the application context and starts the target
        // activity.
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
    }
}
