/*
 * Cursor-backed list adapter that shows people in one of three modes chosen by Type: a contact
 * directory with letter headers and connect buttons, message threads with the last message, its
 * date and a pending count, and connection requests with accept and ignore buttons. newView
 * inflates and sizes a row once, and bindView fills it from the current cursor row for the active
 * mode. An AlphabetIndexer over "sortcolumn" answers the SectionIndexer queries, but only in
 * contact mode. A tap on connect, accept or ignore stores the row id in ClickedID and posts to the
 * InsertUpdateConnect service; the response callbacks update RequestsDB and run the caller's
 * resPonce. On tablets the selected row is highlighted through lastid and lastSelid, which
 * bindView and SetSelection share.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.Date;

public class ContactAdapter extends CursorAdapter implements SectionIndexer {

	/**
	 * Glide request manager tied to the activity's lifecycle; it loads row pictures and clears
	 * them from recycled rows.
	 */
	private RequestManager imageLoader;
	/**
	 * Built only when a cursor with rows arrives; while it is null, section lookups return 0 and
	 * getSections returns null.
	 */
	private AlphabetIndexer mAlphabetIndexer;
	
	private Activity activity;
	/**
	 * View id of the highlighted tablet row, or -1 for none; row ids are cursor position + 500, so
	 * row 3 has id 503.
	 */
	private int lastid = -1;
	private int brandcolor;
	/**
	 * Record id of the selected row; while it is empty, bindView highlights the row at position 0
	 * and stores its id here.
	 */
	private String lastSelid = "";
	/**
	 * Section alphabet given to the indexer; addHeader also uses it to test a first letter, and
	 * letters not found here are shown as "#".
	 */
	private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	ImageView imgConnect;
	public final static int Contact=0;
	public final static int Message=1;
	public final static int Request=2;
	/**
	 * Starts at -1, so bindView fills only the shared fields until ChangeType sets Contact,
	 * Message or Request.
	 */
	public int Type=-1;
	/**
	 * In Request mode, decides whether the accept and ignore buttons are shown.
	 */
	private boolean isReceiveReq = false;
	/**
	 * Id of the row whose button was last tapped; the response callbacks read it when the reply
	 * arrives, so it always refers to the latest tap.
	 */
	private String ClickedID = "";
	/**
	 * Caller-supplied callback run after a connect or status request completes, and after the
	 * error alert is dismissed.
	 */
	RunnableResponse resPonce;
	/**
	 * Like imgConnect, this points at the views of the row bound most recently, not at any fixed
	 * row.
	 */
	private TextView txtConnectStatus;
	/**
	 * Day and short month; used both for display and for comparing a message's date with today.
	 */
	private String DATE_FORMAT = "dd MMM";
	
	public ContactAdapter(Context context, Cursor cursor, int brandcolor) {
		super(context, cursor, false);

		// The context must be an Activity; the request methods later also cast it to HomeScreen.
		activity = (Activity) context;
		this.brandcolor = brandcolor;
		// Clears any color filter left on the profile placeholder before rows use it.
		GetDrawable(R.drawable.icon_profile).setColorFilter(null);
		imageLoader = Glide.with(activity);
		
		// The indexer reads the "sortcolumn" column; an empty or null cursor leaves it null.
		if(cursor!=null && cursor.getCount()>0){
			mAlphabetIndexer = new AlphabetIndexer(cursor,
					((cursor != null) ? cursor.getColumnIndex("sortcolumn")
							: -1), sections);
			mAlphabetIndexer.setCursor(cursor);
		}
	}
	
	/**
	 * Rows are rebound on the next layout pass, after the selection has been reset, so on a tablet
	 * the first row of the new mode is highlighted.
	 */
	public void ChangeType(int Type){
		this.Type = Type;
		notifyDataSetChanged();
		lastid = -1;
		lastSelid = "";
	}

	/**
	 * Returns this so it can be chained with SetisReceiveReq.
	 */
	public ContactAdapter SetRunnableResponce(RunnableResponse resPonce){
		this.resPonce = resPonce;
		return this;
	}
	public ContactAdapter SetisReceiveReq(boolean isReceiveReq){
		this.isReceiveReq = isReceiveReq;
		return this;
	}

	/**
	 * Keeps the indexer only in Contact mode and points it at the new cursor before the base class
	 * swaps cursors; an empty or null cursor leaves the old indexer as it was.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		if(cursor!=null && cursor.getCount()>0){
			if(Type==Contact){
				if (mAlphabetIndexer == null) {
					mAlphabetIndexer = new AlphabetIndexer(cursor,
							((cursor != null) ? cursor.getColumnIndex("sortcolumn")
									: -1), sections);
				}
				if(mAlphabetIndexer!=null){
					mAlphabetIndexer.setCursor(cursor);
				}
			}else{
				mAlphabetIndexer = null;
			}
		}
		super.changeCursor(cursor);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return mAlphabetIndexer == null ? 0  
				: mAlphabetIndexer.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mAlphabetIndexer == null ? 0 
				: mAlphabetIndexer.getSectionForPosition(position);
	}

	/**
	 * Non-contact modes report no sections, so no letter index is offered.
	 */
	@Override
	public Object[] getSections() {
		return (Type == Contact && mAlphabetIndexer != null) ?
				mAlphabetIndexer.getSections()
				: null;
	}

	/**
	 * Selects by record id; the rebind highlights the row whose id matches in bindView.
	 */
	public void SetSelection(String id){
		lastSelid = id;
		notifyDataSetChanged();
	}
	
	/**
	 * Tablet-only selection that repaints the row views directly instead of rebinding: the old row
	 * goes transparent and the new one blue, and selecting the same id again does nothing.
	 */
	public void SetSelection(int id, String selid){
		if(CommonFunctions.isTablet(activity)){
			if(lastid==-1 || lastid!=id){
				if(activity.findViewById(lastid)!=null){
					activity.findViewById(lastid).setBackgroundColor(android.graphics.Color.TRANSPARENT);	
				}
				
				lastid = id;
				lastSelid = selid;
				
				if(activity.findViewById(id)!=null){
					activity.findViewById(lastid).setBackgroundColor(activity.getResources().getColor(R.color.Blue));	
				}
			}
		}
	}

	@Override
	public void bindView(View itemView, Context context, Cursor cursor) {
		
		// Rows are recycled, so every view below is reset on each bind rather than only in
		// newView.
		UserInfo u = MainDB.UserCursorToObj(cursor);
		String imgURL = "";
		ImageView imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
		imgConnect = (ImageView) itemView.findViewById(R.id.imgConnect);
		txtConnectStatus = (TextView) itemView.findViewById(R.id.txtConnectStatus);
		txtConnectStatus.setTag("donotchangefont");
		txtConnectStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
		
		TextView txtUserFName = (TextView) itemView.findViewById(R.id.txtUserFName);
		TextView txtUserLName = (TextView) itemView.findViewById(R.id.txtUserLName);
		TextView txtDate = (TextView) itemView.findViewById(R.id.txtDate);
		TextView txtCount = (TextView) itemView.findViewById(R.id.txtCount);
		TextView txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
		TextView txtHeader = (TextView) itemView.findViewById(R.id.txtListHeader);
		TextView txtAccept = (TextView) itemView.findViewById(R.id.txtAccept);
		TextView txtIgnore = (TextView) itemView.findViewById(R.id.txtIgnore);
		TextView txtLine3 = (TextView) itemView.findViewById(R.id.txtLine3);

		// Gives the row an id derived from its position so SetSelection can find it with
		// findViewById.
		itemView.setId(cursor.getPosition()+500);

		imgURL = MainDB.getString(cursor, "PICTURE");

		// A row without a picture clears any pending Glide load, so a recycled view does not later
		// receive another row's image.
		if(CommonFunctions.HasValue(imgURL)){
			RequestBuilder<Drawable> builder = imageLoader.load(imgURL).placeholder(GetDrawable(R.drawable.icon_profile));
			builder.into(imgUser);
		}else{
			imageLoader.clear(imgUser);
			imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile));	
		}

		// Hidden by default; only the Contact branch shows the status button again.
		imgConnect.setVisibility(View.GONE);
		txtConnectStatus.setVisibility(View.GONE);

		String fname = MainDB.getString(cursor, "FIRST_NAME");
		String lname = MainDB.getString(cursor, "LAST_NAME");
		String id = MainDB.getString(cursor, "USERID");

		txtAccept.setText(HomeScreen.getMessage(context, "APP_Accept"));
		txtIgnore.setText(HomeScreen.getMessage(context, "APP_Ignore"));

		txtUserFName.setText(fname);
		txtUserLName.setText(lname);

		if(CommonFunctions.HasValue(MainDB.getString(cursor, "LIST_LINE_2"))){
			txtDesc.setText(MainDB.getString(cursor, "LIST_LINE_2"));
			txtDesc.setVisibility(View.VISIBLE);
		}else{
			txtDesc.setVisibility(View.GONE);
		}

		if(CommonFunctions.HasValue(MainDB.getString(cursor, "LIST_LINE_3"))){
			txtLine3.setText(MainDB.getString(cursor, "LIST_LINE_3"));
			itemView.findViewById(R.id.llLine3).setVisibility(View.VISIBLE);
		}else{
			itemView.findViewById(R.id.llLine3).setVisibility(View.GONE);
		}
		
		switch (Type) {
		case Contact:
			
			// Contact mode keys the row by ID rather than USERID, both for the button tag and for
			// the tablet selection.
			id = MainDB.getString(cursor, "ID");
			
			addHeader(cursor, txtHeader);
			imgConnect.setTag(id);
			txtConnectStatus.setTag(R.id.ConnectStatus,id);
			
			// No button on the user's own row, or for any row while the logged-in user has opted
			// out.
			if(id.equals(((HomeScreen)this.activity).GetUserID()) || isOptOut()){
				imgConnect.setVisibility(View.GONE);
				txtConnectStatus.setVisibility(View.GONE);
			}else{
				// CONNECT_ID 0 shows nothing. Otherwise: not a contact and not connected through a
				// request gives "Message"; color 1 gives "Message"; color 2 gives a gray
				// "Pending"; color 3 gives a clickable "Connect". Any other color leaves the
				// button hidden.
				if(u.CONNECT_ID!=0){
					if(!u.IS_MYCONTACT && !u.cCONNECT_THRO_REQUEST){
						txtConnectStatus.setBackgroundResource(R.drawable.feed_post_btn);
						txtConnectStatus.setTextColor(activity.getResources().getColor(android.R.color.white));
						txtConnectStatus.setText(HomeScreen.getMessage(context, "APP_Message"));	
						txtConnectStatus.setVisibility(View.VISIBLE);
						txtConnectStatus.setOnClickListener(null);
					}else if (u.CONNECT_ICON_COLOR==1) {
						txtConnectStatus.setBackgroundResource(R.drawable.feed_post_btn);
						txtConnectStatus.setTextColor(activity.getResources().getColor(android.R.color.white));
						txtConnectStatus.setText(HomeScreen.getMessage(context, "APP_Message"));	
						txtConnectStatus.setVisibility(View.VISIBLE);
						txtConnectStatus.setOnClickListener(null);
					}else if (u.CONNECT_ICON_COLOR==2) {
						txtConnectStatus.setBackgroundResource(R.drawable.btn_gray);
						txtConnectStatus.setTextColor(activity.getResources().getColor(android.R.color.white));
						txtConnectStatus.setText(HomeScreen.getMessage(context, "APP_Pending"));	
						txtConnectStatus.setVisibility(View.VISIBLE);
						txtConnectStatus.setOnClickListener(null);	
					}else if (u.CONNECT_ICON_COLOR==3) {
						txtConnectStatus.setBackgroundResource(R.drawable.btn_white_blue);
						txtConnectStatus.setTextColor(activity.getResources().getColor(R.color.login));
						txtConnectStatus.setText(HomeScreen.getMessage(context, "APP_Connect"));	
						txtConnectStatus.setVisibility(View.VISIBLE);
	
						txtConnectStatus.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								// Reads the id from the tapped view's tag, which bindView sets for
								// whichever row the recycled view currently shows.
								ClickedID = v.getTag(R.id.ConnectStatus).toString();
								sendConnectRequest();
							}
						});
					}
				}
			}
			break;

		case Message:
			// Message mode keys the row by USERID; an encrypted message is Base64-decoded first,
			// and "You are now Connected" is shown as empty text.
			id = MainDB.getString(cursor, "USERID");

			String Date = MainDB.getString(cursor, "SENT_DATE");
			String Message = MainDB.getString(cursor, "MESSAGE");
			boolean IsEncry = MainDB.getBoolean(cursor, "IS_ENCRYPTED");
			String status  = MainDB.getString(cursor, "STATUS");

			if(IsEncry){
				Message = CommonFunctions.convertBase64ToString(Message);
			}

			txtDesc.setVisibility(View.VISIBLE);
			txtDesc.setText(CommonFunctions.unescapeString(getMessage(Message)));

			// If the sent date formats to the same day and month as today, the time is shown;
			// otherwise the "dd MMM" date is shown.
			if(CommonFunctions.HasValue(Date)){
				String sdate = CommonFunctions.getLocalDate(DATE_FORMAT, CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", Date));
				String stime = CommonFunctions.getLocalDate(AppSharedPref.getAppHourFormat(),CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", Date));
				String Today = CommonFunctions.convertDateToString(DATE_FORMAT,new Date());
				if(sdate.equalsIgnoreCase(Today)){
					txtDate.setText(stime);
				}else{
					txtDate.setText(sdate);
				}
			}

			int count = 0;

			// Only a row with status "P" asks MessagesDB for an unread count; any other status
			// counts as 0.
			if(CommonFunctions.HasValue(status) && status.equalsIgnoreCase("P")){
				MessagesDB msgDB = new MessagesDB(activity);
				count = msgDB.GetUserMessageCount(id);
				msgDB.close();
			}

			// A positive count shows the badge and darkens the text. Otherwise the text turns gray
			// and the badge becomes INVISIBLE, so it still keeps its space in the layout.
			if(count>0){
				txtCount.setText(count+"");
				txtCount.setVisibility(View.VISIBLE);

				txtDesc.setTextColor(android.graphics.Color.BLACK);
				txtDate.setTextColor(android.graphics.Color.BLACK);
			}else{
				txtDesc.setTextColor(android.graphics.Color.GRAY);
				txtDate.setTextColor(android.graphics.Color.GRAY);
				txtCount.setVisibility(View.INVISIBLE);
			}

			break;

		case Request:
			// The accept and ignore buttons carry the request ID as their tag, and the click
			// handlers from newView read it.
			id = MainDB.getString(cursor, "ID");

			itemView.findViewById(R.id.imageView1).setVisibility(View.GONE);
			itemView.findViewById(R.id.txtAccept).setTag(id);
			itemView.findViewById(R.id.txtIgnore).setTag(id);
			if(isReceiveReq){
				itemView.findViewById(R.id.LLReqButtons).setVisibility(View.VISIBLE);	
			}else{
				itemView.findViewById(R.id.LLReqButtons).setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		
		//For Tablet
		if(CommonFunctions.isTablet(activity) && Type!=Request){
			itemView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			if(
					(!CommonFunctions.HasValue(lastSelid) && cursor.getPosition()==0)
					|| lastSelid.equalsIgnoreCase(id)
					){
				lastid = itemView.getId();
				lastSelid = id;
				itemView.setBackgroundColor(activity.getResources().getColor(R.color.Blue));	
			}
		}
	}

	/**
	 * Inflates and sizes a row once; font sizes are offsets from Constants.FontSize, and the click
	 * listeners attached here read ids that bindView sets later.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.contact_item_new, null);
		
		TextView txtUserFName = (TextView) v.findViewById(R.id.txtUserFName);
		TextView txtUserLName = (TextView) v.findViewById(R.id.txtUserLName);
		TextView txtDate = (TextView) v.findViewById(R.id.txtDate);
		TextView txtCount = (TextView) v.findViewById(R.id.txtCount);
		TextView txtDesc = (TextView) v.findViewById(R.id.txtDesc);
		TextView txtHeader = (TextView) v.findViewById(R.id.txtListHeader);
		TextView txtAccept = (TextView) v.findViewById(R.id.txtAccept);
		TextView txtIgnore = (TextView) v.findViewById(R.id.txtIgnore);
		ImageView imageView1 = (ImageView) v.findViewById(R.id.imageView1);

		txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
		txtUserFName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize+2);
		txtUserLName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize+2);
		txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
		txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
		txtCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);

		txtAccept.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
		txtIgnore.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

		// Both request buttons get an enabled, rounded background in the brand color.
		SetBackground(true, txtAccept);
		SetBackground(true, txtIgnore);

		txtAccept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickedID = v.getTag().toString();
				UpdateStatus("A");	
			}
		});

		txtIgnore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickedID = v.getTag().toString();
				UpdateStatus("R");	
			}
		});
		return v;
	}

	/**
	 * Shows a letter header when this row's first sort letter differs from the previous row's. For
	 * example, "Baker" after "Adams" shows "B", "Brown" after "Baker" shows nothing, and row 0
	 * always shows one. A first character such as "9" maps to "#".
	 */
	void addHeader(Cursor cursor, TextView txtHeader){
		int position = cursor.getPosition();
		// Add header view if needed
		boolean showHeader = true;
		String currentSection = "", previouSection = "";
		String CharName = MainDB.getString(cursor, "sortcolumn");

		if(CommonFunctions.HasValue(CharName)){
			currentSection = CommonFunctions.convertStringToUpperCase(CharName.trim().substring(0, 1));
		}

		if(!sections.contains(currentSection)){
			currentSection = "#";
		}
		if(cursor.moveToPrevious()){
			CharName = MainDB.getString(cursor, "sortcolumn");
			if(CommonFunctions.HasValue(CharName)){
				previouSection = CommonFunctions.convertStringToUpperCase(CharName.trim().substring(0, 1));
			}
			if(!sections.contains(previouSection)){
				previouSection = "#";
			}
			if(currentSection.equals(previouSection)){
				showHeader = false;
			}
		}

		if(showHeader){
			txtHeader.setText(currentSection);
			txtHeader.setTextColor(brandcolor);
			txtHeader.setVisibility(View.VISIBLE);
		}else{
			txtHeader.setVisibility(View.GONE);
		}
		// Moves the cursor back, because bindView keeps reading the current row after this call.
		cursor.moveToPosition(position);
	}
	
	/**
	 * Sends the accept ("A") or ignore ("R") status for ClickedID. The status is stored in
	 * runReqUpdate.object so the callback writes the same value to RequestsDB.
	 */
	void UpdateStatus(String Status){
		runReqUpdate.object = Status;
		WSResponce resUpdate = new WSResponce(activity);
		WSRequest reqUpdate = new WSRequest(Constants.WSUrl+"/InsertUpdateConnect", "", runReqUpdate, WSResponce.METHOD_POST);   					
		String json = CommonFunctions.getSendContactReqParam(((HomeScreen)this.activity).GetUserID(), ClickedID, ((HomeScreen)this.activity).GetMeetingCode(),runReqUpdate.object.toString(), "MOSAIC");
		String track = this.activity.getResources().getString(R.string.ConnectReqSend);
		String JsonRequest = CommonFunctions.getRequestBody(track, "", "", json);
		reqUpdate.AddParameters("request body", JsonRequest);
		reqUpdate.SetUploadJsonResponce(true);
		resUpdate.AddRequest(reqUpdate);
		resUpdate.SetShowNetNotavalableMessage(true);
		resUpdate.Start();
	}

	/**
	 * On ERROR_CODE "00", records the new status locally and runs resPonce. On another code it
	 * shows the server's ERROR_MESSAGE, and resPonce runs once the alert is dismissed. An empty
	 * response does nothing.
	 */
	RunnableResponse runReqUpdate = new RunnableResponse() {

		@Override
		public void run() {
			if(CommonFunctions.HasValue(Response)){
				String code = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
				if(code.equalsIgnoreCase("00")){
					//update request status
					RequestsDB reqDB = new RequestsDB(activity);
					reqDB.UpdateStatus(ClickedID,object.toString());
					reqDB.close();
					if(resPonce!=null){
						resPonce.run();
					}
				}else{
					showAlert(HomeScreen.getMessage(activity, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
				}
			}
		}
	};

	/**
	 * Sends a connect request with status "S" for the contact in ClickedID, using the same
	 * endpoint and request body as UpdateStatus.
	 */
	void sendConnectRequest(){

		WSResponce res = new WSResponce(activity);
		WSRequest connectRequest = new WSRequest(Constants.WSUrl+"/InsertUpdateConnect", "", runSendReq, WSResponce.METHOD_POST);
		String json = CommonFunctions.getSendContactReqParam(((HomeScreen)this.activity).GetUserID(), ClickedID, ((HomeScreen)this.activity).GetMeetingCode(),"S", "MOSAIC");
		String track = this.activity.getResources().getString(R.string.ConnectReqSend);
		String JsonRequest = CommonFunctions.getRequestBody(track, "", "", json);
		connectRequest.AddParameters("request body", JsonRequest);
		connectRequest.SetUploadJsonResponce(true);
		res.AddRequest(connectRequest);
		res.SetShowNetNotavalableMessage(true);
		res.Start();
	}

	/**
	 * resPonce runs whether or not the server reports success, but RequestsDB records the sent
	 * request only on code "00". An empty response does nothing.
	 */
	RunnableResponse runSendReq = new RunnableResponse() {

		@Override
		public void run() {

			if(CommonFunctions.HasValue(Response)){
				String ErrorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
				if(ErrorCode.equalsIgnoreCase("00")){
					//update request status
					RequestsDB reqDB = new RequestsDB(activity);
					reqDB.SendRequest(ClickedID,"S");
					reqDB.close();
					if(resPonce!=null){
						resPonce.run();
					}
				}else{
					if(resPonce!=null){
						resPonce.run();	
					}
				}
			}
		}
	};
	
	/**
	 * mutate() gives this drawable its own state, so the SRC_IN tint does not spread to other
	 * drawables loaded from the same resource.
	 */
	public Drawable GetDrawable(int id,int color) {
		Drawable d = GetDrawable(id).mutate();
		d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return d;
	}

	public Drawable GetDrawable(int id){
		return AppCompatResources.getDrawable(activity, id);
	}
	
	/**
	 * Rounded 5dp background in the brand color when enabled and a fixed gray when disabled;
	 * setBackground needs API 16, so older devices use setBackgroundDrawable.
	 */
	private void SetBackground(boolean isEnable, View v) {
		int ViewColor;
		GradientDrawable shape = new GradientDrawable();
		if (isEnable) {
			ViewColor = brandcolor;
		} else {
			ViewColor = Color.parseColor("#999999");
		}
		shape.setColor(ViewColor);
		shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, activity));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(shape);
		} else {
			v.setBackgroundDrawable(shape);
		}
		v.setEnabled(isEnable);
	}

	/**
	 * Posts to the UI thread, so it can be called from the response callback; dismissing the alert
	 * runs resPonce.
	 */
	private void showAlert(final String Message){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String title = HomeScreen.getMessage(activity, "alertTitle");
				new CustomDialog().showAlert(activity, title, Message, HomeScreen.getMessage(activity, "APP_OK"), new CustomDialog.AlertButtonListener() {

					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						if(resPonce!=null){
							resPonce.run();
						}
					}
				});
			}
		});

	}

	/**
	 * The exact phrase, compared ignoring case, becomes an empty string; any other text is
	 * returned unchanged.
	 */
	public String getMessage(String Message){
		String out = Message;
		if(Message.equalsIgnoreCase("You are now Connected")){
			out = "";
		}
		return out; 
	}
	
	//Set Connected Icon with Color
	private void showConnectIcon(int imgres, boolean isConnected, boolean isCircle){
		if(imgConnect != null){
			imgConnect.setImageResource(imgres);

			if(isConnected){
				GetDrawable(imgres, brandcolor);
			}else{
				imgConnect.setColorFilter(Color.parseColor("#999999"));
			}
			if(isCircle){
				setCircleImageBackground(imgres,isConnected);
			}else{
				imgConnect.setBackground(null);
				setImagePadding(imgConnect, 5);
			}

			imgConnect.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * White circle with a 17dp corner radius and a 2dp ring, in the brand color when connected and
	 * gray otherwise; the icon gets 9dp padding inside it.
	 */
	private void setCircleImageBackground(int drawresource, boolean isConnected){
		GradientDrawable gradientDrawable=new GradientDrawable();
		gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(17, activity));
		gradientDrawable.setStroke(CommonFunctions.convertDpToPixel(2, activity), (isConnected ? brandcolor : Color.parseColor("#999999")));
		gradientDrawable.setColor(Color.WHITE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imgConnect.setBackground(gradientDrawable);
		} else {
			imgConnect.setBackgroundDrawable(gradientDrawable);
		}		

		imgConnect.setImageResource(drawresource);
		setImagePadding(imgConnect, 9);
		GetDrawable(drawresource, brandcolor);
		imgConnect.setEnabled(true);
	}

	/**
	 * Converts the dp value to pixels for this activity's density and applies it to all four
	 * sides.
	 */
	private void setImagePadding(ImageView imgicon, int padding){
		int padding_in_dp = padding;
		int padding_in_px = CommonFunctions.convertDpToPixel(padding_in_dp,activity);
		imgicon.setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);
	}

	/**
	 * Looks up the logged-in user through UserInfoParser on every call. It returns false when
	 * there is no user id or when any exception occurs during the lookup.
	 */
	public boolean isOptOut(){
		boolean isOptOut = false;
		try{
			if(CommonFunctions.HasValue(AppSharedPref.getUserID())){
				UserInfoParser  p = new UserInfoParser(activity);
				isOptOut = p.getUserFromID(AppSharedPref.getUserID()).cOPT_OUT;
				p.close();
			}
		}catch (Exception e) {
		}
		
		return isOptOut;
	}

}
