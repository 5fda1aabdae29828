/*
 * Lists podcast shows in a pull-to-refresh list, with an optional title search shown in the host
 * activity's header bar. getPodcastShows posts a request that is handed a PodcastShowDB flagged to
 * delete all rows before insert. When the request finishes, runPodcastShow reads that table back,
 * refills the adapter's list and shows either the list or an error screen. Entering a search,
 * cancelling an active one, or returning to the tab updates Search, logs an analytics event and
 * fetches again. If the audio service is already running, the fragment binds to it to put a player
 * fragment into the host's podcast container, and a broadcast empties that container when playback
 * ends.
 */
package com.ElneZa.MemberSuite.Podcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.PodcastShowAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.PodcastShowDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.bean.PodcastShowInfo;
import com.ElneZa.MemberSuite.media.AudioPlayerService;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

/**
 * The search bar, back button, header and podcast container are host views found through
 * getHomeInstance, so the visibility and listener changes made here are seen by the whole host
 * screen. The swipe gesture reaches onRefresh through the OnRefreshListener interface.
 */
public class PodcastShowFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {


	private String TAG = PodcastShowFragment.class.getSimpleName();

	private RecyclerView recycler_view_list;
	private MySwipeRefreshLayout swipe_container;
	private PodcastShowAdapter podcastShowAdapter;
	/**
	 * Handed to the adapter in onCreateView and refilled in place on each response, so the adapter
	 * and this field keep pointing at the same list.
	 */
	private ArrayList<PodcastShowInfo> podShowList;
	/**
	 * Holds the rows read from PodcastShowDB on the latest response before they are copied into
	 * podShowList.
	 */
	private ArrayList<PodcastShowInfo> podShowListTemp;
	private View v;
	private EditText et_search;
	private ImageView imgSearch, imgSearchBar;
	private LinearLayout LLSearch, llBackButton;
	private TextViewPlus txtCancelSearch;
	/**
	 * Trimmed search term; empty means no filter. It decides the request filter, the analytics
	 * action type and which empty-result error screen is shown.
	 */
	private String Search = "";
	private Intent playerService;
	private AudioPlayerService audioPlayerService;
	/**
	 * True only when bindService returned true. The broadcast receiver resets it after unbinding,
	 * so onDestroy does not unbind the same connection a second time.
	 */
	private boolean isBound = false;
	private PodcastPlayerFragment podcastPlayerFragment;

