/*
 * Pressing OK stores "warunki" = true in the "Ustawienia" preferences and then starts e3x0,
 * leaving this activity on the back stack.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class e2x0 extends Activity {


  public final static String PREFS_NAME = "Ustawienia";
public void onCreate(Bundle savedInstanceState) 
{
super.onCreate(savedInstanceState);
setContentView(R.layout.ekran2x0);

View ok = findViewById(R.id.e2x0ok);
ok.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
		 SharedPreferences ustawienia =   getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		 SharedPreferences.Editor editor = ustawienia.edit();
		 editor.putBoolean("warunki", true);
		 // commit writes synchronously, so the flag is stored before e3x0 starts.
		 editor.commit();
		Intent i = new Intent(getApplicationContext(), e3x0.class);
		startActivity(i);
	}
} 
);
	}
}
