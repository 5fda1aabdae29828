/*
 * A dialog-sized screen that shows either one exhibitor's detail fragment or the sessions held at
 * one location, chosen by the "isExhib" extra, with "Obj" as the key for either. onCreate sizes
 * the window and reads the extras, and onResume builds the content each time the screen resumes.
 * Session rows are inflated into a tagged ScrollView, and the header shows the first session's
 * location.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.List;

/*
 * Activity to load a fragment as a dialog, or list the sessions of a location
 */
public class LoadFragmentPopup extends BaseActivity
{
	private String Obj = null;
	private boolean isExhib;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The title feature must be requested before any content is set, which is why this comes
		// before super.onCreate and setContentView.
		isTablet = CommonFunctions.isTablet(this);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// Removes
		// default
		// title bar
		super.onCreate(savedInstanceState);

		if (isTablet)
		{
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			// On tablets the window is a square 50 px smaller than the shorter screen side; a
			// 1200x1920 screen gives 1150x1150.
			params.height = Math.min(getScreenHeight(), getScreenWidth()) - 50;
			params.width = Math.min(getScreenHeight(), getScreenWidth()) - 50;
			this.getWindow().setAttributes(params);
		}
		setContentView(R.layout.loadwebview);
		isExhib = getIntent().getBooleanExtra("isExhib", false);
		this.Obj = getIntent().getStringExtra("Obj");
		initialiseViews();
	}

	@Override
	public void updateStatusBar() {
		// From KitKat on, the header is pushed below the status bar and LLMain is lifted above the
		// navigation bar; before Lollipop the window is also laid out without limits. The casts
		// require the header's parent to be a LinearLayout and LLMain's parent to be a
		// FrameLayout.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}

			RelativeLayout header = (RelativeLayout) findViewById(R.id.headerId);
			LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
			headerParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
			header.setLayoutParams(headerParams);


			RelativeLayout footer = (RelativeLayout) findViewById(R.id.LLMain);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) footer.getLayoutParams();
			params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
			footer.setLayoutParams(params);

		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}

	private void initialiseViews()
	{

		// The cancel control is a TextView labelled from the message table, and it simply closes
		// the screen.
		this.findViewById(R.id.imgCancel).setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.imgCancel)).setText(getMessage(this, "APP_Cancel"));

		this.findViewById(R.id.imgCancel).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});

	}

	@Override
	public void onResume()
	{

		super.onResume();
		changeFontSize(this);
		// Runs on every resume; the session branch replaces its ScrollView each time, and the
		// exhibitor branch loads the fragment again.
		if (isExhib)
		{
			setHeader(getMessage(this, "APP_Exhibitor_Detail"));
			LoadFragment(R.id.frmentView, new ExhibitorDetail().newInstance(Obj, true));
		}
		else
		{
			EventSessionDB db = new EventSessionDB(this);
			List<EventSessions> sessionList = db.getSessions(Obj);
			db.close();
			// Requires at least one session for Obj; an empty list throws
			// IndexOutOfBoundsException here.
			setHeader(sessionList.get(0).LOCATION);

			LinearLayout frame = (LinearLayout) this.findViewById(R.id.frmentView);
			View oldScrollView = frame.findViewWithTag("sessionScrollView");
			if (oldScrollView != null)
			{
				frame.removeView(oldScrollView);
			}
			ScrollView scrollView = new ScrollView(this);
			scrollView.setTag("sessionScrollView");
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			scrollView.setPadding(15, 15, 15, 15);
			frame.addView(scrollView);
			LinearLayout mainView = new LinearLayout(this);
			mainView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mainView.setPadding(5, 5, 5, 5);
			mainView.setOrientation(LinearLayout.VERTICAL);
			mainView.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (EventSessions session : sessionList)
			{

				// Inflating with a null parent ignores the item layout's root layout parameters.
				// Both images are hidden, and the title line shows the session's begin and end
				// time in bold.
				View itemView = inflater.inflate(R.layout.speaker_session_item, null);
				itemView.findViewById(R.id.imageView1).setVisibility(View.GONE);
				itemView.findViewById(R.id.imageview2).setVisibility(View.GONE);
				TextViewPlus time = (TextViewPlus) itemView.findViewById(R.id.txtListTitle);
				time.setText(getBeginEndDateTime(session.BEGIN_DATE_TIME,session.END_DATE_TIME));
				time.setCustomFont(this, getString(R.string.bold));
				time.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize + 2);
				TextView desc = (TextView) itemView.findViewById(R.id.txtDisc);
				desc.setText(session.TITLE);
				desc.setTextColor(Color.BLACK);
				desc.setTextSize(TypedValue.COMPLEX_UNIT_SP,isTablet ? Constants.TabletFontSize - 2 : Constants.FontSize - 1);
				TextView room = (TextView) itemView.findViewById(R.id.txtRooms);
				room.setText(getMessage(this, "APP_Rooms"));
				
				mainView.addView(itemView);
			}
			scrollView.addView(mainView);
		}
	}

	/**
	 * Returns a full-width gray strip 1.5 dp tall, converted to pixels.
	 */
	public View addVerticleLine()
	{
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonFunctions.convertDpToPixel(1.5f, this)));
		linearLayout.setBackgroundColor(Color.GRAY);
		return linearLayout;
	}

}
