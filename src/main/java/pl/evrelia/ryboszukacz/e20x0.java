/*
 * Lists the saved catch diary entries loaded by DiaryService and opens e22x0 for a tapped entry,
 * passing that DiaryItem under DIARY_ITEM_KEY. The add button opens e21x1 with a new empty
 * DiaryItem. It also shows a loading dialog, which a worker thread dismisses through the shared
 * handler about two seconds later. The media and menu footer buttons finish this screen before
 * opening theirs, while settings keeps it on the stack.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.List;

import pl.evrelia.bean.DiaryItem;
import pl.evrelia.service.DiaryService;
import pl.evrelia.widget.diary.DiaryAdapter;

/**
 * Historia zlowionych ryb
 */
public class e20x0 extends Activity {

	public static final String DIARY_ITEM_KEY = "diary_item";
	/**
	 * The handler is created with the activity on the UI thread, so runnables posted from the
	 * worker thread run on the UI thread.
	 */
	private Handler handler = new Handler();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran20x0);
		final ListView list = (ListView) findViewById(R.id.list);
		final ImageButton addBtn = (ImageButton) findViewById(R.id.add);
		final View mediaBtn = findViewById(R.id.ButtonMedia);
		final View settingsBtn = findViewById(R.id.ButtonUstawienia);
		final View menuBtn = findViewById(R.id.ButtonMenu);
		this.setListValues(list);
		this.setAddButtonHandlers(addBtn);
		this.setFooterHandlers(mediaBtn, settingsBtn, menuBtn);
	}
	
	private void setListValues(final ListView list) {
		final List<DiaryItem> items = new DiaryService().getItems(this);
		// With no items, the list gets neither an adapter nor a click listener and stays empty.
		if(!items.isEmpty()){
			DiaryAdapter adapter = new DiaryAdapter(this,items);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(getApplicationContext(), e22x0.class);
					// position indexes the same items list the adapter was built from.
					i.putExtra(DIARY_ITEM_KEY, items.get(position) );
					startActivity(i);
					
				}
				
			});
			
		}
				
	}
	private void setAddButtonHandlers(final ImageButton addBtn) {
		addBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//pokazanie dialogu ladowania
				final ProgressDialog dialog = new ProgressDialog(e20x0.this);
				dialog.setMessage(getString(R.string.loading));
				dialog.show();
				
				final Intent i = new Intent(getApplicationContext(), e21x1.class);
				// The new empty DiaryItem is passed under the same key that e22x0 receives for an
				// existing entry.
				i.putExtra(DIARY_ITEM_KEY,new DiaryItem());
				startActivity(i);
		        new Thread(new Runnable() {
		            public void run() {
		            	try{
		            		// The delay is a fixed two seconds, independent of e21x1. An interrupt
		            		// just dismisses early.
		            		Thread.sleep(2000);
		            	} catch (InterruptedException e) {
		            	
		            	}
		            	// The dialog is touched only on the UI thread, so dismiss is posted
		            	// through handler instead of being called here.
		            	handler.post(new Runnable() {
		            		public void run() {
		            			dialog.dismiss();
		            		}
		            	});
		            }
		        }).start();
				
			}
			
		});
	}
	
	private void setFooterHandlers(final View mediaBtn,final View settingsBtn,final View menuBtn) { 
		mediaBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e10x0.class);
				// Finishing means a later visit creates this screen anew and reloads the items
				// from DiaryService.
				finish();
				startActivity(i);

			}
		});

		menuBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e3x0.class);
				finish();
				startActivity(i);

			}

		});

		settingsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Unlike media and menu, settings does not finish, so pressing back returns here
				// with the list as it was.
				Intent i = new Intent(getApplicationContext(), e11x0.class);
				startActivity(i);

			}
		});
	}
	
}
