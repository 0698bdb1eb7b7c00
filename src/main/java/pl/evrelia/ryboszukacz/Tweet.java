package pl.evrelia.ryboszukacz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Constructing a Tweet acts immediately. It either posts or follows, or opens the authorization
 * screen when the user is not signed in. Construct it on a thread with a Looper, because the
 * Handler binds to the creating thread.
 */
public class Tweet {

	private SharedPreferences prefs;

	private TextView loginStatus;
	// Used to post a notification to the UI when updating Twitter.
	private final Handler mTwitterHandler = new Handler();
	private String wiadomosc; // Message to be tweeted
	
	Runnable mUpdateTwitterNotification = null;
	Runnable mFollow=null;
	Runnable mFailed=null;
	
	public Tweet(Context c, String m){
		// These runnables are posted to mTwitterHandler from worker threads, so their UI work runs
		// on the creating thread.
		mUpdateTwitterNotification = new Runnable() {
			public void run() {
				c.startActivity(new Intent(c, e16x0.class));
				
			}
		};
		
		mFollow = new Runnable() {
			public void run() {
				pop("\u015aledzisz nas na portalu Twitter",c);
			}
		};
		
		mFailed = new Runnable() {
			public void run() {
				pop(c.getString(R.string.nieudanewysylanie),c);
			}
		};
		
		wiadomosc = m;
		prefs = PreferenceManager.getDefaultSharedPreferences(c);
		
		// Only the exact message "Fallow" selects following. Any other message is tweeted.
		if(m.equals("Fallow"))
			startFollow(c);
		else
			startTweet(c);
		
		
	}
	
	/**
	 * Send a tweet or start oAuth.
	 */
	public void startTweet(Context c) {

		if (TwitterUtils.isAuthenticated(prefs)) {
			sendTweet();
		} else {
			// Not logged in, so we have to go ask the user for permission to
			// use their Twitter account.
			Intent i = new Intent(c, PrepareRequestTokenActivity.class);
			// The pending message travels with the intent through the authorization flow.
			i.putExtra("tweet_msg", getTweetMsg());
			c.startActivity(i);
		}
	}
	
	public void startFollow(Context c) {

		if (TwitterUtils.isAuthenticated(prefs)) {
			sendFollow();
		} else {
			// Not logged in, so we have to go ask the user for permission to
			// use their Twitter account.
			Intent i = new Intent(c, PrepareRequestTokenActivity.class);
			// Here the message is the "Fallow" marker string.
			i.putExtra("tweet_msg", getTweetMsg());
			c.startActivity(i);
		}
	}

	public void updateLoginStatus() {
		
	}
	
	private String getTweetMsg() {
		return wiadomosc;
	}
	

	/**
	 * Send a tweet on the user's behalf.
	 */
	public void sendTweet() {
		// Send tweet in a separate thread to avoid blocking the UI.
		Thread t = new Thread() {
			public void run() {
				try {
					TwitterUtils.sendTweet(prefs, getTweetMsg());
					// Success and failure each post exactly one runnable back to the handler.
					mTwitterHandler.post(mUpdateTwitterNotification);
				} catch (Exception ex) {
					ex.printStackTrace();
					mTwitterHandler.post(mFailed);
				}
			}
		};
		t.start();
	}

	/**
	 * Follow the application's Twitter account on the user's behalf.
	 */
	public void sendFollow() {
		
		
		
		// Follow in a separate thread to avoid blocking the UI.
		Thread t = new Thread() {
			public void run() {
				try {
					TwitterUtils.follow(prefs, 633563215);
					// Success shows a confirmation toast. Any exception shows the shared failure
					// message instead.
					mTwitterHandler.post(mFollow);
				} catch (Exception ex) {
					ex.printStackTrace();
					mTwitterHandler.post(mFailed);
				}
			}
		};
		t.start();
	}
	/**
	 * Shows a long custom toast built from R.layout.toast, placed 35 px above the bottom edge.
	 */
	public void pop(String wiadomosc, Context c)
	{		      
		 
	      
		  LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        
		  RelativeLayout rl = new RelativeLayout(c);
	      android.widget.RelativeLayout.LayoutParams lp =       
	      new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	      rl.setLayoutParams(lp);
	        
		  // The lookup on a fresh, empty RelativeLayout finds nothing, so the view is inflated
		  // without a parent.
		  View layout = inflater.inflate(R.layout.toast,(ViewGroup) rl.findViewById(R.id.toast_layout_root));
		        
		  ImageView image = (ImageView) layout.findViewById(R.id.image);
		  image.setImageResource(R.drawable.ryboszykacz_ico);
		        
		  TextView text = (TextView) layout.findViewById(R.id.text);
		  text.setText(wiadomosc);
		        
		  Toast toast = new Toast(c);
		  toast.setGravity(Gravity.BOTTOM, 0, 35);
		  toast.setDuration(Toast.LENGTH_LONG);
		  toast.setView(layout);
		  toast.show();
	}

	
}
