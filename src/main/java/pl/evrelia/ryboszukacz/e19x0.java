/*
 * Displays one regulation chosen by the REGULATION_TYPE and SECTION extras that e18x0 sends. For
 * PZW, PZW_SEA and GRWO, the body is a string resource looked up by name: the type's prefix plus
 * section+1. The subtitle is the entry at index section in that type's title array. MINISTER shows
 * a fixed text with an empty subtitle. Any exception is printed and leaves the remaining views as
 * the layout set them, and the OK image closes the screen.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Jest to ekran 19x0
 * Ekran wyswietlajacy tresc wybranego regulaminu
 */

public class e19x0 extends Activity {

	TextView mRegulationsTitle;
	TextView mRegulationsSubTitle;
	TextView mRegulationsContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran19x0);
		mRegulationsTitle = (TextView) findViewById(R.id.regulationsTitle);
		mRegulationsSubTitle = (TextView) findViewById(R.id.regulationsSubTitle);
		mRegulationsContent = (TextView) findViewById(R.id.regulationsContent);
		try {
			Bundle extras = getIntent().getExtras();
			final String regulationType = extras.getString(e18x0.REGULATION_TYPE);
			// getInt returns 0 when the key is absent, so a missing section falls back to the
			// first one.
			final int section = extras.getInt(e18x0.SECTION);
			
			System.out.println("SECTION:" + section);
			System.out.println("REGULATION_TYPE:" + regulationType);
			
			
			// An unrecognised type matches no branch and leaves all three views as laid out. A
			// null type throws into the catch.
			if(regulationType.equals("PZW")){
				mRegulationsTitle.setText(R.string.regulamin_pzw_title);
				System.out.println(mRegulationsTitle.getText());
				// For example, section 2 looks up regulamin_pzw_r3. getIdentifier returns 0 for an
				// unknown name, and setText(0) then throws into the catch after the title is
				// already set.
				final int resId = getResources().getIdentifier("regulamin_pzw_r"+(section+1), "string", getPackageName());
				System.out.println("regulamin_pzw_r"+(section+1)+ "    resID:"+ resId);
				mRegulationsContent.setText(resId);
				System.out.println(mRegulationsContent.getText());
				// section indexes the same array that filled e18x0's list, so the row tapped there
				// selects its own title here.
				mRegulationsSubTitle.setText(getResources().getStringArray(R.array.regulamin_pzw)[section]);
				System.out.println(mRegulationsSubTitle.getText());
			} else if(regulationType.equals("PZW_SEA")){
				mRegulationsTitle.setText(R.string.regulamin_pzw_morze_title);
				final int resId = getResources().getIdentifier("regulamin_pzw_morze_r"+(section+1), "string", getPackageName());
				
				mRegulationsContent.setText(resId);
				mRegulationsSubTitle.setText(getResources().getStringArray(R.array.regulamin_pzw_morze)[section]);
			} else if(regulationType.equals("MINISTER")){
				mRegulationsTitle.setText(R.string.rozporzadzenie_title);
				mRegulationsContent.setText(R.string.rozporzadzenie);
				// The ministerial text has no sections, so the subtitle is blanked.
				mRegulationsSubTitle.setText("");
			} else if(regulationType.equals("GRWO")){
				mRegulationsTitle.setText(R.string.regulamin_grwo_title);
				final int resId = getResources().getIdentifier("regulamin_grwo_r"+(section+1), "string", getPackageName());
				
				mRegulationsContent.setText(resId);
				mRegulationsSubTitle.setText(getResources().getStringArray(R.array.regulamin_grwo)[section]);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		
		ImageView imageViewOK = (ImageView) findViewById(R.id.imageViewOK);
		imageViewOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				e19x0.this.finish();
			}
		});
		
		
	}

}
