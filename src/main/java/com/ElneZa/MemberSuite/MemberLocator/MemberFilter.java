/*
 * Builds and saves the member search filter: an organisation-name text field, an optional
 * multi-select category, a location row and an optional my-chapter toggle, each shown as one row
 * of a list. Filter values are read from AppSharedPref into fields when the screen opens, changed
 * through the rows, and written back by storeInSharedPref when Search is tapped. Category choices
 * come from a web-service XML reply that is parsed into three lists. Location editing is handed to
 * AddressFilter, and its result is read back in onActivityResult. After each change Rebind
 * rebuilds the list and updates the Search and Reset buttons.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.CustomListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds the filter being edited in plain fields; nothing reaches shared preferences until Search
 * or Reset runs storeInSharedPref.
 */
public class MemberFilter extends BaseActivity {
	private CustomListView listView;
	private TextView txtSearch, txtClear;
	private MemberFilterAdapter adapter;
	/**
	 * Category descriptions, codes and marker numbers are appended in one XML pass and read by the
	 * same index, so entry i of each list must come from the same category.
	 */
	private List<String> array = new ArrayList<String>(), arrayCode = new ArrayList<String>();
	private List<String> markerCode = new ArrayList<String>();
	/**
	 * selected is rebuilt each time the category dialog opens and holds one flag per description;
	 * WScalled turns true once a non-empty category reply starts being parsed.
	 */
	private boolean selected[] = null, WScalled = false;
	private View view;
	/**
	 * CurrentCategory holds comma-joined codes and CurrentCategoryDesc the matching descriptions
	 * in the same order; Latitude and Longitude stay strings and default to "0".
	 */
	private String CurrentName = "", CurrentCategory = "", CurrentCategoryDesc = "", CurrentAddress = "", Latitude = "", Longitude = "";
	/**
	 * -1 is the value used when no radius has been stored.
	 */
	private int CurrentRadius = -1;
	private boolean isMyChapterOnly=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_filter);
		inisializeview();
	}

	protected void inisializeview() {
		setHeader(getMessage(this,"APP_Search_Filter"));
		changeFontSize(this);
		listView = (CustomListView) findViewById(R.id.LlListView);
		listView.setDivider(null);

		txtSearch = (TextView) findViewById(R.id.txtSearch);
		txtSearch.setTag("donotchangefont");
		txtSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 4);
		txtSearch.setText(CommonActivity.getMessage(MemberFilter.this, "APP_Dir_Search_with_Filter"));
		SetBackground(true, txtSearch);
		txtSearch.setOnClickListener(clickListener);

		txtClear = (TextView) findViewById(R.id.txtClear);
		txtClear.setTextColor(Constants.brandcolor);
		txtClear.setTag("donotchangefont");
		txtClear.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
		txtClear.setText(CommonActivity.getMessage(MemberFilter.this, "APP_Reset_ALL"));
		txtClear.setOnClickListener(clickListener);

		TextView back = (TextView) findViewById(R.id.back);
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The category request runs before the saved filter is read; its reply arrives later and
		// refreshes whichever adapter Rebind has set by then.
		if (!WScalled)
			getCategory();

		// These are the same keys storeInSharedPref writes, except Memlat, Memlng and MemRadius,
		// which this class reads but never writes.
		CurrentName = AppSharedPref.getString("MemTitle", "");
		CurrentCategory = AppSharedPref.getString("MemCategory", "");
		CurrentCategoryDesc = AppSharedPref.getString("MemCategoryDesc", "");
		CurrentRadius = AppSharedPref.getInt("MemRadius", -1);
		CurrentAddress = AppSharedPref.getString("MemAddress", "");
		Latitude = AppSharedPref.getString("Memlat", "0");
		Longitude = AppSharedPref.getString("Memlng", "0");
		isMyChapterOnly = AppSharedPref.getBoolean("MemChapterOnly", false);

		Rebind();
	}

	/**
	 * Search and Reset are live only when a name, a category, an address or the chapter toggle is
	 * set; a radius on its own does not count. Disabling removes the click listener as well as
	 * dimming the view, so taps do nothing.
	 */
	private void changeButtonActions()
	{
		if (CommonFunctions.HasValue(CurrentName) ||
				CommonFunctions.HasValue(CurrentCategory) ||
				CommonFunctions.HasValue(CurrentAddress) ||
				isMyChapterOnly==true
			)
		{
			//search button
			txtSearch.setAlpha(1.0f);
			txtSearch.setOnClickListener(clickListener);
			//clear button
			txtClear.setAlpha(1.0f);
			txtClear.setTextColor(Constants.brandcolor);
			txtClear.setOnClickListener(clickListener);
		}
		else
		{
			//search button
			txtSearch.setAlpha(0.3f);
			txtSearch.setOnClickListener(null);
			//clear button
			txtClear.setAlpha(0.3f);
			txtClear.setTextColor(getResources().getColor(R.color.textColor));
			txtClear.setOnClickListener(null);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == txtSearch) {
				// With an empty name the list is rebuilt first; the filter is stored and the
				// screen closed in either case.
				if (!CommonFunctions.HasValue(CurrentName))
					Rebind();
				//set data to shared pref and setresult->ok
				storeInSharedPref();
				// RESULT_OK tells the calling screen that a filter was saved.
				setResult(RESULT_OK);
				finish();
			}
			else if (v == txtClear) {

				//set data to shared pref
				CurrentName = "";
				CurrentCategory = "";
				CurrentCategoryDesc = "";
				CurrentRadius = -1;
				CurrentAddress = "";
				Latitude = "0";
				Longitude = "0";
				isMyChapterOnly = false;

				// Reset also returns the location keys to their defaults, with the country set to
				// "USA" and every location switch off.
				AppSharedPref.putString("MemZip", "");
				AppSharedPref.putString("MemCity", "");
				AppSharedPref.putString("MemState", "");
				AppSharedPref.putString("MemCountry", "USA");

				AppSharedPref.putBoolean("MemRadiusEnabled", false);
				AppSharedPref.putBoolean("MemLocationEnabled", false);
				AppSharedPref.putBoolean("MemZipEnabled", false);
				AppSharedPref.putBoolean("MemCountryEnabled", false);
				// Writes the emptied fields, so the saved name, category, address and chapter flag
				// are cleared too; the rows of MemberLocatorDB are then deleted.
				storeInSharedPref();
				MemberLocatorDB db = new MemberLocatorDB(MemberFilter.this);
				db.DeleteAll();
				//clear all fields (make is empty)
				Rebind();
			}
		}

	};


	/**
	 * Only name, category codes and descriptions, chapter flag and address are saved here;
	 * coordinates and radius are left as stored.
	 */
	private void storeInSharedPref() {
		AppSharedPref.putString("MemTitle", CurrentName);
		AppSharedPref.putString("MemCategory", CurrentCategory);
		AppSharedPref.putBoolean("MemChapterOnly", isMyChapterOnly);
		AppSharedPref.putString("MemCategoryDesc", CurrentCategoryDesc);
		AppSharedPref.putString("MemAddress", CurrentAddress);
	}

	/**
	 * A new adapter is created on each call rather than notifying the old one, so its constructor
	 * re-reads the labels and whether the category row exists, and each row is drawn again from
	 * the current fields.
	 */
	private void Rebind()
	{
		changeButtonActions();
		adapter = new MemberFilterAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Posts a GetData request asking for the MEMBER_CATEGORY validation codes; the reply is
	 * handled by the Category runnable.
	 */
	private void getCategory() {
		WSResponce responce = new WSResponce(MemberFilter.this);
		WSRequest requestNow = new WSRequest(Constants.WSUrl + "/GetData", "", Category, WSResponce.METHOD_POST);
		String body = CommonFunctions.getValidationCodeParam("MEMBER_CATEGORY");
		requestNow.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes), "", body));
		requestNow.SetUploadJsonResponce(true);
		responce.AddRequest(requestNow);
		responce.Start();
	}

	/**
	 * Response is only handled when it has a value; parsing and list changes run on the UI thread,
	 * the same thread that reads the lists in the dialog and adapter.
	 */
	RunnableResponse Category = new RunnableResponse() {

		@Override
		public void run() {
			if (CommonFunctions.HasValue(Response)) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// The flag is set before parsing, so a parse error still counts as a
							// completed call and leaves whatever entries were read before the
							// error.
							WScalled = true;
							XmlPullParser parser = Xml.newPullParser();
							parser.setInput(new StringReader(Response));
							int eventType = parser.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								// Tags are matched by name at any depth. For example
								// <CODE>A</CODE><DESCRIPTION>Alpha</DESCRIPTION><MARKER>3</MARKER>
								// appends "A", "Alpha" and "3", keeping the three lists aligned
								// only while every category has all three tags.
								if (eventType == XmlPullParser.START_DOCUMENT
										|| eventType == XmlPullParser.START_TAG) {
									if ("DESCRIPTION".equals(parser.getName())) {
										array.add(parser.nextText());
									}

									if ("CODE".equals(parser.getName())) {
										arrayCode.add(parser.nextText());
									}
									if ("MARKER".equals(parser.getName())) {
										markerCode.add(parser.nextText());
									}
								}
								eventType = parser.next();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Refreshes the list if an adapter is already set, so rows built before
						// the reply can use the category data.
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				});
			}
		}
	};

	/**
	 * Row count depends on settings and login state; getItem and getItemId return placeholders,
	 * and every row is built from the activity's current fields.
	 */
	private class MemberFilterAdapter extends BaseAdapter {

		boolean isCategoryNeeded = false;
		String APP_Org_Name, APP_Tab_All, APP_Category_ML, APP_Dir_Search_Name_hint;

		public MemberFilterAdapter() {
			isCategoryNeeded = MemberFilter.this.isCategoryNeeded();
			APP_Org_Name = CommonActivity.getMessage(MemberFilter.this, "APP_Org_Name");
			APP_Tab_All = CommonActivity.getMessage(MemberFilter.this, "APP_Tab_Any");
			APP_Category_ML = CommonActivity.getMessage(MemberFilter.this, "APP_Category_ML");
			APP_Dir_Search_Name_hint = CommonActivity.getMessage(MemberFilter.this, "APP_Dir_Search_Name_hint");
		}

		/**
		 * With a category label and a logged-in user who has a CHAPTER there are 4 rows (name,
		 * category, location, my chapter). Without a chapter there are 3. Without a category label
		 * there are 2 (name, location).
		 */
		@Override
		public int getCount() {
			if (isCategoryNeeded) {
				UserInfo user = getLoggedInUser();

				if (user == null || !CommonFunctions.HasValue(user.CHAPTER))
				{
					return 3;
				}
				else
					return 4;
			} else
				return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * convertView is ignored: each call inflates a new row and attaches new listeners, so no
		 * listener carries over from another position.
		 */
		@Override
		public View getView(final int index, View arg1, ViewGroup arg2) {

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = mInflater.inflate(R.layout.member_filter_item_new, null);

			LinearLayout llFrame = (LinearLayout) layout.findViewById(R.id.llFrame);
			LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) llFrame.getLayoutParams();
			Slice slice = new Slice(llFrame);
			slice.setRadius(8.0f);
			slice.showLeftTopRect(false);
			slice.showRightTopRect(false);
			slice.showRightBottomRect(false);
			slice.showLeftBottomRect(false);
			slice.showTopEdgeShadow(true);
			slice.showBottomEdgeShadow(true);

			CheckBox cbChapter = (CheckBox) layout.findViewById(R.id.cbChapter);
			cbChapter.setVisibility(View.GONE);
			final ToggleButton tgMyChapter = (ToggleButton) layout.findViewById(R.id.tgButton);
			// Attached before setChecked runs for row 3, so restoring the saved state also calls
			// this listener, which writes the same value back and refreshes the buttons.
			tgMyChapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					if (isChecked)
						compoundButton.getBackground().setColorFilter(Constants.brandcolor, PorterDuff.Mode.SRC_ATOP);
					else
						compoundButton.getBackground().setColorFilter(null);
					isMyChapterOnly = isChecked;
					changeButtonActions();
				}
			});
			TextView title = (TextView) layout.findViewById(R.id.txtChk);
			title.setVisibility(View.GONE);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
			LinearLayout llContent = (LinearLayout) layout.findViewById(R.id.llContent);
			llContent.setVisibility(View.VISIBLE);

			TextView txtTitle = (TextView) layout.findViewById(R.id.txtTitle);
			TextView txtDesc = (TextView) layout.findViewById(R.id.txtDesc);

			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
			txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);

			final CustomEditText edtName = (CustomEditText) layout.findViewById(R.id.edtName);
			ImageView imgChk = (ImageView) layout.findViewById(R.id.imageView1);
			imgChk.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.imgUser).setVisibility(View.GONE);
			txtDesc.setVisibility(View.VISIBLE);
			edtName.setVisibility(View.GONE);

			switch (index) {
				case 0:
					// The cached label is used when it has a value; otherwise the message is
					// fetched again.
					txtTitle.setText(CommonFunctions.HasValue(APP_Org_Name) ? APP_Org_Name : CommonActivity.getMessage(MemberFilter.this, "APP_Org_Name"));
					txtDesc.setVisibility(View.GONE);
					imgChk.setVisibility(View.GONE);
					edtName.setVisibility(View.VISIBLE);
					edtName.setText(CommonFunctions.HasValue(CurrentName) ? CurrentName : "");
					edtName.setHint(CommonFunctions.HasValue(APP_Dir_Search_Name_hint) ? APP_Dir_Search_Name_hint : CommonActivity.getMessage(MemberFilter.this, "APP_Dir_Search_Name_hint"));
					// Attached after setText, so filling in the saved name does not fire it; each
					// later edit updates CurrentName and the buttons at once.
					edtName.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							CurrentName = s.toString();
							changeButtonActions();
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// On focus the box is emptied if its text equals the "Any" label (when
							// a hint text exists) or equals the hint message itself, so a
							// placeholder is not kept as a name.
							if (hasFocus)
								if ((CommonFunctions.HasValue(APP_Dir_Search_Name_hint) && APP_Tab_All.equals(edtName.getText().toString())) ||
										(edtName.getText().toString().equals(CommonActivity.getMessage(MemberFilter.this, "APP_Dir_Search_Name_hint"))))
									edtName.setText("");
						}
					});
					break;
				case 1:
					if (isCategoryNeeded) {

						txtTitle.setText(CommonFunctions.HasValue(APP_Category_ML) ? APP_Category_ML : CommonActivity.getMessage(MemberFilter.this, "APP_Category_ML"));
						txtDesc.setText(CommonFunctions.HasValue(CurrentCategoryDesc) ? CurrentCategoryDesc : (CommonFunctions.HasValue(APP_Tab_All) ? APP_Tab_All : CommonActivity.getMessage(MemberFilter.this, "APP_Tab_Any")));
						layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// If no reply has arrived yet, the tap only repeats the request
								// and no dialog opens; with an empty category list nothing
								// happens.
								if (!WScalled) {
									getCategory();
								} else if (array.size() > 0) {
									// Pre-selection is rebuilt from the saved codes, ignoring
									// case: CurrentCategory "A,C" with arrayCode [A,B,C] gives
									// selected [true,false,true].
									selected = new boolean[array.size()];

									if (CommonFunctions.HasValue(CurrentCategory)) {
										String c[] = CurrentCategory.split(",");
										for (int i = 0; i < c.length; i++) {
											for (int j = 0; j < arrayCode.size(); j++) {
												if (c[i].equalsIgnoreCase(arrayCode.get(j)))
													selected[j] = true;
											}
										}
									}

									AlertDialog.Builder ad = new AlertDialog.Builder(MemberFilter.this);
									ad.setTitle(CommonFunctions.HasValue(APP_Category_ML) ? APP_Category_ML : CommonActivity.getMessage(MemberFilter.this, "APP_Category_ML"));
									ArrayAdapter<String> menuList = new ArrayAdapter<String>(getBaseContext(), android.R.layout.select_dialog_multichoice, array) {
										@Override
										public View getView(int position, View convertView, ViewGroup parent) {
											View v = super.getView(position, convertView, parent);
											TextView tv = (TextView) v.findViewById(android.R.id.text1);

											// A marker that is missing (fewer markers than
											// descriptions) or not a number falls back to 1;
											// numbers outside 1 to 9 keep the m1 icon.
											int marker = 1;
											try {
												marker = Integer.parseInt(markerCode.get(position));
											} catch (Exception e) {
												marker = 1;
											}
											int drawable = R.drawable.m1;
											switch (marker) {
												case 1:
													drawable = R.drawable.m1;
													break;
												case 2:
													drawable = R.drawable.m2;
													break;
												case 3:
													drawable = R.drawable.m3;
													break;
												case 4:
													drawable = R.drawable.m4;
													break;
												case 5:
													drawable = R.drawable.m5;
													break;
												case 6:
													drawable = R.drawable.m6;
													break;
												case 7:
													drawable = R.drawable.m7;
													break;
												case 8:
													drawable = R.drawable.m8;
													break;
												case 9:
													drawable = R.drawable.m9;
													break;
											}
											tv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
											tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
											tv.setText("  " + array.get(position));
											return v;
										}
									};

									ad.setAdapter(menuList, null);
									// Save joins the checked entries in list order: selected
									// [true,false,true] with codes [A,B,C] and descriptions
									// [Alpha,Beta,Gamma] gives "A,C" and "Alpha,Gamma". Nothing
									// checked gives empty strings, and the row then shows the
									// "Any" label.
									ad.setPositiveButton(CommonActivity.getMessage(MemberFilter.this, "APP_Save"), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											String CurrentCategoryNew = "";
											String CurrentCategoryDescNew = "";
											for (int i = 0; i < selected.length; i++) {
												if (selected[i]) {
													if (CommonFunctions.HasValue(CurrentCategoryNew))
														CurrentCategoryNew = CurrentCategoryNew + ",";
													if (CommonFunctions.HasValue(CurrentCategoryDescNew))
														CurrentCategoryDescNew = CurrentCategoryDescNew + ",";
													CurrentCategoryNew = CurrentCategoryNew + arrayCode.get(i);
													CurrentCategoryDescNew = CurrentCategoryDescNew + array.get(i);
												}
											}
											// The code string is assigned only when it differs
											// from the current one, ignoring case. The description
											// is always replaced.
											if (!CurrentCategory.equalsIgnoreCase(CurrentCategoryNew))
												CurrentCategory = CurrentCategoryNew;
											CurrentCategoryDesc = CurrentCategoryDescNew;
											// Redraws the rows so the category row shows the new
											// descriptions, and updates the buttons.
											Rebind();
										}
									}).setNegativeButton(CommonActivity.getMessage(MemberFilter.this, "APP_Cancel"), null);

									AlertDialog alert = ad.create();

									ListView lv = alert.getListView();
									lv.setAdapter(new ArrayAdapter(getBaseContext(), android.R.layout.select_dialog_multichoice, array));
									// Each tap copies the row's checked state into selected, which
									// Save reads; Cancel leaves the fields alone, and selected is
									// rebuilt from CurrentCategory on the next open.
									lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
									lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											CheckedTextView c = (CheckedTextView) view;
											selected[position] = c.isChecked();
										}
									});
									lv.setDivider(null);
									lv.setDividerHeight(-1);
									// The list view only exists once the dialog is shown, so the
									// saved selection is applied to it here.
									alert.setOnShowListener(new DialogInterface.OnShowListener() {
										@Override
										public void onShow(DialogInterface dlg) {
											ListView lv = ((AlertDialog) dlg).getListView();
											for (int i = 0; i < selected.length; i++) {
												if (selected[i])
													lv.setItemChecked(i, true);
												else
													lv.setItemChecked(i, false);
											}
										}
									});
									alert.show();
								}
							}
						});

					} else {
						// Without a category row, position 1 shows the location filter instead.
						addLocationFilter(txtTitle, txtDesc, layout);
					}

					break;
				case 2:
					addLocationFilter(txtTitle, txtDesc, layout);
					break;
				// Only reached when getCount returns 4, that is, when the user has a chapter.
				case 3:
					tgMyChapter.setVisibility(View.VISIBLE);
					tgMyChapter.setChecked(isMyChapterOnly);
					if (isMyChapterOnly)
						tgMyChapter.getBackground().setColorFilter(Constants.brandcolor, PorterDuff.Mode.SRC_ATOP);
					else
						tgMyChapter.getBackground().setColorFilter(null);

					title.setText(CommonActivity.getMessage(MemberFilter.this, "APP_My_Chapter"));
					title.setVisibility(View.VISIBLE);
					llContent.setVisibility(View.GONE);
					txtDesc.setVisibility(View.GONE);
					imgChk.setVisibility(View.GONE);
					// Tapping anywhere on the row flips the toggle, and its change listener then
					// updates isMyChapterOnly and the buttons.
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isMyChapterOnly) {
								tgMyChapter.setChecked(false);
							} else {
								tgMyChapter.setChecked(true);
							}
						}
					});
					break;
			}

			return layout;
		}
	}

	/**
	 * With an address set and MemRadiusEnabled on, the description reads like "Springfield -
	 * <radius label>:25"; without an address it shows the "Any" label.
	 */
	private void addLocationFilter(TextView txtTitle, TextView txtDesc, View layout) {
		txtTitle.setText(CommonActivity.getMessage(MemberFilter.this, "APP_Location_Star"));
		txtDesc.setText(CommonFunctions.HasValue(CurrentAddress) ? CurrentAddress + (AppSharedPref.getBoolean("MemRadiusEnabled", false) ? " - " + CommonActivity.getMessage(MemberFilter.this, "APP_Radius") + ":" + CurrentRadius : "") : CommonActivity.getMessage(MemberFilter.this, "APP_Tab_Any"));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no address chosen, old location settings are reset before AddressFilter
				// opens, so it does not start from leftover values.
				if (!CommonFunctions.HasValue(CurrentAddress)) {
					AppSharedPref.putString("MemZip", "");
					AppSharedPref.putString("MemCity", "");
					AppSharedPref.putString("MemState", "");
					AppSharedPref.putString("MemCountry", "USA");

					AppSharedPref.putBoolean("MemLocationEnabled", false);
					AppSharedPref.putBoolean("MemZipEnabled", false);
					AppSharedPref.putBoolean("MemCountryEnabled", false);
				}
				startActivityForResult(new Intent(MemberFilter.this, AddressFilter.class), 50);
			}
		});
	}

	/**
	 * Runs for any request code. Stored coordinates, address and radius are read first; a
	 * RESULT_OK reply with data then replaces the address and coordinates with its extras before
	 * the list is rebuilt.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		isSUCCESS_RESULT = resultCode == RESULT_OK;
		Latitude = AppSharedPref.getString("Memlat", "0");
		Longitude = AppSharedPref.getString("Memlng", "0");
		CurrentAddress = AppSharedPref.getString("MemAddress", "");
		CurrentRadius = AppSharedPref.getInt("MemRadius", -1);

		if (data != null && resultCode == RESULT_OK) {
			CurrentAddress = data.getStringExtra("MemAddr");
			Latitude = data.getStringExtra("Memlat");
			Longitude = data.getStringExtra("Memlng");
		}
		Rebind();
	}

	/**
	 * The slide animation is applied only on the first start after isCreated is set, then the flag
	 * is cleared so later restarts skip it.
	 */
	@Override
	public void onStart() {
		if (isCreated)
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		isCreated = false;
		super.onStart();
	}

	/**
	 * Category filtering is offered only when the APP_Category_ML message has a value.
	 */
	private boolean isCategoryNeeded() {
		return CommonFunctions.HasValue(CommonActivity.getMessage(MemberFilter.this, "APP_Category_ML"));
	}

	/**
	 * Paints a 5 dp rounded background in the brand colour when status is true, otherwise grey,
	 * and enables or disables the view to match; setBackground is used from Jelly Bean on, and
	 * setBackgroundDrawable before that.
	 */
	private void SetBackground(boolean status, View view) {
		GradientDrawable shape = new GradientDrawable();

		if (status)
			shape.setColor(Constants.brandcolor);
		else
			shape.setColor(Color.parseColor("#999999"));

		shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, MemberFilter.this));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
			view.setBackground(shape);
		else
			view.setBackgroundDrawable(shape);
		view.setEnabled(status);
	}
}
