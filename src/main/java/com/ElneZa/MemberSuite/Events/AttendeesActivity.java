/*
 * Shows an event's attendee list as an alphabetical list with letter headers and a search bar. On
 * the first visit, lastid is -1, so performOncreate calls the web service, and the response is
 * stored through an AttendeesDB object. The startAttendees callback then reads the whole list back
 * from that local table. Later visits and searches query the local table directly through
 * SearchAtt. SearchAtt rebuilds the ListAdapter over the result cursor, or shows an error panel
 * when the result is empty. Tapping a row opens AttendeeDetail and saves the scroll position in
 * lastid so the list can be restored afterwards.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AttendeesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Attendees;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class AttendeesActivity extends BaseEventDetailFragment implements View.OnLongClickListener {
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		trackView("Event-Attendees - " + GetEventCode());
		SubModule = "Attendee";
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		// The layout is inflated with no parent, so its XML root layout params are dropped; the
		// next line supplies MATCH_PARENT in both directions instead.
		rootView = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		return rootView;
	}

	private View rootView;



	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeader(Header);
	}

	@Override
	public LinearLayout GetListParantView() {
		return getView().findViewById(R.id.LLlist);
	}

	@Override
	public LinearLayout GetTabView() {
		return getView().findViewById(R.id.llHeader);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private ListAdapter adapter;
	private Attendees att;

	/**
	 * Runs once the attendee request has finished, and loads every stored attendee by searching
	 * with an empty string.
	 */
	private RunnableResponse startAttendees = new RunnableResponse() {

		@Override
		public void run() {
			SearchAtt("");
		}
	};

	/**
	 * Posts MeetingCode = the current event code and hands the configured AttendeesDB to the
	 * response, with DeleteAllBeforeInsert set, so the parsed result is written to local storage
	 * before startAttendees runs.
	 */
	public void ExecuteAttendees() {
		AttendeesDB db = new AttendeesDB(getContext());
		db.DeleteAllBeforeInsert = true;
		db.ChangeEndTag("DIS_APP_GET_EVENT_MORE_ATTENDEES_SPResult");
		WSResponce wsResponce = new WSResponce(Constants.WSUrl + getResourceString(R.string.GetAttendees, this),
				GetEventCode() + "Attendees",
				new String[] { "MeetingCode" }, new String[] { GetEventCode() }, startAttendees,
				WSResponce.METHOD_POST, getContext()).SetdatabaseObj(db);
		wsResponce.Start();
	}

	/**
	 * Rebuilds the adapter on every call. An empty result with non-empty search text shows the
	 * NO_SEARCH message and keeps the search bar visible. An empty result with empty search text
	 * shows NO_DATA and hides the search bar.
	 */
	void SearchAtt(String Search) {
		AttendeesDB db = new AttendeesDB(getContext());
		adapter = new ListAdapter(getContext(), db.Search(Search));
		listview.setAdapter(adapter);
		listview.ShowHideSearchBar(true);
		if (adapter == null || adapter.getCursor() == null || adapter.getCursor().getCount() < 1) {
			if (CommonFunctions.HasValue(Search)) {
				AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH,
						getMessage(getContext(), "APP_No_Result"));
			} else {
				AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA,
						getMessage(getContext(), "noRecord"));
			}
			listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));
		} else {
			rootView.findViewById(R.id.appError).setVisibility(View.GONE);
			// -1 marks a fresh load or a new search, so the list starts at the top; otherwise the
			// row saved on the last click is restored.
			if (lastid == -1) {
				lastid = 0;
			}
			listview.setSelection(lastid);
		}
	}

	/**
	 * lastid == -1 means nothing has been shown yet, so the data is fetched from the server. Any
	 * other value means the user is returning from a detail screen, so the previous Search text is
	 * re-run against local data without a network call.
	 */
	public void performOncreate() {
		ChangeFontSize = false;
		GetTabView().setVisibility(View.GONE);
		if (lastid == -1) {
			ExecuteAttendees();
		} else {
			SearchAtt(Search);
		}
	}

	public void PerformListSearch(String text, boolean call) {
		// Resetting lastid makes SearchAtt scroll the new results to the top instead of to a stale
		// position.
		lastid = -1;
		SearchAtt(text);
		super.PerformListSearch(text, call);
	}

	/**
	 * Cursor-backed adapter that also implements SectionIndexer over the "sortcolumn" column, so
	 * the list can jump by first letter.
	 */
	public class ListAdapter extends CursorAdapter implements SectionIndexer {

		private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		AlphabetIndexer mAlphabetIndexer;

		@SuppressWarnings("deprecation")
		public ListAdapter(Context context, Cursor c) {
			super(context, c, false/* autoRequery */);

			// The indexer is only built for a non-empty cursor. Without it, the section methods
			// below return 0 or null rather than failing.
			if (c != null && c.getCount() > 0) {
				mAlphabetIndexer = new AlphabetIndexer(c, c != null ? c.getColumnIndex("sortcolumn") : -1, sections);
				mAlphabetIndexer.setCursor(c);
			}
		}

		@NonNull
		@Override
		public View newView(Context context, Cursor cursor, @NonNull ViewGroup parent) {
			LayoutInflater i = LayoutInflater.from(parent.getContext());
			return i.inflate(R.layout.session_speaker_item, parent, false);
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getPositionForSection(sectionIndex);
		}

		@Override
		public int getSectionForPosition(int position) {
			return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getSectionForPosition(position);
		}

		@Override
		public Object[] getSections() {
			return mAlphabetIndexer == null ? null : mAlphabetIndexer.getSections();
		}

		/**
		 * Every row reports id 0; the attendee ID travels in the row's tag instead and is read
		 * back by the click listener.
		 */
		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public void bindView(View view, Context AppContext, Cursor mCursor) {
			int pos = mCursor.getPosition();
			TextView lblname = view.findViewById(R.id.txtSpeakerName);
			Attendees att = AttendeesDB.cursorToObj(mCursor);
			view.findViewById(R.id.imgConnect).setVisibility(View.GONE);
			lblname.setText(att.FULL_NAME);
			lblname.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
						view.setTag(att.ID);
						view.setId(pos + 500);
			TextView txtListHeader = view.findViewById(R.id.txtListHeader);
			String txt = MainDB.getString(mCursor, "sortcolumn");
			String prevtxt;
			// Example: a sortcolumn of " smith" trims to "smith", takes "s", uppercases to "S",
			// and stays "S" because it is in sections. A value of "42 Club" gives "4", which is
			// not in sections and becomes "#".
			String currentHeader = (CommonFunctions.HasValue(txt)) ? txt.trim().substring(0, 1) : "";
			currentHeader = CommonFunctions.HasValue(txt) ? CommonFunctions.convertStringToUpperCase(currentHeader) : "";
			currentHeader = sections.contains(currentHeader) ? currentHeader : "#";
			String Previous = "#";
			boolean difHeader = true;
			// The header is shown only when this row's letter differs from the previous row's
			// letter. moveToNext restores the cursor so the adapter keeps reading the same row.
			// The first row has no previous row, so difHeader stays true and it always shows a
			// header.
			if (mCursor.moveToPrevious()) {
				prevtxt = MainDB.getString(mCursor, "sortcolumn");
				prevtxt = CommonFunctions.HasValue(prevtxt)
						? CommonFunctions.convertStringToUpperCase(prevtxt.trim().substring(0, 1))
						: "";
				Previous = sections.contains(prevtxt) ? prevtxt : "#";
				mCursor.moveToNext();

				difHeader = !currentHeader.equals(Previous);
			}

			if (difHeader) {
				txtListHeader.setText(currentHeader);
				txtListHeader.setTextColor(MainFragment.brandcolor);
				txtListHeader.setVisibility(View.VISIBLE);
			} else {
				txtListHeader.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						String id = v.getTag().toString();
						// Stores the first visible row so that returning from the detail screen
						// goes through the non -1 branch of performOncreate and restores this
						// position.
						lastid = listview.getFirstVisiblePosition();
						LoadDetailFragment(new AttendeeDetail().newInstance(id));
					}
				}
			});

			ImageView RightView = view.findViewById(R.id.imageView1);
			ChangeImageColor(RightView);
		}
	}



	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.OrgPhone:
				// The att field is never assigned in this class, so att is still null here.
				showCallDialog(att.FULL_NAME, att.COMPANY, att.PHONE, "", att.EMAIL);
				break;
			default:
				break;
		}
		return false;
	}
}
