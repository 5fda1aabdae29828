/*
 * Hosts the lead list: onCreate loads a LeadRetrievalListFragment into LLTabList and wires the
 * header back button to onBackPressed. On back, the keyboard is hidden, normal back handling runs,
 * then ResetButtonExceptMenu hides the header action buttons and the list fragment is asked to
 * show its own buttons again. updateStatusBar pushes the header below the stored status bar height
 * and lifts the root layout above the stored navigation bar height.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class LeadRetrievalListActivity extends BaseActivity {

	/**
	 * Kept so onBackPressed can tell the list fragment to show its buttons again after a detail
	 * screen is popped.
	 */
	MainFragment mf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead_retrieval);
		((TextView) findViewById(R.id.txtHeader)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		mf=new LeadRetrievalListFragment();
		LoadFragment(R.id.LLTabList, mf);

		findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		// The reset runs after super.onBackPressed so the list's buttons are set up again once the
		// previous screen is gone.
		super.onBackPressed();
		ResetButtonExceptMenu();
		if(mf!=null)
			mf.ShowButtons();
	}

	@Override
	public void updateStatusBar() {

		// On KitKat and later the header and root get margins from the stored bar heights; below
		// Lollipop, FLAG_LAYOUT_NO_LIMITS also lets the window draw under the system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			// status bar height

			View topBar = findViewById(R.id.headerId);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBar.getLayoutParams();
			int statusBarHeight = AppSharedPref.getStatusBarMargin();
			params.setMargins(0, statusBarHeight, 0, 0);
			topBar.setLayoutParams(params);

			// navigation bar height
			final FrameLayout topLayout = (FrameLayout) findViewById(R.id.topLayout);
			int navigationBarHeight = AppSharedPref.getNavigationBarMargin();
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
			params2.setMargins(0, 0, 0, navigationBarHeight);
			topLayout.setLayoutParams(params2);

		}
	}

	/**
	 * Phones hide the individual header icons, while tablets hide the whole bottom bar.
	 * imgFloorMap and imgRefresh are null-checked, but every other ID is expected to exist in the
	 * layout.
	 */
	public void ResetButtonExceptMenu() {
		if (!isTablet) {
			ImageView img=(ImageView)findViewById(R.id.imgFloorMap);
			ImageView img2=(ImageView)findViewById(R.id.imgRefresh);
			if (img!=null) {
				img.setVisibility(View.GONE);
			}
			if (img2!=null) {
				img2.setVisibility(View.GONE);

			}
			findViewById(R.id.imgEdit).setVisibility(View.GONE);
			findViewById(R.id.imgMoreHeader).setVisibility(View.GONE);
			findViewById(R.id.LLMessages).setVisibility(View.GONE);
		} else {
			findViewById(R.id.RlButtom).setVisibility(View.GONE);
		}
		// Icons are tinted white; only the share drawable is applied to a view.
		int color = getResources().getColor(android.R.color.white);

		((ImageView) findViewById(R.id.imgShare)).setImageDrawable(GetDrawable(R.drawable.share, color));
		GetDrawable(R.drawable.ic_left_arrow, color);
		GetDrawable(R.drawable.ic_edit, color);

		findViewById(R.id.imgShare).setVisibility(View.GONE);
		findViewById(R.id.img_edit).setVisibility(View.GONE);
		findViewById(R.id.LLSaved).setVisibility(View.GONE);
		findViewById(R.id.imgHandOut).setVisibility(View.GONE);
		findViewById(R.id.imgCancel).setVisibility(View.GONE);
		findViewById(R.id.imgSave).setVisibility(View.GONE);
		findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
		findViewById(R.id.imgBrowser).setVisibility(View.GONE);
		findViewById(R.id.txtNext).setVisibility(View.GONE);
		findViewById(R.id.imgCapture).setVisibility(View.GONE);
		findViewById(R.id.imgFAQ).setVisibility(View.GONE);
		findViewById(R.id.imgFilter).setVisibility(View.GONE);
		findViewById(R.id.imgSearch).setVisibility(View.GONE);
		findViewById(R.id.imgCLear).setVisibility(View.GONE);
		findViewById(R.id.imgOpenApp).setVisibility(View.GONE);
		findViewById(R.id.imgSort).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txtHeader)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

		findViewById(R.id.LLSearch).setVisibility(View.GONE);
		findViewById(R.id.imgDelete).setVisibility(View.GONE);
	}

}
