/*
 * Shows the social media list for the main menu or for an event, and opens the entry the user
 * taps. Outside an event it first asks the server for sync dates. startMore then either binds the
 * stored rows through startDrawingSocial or calls getFromSrever to refetch them. Inside an event
 * it always refetches. startMore hands the new sync date to startDrawingSocial through its object
 * field, and startDrawingSocial saves that date after a successful fetch. A tapped row opens as a
 * dialog, a detail fragment, a web view activity or a feed fragment, chosen by tablet mode,
 * RSS_COUNT and the URL.
 */
package com.ElneZa.MemberSuite.Social;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SocialDetail;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.parser.SocialDetailParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ListDetailView;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TwitterFeeds;
import com.bumptech.glide.manager.SupportRequestManagerFragment;

public class DashboardSocialActivity extends ListDetailView {
	private SocialDetail socialItem;
	/**
	 * The last detail fragment opened on a phone. It is kept so it can be dismissed before a URL
	 * opens in the web view activity.
	 */
	private MainFragment show;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		trackView(AppSharedPref.getSelectedMenu());
		// Module and SubModule are set before updateAnalytics runs, and updateDetailAnalytics
		// reuses them later. Event screens log as EVENT / EVENT DASHBOARD, and other screens log
		// under the selected menu.
		Module = CommonFunctions.HasValue(GetEventCode()) ? "EVENT"
				: AppSharedPref.getSelectedMenu();
		SubModule = CommonFunctions.HasValue(GetEventCode()) ? "EVENT DASHBOARD"
				: "";
		updateAnalytics();

