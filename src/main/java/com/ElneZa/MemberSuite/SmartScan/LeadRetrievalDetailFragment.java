/*
 * Shows one saved lead's details and lets the user edit its note. The lead ID comes from the
 * fragment arguments or saved state in onCreateView, and onViewCreated only binds views and runs
 * performOncreate when that ID has a value. performOncreate reads the lead from LeadRetrievalDB,
 * then fills the avatar, name, company, contact rows and the note field. When the fragment pauses,
 * a changed note is posted to the web service, and runSavedNotes handles the reply. While the
 * fragment is resumed the window uses resize for the soft keyboard, and on pause it goes back to
 * pan.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.LeadRetrievalDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.LeadRetrieval;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MyTagHandler;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;

public class LeadRetrievalDetailFragment extends BaseEventDetailFragment implements
        View.OnLongClickListener {

	/**
	 * Key for the LeadRetrievalDB lookup, also sent with saved notes; it is restored from either
	 * the arguments or the saved-state bundle under the same "leadID" key.
	 */
	private String leadID;
	private TextViewPlus txt_user_name, txt_title,txt_notes_header,txt_contact_info;
	/**
	 * Stays null until performOncreate finds the lead; onPause and every click handler read it.
	 */
	private LeadRetrieval leadRetrieval;
	private AppCompatImageView img_lead;
	private EditText txtNote;

	@Override
	public void onCreate(Bundle savedInstanceState) {


		// These flags are set before super.onCreate so they are already in place while the base
		// class's onCreate runs.
		is5050View =true;
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		ChangeFontSize=false;
		super.onCreate(savedInstanceState);

	}

	/**
	 * Sets the arguments on this same instance and returns it, so it must be called on a newly
	 * constructed fragment before it is added.
	 */
	public LeadRetrievalDetailFragment newInstance(String leadID) {

		Bundle bundle = new Bundle();
		bundle.putString("leadID", leadID);
		setArguments(bundle);

		return this;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Uses the same key as the arguments bundle so onCreateView can read whichever bundle it
		// gets in the same way.
		outState.putString("leadID", leadID);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {

		if (savedInstanceState != null) {

			leadID = savedInstanceState.getString("leadID");

		}
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void updateAnalytics() {

		AnalyticsDB analytics = new AnalyticsDB(getContext());

		String parameters = "";
		String geolocation = "";
		String campaign = "";

		if (CommonFunctions.HasValue(Constants.selected_source)) {
			campaign = Constants.selected_source;
		}
		// Records a CLICK row with the lead ID as the item and a GMT timestamp; the analytics
		// database is closed as soon as the row is written.
		analytics.InsertAnalytics("EVENT", "EVENT DASHBOARD", GetEventCode(), parameters, "CLICK",
				leadID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), geolocation, campaign, "",
				"", "LEAD DETAIL");
		analytics.close();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		trackView(getMessage(getContext(), "APP_LeadRetrieval")+" Details - " + GetEventCode());

		// Saved state takes priority over the original arguments after the fragment is recreated.
		final Bundle bundle = (savedInstanceState == null) ? getArguments() : savedInstanceState;

		leadID = bundle.getString("leadID");

		updateAnalytics();

		if (isTablet) {
			setHeader = false;
		}
		// The view is inflated without a parent, which drops the root layout parameters from the
		// XML, so match_parent is set explicitly.
		View view = inflater.inflate(R.layout.lead_retrieval_detail, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		ChangeFontSize=false;
		return view;
	}

	/**
	 * Must run before performOncreate, which writes into txtNote, txt_user_name, txt_title,
	 * txt_contact_info and img_lead.
	 */
	public void initializeViewsAndSetListeners() {
		txtNote=(EditText) getView().findViewById(R.id.txtNote);
		txt_notes_header=(TextViewPlus) getView().findViewById(R.id.txt_notes_header);
		txt_user_name = (TextViewPlus) getView().findViewById(R.id.txt_user_name);
		txt_title = (TextViewPlus) getView().findViewById(R.id.txt_title);
		txt_contact_info = (TextViewPlus) getView().findViewById(R.id.txt_contact_info);
		img_lead = (AppCompatImageView) getView().findViewById(R.id.img_lead);
		txtNote.setHint(getMessage(getContext(),"APP_Lead_Note"));
		txt_notes_header.setText(getMessage(getContext(),"APP_Lead_Note"));
		txt_contact_info.setText(getMessage(getContext(),"APP_Connect_Info"));
		performOncreate();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no lead ID nothing is bound and leadRetrieval stays null, so onPause skips the note
		// save.
		if (CommonFunctions.HasValue(leadID)) {
			initializeViewsAndSetListeners();

		} else {
			getView().findViewById(R.id.scDetail).setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getContext()!=null) {
			// Resize lets the note field stay visible above the keyboard; onPause switches back to
			// pan.
			getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	@Override
	public void ShowButtons() {
		// Ads are turned off again each time the buttons are shown, matching onCreate.
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		super.ShowButtons();
	}

	@Override
	public void performOncreate() {
		// The lead is read fresh on each call, and the database is closed before any view is
		// filled.
		final LeadRetrievalDB db = new LeadRetrievalDB(getContext());
		leadRetrieval = db.FetchLeadRetrieval(leadID);
		db.close();
		// Posted so that it runs after layout: it hides the keyboard and scrolls the details to
		// the top, and any exception is ignored.
		txtNote.post(new Runnable() {
			@Override
			public void run() {
				try {
					HideKeyBoard();
					((ScrollView) getView().findViewById(R.id.scDetail)).scrollTo(0, 0);
				} catch (Exception e) {
				}
			}
		});

		// If no lead matches the ID, the views keep their layout defaults.
		if (leadRetrieval!=null) {
			LinearLayout LLLeadRetrievalLayout = (LinearLayout) getView().findViewById(R.id.LLLeadRetrievalLayout);
			// Clearing the container first stops repeated calls from adding duplicate contact
			// rows.
			LLLeadRetrievalLayout.removeAllViews();

			setImage();
				txt_user_name.setText(leadRetrieval.FULL_NAME);
				setText(leadRetrieval.COMPANY, txt_title);

			if (CommonFunctions.HasValue(leadRetrieval.EMAIL)) {
				addMemberShipField(LLLeadRetrievalLayout, getMessage(getContext(),"APP_Email"), leadRetrieval.EMAIL);

			}

			if (CommonFunctions.HasValue(leadRetrieval.WORK_PHONE)) {
				addMemberShipField(LLLeadRetrievalLayout, getMessage(getContext(),"APP_Workphone"), leadRetrieval.WORK_PHONE);

			}

			if (CommonFunctions.HasValue(leadRetrieval.FULL_ADDRESS)) {
				addMemberShipField(LLLeadRetrievalLayout, getMessage(getContext(),"APP_ADDRESS_1"), leadRetrieval.FULL_ADDRESS);
			}

			// The contact heading and container are hidden when email, work phone and address are
			// all empty.
			if (LLLeadRetrievalLayout.getChildCount() == 0) {
				LLLeadRetrievalLayout.setVisibility(View.GONE);
				txt_contact_info.setVisibility(View.GONE);
			} else {
				LLLeadRetrievalLayout.setVisibility(View.VISIBLE);
				txt_contact_info.setVisibility(View.VISIBLE);
			}
			// The note is only written when stored notes exist, so an empty stored note leaves the
			// field as it is.
			if (CommonFunctions.HasValue(leadRetrieval.NOTES)) {

				txtNote.setText(leadRetrieval.NOTES);

			}
		}
	}

	/**
	 * The avatar letter is the first character of the trimmed FIRST_NAME, or of FULL_NAME if there
	 * is no first name, so " anna" gives "a"; with neither name it is "#". The circle colour comes
	 * from MemberInitialColor for that letter.
	 */
	private void setImage(){
			String firstLetter = null;
			if (CommonFunctions.HasValue(leadRetrieval.FIRST_NAME)) {
				firstLetter = leadRetrieval.FIRST_NAME;
			} else if (CommonFunctions.HasValue(leadRetrieval.FULL_NAME)) {
				firstLetter = leadRetrieval.FULL_NAME;
			}
			if (CommonFunctions.HasValue(firstLetter)) {
				firstLetter = firstLetter.trim().substring(0, 1);
			} else {
				firstLetter = "#";
			}
			TextDrawable drawable = TextDrawable.builder()
					.beginConfig()
					.useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
					.endConfig()
					.buildRound(firstLetter, MemberInitialColor.getColor(firstLetter));

			// A picture URL ending in the default no-image path counts as no picture; otherwise
			// Glide loads it cropped to a circle, shows the initial drawable while loading and on
			// error, and a tap enlarges it.
			if (CommonFunctions.HasValue(leadRetrieval.PICTURE)&&!leadRetrieval.PICTURE.endsWith("/no-image-person.png")) {
				Glide
						.with(img_lead)
						.load(leadRetrieval.PICTURE)
						.placeholder(drawable)
						.error(drawable)
						.circleCrop()
						.into(img_lead);
				img_lead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageUtils.enlargeImage(v.getContext(), leadRetrieval.PICTURE);
					}
				});
			} else {
				img_lead.setImageDrawable(drawable);
			}
	}


	/**
	 * Builds a full-width label from HTML using MyTagHandler, with 12dp padding converted to
	 * pixels and the tablet or phone font size.
	 */
	TextView getTextView(String text) {

		TextView textView = CommonFunctions.getCoustomTextviewRegular(getContext());
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int padding = CommonFunctions.convertDpToPixel(12.0F, getContext());
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(Html.fromHtml(text, null, new MyTagHandler()));
		setTextColor(textView, R.color.textLabel);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
		return textView;

	}

	/**
	 * Empty values add no row; the label alone decides the icon and actions in
	 * getContactInfoTextView.
	 */
	protected void addMemberShipField(ViewGroup parent, String label, String value) {
		if (CommonFunctions.HasValue(value)) {
			parent.addView(getContactInfoTextView(label, value));
		}
	}

	/**
	 * The label is compared with localized message strings to choose the icon and listeners:
	 * address labels ignore case, the others must match exactly. Rows whose label matches none of
	 * these get plain text only.
	 */
	protected View getContactInfoTextView(final String label, String value) {

		View parent = LayoutInflater.from(getContext()).inflate(R.layout.item_lead_contact_info, null);
		final ImageView charImage = (ImageView) parent.findViewById(R.id.imgItem);
		final TextView txtchar = (TextView) parent.findViewById(R.id.txtText);
		txtchar.setTag("donotchangefont");
		if (label.equalsIgnoreCase(getMessage(getContext(),"APP_ADDRESS_1"))) {
			charImage.setImageResource(R.drawable.ic_location_icon);
			// This ID lets onLongClick send the row to the address dialog.
			txtchar.setId(R.id.txtAddress1);
			txtchar.setOnClickListener(ShowAddress);
			txtchar.setOnLongClickListener(this);
		}
		if (label.equalsIgnoreCase(getMessage(getContext(),"APP_ADDRESS_2"))) {
			charImage.setImageResource(R.drawable.ic_location_icon);
			txtchar.setId(R.id.txtAddress2);
			txtchar.setOnClickListener(ShowAddress);
			txtchar.setOnLongClickListener(this);
		}


		if (label.equals(getMessage(getContext(),"APP_Workphone"))) {
			charImage.setImageResource(R.drawable.ic_phone_icon);
			txtchar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap dials the work number with its spaces removed.
					String phoneNmber = removeSpaces(leadRetrieval.WORK_PHONE);
					call(phoneNmber);
				}
			});
			txtchar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					String name = getOrg("ORG_NAME_MASTER");
					String address = CommonFunctions.FormatAddress(leadRetrieval.FULL_ADDRESS, "", "", "", "", "");
					showCallDialog(name, leadRetrieval.COMPANY, leadRetrieval.WORK_PHONE, address, leadRetrieval.EMAIL);
					// Returning true consumes the event, so the normal click does not fire after
					// the dialog.
					return true;
				}
			});

		}

		if (label.equals(getMessage(getContext(),"APP_Homephone"))) {
			charImage.setImageResource(R.drawable.ic_phone_icon);
			txtchar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phoneNmber = removeSpaces(leadRetrieval.WORK_PHONE);
					call(phoneNmber);
				}
			});
			txtchar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					String name = getOrg("ORG_NAME_MASTER");
					String address = CommonFunctions.FormatAddress(leadRetrieval.FULL_ADDRESS, "", "", "", "", "");
					showCallDialog(name, leadRetrieval.COMPANY, leadRetrieval.WORK_PHONE, address, leadRetrieval.EMAIL);
					return true;
				}
			});
		}

		if (label.equals(getMessage(getContext(),"APP_Fax"))) {
			charImage.setImageResource(R.drawable.ic_fax);

		}

		if (label.equals(getMessage(getContext(),"APP_WEBSITE"))) {
			charImage.setImageResource(R.drawable.ic_web);
			txtchar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String URL = ((TextView) v).getText().toString();
					openURLInWebView(URL);
				}
			});
		}
		if (label.equals(getMessage(getContext(),"APP_Email"))) {
			charImage.setImageResource(R.drawable.ic_email_icon);
			txtchar.setOnClickListener(MakeEmail);
		}
		// Phone rows get a localized "Work" or "Home" prefix coloured with text_label; for "Work"
		// and "555 0100" the span covers characters 0 to 4 of "Work 555 0100".
		if (label.equals(getMessage(getContext(),"APP_Homephone"))||label.equals(getMessage(getContext(),"APP_Workphone"))) {
			String firstCharacter=null;
			if(label.equals(getMessage(getContext(),"APP_Homephone"))){
				firstCharacter=getMessage(getContext(),"APP_Home");
			}else {
				firstCharacter=getMessage(getContext(),"APP_Work");
			}
			SpannableString spannableString = new SpannableString(firstCharacter + " " + value);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)), 0, firstCharacter.length(),
					0);
			txtchar.setText(spannableString);

		} else {
			txtchar.setText(value);

		}

		return parent;
	}

	/**
	 * Dispatches on the view ID set in getContactInfoTextView. It returns false, so unlike the
	 * phone-row listeners it does not consume the long press.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.txtPhone:
				showCallDialog(leadRetrieval.FULL_NAME, leadRetrieval.COMPANY, leadRetrieval.WORK_PHONE, leadRetrieval.FULL_ADDRESS, leadRetrieval.EMAIL);
				break;
			case R.id.txtAddress1:
				showAddressDialog(leadRetrieval.FULL_NAME, leadRetrieval.COMPANY, leadRetrieval.WORK_PHONE, leadRetrieval.FULL_ADDRESS, leadRetrieval.EMAIL);

				break;

		}
		return false;
	}

	@Override
	public void onPause() {

		// A save happens only when a lead was loaded and the trimmed note differs from the stored
		// notes, with null treated as empty. A stored "abc" against a typed "abc  " trims to
		// equal, so nothing is sent. When offline, an alert is shown and the edit is not sent.
		if(leadRetrieval!=null) {
			if (leadRetrieval.NOTES == null) {
				leadRetrieval.NOTES = "";

			}
			String notes=txtNote.getText().toString().trim();
			if (!leadRetrieval.NOTES.equals(notes)) {

					if (CommonFunctions.checkNetworkRechability(getContext())) {
						saveNotesToServer(notes);
					}else {
						ShowAlert(getMessage(getContext(),"internetUnavailable"));
					}
			}
		}
		super.onPause();
		if (getContext()!=null) {
			getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	/**
	 * Posts the lead ID and note as a JSON body to Constants.WSUrl plus "/InsertUpdateRecord" in
	 * the background, with runSavedNotes as the callback; any exception while building the request
	 * is swallowed.
	 */
	private void saveNotesToServer(String notes){
		LeadRetrievalDB db=new LeadRetrievalDB(getContext());
		try {
			WSResponce op = new WSResponce(getContext());
			WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSavedNotes,
					WSResponce.METHOD_POST);
			String body = CommonFunctions.getInsertLeadScanParam(leadID, notes);
			request.AddParameters("request body",
					CommonFunctions.getRequestBody(getString(R.string.GetLeadScan), "", "", body));
			request.SetUploadJsonResponce(true);
			request.SetdatabaseObj(db);
			op.AddRequest(request);
			op.StartInBackGround();
		}catch (Exception e){

		}
	}
	/**
	 * On success it rebinds the lead list held statically by LeadRetrievalListFragment, if there
	 * is one; on failure it shows the server-error message.
	 */
	RunnableResponse runSavedNotes =new RunnableResponse(){

		@Override
		public void run() {
				if (isSuccess) {
					if (LeadRetrievalListFragment.leadRetrievalList != null) {
						LeadRetrievalListFragment.leadRetrievalList.rebind();
					}
				} else {
					ShowAlert(getMessage(getContext(),"serverError"));

				}

		}
	};


}
