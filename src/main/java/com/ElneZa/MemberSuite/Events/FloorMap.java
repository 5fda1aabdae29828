/*
 * Shows an event floor map image with tappable regions, zoom buttons and a popup for the session
 * or exhibitor linked to a tapped region. onCreate builds the header and zoom controls, and each
 * onResume posts the Continue runnable. Continue reads the intent extras, loads the map's
 * coordinates from FloorMapDB into a new FloorMapView and puts it in frmentView. The image comes
 * from the cache or is downloaded, and resRun sets its path when the download ends. Taps reach
 * onclick, which opens LoadFragmentPopup, and onActivityResult then reselects the booth and
 * redraws.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.FloorMapDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;
import com.ElneZa.MemberSuite.bean.FloorMapListItem;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.util.List;

public class FloorMap extends BaseActivity implements FloorMapView.FloorMapClickListner {
	private FloorMapView map;
	private String Map_Code;
	private FloorMapListItem Map;
	private boolean fromSession;
	private boolean showExhStatus = false;
	Handler mHandler = new Handler();
	private ZoomControls zoomControls1;
	/**
	 * Code of the last object opened from a tap, kept so the booth can be highlighted again after
	 * the popup returns.
	 */
	private String selected_booth = null;
	boolean isExhSelected = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		trackView("Event-Floor Map - " + GetEventCode());
		setContentView(R.layout.loadwebview);
		findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
		findViewById(R.id.imgCancel).setVisibility(View.VISIBLE);
		findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);

		zoomControls1 = new ZoomControls(FloorMap.this);
		zoomControls1.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map != null) {
					// Adds 0.5 and clamps between the view's minimum (0.25 when minScaleFactor is
					// 0) and 5.0, e.g. 4.8 becomes min(5.3, 5.0) = 5.0.
					map.mScaleFactor = Math.max(
							map.minScaleFactor == 0 ? 0.25f
									: map.minScaleFactor, Math.min(
									map.mScaleFactor + 0.5f, 5.0f));
					map.invalidate();
				}
			}
		});
		zoomControls1.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map != null) {
					// Same clamp going down, e.g. 0.5 with no minimum gives max(0.25, 0.0) = 0.25.
					map.mScaleFactor = Math.max(
							map.minScaleFactor == 0 ? 0.25f
									: map.minScaleFactor, Math.min(
									map.mScaleFactor - 0.5f, 5.0f));
					map.invalidate();
				}
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		zoomControls1.setLayoutParams(params);

		RelativeLayout RL = (RelativeLayout) findViewById(R.id.LLMain);
		RL.addView(zoomControls1);

		findViewById(R.id.imgCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.imgCancel))
				.setText(getMessage(FloorMap.this, "APP_Done"));
		((TextView) findViewById(R.id.txtHeader))
				.setText(getMessage(FloorMap.this, "APP_Floor_Map"));
	}

	// Offsets the header and main layout by the status and navigation bar margins.
	@Override
	public void updateStatusBar() {
		// Below KitKat no margins are applied.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}

		// On KitKat only, FLAG_LAYOUT_NO_LIMITS lets content extend under the system bars, so the
		// margins below keep the header and content clear of them.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerId
				.getLayoutParams();
		layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
		headerId.setLayoutParams(layoutParams);

		RelativeLayout LLMain = (RelativeLayout) findViewById(R.id.LLMain);
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) LLMain
				.getLayoutParams();
		layoutParams2.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
		LLMain.setLayoutParams(layoutParams2);
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.txtHeader))
				.setText(getMessage(FloorMap.this, "APP_Floor_Map"));
		changeFontSize(this);
		// The map is built 600 ms later, and again on every resume, including the return from the
		// popup; onDestroy cancels a pending run.
		mHandler.postDelayed(Continue, 600);
	}

	Runnable Continue = new Runnable() {
		@Override
		public void run() {
			FloorMapDB DB = new FloorMapDB(FloorMap.this);
			LinearLayout FL = (LinearLayout) findViewById(R.id.frmentView);

			// getExtras() must be non-null and must hold a "Map" item, or the lines below throw.
			fromSession = getIntent().getExtras().getBoolean("fromSession",
					false);
			showExhStatus = getIntent().getExtras().getBoolean("showExhStatus",
					false);
			Map = (FloorMapListItem) getIntent().getExtras().get("Map");
			map = new FloorMapView(FloorMap.this);
			map.SetMap(DB.GetCoordinates(Map.IMAGE_MAP_ID));
			map.SetScreenWidth(getScreenWidth());
			map.setShowExhStatus(showExhStatus);
			map.SetScreenHeight(getScreenHeight());
			map.setClickListner(FloorMap.this);

			// An explicit Map_Code wins; otherwise a remembered exhibitor booth is used only when
			// exhibitor status is shown, then cleared so it applies to this one rebuild.
			if (getIntent().getExtras().getString("Map_Code") != null
					&& CommonFunctions.HasValue(getIntent().getExtras()
							.getString("Map_Code"))) {
				Map_Code = getIntent().getExtras().getString("Map_Code");
				map.SetDefaultSelection(Map_Code);

			} else if (showExhStatus && isExhSelected
					&& CommonFunctions.HasValue(selected_booth)) {
				map.SetDefaultSelection(selected_booth);
				isExhSelected = false;
				selected_booth = null;
			}

			// The cache name is the text after the last "/", e.g. ".../maps/hall1.png" gives
			// "hall1.png"; with no slash, -1 + 1 = 0 keeps the whole path.
			File imageFile = CommonFunctions.GetCatcheFilePath(
					Map.IMAGE_PATH.substring(Map.IMAGE_PATH.lastIndexOf("/")
							+ 1), FloorMap.this);

			// An empty cached file counts as missing and is downloaded again.
			if (imageFile.exists() && imageFile.length() > 0) {
				map.SetImagePath(imageFile.getAbsolutePath());
			} else {
				WSResponce rr = new WSResponce(FloorMap.this);
				rr.AddDownloadFile(Map.IMAGE_PATH);
				rr.SetRunnableResponce(resRun);
				rr.StartDownloadFiles();
			}

			DB.close();

			changeFontSize(FloorMap.this);

			// Clears the view from the previous resume so maps don't stack.
			if (FL.getChildCount() > 0)
				FL.removeAllViews();
			FL.addView(map);
		}
	};

	/**
	 * Only the first comma-separated code is used, e.g. "S12,S13" resolves "S12".
	 */
	public void onclick(FloorMapCoordinateItem item) {
		if (CommonFunctions.HasValue(item.MAPPING_CODE)) {
			String temp[] = item.MAPPING_CODE.split(",");
			String objectSel = null;
			boolean isExhib = false;
			if (temp.length > 0) {
				// When opened from a session, the code is tried as a session first and then as an
				// exhibitor; otherwise the order is reversed.
				if (fromSession) {
					EventSessionDB DB = new EventSessionDB(this);
					List<EventSessions> sessions = DB.getSessions(temp[0]);
					DB.close();
					if (sessions.size() > 0) {
						isExhib = false;
						objectSel = temp[0];
					} else {// Not a session. So, exhibitor
						String exhibCode = temp[0];
						ExhibitorDB exhibDB = ClientMappingProxyClass.getExhibitorDB(FloorMap.this);
						ExhibitorsList element = exhibDB.getExhibitor(exhibCode);
						exhibDB.close();
						if (element != null) {
							isExhib = true;
							objectSel = exhibCode;
						}
					}
				} else {
					String exhibCode = temp[0];
					ExhibitorDB exhibDB = ClientMappingProxyClass.getExhibitorDB(FloorMap.this);
					ExhibitorsList element = exhibDB.getExhibitor(exhibCode);
					exhibDB.close();
					if (element != null) {
						isExhib = true;
						objectSel = exhibCode;
					} else {// Not an exhibitor. So, might be a session.
						EventSessionDB DB = new EventSessionDB(this);
						List<EventSessions> sessions = DB.getSessions(temp[0]);
						DB.close();
						if (sessions.size() > 0) {
							isExhib = false;
							objectSel = temp[0];
						}
					}
				}
				// If the code matches neither a session nor an exhibitor, nothing opens.
				if (CommonFunctions.HasValue(objectSel)) {
					Intent intent = new Intent(FloorMap.this,
							LoadFragmentPopup.class);
					intent.putExtra("isExhib", isExhib);
					intent.putExtra("Obj", objectSel);
					// Stored so onActivityResult and the next Continue run can reselect this
					// booth.
					selected_booth = objectSel;
					isExhSelected = isExhib;
					startActivityForResult(intent, 0);
				}
			}
		}
	}

	/**
	 * Runs after the download; unlike Continue it checks only that the file exists, not its
	 * length.
	 */
	RunnableResponse resRun = new RunnableResponse() {
		@Override
		public void run() {
			File imageFile = CommonFunctions.GetCatcheFilePath(
					Map.IMAGE_PATH.substring(Map.IMAGE_PATH.lastIndexOf("/")
							+ 1), FloorMap.this);

			if (imageFile.exists()) {
				map.SetImagePath(imageFile.getAbsolutePath());
			}
		}
	};

	public void Refresh() {
		if (map != null) {
			map.Refresh();
		}
	}	
	
	/**
	 * Android calls this before onResume, so the booth is reselected here and the Continue run
	 * posted by that resume selects it once more before clearing it.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (showExhStatus && isExhSelected
				&& CommonFunctions.HasValue(selected_booth) && map != null) {
			map.SetDefaultSelection(selected_booth);
		}
		Refresh();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a Continue still waiting so it never runs after the activity is destroyed.
		mHandler.removeCallbacks(Continue);
	}
}
