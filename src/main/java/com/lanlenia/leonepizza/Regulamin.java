/*
 * Shows the terms-of-service layout and gives its two title lines and seven numbered point
 * headings the KGTwoisBetterThanOne font from assets. Both registration-related screens reach it
 * through Leone_register's GoToRegulamin.
 */
package com.lanlenia.leonepizza;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class Regulamin extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regulamin);
		LoadLayout();
	}
	/**
	 * Runs after setContentView so every lookup finds its view in the inflated regulamin layout.
	 * The font is loaded once and shared by all nine TextViews. Views not listed here keep
	 * whatever typeface the layout sets.
	 */
	private void LoadLayout(){
		Typeface font = Typeface.createFromAsset(getAssets(), "KGTwoisBetterThanOne.ttf");
		TextView title = (TextView)findViewById(R.id.regulamin_screen_title);
		TextView Title = (TextView)findViewById(R.id.regulamin_screen_title2);
		TextView firstTitle = (TextView)findViewById(R.id.regulamin_first_point);
		TextView secondTitle = (TextView)findViewById(R.id.regulamin_second_point);
		TextView thirdTitle = (TextView)findViewById(R.id.regulamin_third_point);
		TextView fourthTitle = (TextView)findViewById(R.id.regulamin_fourth_point);
		TextView fivthTitle = (TextView)findViewById(R.id.regulamin_fivth_point);
		TextView sixthTitle = (TextView)findViewById(R.id.regulamin_sixth_point);
		TextView seventhTitle = (TextView)findViewById(R.id.regulamin_seventh_point);
		
		title.setTypeface(font);
		Title.setTypeface(font);
		firstTitle.setTypeface(font);
		secondTitle.setTypeface(font);
		thirdTitle.setTypeface(font);
		fourthTitle.setTypeface(font);
		fivthTitle.setTypeface(font);
		sixthTitle.setTypeface(font);
		seventhTitle.setTypeface(font);
	}
}
