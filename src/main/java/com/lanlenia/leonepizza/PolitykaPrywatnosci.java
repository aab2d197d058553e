/*
 * Shows the privacy-policy layout and applies the KGTwoisBetterThanOne asset font to its title and
 * three numbered headings.
 */
package com.lanlenia.leonepizza;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class PolitykaPrywatnosci extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.polityka_prywatnosci);
		LoadLayout();
	}
	/**
	 * Must run after setContentView, since the lookups search the inflated layout. Only these four
	 * TextViews get the custom font; all other text keeps the layout's font.
	 */
	private void LoadLayout(){
		Typeface font = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		TextView title = (TextView)findViewById(R.id.polityka_screen_title);
		TextView secondTitle = (TextView)findViewById(R.id.polityka_second_point);
		TextView thirdTitle = (TextView)findViewById(R.id.polityka_third_point);
		TextView fourthTitle = (TextView)findViewById(R.id.polityka_fourth_point);
		
		
		title.setTypeface(font);
		secondTitle.setTypeface(font);
		thirdTitle.setTypeface(font);
		fourthTitle.setTypeface(font);
	}
}
