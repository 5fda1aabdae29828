/*
 * Fills a cursor-backed RecyclerView with QR sessions, each row showing a session name and its
 * time span. CursorRecyclerViewAdapter hands a cursor to onBindViewHolder for each row, which
 * turns it into a QRSessionList with QRSessionListDB.cursorToObj. A tap on the row passes that
 * object to the ItemClickListener. The base adapter's search option is switched off in the
 * constructor.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.QRSessionListDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class QRSessionAdapter extends CursorRecyclerViewAdapter {
    ItemClickListener itemClickListener;
    public QRSessionAdapter(Context context, Cursor cursor, ItemClickListener itemClickListener) {
        super(context, cursor);
        this.itemClickListener = itemClickListener;
        setShowSearch(false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        QRSessionList sessionList = QRSessionListDB.cursorToObj(cursor);
        QRSessionViewHolder sessionViewHolder = (QRSessionViewHolder) holder;
        sessionViewHolder.txt_session_title.setText(sessionList.NAME);
        // The start shows the app's date pattern plus a 12-hour time, and the end shows the time
        // only. A session from 9:00 to 10:30 reads as '<date> 09:00 AM - 10:30 AM'.
        sessionViewHolder.txt_session_time.setText(CommonFunctions.convertDateToString(getCurrentDateFormat() + " hh:mm a", sessionList.BEGIN_DATE_TIME) + " - "
                + CommonFunctions.convertDateToString("hh:mm aa", sessionList.END_DATE_TIME));
        // A new listener is set on each bind and captures this row's sessionList, so a recycled
        // row reports the session it now shows. A null listener makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onIemClick(sessionList);

            }
        });

    }

    /**
     * Protected so a subclass can supply a different date pattern for the start time. By default
     * it is the pattern stored in AppSharedPref.
     */
    protected String getCurrentDateFormat() {

        return AppSharedPref.getAppDateFormat();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QRSessionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_qr_session, parent, false));
    }


    public class QRSessionViewHolder extends RecyclerView.ViewHolder {
        protected TextView txt_session_title, txt_session_time;

        public QRSessionViewHolder(View itemView) {
            super(itemView);
            txt_session_title = itemView.findViewById(R.id.txt_session_title);
            txt_session_time = itemView.findViewById(R.id.txt_session_time);


        }
    }

    public interface ItemClickListener{
        void onIemClick(QRSessionList sessionList);
    }
}
