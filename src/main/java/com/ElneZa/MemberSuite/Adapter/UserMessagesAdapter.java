/*
 * Binds chat messages from a database cursor into bubble rows. The bubble's side, color and
 * background depend on whether SENDERID matches the user given at construction. A message of type
 * CONNECTED is shown as an information screen instead of a bubble. Encrypted messages are
 * Base64-decoded before they are unescaped. A date header is shown only where a row's HEADER value
 * differs from the row before it, which means bindView looks at the neighbouring cursor row.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.Date;

public class UserMessagesAdapter extends CursorAdapter {

    String CurrentUser ;
    Activity activity;

    public static int Headetinterval = 600000;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The false flag turns
     * off automatic requery, so the caller must supply new cursors.
     */
    public UserMessagesAdapter(Context context, Cursor c,String user) {
        super(context, c, false);
        CurrentUser = user ;
        activity=(Activity)context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        return ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.chat_item, null);
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        LinearLayout chatMessageView =   view.findViewById(R.id.LLChatMessage);
        TextView txtChatMessage = view.findViewById(R.id.txtChatMessage);

        View LLDateHeader = view.findViewById(R.id.LLDateHeader);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chatMessageView.getLayoutParams();

        // A message from anyone other than CurrentUser is placed on the right with our_bubble. The
        // user's own messages go on the left with their_bubble.
        String sendersID = MainDB.getString(cursor,"SENDERID");
        if (!sendersID.equalsIgnoreCase(CurrentUser))
        {
            params.gravity =  Gravity.RIGHT;
            txtChatMessage.setTextColor(mContext.getResources().getColor(R.color.chat_msgcolor));
            view.findViewById(R.id.LLChatMessage).setBackgroundResource(R.drawable.our_bubble);
        }
        else
        {
            params.gravity = Gravity.LEFT;
            txtChatMessage.setTextColor(mContext.getResources().getColor(R.color.textColor));
            view.findViewById(R.id.LLChatMessage).setBackgroundResource(R.drawable.their_bubble);
        }
        chatMessageView.setLayoutParams(params);
        // The error view is hidden and the bubble shown again on every bind, so a recycled row
        // that last showed a CONNECTED notice goes back to showing normal messages.
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        chatMessageView.setVisibility(View.VISIBLE);

        TextView txtDate =  view.findViewById(R.id.txtDate);

        if(CommonFunctions.HasValue(MainDB.getString(cursor,"MESSAGE_TYPE")) && MainDB.getString(cursor,"MESSAGE_TYPE").equalsIgnoreCase("CONNECTED"))
        {
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA,MainDB.getString(cursor,"MESSAGE"));
            chatMessageView.setVisibility(View.GONE);
        }else
        {
            final String txtMessage = MainDB.getString(cursor,"MESSAGE");
            // When IS_ENCRYPTED is set, the stored text is Base64-decoded first and then
            // unescaped. Otherwise it is unescaped as it is.
            txtChatMessage.setText(CommonFunctions.unescapeString(MainDB.getBoolean(cursor,"IS_ENCRYPTED")?CommonFunctions.convertBase64ToString(txtMessage):txtMessage));
        }


        String headerString = MainDB.getString(cursor,"HEADER");
        Date commented = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss",headerString);

        // The first row always shows its date. Each later row shows the date only when its HEADER
        // differs, ignoring case, from the previous row's HEADER.
        boolean showDate = cursor.getPosition()>0 ? false : true;

        if(cursor.getPosition()>0)
        {
            // The cursor is stepped back and then forward again. It must end up on the current
            // row, or later reads in this bind and the adapter's own positioning would use the
            // wrong record.
            cursor.moveToPrevious();
            String previousHeader = MainDB.getString(cursor,"HEADER");
            cursor.moveToNext();

            if(previousHeader.equalsIgnoreCase(headerString))
                showDate = false;
            else
                showDate = true;
        }


        if (showDate)
            LLDateHeader.setVisibility(View.VISIBLE);
        else
            LLDateHeader.setVisibility(View.GONE);

        // HEADER is parsed as "yyyy-MM-dd HH:mm:ss" and shown in the app's date and hour formats.
        // The text is set even when the header is hidden.
        txtDate.setText(CommonFunctions.getLocalDate(AppSharedPref.getAppDateFormat()+" "+AppSharedPref.getAppHourFormat(),commented));


        txtChatMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        // The date text is always 2sp larger than the message text, and both follow the shared
        // Constants.FontSize.
        txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize+2);
    }




    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }
}
