/*
 * Fragment that lists tweets for the "screen_name" argument and lets the user reply, retweet, like
 * or compose through Twitter intent pages. onViewCreated posts one request, choosing the endpoint
 * by whether the name contains "@". The twitterBind callback parses the response and installs a
 * TwitterFeedAdapter on the ListView that is the fragment's whole view. Row buttons and the
 * header's new-tweet icon share tweetString and call ShowTweetPopup, which opens TwitterActivity
 * for a result. onActivityResult records a "TWEET" activity when that screen returns RESULT_OK and
 * a user ID is present.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Twitter;
import com.ElneZa.MemberSuite.parser.TwitterFeedParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class TwitterFeeds extends MainFragment {

	private ListView listTwitter;
	private RequestManager imageLoader;
	private String screen_name = "";
	ImageView imgNewTweet;
	/**
	 * Holds the last dialog created by ShowTweetPopup; while it is showing, further taps do not
	 * open another one.
	 */
	Twitter_Dialog td;
	/**
	 * Shared text that the click handlers and NewTweet fill in before calling ShowTweetPopup. Only
	 * id 1 (new tweet) puts it into the URL.
	 */
	private String tweetString = "";

	/**
	 * The fragment's view is a bare ListView that fills its parent. The ads flag and
	 * ChangeFontSize are switched off for this screen, and Glide is bound to this fragment's
	 * lifecycle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		ChangeFontSize = false;
		imageLoader = Glide.with(this);
		listTwitter = new ListView(getContext());
		listTwitter.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listTwitter.setBackgroundColor(ContextCompat.getColor(MosaicApplication.getInstance(), R.color.background_color));
		return  listTwitter;
	}


	/**
	 * The new-tweet icon is looked up in the host activity only when a screen name is set. Its
	 * click starts NewTweet.
	 */
	@Override
	public void ShowButtons() {
		if (CommonFunctions.HasValue(screen_name))
			imgNewTweet = (ImageView) getActivity().findViewById(R.id.imgNewTweet);

		imgNewTweet.setVisibility(View.VISIBLE);
		imgNewTweet.setImageDrawable(GetDrawable(R.drawable.ic_edit,getResources().getColor(android.R.color.white)));
		imgNewTweet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewTweet();
			}
		});
		super.ShowButtons();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Requires arguments with "screen_name", as set by newInstance.
		screen_name = getArguments().getString("screen_name");
		if (CommonFunctions.HasValue(screen_name)) {
			// Names containing "@" use the GetTwitterFeedsTime endpoint with getTwitterFeedParam.
			// Any other name uses GetTwitterFeedsHash with getTwitterNameFeedParam. Both responses
			// go to twitterBind.
			if (screen_name.contains("@")) {
				WSResponce WebService;
				WSRequest Request;
				WebService = new WSResponce(getContext());
				Request = new WSRequest(Constants.WSUrl + "/" + getResourceString(R.string.GetTwitterFeedsTime,this), "", twitterBind, WSResponce.METHOD_POST);
				Request.AddParameters("request body",CommonFunctions.getRequestBody("SOCIAL",CommonFunctions.getTwitterFeedParam(screen_name)));
				Request.SetUploadJsonResponce(true);
				WebService.AddRequest(Request);
				WebService.Start();
			} else {
				WSResponce WebService;
				WSRequest Request;
				WebService = new WSResponce(getContext());
				Request = new WSRequest(Constants.WSUrl + "/" + getResourceString(R.string.GetTwitterFeedsHash,this),
						"", twitterBind, WSResponce.METHOD_POST);
				Request.AddParameters("request body",CommonFunctions.getRequestBody("SOCIAL",CommonFunctions.getTwitterNameFeedParam(screen_name)));
				Request.SetUploadJsonResponce(true);
				WebService.AddRequest(Request);
				WebService.Start();
			}
		}
		ShowButtons();
		// On tablets, when BaseActivity.CurrentModule is 6, the "SOCIAL" header is set.
		if (isTablet && BaseActivity.CurrentModule==6) {
			Header = getHeader("SOCIAL");
			setHeader(Header);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Stores the arguments on this same fragment and returns it. An empty or missing name becomes
	 * "aapa".
	 */
	public TwitterFeeds newInstance(String screen_name) {
		if (!CommonFunctions.HasValue(screen_name)) {
			screen_name = "aapa";
		}
		Bundle arg = new Bundle();
		arg.putString("screen_name", screen_name);

		setArguments(arg);
		return this;
	}

	/**
	 * Builds one row per Twitter item. getView inflates a new row on every call and does not reuse
	 * the recycled view.
	 */
	private class TwitterFeedAdapter extends BaseAdapter {

		List<Twitter> list = new ArrayList<Twitter>();

		private TwitterFeedAdapter(List<Twitter> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Twitter getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(R.layout.twitter_item, null);
			Twitter twitter = getItem(position);
			TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			// Every row's title is the fragment's screen_name, not a per-tweet author.
			txtTitle.setText(screen_name);
			// Example with Constants.FontSize 14: a phone shows title 14sp and date 12sp; a tablet
			// shows title 16sp and date 14sp. The body is 14sp on both.
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + (isTablet?2:0));

			TextView txtDisc = (TextView) v.findViewById(R.id.txtDisc);
			txtDisc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

			TextView txtDate = (TextView) v.findViewById(R.id.txtDate);
			txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet?Constants.FontSize:Constants.FontSize - 2);

			ImageView imgImage = (ImageView) v.findViewById(R.id.imgImage);
			imgImage.getLayoutParams().width = 80;
			imgImage.getLayoutParams().height = 80;
			imageLoader.load(twitter.profile_image_url).into(imgImage);
			if (twitter.created_at != null)
				txtDate.setText(DateUtils.getRelativeTimeSpanString(twitter.created_at.getTime()));

			// Jsoup strips markup to plain text, which is then passed through Html.fromHtml and
			// made link-clickable.
			Document doc = Jsoup.parse(twitter.text);
			String text = doc.text();
			txtDisc.setText(Html.fromHtml(text));
			txtDisc.setMovementMethod(LinkMovementMethod.getInstance());
			v.findViewById(R.id.ivDashReply).setTag(twitter);
			v.findViewById(R.id.ivDashReply).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row's Twitter item travels in the view tag. Reply clears tweetString and
					// uses id 2, which ShowTweetPopup sends to its final branch, the in_reply_to
					// intent.
					Twitter	twitter = (Twitter) v.getTag();
					tweetString ="";
					ShowTweetPopup(twitter, 2);

				}
			});
			v.findViewById(R.id.ivDashQuote).setTag(twitter);
			v.findViewById(R.id.ivDashQuote).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Twitter	twitter = (Twitter) v.getTag();
					// Id 3 makes ShowTweetPopup open the like intent for this tweet and skip the
					// login alert.
					tweetString =twitter.text;
					ShowTweetPopup(twitter, 3);

				}
			});

			v.findViewById(R.id.ivDashRetweet).setTag(twitter);
			v.findViewById(R.id.ivDashRetweet).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Id 0 opens the retweet intent for this tweet's id_str.
					Twitter	twitter = (Twitter) v.getTag();
					tweetString =twitter.text;
					ShowTweetPopup(twitter, 0);

				}
			});
			return v;
		}

	}

	// listener for twitter feed response
	RunnableResponse twitterBind = new RunnableResponse() {
		// On a non-empty response, the parser extracts the content and jSonparser turns it into
		// the list. Any exception is swallowed, leaving the list as it was, and Response is
		// cleared after each run.
		@Override
		public void run() {
			try {
				if (CommonFunctions.HasValue(Response)) {
					TwitterFeedParser twitterUtility = new TwitterFeedParser(Response);
					String Json = twitterUtility.getContent();
					if (CommonFunctions.HasValue(Json))
						listTwitter.setAdapter(new TwitterFeedAdapter(jSonparser(Json)));
				}
			} catch (Exception e) {
			}
			Response = null;
		}
	};


	/**
	 * Maps days since the date to a label: 0 gives "Today at" plus the time, 1 to 6 get their own
	 * messages, 7–13 one week, 14–20 two weeks. Other counts, negative ones included, give "On"
	 * plus "dd MMM yyyy". Any exception returns "".
	 */
	public String GetDateToDisplay(Date pawndate) {
		String strGetDateToDisplay = "";
		Integer daysElapsed;
		try {
			Date nowdate = new Date();
			daysElapsed = CommonFunctions.daysBetween(pawndate, nowdate);

			if (daysElapsed == 0)
				strGetDateToDisplay = getMessage(getContext(),"APP_Today_at")+ CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(),pawndate);
			else if (daysElapsed == 1)
				strGetDateToDisplay += getMessage(getContext(), "APP_Yesterday");
			else if (daysElapsed == 2)
				strGetDateToDisplay += getMessage(getContext(), "APP_Two_days");
			else if (daysElapsed == 3)
				strGetDateToDisplay += getMessage(getContext(), "APP_Three_days");
			else if (daysElapsed == 4)
				strGetDateToDisplay += getMessage(getContext(), "APP_Four_days");
			else if (daysElapsed == 5)
				strGetDateToDisplay += getMessage(getContext(), "APP_Five_days");
			else if (daysElapsed == 6)
				strGetDateToDisplay += getMessage(getContext(), "APP_Six_days");
			else if (daysElapsed > 6 && daysElapsed < 14)
				strGetDateToDisplay += getMessage(getContext(), "APP_One_week");
			else if (daysElapsed > 13 && daysElapsed < 21)
				strGetDateToDisplay += getMessage(getContext(), "APP_Two_week");
			else
				strGetDateToDisplay = getMessage(getContext(), "APP_On") + CommonFunctions.convertDateToString("dd MMM yyyy",pawndate);
		} catch (Exception e) {
		}
		return strGetDateToDisplay;
	}

	@Override
	public void performOncreate() {

	}
	/**
	 * onStop hides the new-tweet icon and onResume shows it again; hideTwitterIcon acts only on
	 * tablets with a screen name.
	 */
	@Override
	public void onStop() {
		super.onStop();
		hideTwitterIcon(true);
	}
	@Override
	public void onResume() {
		super.onResume();
		hideTwitterIcon(false);
	}

	/**
	 * true means hide (GONE), false means show (VISIBLE).
	 */
	public void hideTwitterIcon(boolean visibility) {
		int value =  visibility?View.GONE:View.VISIBLE;
		if (getArguments() != null) {
			if (CommonFunctions.HasValue(getArguments().getString("screen_name")) && isTablet) {
				getActivity().findViewById(R.id.imgNewTweet).setVisibility(value);
			}
		}
	}

	public void NewTweet() {
		if (CommonFunctions.HasValue(screen_name)) {
			// A leading "@" or "#" is dropped. Example: "@aapa" or "#aapa" gives "aapa", so
			// tweetString becomes "@aapa ".
			String hashtag = screen_name;
			if (screen_name.contains("@") || screen_name.contains("#"))
				hashtag = hashtag.substring(1);
			Twitter twitter = new Twitter();

			tweetString = "@" + hashtag;
			tweetString += " ";

			ShowTweetPopup(twitter, 1);
		}
	}

	/**
	 * id selects the intent: 0 retweet, 1 new tweet from tweetString, 3 like, anything else reply.
	 * The same URL goes to Twitter_Dialog and to the TwitterActivity intent.
	 */
	public void ShowTweetPopup(Twitter twitter, int id) {

		try {

			if (td == null || !td.isShowing()) {
				String tweeturl = "";
				if (id == 0) {
					td = new Twitter_Dialog(getContext(), "https://twitter.com/intent/retweet?tweet_id=" + twitter.id_str);
					tweeturl = "https://twitter.com/intent/retweet?tweet_id=" + twitter.id_str;
				} else if (id == 1) {
					td = new Twitter_Dialog(getContext(),
							"https://twitter.com/intent/tweet?text=" + URLEncoder.encode(tweetString, "UTF-8") +
									(id == 1 ? ""
											: (" " + ((CommonFunctions.HasValue(twitter.at_user)) ? twitter.at_user : "@" + twitter.name))));
					tweeturl = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(tweetString, "UTF-8") +
							(id == 1 ? ""
									: (" " + ((CommonFunctions.HasValue(twitter.at_user)) ? twitter.at_user : "@" + twitter.name)));
				} else if (id == 3) {
					td = new Twitter_Dialog(getContext(), "https://twitter.com/intent/like?tweet_id=" + twitter.id_str);
					tweeturl = "https://twitter.com/intent/like?tweet_id=" + twitter.id_str;
				} else {
					td = new Twitter_Dialog(getContext(), "https://twitter.com/intent/tweet?in_reply_to=" + twitter.id_str);
					tweeturl = "https://twitter.com/intent/tweet?in_reply_to=" + twitter.id_str;
				}
				// The completion listener is attached only when a user ID is present, so guests
				// never trigger the "TWEET" activity through the dialog.
				if (CommonFunctions.HasValue(GetUserID()))
					td.SetOnCompletelistner(list);

				Intent intent = new Intent(getContext(), TwitterActivity.class);
				intent.putExtra("url", tweeturl);
				// The activity is started from the home activity with Constants.TWITTER_CODE, the
				// request code onActivityResult checks.
				getHomeInstance().startActivityForResult(intent, Constants.TWITTER_CODE);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Runs even when no new popup was opened because td was showing.
		if (id != 3) {
			showTwitterLoginAlert();
		}
	}

	/**
	 * The alert appears only when there is no user ID, the GAMIFICATION module is licensed and
	 * "APP_Twitter_Alert" is "true" or "1", ignoring case. The database is closed right after the
	 * licence query.
	 */
	private void showTwitterLoginAlert() {
		MainMenuDB menuDB = new MainMenuDB(getContext());
		boolean gamification = menuDB.isModuleLicenced("GAMIFICATION");
		menuDB.close();
		String showTwitterAlert = getMessage(getContext(), "APP_Twitter_Alert");
		if (!CommonFunctions.HasValue(GetUserID()) && gamification && CommonFunctions.HasValue(showTwitterAlert)
				&& (showTwitterAlert.equalsIgnoreCase("true") || showTwitterAlert.equalsIgnoreCase("1")))
			ShowAlert(getMessage(getContext(), "tweetLogin"));
	}

	BaseActivity.OnCompletelistner list = new BaseActivity.OnCompletelistner() {

		@Override
		public void onFail() {

		}

		@Override
		public void onComplete() {
			// On success, records a "TWEET" activity through the home activity.
			getHomeInstance().InsertActivity("TWEET", "", "", "", null);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for TWITTER_CODE counts. TwitterActivity sets that on a tweet, a
		// retweet or an "already_favorited" like completion.
		if (requestCode == Constants.TWITTER_CODE && resultCode == Activity.RESULT_OK) {
			if (CommonFunctions.HasValue(GetUserID())) {
				getHomeInstance().InsertActivity("TWEET", "", "", "", null);
			}
		}
	}
}
