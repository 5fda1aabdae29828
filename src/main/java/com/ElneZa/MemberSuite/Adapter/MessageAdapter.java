/*
 * Binds rows for one list that shows contacts, message threads or connection requests, with the
 * mode set through ChangeType and the rows coming from cursor columns. newView inflates a row and
 * sets its text sizes, and bindView fills it according to Type. Contact mode adds letter headers
 * and a fast-scroll AlphabetIndexer over the "sortcolumn" column. Message mode adds unread badges
 * and rounded card slices by list position. Tapping a connect icon posts a connect request to the
 * web service, records the result in RequestsDB and then runs the caller's RunnableResponse.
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
import android.widget.LinearLayout;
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
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Date;
import java.util.HashMap;

public class MessageAdapter extends CursorAdapter implements SectionIndexer
{
	private Activity activity;
	private RequestManager imageLoader;
	/**
	 * Kept alongside the superclass cursor because getItemViewType reads its count; changeCursor
	 * updates both.
	 */
	private Cursor cursor;
	private int brandcolor;

	public static final int Contact = 0;
	public static final int Message = 1;
	public static final int Request = 2;
	private AlphabetIndexer mAlphabetIndexer;
	/**
	 * On tablets, lastid holds the view id (position + 500) of the selected row and lastSelid
	 * holds that row's user id.
	 */
	private int lastid = -1;
	private String lastSelid = "";
	/**
	 * Caches the slice type per user id, so once a user's row has a type, later binds reuse it
	 * instead of recomputing it from the position.
	 */
	private HashMap<String, Integer> mapType = new HashMap<String, Integer>();

	/**
	 * Alphabet for the AlphabetIndexer; addHeader shows "#" as the header for any initial that is
	 * not in this string.
	 */
	private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final int VIEW_TYPE_TOP = 1;
	private static final int VIEW_TYPE_CENTER = 2;
	private static final int VIEW_TYPE_BOTTOM = 3;
	private static final int VIEW_TYPE_SINGLE = 4;

	/**
	 * Row mode, one of Contact, Message or Request; -1 until ChangeType is called, and in that
	 * state bindView takes no switch branch.
	 */
	public int Type = -1;

    private String strAppAccept, strAppIgnore;
	private boolean isReceiveReq = false;
	private String DATE_FORMAT = "dd MMM";

	public MessageAdapter(Context activity, Cursor c, int mycolor) {
		super(activity, c, false);
		this.activity = (Activity) activity;
		this.cursor = c;
		this.brandcolor = mycolor;
		GetDrawable(R.drawable.icon_profile).setColorFilter(null);
		imageLoader = Glide.with(activity);

		// The indexer is only built when the cursor has rows; otherwise changeCursor builds it
		// later.
		if (c != null && c.getCount() > 0) {
			int colIndex = (c != null) ? c.getColumnIndex("sortcolumn") : -1;
			mAlphabetIndexer = new AlphabetIndexer(c, colIndex, sections);
			mAlphabetIndexer.setCursor(c);
		}
        strAppAccept = HomeScreen.getMessage(activity,"APP_Accept");
        strAppIgnore = HomeScreen.getMessage(activity,"APP_Ignore");
		if(mapType !=null)
			mapType.clear();
	}

	/**
	 * Switches the row mode and clears the tablet selection, so the next bind selects row 0 again.
	 */
	public void ChangeType(int Type)
	{
		this.Type = Type;
		notifyDataSetChanged();
		lastid = -1;
		lastSelid ="";
	}
	/**
	 * In Contact mode, creates the indexer once and points it at each new cursor; other modes drop
	 * it so section lookups return 0. A null or empty cursor leaves the indexer as it was. The
	 * field is set before super.changeCursor so getItemViewType sees the new count.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		if (cursor != null && cursor.getCount() > 0) {

			if (Type == Contact) {
				if (mAlphabetIndexer == null) {
					int colIndex = (cursor != null) ? cursor.getColumnIndex("sortcolumn") : -1;
					mAlphabetIndexer = new AlphabetIndexer(cursor, colIndex, sections);
				}

				if (mAlphabetIndexer != null) {
					mAlphabetIndexer.setCursor(cursor);
				}
			}else{
				mAlphabetIndexer=null;
			}
		}
		this.cursor = cursor;
		super.changeCursor(cursor);
	}

	@Override
	public int getPositionForSection(int section) {
        if (mAlphabetIndexer != null ) {
            return mAlphabetIndexer.getPositionForSection(section);
        }else{
            return 0;
        }

	}

	@Override
	public int getSectionForPosition(int position) {
        if (mAlphabetIndexer != null ) {
		return mAlphabetIndexer.getSectionForPosition(position);
    }else{
	    return 0;
    }
	}

	/**
	 * Fast-scroll sections exist only in Contact mode; every other mode reports null.
	 */
	@Override
	public Object[] getSections() {
        if (Type == Contact && mAlphabetIndexer != null) {
		return mAlphabetIndexer.getSections();
    }else{
	    return null;
    }
	}

	public void SetSelection(String id)
	{
		lastSelid = id;
		notifyDataSetChanged();
	}

	/**
	 * Tablet only: records a new selection when the view id differs from the current one, so
	 * repeating the same id changes nothing.
	 */
	public void SetSelection(int id, String selid)
	{
		if(CommonFunctions.isTablet(activity))
		if(lastid == -1 || lastid != id) {
			lastid = id;
			lastSelid = selid;
		}
	}

	/**
	 * Fills a recycled row from the current cursor row. Shared fields come first, then the
	 * Type-specific branch, then the tablet selection check. Userid is reassigned in each branch:
	 * Contact and Request read "ID", Message reads "USERID". The selection check compares
	 * lastSelid with that value.
	 */
	@Override
	public void bindView(final View myView, Context context, Cursor cursor) {
		UserInfo UI = MainDB.UserCursorToObj(cursor);
		ImageView imgUser = (ImageView) myView.findViewById(R.id.imgUser);
		// Stored in a field because showConnectIcon and setCircleImageBackground act on the row
		// being bound through it.
		imgConnect = (ImageView) myView.findViewById(R.id.imgConnect);
		TextViewPlus txtUserName = (TextViewPlus) myView.findViewById(R.id.txtUserName);
		TextViewPlus txtDate = (TextViewPlus) myView.findViewById(R.id.txtDate);
		TextView txtCount = (TextView) myView.findViewById(R.id.txtCount);
		TextViewPlus txtDesc = (TextViewPlus) myView.findViewById(R.id.txtDesc);
		TextView txtHeader = (TextView) myView.findViewById(R.id.txtListHeader);
		TextView txtAccept = (TextView) myView.findViewById(R.id.txtAccept);
		TextView txtIgnore = (TextView) myView.findViewById(R.id.txtIgnore);
		TextView txtLine3 = (TextView) myView.findViewById(R.id.txtLine3);

		// Gives each row a view id derived from its position; for example, row 3 gets id 503.
		myView.setId(cursor.getPosition() + 500);

		String str = MainDB.getString(cursor, "PICTURE");
		if (CommonFunctions.HasValue(str)) {
			imageLoader.load(str).placeholder(GetDrawable(R.drawable.icon_profile)).into(imgUser);
		} else
			imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile));
		// Hidden by default; only the Contact branch shows it again, and only when a connect state
		// applies.
		imgConnect.setVisibility(View.GONE);
		String userName = MainDB.getString(cursor, "FULL_NAME");
		String Userid = MainDB.getString(cursor, "USERID");
		txtUserName.setText(userName);

		String local= MainDB.getString(cursor, "LIST_LINE_2");
		if (CommonFunctions.HasValue(local)) {
			txtDesc.setText(local);
			txtDesc.setVisibility(View.VISIBLE);
		} else
			txtDesc.setVisibility(View.GONE);

		local= MainDB.getString(cursor, "LIST_LINE_3");
		if (CommonFunctions.HasValue(local)) {
			txtLine3.setText(local);
			myView.findViewById(R.id.llLine3).setVisibility(View.VISIBLE);
		} else
			myView.findViewById(R.id.llLine3).setVisibility(View.GONE);


		switch (Type)
		{
			case Contact:
				Userid = MainDB.getString(cursor, "ID");
				addHeader(cursor, txtHeader);
				imgConnect.setTag(Userid);
				// Hides the icon for the signed-in user's own row and whenever that user has opted
				// out.
				if(Userid.equals(((HomeScreen)activity).GetUserID()) || isOptOut())
				{
					imgConnect.setVisibility(View.GONE);
				}
				else
				{
					// With a connection id set, a user who is neither a contact nor reached
					// through a request gets the messages icon. Otherwise CONNECT_ICON_COLOR
					// chooses the icon: 1 is the red icon, 2 is the gray, non-tinted request icon,
					// and 3 is the active request icon. Only state 3 is clickable.
					if(UI.CONNECT_ID != 0) {
						if(!UI.IS_MYCONTACT && !UI.cCONNECT_THRO_REQUEST){
							showConnectIcon(R.drawable.messages, true, true);
							imgConnect.setOnClickListener(null);
						}else if(UI.CONNECT_ICON_COLOR ==1){
							showConnectIcon(R.drawable.icon_connect_red, true, true);
							imgConnect.setOnClickListener(null);
						}
						else if(UI.CONNECT_ICON_COLOR ==2){
							showConnectIcon(R.drawable.icon_connect_req, false, true);
							imgConnect.setOnClickListener(null);
						}
						else if (UI.CONNECT_ICON_COLOR == 3) {
							showConnectIcon(R.drawable.icon_connect_req, true, true);
							imgConnect.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The icon's tag holds the contact's "ID"; it is copied to
									// ClickedID before sendConnectRequest, which reads that field.
									ClickedID = v.getTag().toString();
									sendConnectRequest();
								}
							});
						}
					}
				}

				break;
			case Message:
				Userid = MainDB.getString(cursor, "USERID");
				String MesDate = MainDB.getString(cursor, "SENT_DATE");
				String message = MainDB.getString(cursor, "MESSAGE");
				String Status = MainDB.getString(cursor, "STATUS");
				// Encrypted messages are stored as Base64 and decoded before display.
				if(MainDB.getBoolean(cursor,"IS_ENCRYPTED"))
				{
					message = CommonFunctions.convertBase64ToString(message);
				}
				txtDesc.setVisibility(View.VISIBLE);
				txtDesc.setText(CommonFunctions.unescapeString(getMessage(message)));

				// Shows only the time for messages sent today, and the date for other days. Both
				// parts use the app's formats. The comparison is a string comparison of the
				// formatted day, so a message from yesterday shows its date.
				if (CommonFunctions.HasValue(MesDate)) {

					String dateStr= CommonFunctions.convertDateToString(AppSharedPref.getAppDateFormat(),CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", MesDate));
					String dateTimeStr= CommonFunctions.getLocalDate(AppSharedPref.getAppHourFormat(), CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", MesDate));

					String todaysDate = CommonFunctions.convertDateToString(AppSharedPref.getAppDateFormat(), new Date());
					if(dateStr.equalsIgnoreCase(todaysDate))
						txtDate.setText(dateTimeStr);
					else
						txtDate.setText(dateStr);
				}
				int count = 0;
				if (CommonFunctions.HasValue(Status)) {
					// Status "P" marks a thread with pending messages: it loads the unread count
					// for this user and switches the row to semi-bold text.
					if (Status.equalsIgnoreCase("P")) {
						MessagesDB msgDB = new MessagesDB(activity);
						count = msgDB.GetUserMessageCount(Userid);
						msgDB.close();
						txtUserName.setCustomFont(activity, activity.getString(R.string.semi_bold));
						txtDesc.setCustomFont(activity, activity.getString(R.string.semi_bold));
						txtDate.setCustomFont(activity, activity.getString(R.string.semi_bold));
						txtDate.setTextColor(activity.getResources().getColor(R.color.textColor));
					} else {
						txtUserName.setCustomFont(activity, activity.getString(R.string.regular));
						txtDesc.setCustomFont(activity, activity.getString(R.string.regular));
						txtDate.setCustomFont(activity, activity.getString(R.string.regular));
					}
				} else
				{
					txtUserName.setCustomFont(activity, activity.getString(R.string.regular));
					txtDate.setTextColor(Color.GRAY);
				}

				// A positive count shows the badge; otherwise the badge stays INVISIBLE so it
				// still takes up its space in the layout.
				if (count > 0) {
					txtCount.setText("" + count);
					txtCount.setVisibility(View.VISIBLE);
					txtDesc.setTextColor(activity.getResources().getColor(R.color.textColor));
				} else
					txtCount.setVisibility(View.INVISIBLE);
				myView.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);

				LinearLayout llFrame = (LinearLayout) myView.findViewById(R.id.llFrame);
				Slice slice = new Slice(llFrame);
				slice.setElevation(2);
				// Uses the cached type for this user if there is one. For a 5-row cursor, position
				// 0 is TOP, position 4 is BOTTOM and positions 1–3 are CENTER; a 1-row cursor is
				// SINGLE.
				int type = 0;
				if (mapType.containsKey(Userid)) {
					type = mapType.get(Userid);
				} else {
					type = getItemViewType(cursor.getPosition());
					mapType.put(Userid, type);
				}
				// TOP keeps the 8 radius with top corner rects off, bottom rects on and only the
				// top shadow. BOTTOM mirrors this. CENTER has no radius and no edge shadows.
				// SINGLE turns all four rects off and shows both shadows.
				if (type == VIEW_TYPE_TOP) {
					slice.setRadius(8);
					slice.showLeftTopRect(false);
					slice.showRightTopRect(false);
					slice.showRightBottomRect(true);
					slice.showLeftBottomRect(true);
					slice.showTopEdgeShadow(true);
					slice.showBottomEdgeShadow(false);

				} else if (type == VIEW_TYPE_BOTTOM) {
					slice.setRadius(8);
					slice.showLeftTopRect(true);
					slice.showRightTopRect(true);
					slice.showRightBottomRect(false);
					slice.showLeftBottomRect(false);
					slice.showTopEdgeShadow(false);
					slice.showBottomEdgeShadow(true);

				} else if (type == VIEW_TYPE_CENTER) {
					slice.setRadius(0);
					slice.showTopEdgeShadow(false);
					slice.showBottomEdgeShadow(false);
				} else if (type == VIEW_TYPE_SINGLE) {
					slice.setRadius(8);
					slice.showLeftTopRect(false);
					slice.showRightTopRect(false);
					slice.showRightBottomRect(false);
					slice.showLeftBottomRect(false);
					slice.showTopEdgeShadow(true);
					slice.showBottomEdgeShadow(true);
				}

				break;
			case Request:
				Userid = MainDB.getString(cursor, "ID");
				myView.findViewById(R.id.imageView1).setVisibility(View.GONE);
				txtAccept.setTag(Userid);
				txtIgnore.setTag(Userid);
				// Accept and Ignore buttons appear only when the adapter was configured for
				// received requests through SetisReceiveReq.
				if(isReceiveReq)
					myView.findViewById(R.id.LLReqButtons).setVisibility(View.VISIBLE);
				else
					myView.findViewById(R.id.LLReqButtons).setVisibility(View.GONE);
				break;
		}

		// On tablets, outside Request mode, the row matching lastSelid becomes the selection. If
		// no selection is set, the row at position 0 is chosen.
		if (CommonFunctions.isTablet(activity) && Type != Request) {
			myView.setBackgroundColor(Color.TRANSPARENT);
			if ((!CommonFunctions.HasValue(lastSelid) && cursor.getPosition() == 0) || lastSelid.equalsIgnoreCase(Userid)) {
				lastid = myView.getId();
				lastSelid = Userid;
			}
		}

	}

	/**
	 * Inflates the shared row layout and sizes its texts relative to Constants.FontSize. For
	 * example, with a FontSize of 14, the name is 16sp and the date and count are 12sp.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View myView1 = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_row_layout, null);
		TextView txtUserName = (TextView) myView1.findViewById(R.id.txtUserName);
		TextView txtDate = (TextView) myView1.findViewById(R.id.txtDate);
		TextView txtCount = (TextView) myView1.findViewById(R.id.txtCount);
		TextView txtDesc = (TextView) myView1.findViewById(R.id.txtDesc);
		TextView txtHeader = (TextView) myView1.findViewById(R.id.txtListHeader);
		TextView txtAccept = (TextView) myView1.findViewById(R.id.txtAccept);
		TextView txtIgnore = (TextView) myView1.findViewById(R.id.txtIgnore);
		ImageView imgView = (ImageView) myView1.findViewById( R.id.imageView1);

		txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
		txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize+2);
		txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
		txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
		txtCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
		txtAccept.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
		txtIgnore.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

		// Tags the new view with its position-based type at creation time.
		myView1.setTag(getItemViewType(cursor.getPosition()));
		return myView1;
	}

	/**
	 * Shows the letter header only when this row's initial differs from the previous row's. It
	 * moves the cursor back one row to compare, then restores the position, because bindView keeps
	 * reading the cursor afterwards. Example: after "Baker", "Bell" has no header, while "Carter"
	 * shows "C". The first row has no previous row, so it always shows its header.
	 */
	void addHeader(Cursor c, TextView txtHeader) {
		int pos = c.getPosition();
		String str = MainDB.getString(c, "sortcolumn");
		String Head = "";
		String PreHead = "";
		if (CommonFunctions.HasValue(str))
			Head = CommonFunctions.convertStringToUpperCase(str.trim().substring(0, 1));
		if (!sections.contains(Head))
			Head = "#";

		boolean isVisibleHeader = true;
		if (c.moveToPrevious()) {
			str = MainDB.getString(c, "sortcolumn");

			if (CommonFunctions.HasValue(str))
				PreHead = CommonFunctions.convertStringToUpperCase(str.trim().substring(0, 1));
			if (!sections.contains(PreHead))
				PreHead = "#";
			isVisibleHeader = !Head.equals(PreHead);

		}

		if (isVisibleHeader) {
			txtHeader.setText(Head);
			txtHeader.setTextColor(brandcolor);
			txtHeader.setVisibility(View.VISIBLE);
		} else
			txtHeader.setVisibility(View.GONE);

		c.moveToPosition(pos);
	}

	/**
	 * Sets the callback run after a connect request or status update finishes, and after the error
	 * alert is dismissed. It returns this so calls can be chained.
	 */
	public  MessageAdapter SetRunnableResponce(RunnableResponse Res)
	{
		resPonce = Res;
		return this;
	}
	public  MessageAdapter SetisReceiveReq(boolean Res)
	{
		isReceiveReq = Res;
		return this;
	}

	/**
	 * Target user id for the pending web call. The click listener sets it, and both callbacks read
	 * it when the response arrives.
	 */
	String ClickedID = "";

	RunnableResponse resPonce;

	ImageView imgConnect;

	/**
	 * Handles the status-update response: ERROR_CODE "00" writes the status from object to
	 * RequestsDB for ClickedID and then notifies the caller. Any other code shows the localized
	 * ERROR_MESSAGE, and its OK button also runs the caller's callback. An empty response does
	 * nothing.
	 */
	RunnableResponse runReqUpdate = new RunnableResponse() {
		@Override
		public void run() {

			if(CommonFunctions.HasValue(Response)){
				String strErrorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
				if (strErrorCode.equalsIgnoreCase("00")) {

					RequestsDB RDB = new RequestsDB(activity);
					RDB.UpdateStatus(ClickedID,object.toString());
					RDB.close();
					if(resPonce != null){
						resPonce.run();
					}
				}else{
					String strErrorMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
					showAlert(HomeScreen.getMessage(activity,strErrorMsg));
				}
			}
		}
	};

	/**
	 * The status is stored on the callback before the request is built, so the value sent and the
	 * value saved locally on success are the same. ClickedID must be set first, and the activity
	 * must be a HomeScreen for the user id and meeting code casts.
	 */
	void UpdateStatus(String status) {
		runReqUpdate.object = status;
		WSResponce wsResponce = new WSResponce(activity);
		WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdate, WSResponce.METHOD_POST);
		String reqString = CommonFunctions.getSendContactReqParam(((HomeScreen) activity).GetUserID(), ClickedID, ((HomeScreen) activity).GetMeetingCode(),runReqUpdate.object.toString(),"MOSAIC");
		wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(activity.getResources().getString(R.string.ConnectReqSend), "", "", reqString));
		wsRequest.SetUploadJsonResponce(true);
		wsResponce.AddRequest(wsRequest);
		wsResponce.SetShowNetNotavalableMessage(true);
		wsResponce.Start();
	}

	/**
	 * On ERROR_CODE "00" it records a sent request ("S") for ClickedID; on any other code it only
	 * runs the caller's callback, with no alert. An empty response runs nothing.
	 */
	RunnableResponse runSendReq = new RunnableResponse() {
		@Override
		public void run() {

			if(CommonFunctions.HasValue(Response)){
				String strErrorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
				if (strErrorCode.equalsIgnoreCase("00")) {
					RequestsDB RDB = new RequestsDB(activity);
					RDB.SendRequest(ClickedID,"S");
					RDB.close();
					if(resPonce != null){
						resPonce.run();
					}
				}else if(resPonce != null){
					resPonce.run();
				}
			}
		}
	};

	/**
	 * Posts a connect request with status "S" to the same InsertUpdateConnect endpoint that
	 * UpdateStatus uses; runSendReq handles the result.
	 */
	void sendConnectRequest() {
		WSResponce wsResponce = new WSResponce(activity);
		WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runSendReq, WSResponce.METHOD_POST);
		String reqString = CommonFunctions.getSendContactReqParam(((HomeScreen) activity).GetUserID(), ClickedID, ((HomeScreen) activity).GetMeetingCode(),"S","MOSAIC");
		wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(activity.getResources().getString(R.string.ConnectReqSend), "", "", reqString));
		wsRequest.SetUploadJsonResponce(true);
		wsResponce.AddRequest(wsRequest);
		wsResponce.SetShowNetNotavalableMessage(true);
		wsResponce.Start();
	}


    /**
     * Tints the drawable with SRC_IN, which keeps the icon's shape and replaces its colors with
     * the given color.
     */
    public Drawable GetDrawable(int Id, int Color){
        Drawable icon = GetDrawable( Id);
        icon.setColorFilter(Color, PorterDuff.Mode.SRC_IN);
        return icon;
    }

    public Drawable GetDrawable(int Id)
    {
        return AppCompatResources.getDrawable(activity, Id);
    }

	/**
	 * Brand color marks an enabled button and gray a disabled one; the view's enabled state
	 * follows the same flag, with 5dp rounded corners.
	 */
	private void SetBackground(boolean isActive,View vw){
		GradientDrawable shape = new GradientDrawable();
		if (isActive)
			shape.setColor(brandcolor);
		else
			shape.setColor(Color.parseColor("#999999"));

		shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, activity));

		// setBackground exists from API 16, and older versions need the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			vw.setBackground(shape);
		} else {
			vw.setBackgroundDrawable(shape);
		}
		vw.setEnabled(isActive);
	}

	/**
	 * Posts to the UI thread because it is called from a web-service callback.
	 */
	private void showAlert(final String alertMessage) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String alertTitle = HomeScreen.getMessage(activity,"alertTitle");
				CustomDialog AD = new CustomDialog();
				AD.showAlert(activity, alertTitle, alertMessage, HomeScreen.getMessage(activity,"APP_OK"), new CustomDialog.AlertButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						if(resPonce !=null)
							resPonce.run();
					}

				});
			}
		});
	}
	/**
	 * Hides the automatic "You are now Connected" preview (case-insensitive) by returning an empty
	 * string; other text passes through unchanged.
	 */
	public String getMessage(String msgStr)
	{
		if(msgStr.equalsIgnoreCase("You are now Connected"))
			return "";
		return msgStr;
	}

	/**
	 * A disabled icon gets a gray color filter. showCircle chooses between a circular outlined
	 * background and no background with 5dp padding.
	 */
	private void showConnectIcon(int iconSource, boolean isEnable , boolean showCircle) {
		if(imgConnect != null) {
			imgConnect.setImageResource(iconSource);
			if(isEnable) {
				GetDrawable(iconSource,brandcolor);
			} else {
				int grayColor = Color.parseColor("#999999");
				imgConnect.setColorFilter(grayColor);
			}
			if(showCircle) {
				setCircleImageBackground(iconSource, isEnable);
			} else {
				imgConnect.setBackground(null);
				setImagePadding(imgConnect, 5);
			}
			imgConnect.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A 17dp corner radius rounds the white background into a circle-like outline, with a 2dp
	 * stroke in brand color or gray and 9dp padding around the icon.
	 */
	private void setCircleImageBackground(int iconSource, boolean isEnable) {
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(CommonFunctions.convertDpToPixel(17, activity));
		background.setStroke(CommonFunctions.convertDpToPixel(2, activity), isEnable ? brandcolor : Color.parseColor("#999999"));
		background.setColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imgConnect.setBackground(background);
		} else {
			imgConnect.setBackgroundDrawable(background);
		}
		imgConnect.setImageResource(iconSource);
		setImagePadding(imgConnect,9);
		GetDrawable(iconSource, brandcolor);
		imgConnect.setEnabled(true);
	}


	private void setImagePadding(ImageView imgConnect, int imagePadding) {
		int imagePad = CommonFunctions.convertDpToPixel(imagePadding, activity);
		imgConnect.setPadding(imagePad, imagePad,imagePad, imagePad);
	}

	/**
	 * Reads the signed-in user's opt-out flag from local storage. It returns false when there is
	 * no user id or the lookup throws, for example when the user record cannot be read.
	 */
	public boolean isOptOut(){
		boolean isOptOut=false;
		try{
			if(CommonFunctions.HasValue(AppSharedPref.getUserID())){
				UserInfoParser uM = new UserInfoParser(activity);
				isOptOut = uM.getUserFromID(AppSharedPref.getUserID()).cOPT_OUT;
				uM.close();
			}
		}catch(Exception e){ }
		return isOptOut;
	}

	/**
	 * Chooses the slice type from the position and the cursor count: a single row is SINGLE, the
	 * first row is TOP, the last row is BOTTOM and all others are CENTER.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = -1;
		int size = cursor.getCount();
		if (size == 1) {
			type = VIEW_TYPE_SINGLE;
		} else {
			if (position == 0)
				type = VIEW_TYPE_TOP;
			else if (position == size - 1)
				type = VIEW_TYPE_BOTTOM;
			else
				type = VIEW_TYPE_CENTER;
		}
		return type;
	}
}
