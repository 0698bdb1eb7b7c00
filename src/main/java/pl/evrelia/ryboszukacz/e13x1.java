/*
 * Shows a confirmation screen and closes it after 1.5 seconds with a Timer.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class e13x1 extends Activity {

  private Timer timer;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ekran13x1);

    Intent i = new Intent(this, e10x0.class);

    class RemindTask extends TimerTask {
      Intent i;

      public RemindTask(Intent x) {this.i = x;}

      /**
       * Runs on the timer thread and only finishes the activity.
       */
      public void run() {
    	  e13x1.this.finish();
      }
    }

    timer = new Timer();
    timer.schedule(new RemindTask(i), 1500);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the timer so it does not fire after the screen is gone.
    timer.cancel();
  }
}
