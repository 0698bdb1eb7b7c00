/*
 * Shows ekran16x0 for 1.5 seconds, then a Timer task finishes this screen and starts e10x0. The
 * timer is kept in a field so that onDestroy can cancel it.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Jest to ekran 16x0
 * Ekran pośredni, który przekierowuje do innego ekranu z opóźnieniem.
 */

public class e16x0 extends Activity {
	
	private Timer t;

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.ekran16x0);
	        Intent i = new Intent(this,e10x0.class);
	        
	        class RemindTask extends TimerTask {
	        	Intent i;
	        	public RemindTask(Intent x){
	        		i=x;
	        	}
	        	
	        	@Override
	            public void run() {
	      
	               // Finishing first keeps this screen off the back stack, so pressing back in
	               // e10x0 skips it.
	               finish();
	               startActivity(i);
	            }
	        }
	        t = new Timer();
	        // The delay is 1500 ms, and run executes on the Timer's own background thread.
	        t.schedule(new RemindTask(i), 1500); 
	        
       
	    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling drops the task if it has not run yet, so leaving early does not launch e10x0.
		t.cancel();
	}
	    
}
