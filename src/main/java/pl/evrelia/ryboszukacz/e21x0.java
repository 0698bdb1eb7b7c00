/*
 * Lets the user edit a fishing diary entry. It takes the DiaryItem passed in the launching intent,
 * shows today's date and four trophy rows, and on the add button copies the title, fishery, date
 * and each row's fields into that item. It then saves the item through DiaryService and returns to
 * e20x0. Photos arrive through onActivityResult, whose request code encodes both the source and
 * the row; the chosen paths wait in photoPaths until the add click reads them. Before building the
 * screen, onCreate compares the app's signing signature hash with a fixed value and opens a
 * browser page when they differ.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.evrelia.bean.DiaryItem;
import pl.evrelia.bean.DiaryTrophyItem;
import pl.evrelia.dialog.DialogBuilder;
import pl.evrelia.service.DiaryService;
import pl.evrelia.task.DiaryAsyncTask;
import pl.evrelia.utils.Commons;
import pl.evrelia.utils.FooterViewUtils;
import pl.evrelia.utils.PictureUtils;
import pl.evrelia.utils.StringUtils;
import pl.evrelia.widget.diary.TrophyEditViewFactory;

public class e21x0 extends Activity {
	
	/**
	 * Fixes the row count used when inflating rows, in the save loop, for the size of photoPaths
	 * and when decoding request codes.
	 */
	public static final int NO_OF_TROPHIES = 4;
	
	/**
	 * The request code for a camera shot of row n is CAMERA_BASE + n, and for a gallery pick
	 * GALLERY_BASE + n, so 102 means camera for row 2 and 202 means gallery for row 2.
	 */
	public static final int CAMERA_BASE = 100;
	
	public static final int GALLERY_BASE = 200;
	
	private TextView title;
	
	private TextView date;
	
	private TextView fisheryName;
	
	private LinearLayout trophies;
	
	/**
	 * Formats the initial date and parses it back on save, so both directions use the same
	 * Commons.DATE_FORMAT pattern.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat(Commons.DATE_FORMAT);
	
	/**
	 * Holds one photo path per trophy row, indexed like the rows. Null means no photo; only
	 * onActivityResult fills it, and the add click reads it.
	 */
	private String[] photoPaths = new String[NO_OF_TROPHIES];
	
	/**
	 * Opens a fixed web page in the browser. The address is built at run time by lowering each
	 * character of the stored string by one code unit.
	 */
	private void  showBrowser() {
		String s =  "iuuq;00k.bqqt/qm0szcpt{vlbd{0efnp/iunm";
		char[] chars = s.toCharArray();
		for ( int i=0; i < chars.length; i++) {
			chars[i]--;
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(new String(chars)));
		startActivity(i);
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
			// Only the hashCode of the first signing signature is compared. A mismatch, or any
			// exception while reading the package info, opens the browser page, and onCreate goes
			// on building the screen either way.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			int hc = info.signatures[0].hashCode();
        	if ( hc != 398603126 ) {
        		showBrowser();
        	}        	
        } catch ( Exception e ) {
        	showBrowser();
        }

        setContentView(R.layout.ekran21x0);
        
        // Read before the views exist; this same instance is filled by the add handler and handed
        // to DiaryAsyncTask.
        DiaryItem diaryItem = getDiaryItem();
        
        title = (TextView) findViewById(R.id.diaryTitle);
        date = (TextView) findViewById(R.id.diaryDate);
        fisheryName = (TextView) findViewById(R.id.diaryFisheryName);
        ImageButton okButton = (ImageButton) findViewById(R.id.add);
        
        trophies = (LinearLayout) findViewById(R.id.trophies);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are added in index order, so child c of trophies is row c. The save loop,
        // onActivityResult and onButtonClick all rely on that.
        for ( int c = 0; c < NO_OF_TROPHIES; c++ ) {
        	View rowView = TrophyEditViewFactory.getView(this, inflater, c);
        	trophies.addView(rowView);
        }
       
        View mediaBtn = findViewById(R.id.ButtonMedia);
        View settingsBtn = findViewById(R.id.ButtonUstawienia);
        View menuBtn = findViewById(R.id.ButtonMenu);
        
        // The date field always starts as today and is parsed back with sdf when saving.
        this.date.setText(sdf.format(new Date()));        
        
        setAddButtonHandler(okButton, diaryItem, trophies);
        
        FooterViewUtils.setFooterHandlers(this, mediaBtn, settingsBtn, menuBtn);
        
        new DiaryAsyncTask(this, diaryItem).execute();
    }

	/**
	 * Installs the add-button logic. A click copies the header fields, rebuilds trophy slots 0 to
	 * 3 of diaryItem from the rows, then saves at once if every kept trophy is complete. Otherwise
	 * it first shows the fill-form dialog, whose button still saves.
	 */
	private void setAddButtonHandler(ImageButton okButton, final DiaryItem diaryItem, final LinearLayout trophies) {
		okButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				String title = e21x0.this.title.getText().toString();
				diaryItem.setTitle(title);
				
				// An empty fishery or date field leaves the value already in diaryItem unchanged,
				// while the title is copied even when empty.
				if ( StringUtils.isNotEmpty(fisheryName.getText()) ) {
					diaryItem.setFisheryName(fisheryName.getText().toString());
				}
				if ( StringUtils.isNotEmpty(date.getText()) ) {
					try {
						diaryItem.setDate(sdf.parse(date.getText().toString()));
					} catch (ParseException e) {
						// An unparseable date is only logged, and the item keeps its previous
						// date.
						e.printStackTrace();
					}
				}
				
				for (int c = 0; c < NO_OF_TROPHIES; c++) {
					View trophyView = trophies.getChildAt(c);
					TextView fishWeight = (TextView) trophyView.findViewById(R.id.fishWeightEditText1);
					TextView fishLength = (TextView) trophyView.findViewById(R.id.fishLengthEditText1);
					TextView fishBait = (TextView) trophyView.findViewById(R.id.baitEditText1);
					TextView fishingType = (TextView) trophyView.findViewById(R.id.fishingTypeEditText1);
					Spinner fishKindSpinner = (Spinner) trophyView.findViewById(R.id.fishKindSpinner1);
					TextView fishKindEditText = (TextView) trophyView.findViewById(R.id.fishKindEditText1);
					
					String fishKind = null;
					Double weight = null;
					Double length = null;
					String bait = null;
					String ftype = null;
					String photo = photoPaths[c];
					
					// A spinner item id of 0 counts as no choice. Any typed kind then overrides
					// the spinner, so typed text wins over a spinner pick.
					if ( fishKindSpinner.getSelectedItemId() != 0 ) {
						fishKind = (String) fishKindSpinner.getSelectedItem();
					}
					if ( fishKindEditText.getText().toString().length() != 0 ) {
						fishKind = fishKindEditText.getText().toString();
					}
					// Weight and length go through Double.valueOf, which throws
					// NumberFormatException for text that is not a decimal number.
					if ( StringUtils.isNotEmpty(fishWeight.getText()) ) {
						weight = Double.valueOf(fishWeight.getText().toString());
					}
					if ( StringUtils.isNotEmpty(fishLength.getText()) ) {
						length = Double.valueOf(fishLength.getText().toString());
					}
					if ( StringUtils.isNotEmpty(fishBait.getText()) ) {
						bait = fishBait.getText().toString();
					}
					if ( StringUtils.isNotEmpty(fishingType.getText()) ) {
						ftype = fishingType.getText().toString();
					}
					
					// A row becomes a trophy if any one field or a photo is set. An all-empty row
					// clears its slot, so a row emptied after earlier data is removed from the
					// item.
					if ( fishKind != null || weight != null || length != null || bait != null || ftype != null || photo != null ) {
						DiaryTrophyItem trophyItem = new DiaryTrophyItem();
						diaryItem.getTrophies()[c] = trophyItem;
						trophyItem.setName(fishKind);
						trophyItem.setWeight(weight);
						trophyItem.setLength(length);
						trophyItem.setBait(bait);
						trophyItem.setFishingType(ftype);
						trophyItem.setPicturePath(photo);
					} else {
						diaryItem.getTrophies()[c] = null;
					}
				}
				
				// A kept trophy counts as incomplete when any of its six fields is null; for
				// example, a row with only kind and weight makes the dialog appear.
				boolean anyTrophyWithoutDetails = false;
				for (DiaryTrophyItem trophy : diaryItem.getTrophies()) {
					if ( trophy != null && (
							trophy.getName() == null ||
							trophy.getWeight() == null ||
							trophy.getLength() == null ||
							trophy.getBait() == null ||
							trophy.getFishingType() == null ||
							trophy.getPicturePath() == null ) ) {
						
						anyTrophyWithoutDetails = true;
					}
				}
				
				if ( anyTrophyWithoutDetails == false ) {
					save(diaryItem);
				} else {
					DialogBuilder.buildDiaryFillForm(e21x0.this, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							save(diaryItem);									
						}
					}).show();
				}
			}
		});
	}
    
    /**
     * Persists the item, then finishes before starting e20x0, so this editor is not left on the
     * back stack.
     */
    private void save(DiaryItem diaryItem) {
        new DiaryService().save(this, diaryItem);
        Intent i = new Intent(getApplicationContext(), e20x0.class);
        finish();
        startActivity(i);
    }
    
    /**
     * Resolves a gallery content URI to a file path through the MediaStore DATA column. Returns
     * null when the query gives no cursor, no rows or no such column, and closes any cursor it
     * gets.
     */
    private String getGalleryUrlPath(Uri uri) {
    	  String[] filepathcolumn = { MediaStore.Images.Media.DATA };
    	  Cursor cursor = getContentResolver().query(uri, filepathcolumn, null, null, null);
    	  String filepath = null;
    	  if ( cursor != null ) {
    		  try {
    			  int columnindex = cursor.getColumnIndex(filepathcolumn[0]);
    			  if ( cursor.moveToFirst() && columnindex >= 0 ) {
    				  filepath = cursor.getString(columnindex);
    			  }
    		  } finally {
    			  cursor.close();
    		  }
    	  }
    	  return filepath;
    }
    
    /**
     * Returns the text after the last separator, so /sdcard/fish.jpg gives fish.jpg. With no
     * separator, lastIndexOf is -1 and the whole path comes back.
     */
    private String getFileName(String path) {
    	String result = path.substring(path.lastIndexOf(File.separator) + 1);
    	return result;
    }
    
    private DiaryItem getDiaryItem() {
    	return (DiaryItem) getIntent().getSerializableExtra(e20x0.DIARY_ITEM_KEY);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
               
    	// Results other than RESULT_OK are ignored. The camera test runs first: gallery code 202
    	// minus 100 gives 102, which is not below 4, so it falls to the gallery branch and 202
    	// minus 200 selects row 2.
    	if ( resultCode == Activity.RESULT_OK ) {
    		
    		if ( requestCode - CAMERA_BASE < NO_OF_TROPHIES ) {
        	
	            int trophyNo = requestCode - CAMERA_BASE;
	            Uri uri = PictureUtils.saveCameraPicture(this, data);
	            
	            // A null URI leaves the row unchanged. On success the file name is shown on the
	            // camera label and the gallery label is disabled, so the row keeps one photo
	            // source.
	            if ( uri != null ) {
		            View trophyView = trophies.getChildAt(trophyNo);
		            TextView cameraPicture = (TextView) trophyView.findViewById(R.id.cameraPicture1);
		            TextView galleryPicture = (TextView) trophyView.findViewById(R.id.galleryPicture1);
		            String imagePath = uri.getPath();
		            cameraPicture.setText(getFileName(imagePath));
		            galleryPicture.setEnabled(false);
		            galleryPicture.setClickable(false);
		            photoPaths[trophyNo] = imagePath;
	            }
    		} else if ( requestCode - GALLERY_BASE < NO_OF_TROPHIES ) {
    			
    			int trophyNo = requestCode - GALLERY_BASE;
    			Uri imageUri =  data.getData();
    			String imagePath = getGalleryUrlPath(imageUri);
    			// A path that cannot be resolved stops here without touching the row or
    			// photoPaths.
    			if ( imagePath == null ) {
    				return;
    			}
    			
	            View trophyView = trophies.getChildAt(trophyNo);
	            TextView cameraPicture = (TextView) trophyView.findViewById(R.id.cameraPicture1);
	            TextView galleryPicture = (TextView) trophyView.findViewById(R.id.galleryPicture1);
	            
	            galleryPicture.setText(getFileName(imagePath));
	            cameraPicture.setEnabled(false);
	            cameraPicture.setClickable(false);
	            
	            photoPaths[trophyNo] = imagePath;
    		}
    	}
    }
    
    /**
     * A tag of the form "row,idName" focuses the named view inside that trophy row, so
     * "1,baitEditText1" targets row 1. A tag without a comma names a view anywhere on the screen.
     * Ids are looked up by resource name at run time.
     */
    public void onButtonClick(View v) {
    	String tagVal = (String) v.getTag();
    	if ( tagVal.contains(",") ) {
			String parts[] = tagVal.split(",");
			int componentId = getResources().getIdentifier(parts[1], "id", getPackageName());
			trophies.getChildAt(Integer.valueOf(parts[0])).findViewById(componentId).requestFocus();			
		} else {
			int componentId = getResources().getIdentifier(tagVal, "id", getPackageName());
			findViewById(componentId).requestFocus();
		}
    }
}