	/**
	 * Handles the keyboard's search, done and go actions. Non-empty text is stored trimmed, logged
	 * and fetched; empty text only shows a toast. Both cases return true to consume the action,
	 * while any other action returns false so default handling goes on.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			if (actionId == EditorInfo.IME_ACTION_SEARCH ||
					actionId == EditorInfo.IME_ACTION_DONE ||
					actionId == EditorInfo.IME_ACTION_GO) {


				if (CommonFunctions.HasValue(et_search.getText().toString())) {

					HideKeyBoard();
					Search = et_search.getText().toString().trim();
					updateAnalytics();
					getPodcastShows();

				} else
					Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
				HideKeyBoard();
				return true;
			}
			return false;
		}
	};
	/**
	 * The search icon opens the bar and puts the last term back in the field. Cancel hides the bar
	 * and clears the field, but fetches again only when a search was active, so closing an unused
	 * bar causes no reload.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == imgSearch) {
				showSearchBar(true);
				et_search.setText(Search);

			} else if (v == txtCancelSearch) {
				showSearchBar(false);
				et_search.setText("");
				HideKeyBoard();
				if (CommonFunctions.HasValue(Search)) {
					Search = "";
					getPodcastShows();
				}
			}
		}
	};
	/**
	 * Runs when the web request completes. It reads rows from the local table rather than from the
	 * response, which relies on the request having written its result into PodcastShowDB first.
	 */
	private RunnableResponse runPodcastShow = new RunnableResponse() {

		@Override
		public void run() {


			swipe_container.setRefreshing(false);
			if (podShowListTemp != null && podShowListTemp.size() > 0)
				podShowListTemp.clear();

			PodcastShowDB podcastShowDB = new PodcastShowDB(getContext());
			podShowListTemp = podcastShowDB.fetchData();
			podcastShowDB.close();

			// podShowList is cleared instead of replaced so the list the adapter was built with
			// stays the one being shown.
			if (podShowList == null)
				podShowList = new ArrayList<>();
			else
				podShowList.clear();

			if (podShowListTemp != null && podShowListTemp.size() > 0)
				podShowList.addAll(podShowListTemp);

			if (podcastShowAdapter != null) {
				podcastShowAdapter.updateList(podShowList);
				podcastShowAdapter.notifyDataSetChanged();
			}

			// With no rows, Search picks the message. For example, Search "jazz" shows the
			// NO_SEARCH screen, while an empty Search shows NO_DATA.
			if (podShowList != null && podShowList.size() > 0) {
				v.findViewById(R.id.appError).setVisibility(View.GONE);
				recycler_view_list.setVisibility(View.VISIBLE);
			} else {
				if (CommonFunctions.HasValue(Search)) {
					AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));

				} else {
					AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));

				}
				recycler_view_list.setVisibility(View.GONE);
			}

		}
	};
	/**
	 * Opens the detail screen for the tapped show under the localized "APP_Show_Detail" title.
	 */
	private PodcastShowAdapter.ItemClickListener itemClickListener = new PodcastShowAdapter.ItemClickListener() {
		@Override
		public void showFeedDetail(PodcastShowInfo podcastShowInfo) {
			String title = getMessage(getContext(), "APP_Show_Detail");
			ShowDetailView(new PodcastShowDetailFragment().newInstance(podcastShowInfo), title, true);


		}
	};
	/**
	 * Acts only on intents carrying episode_info. An end_state extra means playback is over: the
	 * service is unbound if bound, the player reference is dropped and the host's podcast
	 * container is emptied, which removes the mini player.
	 */
	private BroadcastReceiver broadcastAction = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("episode_info")) {
				PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
				if (intent.hasExtra("end_state")) {
					if (isBound) {
						getContext().unbindService(serviceConnection);
						isBound = false;
					}
					podcastPlayerFragment = null;
					FrameLayout container = getHomeInstance().findViewById(R.id.podcastContainer);
					container.removeAllViews();


				} else {
					intent.hasExtra("curr_state");
				}
			}
		}

	};
	/**
	 * On connect, takes the service from the binder. If an episode is playing, a new player
	 * fragment is loaded only when the container is empty; otherwise the fragment already there is
	 * reused, so returning to this screen does not stack a second player.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
			audioPlayerService = binder.getService();
			PodcastEpisodeInfo episodeInfo = audioPlayerService.getPlayingEpisode();
			if (episodeInfo != null) {

				FrameLayout container = getHomeInstance().findViewById(R.id.podcastContainer);
				if (container.getChildCount() == 0) {
					podcastPlayerFragment = new PodcastPlayerFragment().newInstance(episodeInfo);
					LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
				} else
					podcastPlayerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);

			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			audioPlayerService = null;

		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


		// Disables font-size changes and ads for this screen before the layout is built.
		trackView(AppSharedPref.getSelectedMenu());
		ChangeFontSize = false;
		v = inflater.inflate(R.layout.fragment_podcast_show, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		playerService = new Intent(getContext(), AudioPlayerService.class);
		// Binding happens only when the service already runs. With BIND_AUTO_CREATE, binding
		// unconditionally would create the service just by opening this screen.
		if (CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
			isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		swipe_container = v.findViewById(R.id.swipeContainer);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setColorSchemeColors(brandcolor);

		// The adapter starts with an empty list; rows arrive only through runPodcastShow.
		podShowList = new ArrayList<>();
		podcastShowAdapter = new PodcastShowAdapter(getContext(), podShowList, itemClickListener);
		recycler_view_list = v.findViewById(R.id.recycler_view_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		recycler_view_list.setLayoutManager(layoutManager);
		recycler_view_list.setAdapter(podcastShowAdapter);
		// initSearchView must run before anything calls showSearchBar, which dereferences the host
		// search views. getPodcastShows must come after swipe_container and recycler_view_list are
		// assigned, because it uses both.
		updateAnalytics();
		initSearchView();
		getPodcastShows();
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void ShowButtons() {
		if (LLSearch != null) {
			txtCancelSearch.setOnClickListener(clickListener);
			imgSearch.setOnClickListener(clickListener);
			et_search.setOnEditorActionListener(onEditorActionListener);
			if (CommonFunctions.HasValue(Search)) {
				et_search.setText(Search);
				showSearchBar(true);
			} else {
				showSearchBar(false);
			}
		}
	}

	/**
	 * Stretches the host search bar to full width with 10dp side margins and restyles it with a
	 * white background and black text. The background is mutated first, because a drawable shared
	 * with other views from the same resource would otherwise turn white there too.
	 */
	private void initSearchView() {

		imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
		txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
		LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
		llBackButton = getHomeInstance().findViewById(R.id.llBackButton);

		txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));


		RelativeLayout.LayoutParams paramsSearch = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
		paramsSearch.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		paramsSearch.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
		LLSearch.setLayoutParams(paramsSearch);

		LinearLayout searchBar = LLSearch.findViewById(R.id.LLSearchBar);
		GradientDrawable llShape = (GradientDrawable) searchBar.getBackground().mutate();
		llShape.setColor(Color.WHITE);

		et_search = LLSearch.findViewById(R.id.et_search);
		et_search.setTextColor(Color.BLACK);
		et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
		et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
		et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


		imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
		imgSearchBar.setOnClickListener(clickListener);

	}

	/**
	 * true opens the bar and hides the search icon and header count. A visible back button is
	 * hidden and tagged with R.id.selected. false closes the bar and brings the back button back
	 * only if that tag is set, then clears the tag so a later close does not show it again.
	 */
	private void showSearchBar(boolean b) {
		if (b) {
			LLSearch.setVisibility(View.VISIBLE);
			txtCancelSearch.setVisibility(View.VISIBLE);
			imgSearchBar.setVisibility(View.VISIBLE);
			imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

			if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
				llBackButton.setVisibility(View.GONE);
				View header = getHomeInstance().findViewById(R.id.LLHeader);
				header.findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
				llBackButton.setTag(R.id.selected, true);
			}
			View header = getHomeInstance().findViewById(R.id.LLHeader);
			header.findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
			imgSearch.setVisibility(View.GONE);

		} else {
			LLSearch.setVisibility(View.GONE);
			txtCancelSearch.setVisibility(View.GONE);
			imgSearchBar.setVisibility(View.GONE);
			imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

			if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
				llBackButton.setVisibility(View.VISIBLE);
				View header = getHomeInstance().findViewById(R.id.LLHeader);
				TextView txtCountMenu = header.findViewById(R.id.txtCountMenu);
				if (CommonFunctions.HasValue(txtCountMenu.getText().toString()))
					txtCountMenu.setVisibility(View.GONE);

				llBackButton.setTag(R.id.selected, null);
			}

			View header = getHomeInstance().findViewById(R.id.LLHeader);
			TextView txtCountMenu = header.findViewById(R.id.txtCountMenu);
			if (CommonFunctions.HasValue(txtCountMenu.getText().toString()))
				txtCountMenu.setVisibility(View.GONE);

			imgSearch.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Online, it starts the spinner and posts to WSUrl + "/GetData". For example, Search "news"
	 * gives the filter "title=%news", and an empty Search sends an empty filter. Offline, it stops
	 * the spinner, shows the no-network screen and hides the list without touching the stored
	 * rows.
	 */
	private void getPodcastShows() {
		v.findViewById(R.id.appError).setVisibility(View.GONE);
		if (CommonFunctions.checkNetworkRechability(getContext())) {

			swipe_container.setRefreshing(true);

			String method = WSResponce.METHOD_POST;
			WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runPodcastShow, method);
			PodcastShowDB podcastShowDB = new PodcastShowDB(getContext());
			// Makes each response replace the stored shows rather than add to them.
			podcastShowDB.DeleteAllBeforeInsert = true;
			request.SetdatabaseObj(podcastShowDB);

			String filter = "";
			if (CommonFunctions.HasValue(Search)) {
				filter += "title=%" + Search;
			}

			WSResponce responce = new WSResponce(getContext());
			request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetPodcastShows, this), filter, ""));
			request.SetUploadJsonResponce(true);
			request.SetReadResponse(true);
			WSResponce.currentReq = request;
			responce.AddRequest(request);
			responce.showProgressDialog(false);
			responce.Start();

		} else {

			swipe_container.setRefreshing(false);
			AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
			recycler_view_list.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		if (podShowList != null)

			podShowList.clear();
		if (podcastShowAdapter != null)
			podcastShowAdapter.notifyDataSetChanged();
		getPodcastShows();
	}


	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("podcast_episode_streaming");
		ContextCompat.registerReceiver(getContext(), broadcastAction, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onStop() {
		super.onStop();
		getContext().unregisterReceiver(broadcastAction);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isBound)
			getContext().unbindService(serviceConnection);
	}

	@Override
	public void performOncreate() {


	}

	@Override
	public boolean performBack() {

		FrameLayout layout = getHomeInstance().findViewById(R.id.podcastContainer);
		if (layout.getChildCount() > 0) {

			PodcastPlayerFragment playerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
			if (playerFragment != null && playerFragment.isExpanded) {
				playerFragment.onBackPressed();
				return true;
			} else
				return super.performBack();
		} else
			return super.performBack();
	}

	@Override
	public void onTabFragmentPresented(TabStacker.PresentReason reason) {
		super.onTabFragmentPresented(reason);
		if (reason == TabStacker.PresentReason.BACK) {
			if (CommonFunctions.HasValue(Search)) {
				et_search.setText(Search);
				showSearchBar(true);
			} else {
				showSearchBar(false);
			}

			imgSearch.setOnClickListener(clickListener);
			txtCancelSearch.setOnClickListener(clickListener);
			et_search.setOnEditorActionListener(onEditorActionListener);

			updateAnalytics();
			getPodcastShows();
		}
	}

	@Override
	public void updateAnalytics() {
		String actionType;
		String actionValue = "";

		if (CommonFunctions.HasValue(Search)) {
			actionValue = Search;
			actionType = "SEARCH";
		} else {
			actionType = "CLICK";
		}


		AnalyticsDB adb = new AnalyticsDB(getContext());


		adb.InsertAnalytics(AppSharedPref.getSelectedMenu(), getMessage(getContext(), "APP_Tab_All"), "", "", actionType, ""
				, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ""
				, actionValue, "", Header);
		adb.close();
	}

}
