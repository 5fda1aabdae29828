/*
 * Shows the member directory as an alphabetised, searchable list and opens a detail view for the
 * chosen member. performOncreate wires the refresh button and calls ExecuteEvent, which either
 * rebinds from the local table or posts a directory request whose parser writes rows into that
 * table. When the request finishes, startDrawing calls RebindData, which rebuilds the cursor
 * adapter. On tablets the selected row is tracked in the shared lastid field (row position plus
 * 500), so the same member stays highlighted and is reopened in the detail pane after a rebind.
 */
package com.ElneZa.MemberSuite.Directory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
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

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetMemDirectoryDetailParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.Calendar;

public class GetMemDirectoryActivity extends BaseTabFragment {

	private ImageView imgRefresh;
	private boolean isRefreshCall=false;

	/**
	 * Marks the screen as login restricted before the base class sets anything else up.
	 */
	public GetMemDirectoryActivity() {
		super();
		isLoginRestrictedModule = true;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the base fragment already sees the flag during its
        // own setup.
        is5050View = true;
        super.onCreate(savedInstanceState);

    }

    private  View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
         // Builds its own title row only on tablets and sets setHeader to false there; phones keep
         // the default header handling.
         rootView = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.llTitle);
        ll.removeAllViews();
        if (isTablet) {
            ll.addView(addTitle((getMessage(getContext(), "APP_Dir_Title"))));
            ll.addView(addVerticleLine());
            setHeader = false;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ShowMenuButton();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(
                R.id.LLlist);
    }

    @Override
    public void PerformListSearch(String strsearch, boolean force) {
        // Searches of fewer than three characters are refused unless forced. For example "ab"
        // shows the minimum-length alert and leaves Search and the list unchanged.
        if (strsearch.length() < 3 && !force) {
            ShowAlert(getMessage(getContext(), "minCharSearch"));
            return;
        }

        Search = strsearch;
        ExecuteEvent();
    }

    @Override
    public void performOncreate() {
        // The refresh button lives in the activity layout, not in this fragment, so it is looked
        // up through getActivity().
        ChangeFontSize = false;
        imgRefresh = (ImageView) getActivity().findViewById(
                R.id.imgRefresh);
        imgRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Answering yes clears both the search box and Search and sets isRefreshCall, so
                // ExecuteEvent skips the local table and downloads every record (TopRecords "0").
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setCancelable(false);
                builder.setTitle(getMessage(getContext(), "alertTitle"));
                builder.setMessage(getMessage(getContext(), "downloadDirData"));
                builder.setPositiveButton(getMessage(getContext(), "APP_Yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        isRefreshCall=true;
                        listview.SetSearchText("");
                        Search = "";
                        ExecuteEvent();
                    }
                });
                builder.setNegativeButton(getMessage(getContext(), "APP_No"), null);
                builder.show();
                // Runs as soon as the button is tapped, while the dialog is still open, so the
                // list is redrawn from the current table before the user answers.
                RebindData();
            }
        });
        // Stays hidden until RebindData finds at least one row and the showRefresh resource is
        // true.
        imgRefresh.setVisibility(View.GONE);
        ExecuteEvent();
    }

    private void ExecuteEvent() {

        GetMemDirectoryDetailParser db = new GetMemDirectoryDetailParser(getContext());
        int iCount = db.GetCount();

        // A refresh call always goes to the network. Otherwise the stored list is used when the
        // refreshDir flag is set, even during a search, or when the table has rows and no search
        // text is given.
        boolean showFromDB=false;
        if (!isRefreshCall) {
            if (AppSharedPref.getBoolean("refreshDir", false)) {
                showFromDB = true;
            } else if (iCount > 0 && !CommonFunctions.HasValue(Search)
                    && !AppSharedPref.getBoolean("refreshDir", false)) {
                showFromDB = true;
            }
        }

        if(showFromDB){

            RebindData();

        }else {
            // Tells the parser to clear the table before writing, so the response replaces the
            // stored rows instead of adding to them.
            db.DeleteAllBeforeInsert = true;
            // The day of the month runs from 1 to 31.
            int currentDay=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            if(AppSharedPref.getInt("refreshDirDate",0)==0){
                AppSharedPref.putInt("refreshDirDate",currentDay);
            }

            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            // Read before the zero check below, so on a first run refreshMonth already falls back
            // to the current month.
            int refreshMonth=AppSharedPref.getInt("refreshDirMonth", currentMonth);

            if(AppSharedPref.getInt("refreshDirMonth",0)==0){
                AppSharedPref.putInt("refreshDirMonth",currentMonth);
            }

            {
                WSResponce resp = new WSResponce(getContext());
                WSRequest req = new WSRequest(
                    Constants.WSUrl+getResourceString(R.string.GetDirectory), "", startDrawing, WSResponce.METHOD_POST);

                // Logged-in users download the full directory in the background when the stored month differs
                if (CommonFunctions.HasValue(GetUserID()) && ((currentDay == 1 && refreshMonth!=currentMonth) || refreshMonth!=currentMonth)) {

                        ProcessMessage = getMessage(getContext(), "APP_Loading_dots");
                        // Background path: a full download (TopRecords "0") that runs without
                        // blocking the screen and still ends in startDrawing.
                        req.SetParameters(new String[]{"SearchName", "Security", "TopRecords"}, new String[]{Search, "7", "0"});

                        req.SetdatabaseObj(db);
                        resp.AddRequest(req);
                        resp.StartInBackGround();

                } else {
                        // Foreground path: a normal lookup is capped at 250 records, while a
                        // user-requested refresh asks for all of them with "0".
                        req.SetParameters(new String[]{"SearchName", "Security", "TopRecords"}, new String[]{Search, "7", isRefreshCall ? "0" : "250"});

                        req.SetdatabaseObj(db);
                        resp.AddRequest(req);
                        resp.Start();
                    }

                }
        }
    }

    /**
     * Runs when the directory request completes. It always clears Response, resets isRefreshCall
     * and rebinds the list, whether or not the call succeeded.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
		@Override
		public void run() {

            if(isSuccess){
                GetMemDirectoryDetailParser db = new GetMemDirectoryDetailParser(getContext());
                int iCount=db.GetCount();
                db.close();
                if (getContext() != null && getContext().getResources().getBoolean(R.bool.showRefresh)) {
                    // The refreshDir flag is stored only after a user-requested refresh that left
                    // rows in the table, and only when the showRefresh resource is true.
                    if(iCount>0 && isRefreshCall){
                        AppSharedPref.putBoolean("refreshDir",true);
                        AppSharedPref.putInt("refreshDirMonth",Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    }
                }
            }
			Response = "";
            isRefreshCall=false;
			RebindData();
		}
	};

    private ListAdapter adapter;

	public void RebindData() {
		// Resetting lastid makes bindView highlight the first row again on tablets, since it
		// selects position 0 when lastid is -1.
		lastid = -1;
		GetMemDirectoryDetailParser db = new GetMemDirectoryDetailParser(getContext());
		adapter = new ListAdapter(getContext(), db.FetchAll(Search));
		listview.setAdapter(adapter);
		rootView.findViewById(R.id.appError).setVisibility(View.GONE);
		listview.ShowHideSearchBar(true);
		// An empty result hides the refresh button and shows either the no-search-result or the
		// no-data screen. The search bar stays visible only while a search term is active, so the
		// user can change it.
		if (adapter == null || adapter.getCursor() == null
				|| adapter.getCursor().getCount() < 1) {
			getActivity().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError),
                        AppErrorUtility.Error.NO_SEARCH,getMessage(getContext(), "APP_No_Result"));
            } else {
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError),
                        AppErrorUtility.Error.NO_DATA,getMessage(getContext(), "noDirectory"));
            }
            listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));
            if (isTablet) {
                // On tablets the detail pane is still refreshed, with a null id, so it no longer
                // shows a member from the previous result.
                addview(null);
            }
        } else {
            if (isAdded() && getActivity().getResources().getBoolean(R.bool.showRefresh))
                getActivity().findViewById(R.id.imgRefresh).setVisibility(View.VISIBLE);
        }

		if (adapter != null) {
			if (isTablet) {
				listview.setLayoutParams(Titleparam);
				refreshLastView();
			}
		}
	}

	/**
	 * Reopens the detail for the highlighted row. For example, a lastid of 503 moves the cursor to
	 * position 3, and with no selection the first row is used.
	 */
	void refreshLastView() {
		if (adapter != null) {
			if (isTablet || inDetail()) {
				Cursor cursor = adapter.getCursor();

				if (cursor != null && cursor.moveToFirst()) {
					if (lastid != -1) {

						// Row views carry the id position + 500 (set in bindView), so subtracting
						// 500 gives back the cursor position.
						cursor.moveToPosition(lastid - 500);
					}
					addview(GetMemDirectoryDetailParser.UserCursorToObj(cursor).ID);
				}
			}
		}
	}

	void addview(String id) {
		// On phones the detail replaces the list, so the refresh button is hidden while it is
		// shown.
		if (!isTablet)
			getActivity().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
		ShowDetailView(new DirectoryDetailActivity().newInstance(id, Search), getMessage(getContext(), "APP_Details"));
	}

	@Override
	public void ShowButtons() {
        if (isAdded() && getActivity().getResources().getBoolean(R.bool.showRefresh))
			getActivity().findViewById(R.id.imgRefresh).setVisibility(View.VISIBLE);
		super.ShowButtons();
	}

	/**
	 * Binds directory rows to list items, draws a letter header above the first row of each
	 * initial, and feeds the fast-scroll index from the sortcolumn column.
	 */
	class ListAdapter extends CursorAdapter implements SectionIndexer {

		AlphabetIndexer mAlphabetIndexer;

		public ListAdapter(Context context, Cursor cursor) {
			super(context, cursor, false);
			// The indexer is built only for a non-empty cursor. The SectionIndexer methods below
			// return 0 or null while it is absent.
			if (cursor != null && cursor.getCount() > 0) {

				// Section labels are "?" followed by the capitals A to Z (char codes 65 to 90), 27
				// sections in all.
				String alphabets = "?";
				int alphabetCount = 26;
				for (int i = 0, j = 65; i < alphabetCount; i++, j++) {
					alphabets += (char) j;
				}
				mAlphabetIndexer = new AlphabetIndexer(cursor, cursor != null ? cursor
						.getColumnIndex("sortcolumn") : -1, alphabets);
				mAlphabetIndexer.setCursor(cursor);

			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(parent.getContext()).inflate(
					R.layout.session_speaker_item, parent, false);
		}

		@Override
		public void bindView(View view, final Context mContext, Cursor cursor) {
			int pos = cursor.getPosition();

			UserInfo curuser = GetMemDirectoryDetailParser.UserCursorToObj(cursor);

            TextView textView = (TextView) view.findViewById(R.id.txtSpeakerName);
            textView.setText(GetTextToShow(curuser));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            view.setTag(curuser.ID);

            String first = "";
            boolean showSection = false;
            // A header is shown when this row's first sortcolumn character differs from the
            // previous row's. The row at position 0 has no previous row, so it always gets a
            // header, and an empty sortcolumn never gets one.
            if (CommonFunctions.HasValue(MainDB.getString(cursor, "sortcolumn"))) {
                first = MainDB.getString(cursor, "sortcolumn").substring(0, 1);
                showSection = true;
                if (cursor.moveToPrevious()) {
                    String previousValue = MainDB.getString(cursor, "sortcolumn");
                    String previous = CommonFunctions.HasValue(previousValue) ? previousValue.substring(0, 1) : "";
                    // Moves the cursor back to the row being bound, because the caller's cursor
                    // position must not be left shifted.
                    cursor.moveToNext();
                    showSection = !first.equals(previous);
                }
            }
            TextView txtHeader = (TextView) view.findViewById(R.id.txtListHeader);
            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

			view.findViewById(R.id.imageView1).setVisibility(isTablet ? View.GONE : View.VISIBLE);
            if (showSection) {
                txtHeader.setText(first);
                txtHeader.setTextColor(MainFragment.brandcolor);
                txtHeader.setVisibility(View.VISIBLE);
            } else {
                txtHeader.setVisibility(View.GONE);
            }
			// Gives each row its position plus 500 as its view id. Both the click handler and
			// refreshLastView depend on this offset.
			view.setId(pos + 500);
			view.setBackgroundColor(Color.TRANSPARENT);
			if (isTablet) {
				view.setBackgroundColor(Color.TRANSPARENT);
				// Highlights the row that matches lastid, or the first row when nothing has been
				// selected yet, and records its id.
				if (lastid == view.getId() || lastid == -1 && pos == 0) {
					lastid = view.getId();
					setBackgroundColor(view, R.color.Blue);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (isTablet) {
						// Clears the highlight on the row selected before by finding it through
						// its view id, provided that row is still on screen.
						if (lastid != -1
								&& GetMemDirectoryActivity.this.getView().findViewById(lastid) != null) {
							GetMemDirectoryActivity.this.getView().findViewById(lastid).setBackgroundColor(
									Color.TRANSPARENT);
						}

						lastid = arg0.getId();
						setBackgroundColor(arg0, R.color.Blue);

					}
					// The tag holds the member ID set above, which the detail fragment is opened
					// with.
					String id = arg0.getTag().toString();
					addview(id);
				}
			});

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
			ChangeImageColor(imageView);
		}

		/**
		 * Joins the first name, last name and designation with single spaces, skipping empty
		 * parts. For example "Ann", "Lee" and "CEO" give "Ann Lee CEO", and FULL_NAME is returned
		 * only when all three are empty.
		 */
		String GetTextToShow(UserInfo curuser) {
			String lastname = curuser.LAST_NAME;
			String firstname = CommonFunctions.HasValue(curuser.FIRST_NAME) ? curuser.FIRST_NAME.trim() : "";
			String fullname = curuser.FULL_NAME;
            String company = curuser.DESIGNATION;

            if (CommonFunctions.HasValue(lastname)) {
                if (CommonFunctions.HasValue(firstname))
					firstname += " ";
				firstname += lastname.trim();
			}

            if (CommonFunctions.HasValue(company)) {
				if (CommonFunctions.HasValue(firstname))
                    firstname += " ";
                firstname += company.trim();
			}

			return CommonFunctions.HasValue(firstname) ? firstname : fullname;
		}

		@Override
		public int getPositionForSection(int arg0) {
			return mAlphabetIndexer == null ? 0 : mAlphabetIndexer
					.getPositionForSection(arg0);
		}

		@Override
		public int getSectionForPosition(int arg0) {
			return mAlphabetIndexer == null ? 0 : mAlphabetIndexer
					.getSectionForPosition(arg0);
		}

		@Override
		public Object[] getSections() {
			return mAlphabetIndexer == null ? null : mAlphabetIndexer
					.getSections();
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

	}

    @Override
    public LinearLayout GetTabView() {
	    return  null;
    }

    @Override
    public void OnTabClick(int arg0) {
	}


}
