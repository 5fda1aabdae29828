/*
 * Shows a title-less pager of guide images picked by the "Module" intent extra: SESSION and
 * EXHIBITOR each get their own three-image set, and any other value leaves the pager empty.
 */
package com.ElneZa.MemberSuite;

import android.os.Bundle;
import android.view.Window;

import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.MyPager;

public class AppGuide extends BaseActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before content is added, so it comes before
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_guide);
		String Module="";
		if(getIntent().getExtras() != null)
			Module = getIntent().getStringExtra("Module");

		MyPager myPager = (MyPager) findViewById(R.id.myPager);
		if("SESSION".equals(Module))
			myPager.AddPages(new int[]{R.drawable.game_bg,R.drawable.splash,R.drawable.game_bg});
		else if("EXHIBITOR".equals(Module))
			myPager.AddPages(new int[]{R.drawable.splash, R.drawable.game_bg, R.drawable.splash});
		
	}


}