		// Starts the data load. startDrawingSocial binds the list later, when a response arrives.
		initializeViewsAndSetListeners();
		if (!CommonFunctions.HasValue(GetEventCode())) {
			ShowMenuButton();
		}
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void toggleEventButtons() {
		super.toggleEventButtons();
		if (!CommonFunctions.HasValue(GetEventCode())) {
			// The fragment count expected when only this screen is stacked. It rises to 2 when
			// Glide's request-manager fragment is on top, so that helper fragment is not counted
			// as a pushed screen.
			int index = 1;
			if (getManager() != null) {
				if (getManager().getFragments().get(
						getManager().getFragments().size() - 1) instanceof SupportRequestManagerFragment) {
					index = 2;
				}
			}
			if (getManager() != null
					&& getManager().getFragments() != null
					&& getManager().getFragments().size() > index) {
				ShowBackButtonInBoth();
			} else {
				ShowMenuButton();
			}
			// This runs after the fragment-count check, so the tab stack size decides in the end
			// whether the back button is shown or hidden.
			if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
				ShowBackButtonInBoth();
			} else {
				getHomeInstance().HideBackButton();
			}
		}

	}

	/**
	 * Method Name: initializeViewsAndSetListeners This method initializes
	 * various View elements and set listeners
	 */
	public void initializeViewsAndSetListeners() {
		fromModule = 6;// 6 for social module

		// Event screens skip the sync-date check and always download fresh rows.
		if (!CommonFunctions.HasValue(GetEventCode())) {
			ExecuteEvent();
		} else {
			getFromSrever();
		}
	}

	/**
	 * Method Name: ExecuteEvent Requests the server sync dates for the social
	 * module
	 */
	private void ExecuteEvent() {
		WSResponce Responce = new WSResponce(getContext());
		// Posts a GetSmartSync request, and startMore handles the reply.
		WSRequest Req = new WSRequest(Constants.WSUrl + "/" + "GetData", "",
				startMore, WSResponce.METHOD_POST);
		String Param = CommonFunctions.getSmartSyncParam("");
		String requestBody = CommonFunctions.getRequestBody(
				getString(R.string.GetSmartSync), "", Param);
		Req.AddParameters("request body", requestBody);
		Req.SetUploadJsonResponce(true);
		Responce.AddRequest(Req);
		Responce.Start();

	}

	private RunnableResponse startMore = new RunnableResponse() {

		@Override
		public void run() {
			try {

				String LocalSyncDate = "";
				String Serversynk = "";
				String serverRedownloadSyncDate = "";
				// With an empty response both server dates stay empty. isLocalUpToDate then stays
				// false, which forces a refetch below.
				if (CommonFunctions.HasValue(Response)) {
					GetSynkDate saveSyncDate = new GetSynkDate(Response);
					Serversynk = saveSyncDate.GetDate("SOCIAL");
					serverRedownloadSyncDate = saveSyncDate.GetReDownloadDate("SOCIAL");
				}
				// The last sync date that startDrawingSocial saved, keyed by the GetSocial
				// resource string.
				LocalSyncDate = getFromPref(getResourceString(
						R.string.GetSocial, DashboardSocialActivity.this));

				// local data is not older than the server's sync date
				boolean isLocalUpToDate = false;
				if (CommonFunctions.HasValue(LocalSyncDate)
						&& CommonFunctions.HasValue(Serversynk)) {

					isLocalUpToDate = CommonFunctions.compareDate(
							LocalSyncDate, Serversynk) >= 0;
				}

				// server asks for a full re-download after the local sync
				boolean needsReDownload = false;
				if (CommonFunctions.HasValue(LocalSyncDate)
						&& CommonFunctions.HasValue(serverRedownloadSyncDate)) {
					needsReDownload = CommonFunctions.compareDate(
							LocalSyncDate, serverRedownloadSyncDate) < 0;
				}

				// Example: the local sync is at T2, and the server sync T1 and the re-download
				// date are both before T2, so the stored rows are bound. A re-download date after
				// T2 forces a fetch. A missing local date always leads to a fetch.
				if (isLocalUpToDate
						&& CommonFunctions.HasValue(LocalSyncDate)
						&& !needsReDownload) {
					startDrawingSocial.run();
				} else {
					// The later of the two server dates becomes the date to save, so the next
					// check compares against whichever came last.
					if (CommonFunctions.HasValue(Serversynk)
							&& CommonFunctions
									.HasValue(serverRedownloadSyncDate)
							&& CommonFunctions.compareDate(Serversynk,
									serverRedownloadSyncDate) < 0) {
						Serversynk = serverRedownloadSyncDate;
					}
					// Passed to startDrawingSocial, which stores it only after a successful fetch.
					// In this class, object is set only here.
					startDrawingSocial.object = Serversynk;

					getFromSrever();
				}
			} catch (Exception e) {
			}
		}
	};
	private RunnableResponse startDrawingSocial = new RunnableResponse() {

		@Override
		public void run() {
			// The sync date is saved only when the fetch succeeds and carries a date string. A
			// failed download keeps the old date, so the next visit checks again.
			if (isSuccess && object != null && object instanceof String) {
				SaveToPref(getResourceString(R.string.GetSocial,
						DashboardSocialActivity.this), object.toString());
			}
			// Binds from the local database in every case, so the rows shown are whatever the
			// database holds after the fetch attempt.
			SocialDetailParser parser = new SocialDetailParser(getContext());
			Bind(parser.Fetch());
			parser.close();

		}
	};

	/**
	 * Method Name: getFromSrever This method fetches data from server
	 */
	private void getFromSrever() {
		SocialDetailParser parser = new SocialDetailParser(getContext());
		// Stored social rows are cleared before the response rows are inserted, so the table holds
		// only the latest download.
		parser.DeleteAllBeforeInsert = true;
		WSResponce Responce = new WSResponce(getContext());
		WSRequest Req = new WSRequest(Constants.WSUrl + "/" + "GetData", "",
				startDrawingSocial, WSResponce.METHOD_POST);
		String Param = CommonFunctions.getScoialParam(GetEventCode());
		String requestBody = CommonFunctions.getRequestBody(
				getString(R.string.GetSocial), "", Param);
		Req.AddParameters("request body", requestBody);

		Req.SetUploadJsonResponce(true);
		// Hands the parser to the request as its database target for the response rows that
		// startDrawingSocial reads back.
		Req.SetdatabaseObj(parser);
		Responce.AddRequest(Req);
		Responce.Start();

	}

	// will get called when list row is clicked
	@Override
	public void OnListItemClick(Object item) {
		SocialDetail soccialItem = (SocialDetail) item;
		this.socialItem = soccialItem;
		updateDetailAnalytics(soccialItem);
		// Tablets show every case as a dialog fragment, while phones push a fragment or open an
		// activity. On both, an RSS_COUNT other than "0" shows the item's RSS entries. Otherwise
		// isValidURL on MEDIA_URL chooses between the two remaining views.
		if (isTablet) {
			if (!socialItem.RSS_COUNT
					.equals("0")) { // if this rss is a combo of multiple feeds
				showDialogFragment(6, soccialItem, null,
						socialItem.MEDIA_NAME);

			} else {
				if (isValidURL(socialItem.MEDIA_URL)) {
					showDialogFragment(12, null,
							socialItem.MEDIA_URL, socialItem.MEDIA_NAME);
				} else {
					showDialogFragment(6, null,
							socialItem.MEDIA_URL, socialItem.MEDIA_NAME);
				}
			}

		} else {
			if (!socialItem.RSS_COUNT.equals("0")) {// if this rss is a combo of
													// multiple feeds
				this.show = new SocialItemDetailActivity()
						.newInstance(socialItem);
				show.Header = socialItem.MEDIA_NAME;
				// Event screens show the detail with an empty header. Other screens load it as a
				// detail fragment.
				if (CommonFunctions.HasValue(GetEventCode())) {
					ShowDetailView(this.show, "");
				} else
					LoadDetailFragment(show);

			} else {
				if (isValidURL(socialItem.MEDIA_URL)) {
					// Closes a detail fragment opened earlier before leaving for the web view
					// activity.
					if (show != null) {
						this.show.dismiss();
					}
					openURL(socialItem.MEDIA_URL, socialItem.MEDIA_NAME,
							socialItem.MEDIA_ID);
					trackView(AppSharedPref.getSelectedMenu() + " Details");
				} else {
					// A MEDIA_URL that fails isValidURL is passed to TwitterFeeds unchanged.
					this.show = new TwitterFeeds()
							.newInstance(socialItem.MEDIA_URL);
					show.Header = socialItem.MEDIA_NAME;
					trackView(AppSharedPref.getSelectedMenu() + " Details");
					if (CommonFunctions.HasValue(GetEventCode()))
						ShowDetailView(this.show, "");
					else
						ShowDetailView(show, show.Header);
				}

			}

		}

	}

	private void openURL(String url, String name, String id) {

		// Launches LoadWebview with the URL, the header text and the media ID as extras, and with
		// ChangeOri set to false.
		Intent intent = new Intent(getContext(), LoadWebview.class);
		intent.putExtra("Data", url);
		intent.putExtra("HeaderText", name);
		intent.putExtra("ID", id);
		intent.putExtra("ChangeOri", false);
		startActivity(intent);
	}

	@Override
	public Object GetObectClicked(Cursor c) {
		return SocialDetailParser.CursorToObj(c);

	}

	@Override
	public Object GetObjFromID(String ID) {
		SocialDetailParser p = new SocialDetailParser(getContext());
		// Looks up one stored row by its ID and maps it the same way as GetObectClicked.
		Cursor c = p.FetchFromID(ID);
		p.close();
		return SocialDetailParser.CursorToObj(c);
	}

	@Override
	public void updateAnalytics() {
		String RolodexID = "";
		String selected_source = "";
		String module = CommonFunctions.HasValue(GetEventCode()) ? "EVENT"
				: AppSharedPref
						.getSelectedMenu();
		String subModule = CommonFunctions.HasValue(GetEventCode()) ? "EVENT DASHBOARD"
				: "";
		String EventID = CommonFunctions.HasValue(GetEventCode()) ? GetEventCode()
				: "";

		// Logs one CLICK row per screen view, with a GMT timestamp and the screen Header. The ID
		// and source fields are left empty.
		String LocalDate = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");

		AnalyticsDB analyticsDb = new AnalyticsDB(getContext());
		analyticsDb.InsertAnalytics(module, subModule, EventID, RolodexID,
				"CLICK", "", LocalDate, "", selected_source, "", "", Header);
		analyticsDb.close();

	}

	/**
	 * Logs a CLICK for one opened entry under the Module and SubModule set in onViewCreated, with
	 * the entry's MEDIA_ID, its MEDIA_NAME and the SOCIAL DETAIL label. selected_source is taken
	 * from Constants when it has a value.
	 */
	private void updateDetailAnalytics(SocialDetail item) {

		String RolodexID = "";
		String selected_source = "";
		String settingString = "";
		String MenuName = item.MEDIA_NAME;
		String eventId = CommonFunctions.HasValue(GetEventCode()) ? GetEventCode()
				: "";
		String LocalDate = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
		selected_source = CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source
				: "";
		AnalyticsDB analyticsDb = new AnalyticsDB(getContext());

		analyticsDb.InsertAnalytics(Module, SubModule, eventId, RolodexID,
				"CLICK", item.MEDIA_ID, LocalDate, settingString,
				selected_source, "", MenuName, "SOCIAL DETAIL");
		analyticsDb.close();
	}

}
