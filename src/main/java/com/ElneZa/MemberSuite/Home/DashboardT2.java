/*
 * Shows a home dashboard fragment with a self-advancing image carousel, a logo, an optional button
 * and a tweet feed, all configured from rows in DashboardDB. refreshView loads each row category,
 * builds the carousel through setPager, then calls addHomeScreenTwitter. That method shows the
 * cached feed and then requests fresh tweets from the web service, and both results pass through
 * twitterHSBind. One Handler and Runnable pair drives the carousel timer, which touches, lifecycle
 * calls and rotation stop and restart. A share icon opens a system chooser, and each tweet row has
 * buttons that open Twitter intent pages in a Twitter_Dialog.
 */
package com.ElneZa.MemberSuite.Home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Adapter.CarouselViewAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Twitter;
import com.ElneZa.MemberSuite.parser.TwitterFeedParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class DashboardT2 extends DashboardBase {
	Gallery   gallery ;
	/**
	 * Starts empty, so addHomeScreenTwitter does nothing until refreshView finds a TWITTER row; it
	 * is also shown as the title of every tweet row.
	 */
	private String screen_name="";
	private RequestManager imageLoader;
	private ListView listHSTwitter;
	/**
	 * Carousel items. The gallery adapter, the item click handler and every timer check (more than
	 * one item) all read this same list.
	 */
	private List<CaruselItem> 		list=new ArrayList<CaruselItem>();
	CarouselViewAdapter m_carouselAdapter=null;
	TextView noTweet;
    /**
     * Text for the tweet popups: the reply button clears it and the quote and retweet buttons set
     * it to the tweet's text.
     */
    String tweetString ="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		trackView(AppSharedPref.getSelectedMenu());
		View view=inflater.inflate(R.layout.dashboard_t2, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		ChangeFontSize = false;
		// Glide.with(this) ties image loads for the logo and tweet avatars to this fragment's
		// lifecycle.
		imageLoader = Glide.with(this);

		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listHSTwitter = (ListView) view.findViewById(R.id.listHSTwitter);
		noTweet = (TextView) view.findViewById(R.id.noTweet);
		gallery = (Gallery) view.findViewById(R.id.gallery);

		// Touch down pauses auto-advance so it does not fight a manual swipe; touch up restarts
		// the 5 s countdown, but only when there is more than one item to cycle through.
		gallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					handler.removeCallbacks(runnable);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (list.size()>1)
						handler.postDelayed(runnable, 5000);
				}
				// Returning false leaves the touch unconsumed, so the gallery still scrolls and
				// handles clicks itself.
				return false;
			}
		});

		getActivity().findViewById(R.id.imgShare).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.imgShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		// Runs after the views above are found, because refreshView and setPager use
		// listHSTwitter, noTweet and gallery.
		performOncreate();
	}

	@Override
	public void ShowButtons() {
		ShowMenuButton();
		// Shows the activity's share icon again whenever the buttons are refreshed.
		getActivity().findViewById(R.id.imgShare).setVisibility(View.VISIBLE);
		super.ShowButtons();
	}
	@Override
	public void performOncreate() {
		super.performOncreate();
		refreshView();
	}
	
	@Override
	public void refreshView(){
		super.refreshView();
		DashboardDB dDb=new DashboardDB(getContext());
		Cursor cIm = dDb.FetchItems("IMAGE");
		// Clears the list before reloading so items are not duplicated on each refresh; setPager
		// runs only when at least one IMAGE row exists.
		list.clear();
		// Each category is read only when the cursor has rows and the expected column exists, so a
		// missing or empty category is skipped instead of throwing.
		if (cIm != null && cIm.getCount() > 0 && cIm.getColumnIndex("ITEM_PATH") != -1) {
			cIm.moveToFirst();
			do {
				CaruselItem caruselItem = new CaruselItem(MainDB.getString(cIm,"ITEM_PATH"),MainDB.getString(cIm,"ITEM_URL"),MainDB.getBoolean(cIm,"IS_MODULE"));
				list.add(caruselItem);
			} while (cIm.moveToNext());
			setPager();
		}
		dDb.cursorDeactivate(cIm);

		Cursor cT = dDb.FetchItems("TWITTER");
		if (cT!=null && cT.getCount()>0 && cT.getColumnIndex("ITEM_URL")!=-1){
			cT.moveToFirst();
			// Only the first TWITTER row is used; with no row, screen_name keeps its earlier
			// value.
			screen_name=MainDB.getString(cT,"ITEM_URL");
		}
		dDb.cursorDeactivate(cT);
		Cursor cLogo = dDb.FetchItems("LOGO");
		ImageView iv=(ImageView) getView().findViewById(R.id.imageView1);
		// Logo height is set to 60 dp on tablets and 50 dp otherwise; without a LOGO row the view
		// is hidden instead.
		iv.getLayoutParams().height=CommonFunctions.convertDpToPixel(isTablet?60:50, getContext());
		if (cLogo!=null && cLogo.getCount()>0 && cLogo.getColumnIndex("ITEM_PATH")!=-1){
			cLogo.moveToFirst();
			imageLoader.load(MainDB.getString(cLogo, "ITEM_PATH")).into(iv);
			SetClickListner(iv, cLogo);
		}else{
			iv.setVisibility(View.GONE);
		}
		dDb.cursorDeactivate(cLogo);
		Cursor cB = dDb.FetchItems("BUTTON");
		TextView txtB=(TextView) getView().findViewById(R.id.txtButton);
		// Hidden by default and shown only when the row has text, but the click listener below is
		// attached whenever a BUTTON row exists.
		txtB.setVisibility(View.GONE);
		if (cB!=null && cB.getCount()>0 && cB.getColumnIndex("ITEM_TEXT")!=-1){
			cB.moveToFirst();
			String strText=MainDB.getString(cB,"ITEM_TEXT");
			String strTextColor=MainDB.getString(cB,"ITEM_TEXT_COLOR");
			String strColor=MainDB.getString(cB,"ITEM_COLOR");
			if (CommonFunctions.HasValue(strText)){
				txtB.setVisibility(View.VISIBLE);
				txtB.setText(strText);
				txtB.setBackgroundColor(CommonFunctions.GetColor(strColor));
				txtB.setTextColor(CommonFunctions.GetColor(strTextColor));
			}
			SetClickListner(txtB, cB);
		}
		dDb.cursorDeactivate(cB);
		dDb.close();
		// Runs last because it depends on screen_name, which is set from the TWITTER row above.
		addHomeScreenTwitter();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Stops the pending advance before setPager rebuilds the adapter, which posts a fresh
		// timer itself.
		handler.removeCallbacks(runnable);
		setPager();
		super.onConfigurationChanged(newConfig);
	}
	
	void setPager(){
		// Width is the smaller screen side minus four paddings, so a card has the same width in
		// either orientation. For example, if 10 dp converts to 20 px on a 1080 px wide screen,
		// width is 1080 − 80 = 1000 px and spacing is 10 px.
		int iHeight = CommonFunctions.convertDpToPixel(isTablet ? 215 : 150, getContext());
		int iPadding = CommonFunctions.convertDpToPixel(10,getContext());
		m_carouselAdapter = new CarouselViewAdapter(getContext(), list,
				Math.min(getScreenWidth(), getScreenHeight()) - 4 * iPadding,
				iHeight);
		gallery.setAdapter(m_carouselAdapter);
        gallery.setSpacing(iPadding/2);
		if (list.size() > 1) {
			// start in the middle so the carousel can scroll endlessly both ways
			gallery.setSelection(1073741823, true);
		}
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gallery positions run past the list size (the selection starts at 1073741823),
				// so the modulo wraps them back. For example, with three items position 1073741824
				// maps to index 1.
				SetClickListner(list.get(position%list.size()));
			}
		});
		if (list.size()>1) {
			// Removing before posting keeps a single timer chain; two chains would advance the
			// carousel twice per interval.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 5000);
		}
	}
	@Override
	public void onStop() {
		// Stops auto-advance while the fragment is not visible; onResume restarts it.
		handler.removeCallbacks(runnable);
		super.onStop();
	}
	@Override
	public void onResume() {
		handler.removeCallbacks(runnable);
		if (list.size()>1) {
			handler.postDelayed(runnable, 5000);
		}
		super.onResume();
	}
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// advance the carousel to the next item
			gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,	null);
			// Reposts itself, so the carousel keeps advancing every 5000 ms until removeCallbacks
			// is called.
			handler.postDelayed(this, 5000);
		}
	};

	/**
	 * Binds a feed response to the tweet list. Response is set through SetResponce, first with
	 * cached file contents and later by the web service call.
	 */
	RunnableResponse twitterHSBind = new RunnableResponse(){
		@Override
		public void run() {
			try {
				// A non-empty response shows the list, extracts the content with TwitterFeedParser
				// and turns it into Twitter items via jSonparser; an empty response hides the list
				// and shows the not-available message.
				if (CommonFunctions.HasValue(Response)){
					listHSTwitter.setVisibility(View.VISIBLE);
					noTweet.setVisibility(View.GONE);
					TwitterFeedParser twitterParser=new TwitterFeedParser(Response);
					String respose = twitterParser.getContent();
					if (CommonFunctions.HasValue(respose)) {
						listHSTwitter.setAdapter(new TwitterHSFeedAdapter(jSonparser(respose)));
					}
				}
				else {
					listHSTwitter.setVisibility(View.GONE);
					noTweet.setText(getMessage(getContext(),"APP_TWEET_NOT_AVAIL"));
					noTweet.setVisibility(View.VISIBLE);
				}
			}catch (Exception e){}
		// Clears the response after each run so the next bind starts without stale data.
		Response=null;
		}
	};

	public void addHomeScreenTwitter(){
		if(CommonFunctions.HasValue(screen_name)){
			// The cache file is keyed by screen_name, so cached tweets appear at once, before the
			// network reply arrives.
			String response=CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(screen_name,getContext()));
			twitterHSBind.SetResponce(response);
			twitterHSBind.run();
			WSResponce wsResponce;
			// A screen name containing "@" is sent with the GetTwitterFeedsTime endpoint and
			// getTwitterFeedParam; any other value uses GetTwitterFeedsHash and
			// getTwitterNameFeedParam. In both cases twitterHSBind receives the reply.
			if(screen_name.contains("@")){
				 wsResponce = new WSResponce(getContext());
				WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/" +
						getResourceString(R.string.GetTwitterFeedsTime), "", twitterHSBind, WSResponce.METHOD_POST);
				wsRequest.AddParameters("request body", CommonFunctions.getRequestBody("HOME", CommonFunctions.getTwitterFeedParam(screen_name)));
				wsRequest.SetUploadJsonResponce(true);
				wsResponce.AddRequest(wsRequest);
			}else{
				 wsResponce = new WSResponce(getContext());
				WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/" +
						getResourceString(R.string.GetTwitterFeedsHash), "", twitterHSBind, WSResponce.METHOD_POST);
				wsRequest.AddParameters("request body", CommonFunctions.getRequestBody("HOME", CommonFunctions.getTwitterNameFeedParam(screen_name)));
				wsRequest.SetUploadJsonResponce(true);
				wsResponce.AddRequest(wsRequest);
			}
			wsResponce.StartInBackGround();
		}
	}

	/**
	 * Adapts the parsed tweets to rows with avatar, relative date, text and reply, quote and
	 * retweet buttons.
	 */
	private class TwitterHSFeedAdapter extends BaseAdapter {

		List<Twitter> list = new ArrayList<Twitter>();

		private TwitterHSFeedAdapter(List<Twitter> aList) {
			list = aList;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a new row on each call and does not reuse convertView.
			View vi = inflater.inflate(R.layout.twitter_item, null);
			Twitter item = getItem(position);
			TextView txtTitle = (TextView) vi.findViewById(R.id.txtTitle);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			TextView txtDisc = (TextView) vi.findViewById(R.id.txtDisc);
			txtDisc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			TextView txtDate = (TextView) vi.findViewById(R.id.txtDate);
			txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

			ImageView icon = (ImageView) vi.findViewById(R.id.imgImage);

			imageLoader.load(item.profile_image_url).into(icon);

			// A tweet without created_at leaves the date field blank.
			if (item.created_at != null)
				txtDate.setText(DateUtils.getRelativeTimeSpanString(item.created_at.getTime()));
			txtTitle.setText(screen_name);
			// Jsoup reduces the tweet to plain text before Html.fromHtml formats it, and the
			// movement method makes any links in it clickable.
			txtDisc.setText(Html.fromHtml(Jsoup.parse(item.text).text()));
			txtDisc.setMovementMethod(LinkMovementMethod.getInstance());
			// Each button carries its tweet in the tag so the shared-style listeners can read it
			// back from the clicked view.
			vi.findViewById(R.id.ivDashReply).setTag(item);
			vi.findViewById(R.id.ivDashQuote).setTag(item);
			vi.findViewById(R.id.ivDashRetweet).setTag(item);

		    vi.findViewById(R.id.ivDashReply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Twitter item = (Twitter) v.getTag();
                    tweetString="";
                    // Type 2 matches none of the explicit branches in ShowTweetPopup, so the reply
                    // intent is opened.
                    ShowTweetPopup(item, 2);
                }
            });

		    vi.findViewById(R.id.ivDashQuote).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Twitter item = (Twitter) v.getTag();

                    tweetString=item.text;
                    // Type 3 opens the like intent in ShowTweetPopup.
                    ShowTweetPopup(item, 3);
                }
            });

		    vi.findViewById(R.id.ivDashRetweet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Twitter item = (Twitter) v.getTag();
                    tweetString=item.text;
                    ShowTweetPopup(item,0);
                }
            });
			
			return vi;
		}

	}

	/**
	 * Completion callbacks for the tweet dialog, left empty, so nothing happens after the dialog
	 * finishes or fails.
	 */
	BaseActivity.OnCompletelistner listener=new BaseActivity.OnCompletelistner() {

		@Override
		public void onComplete() {
		 }

		@Override
		public void onFail() {

		}
	};

	public void share(){
		final CharSequence[] items = {getMessage(getContext(),"APP_Facebook"),
				getMessage(getContext(),"APP_Twitter"),
				getMessage(getContext(),"APP_Email")};
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getMessage(getContext(),"APP_Share_On"));
		builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ShareFB();
                } else if (which == 1) {
                    ShareTwitter();
                } else if (which == 2) {
                    ShareEmail();
                }
            }
        });
		builder.create();
        // Records the share, then opens the system chooser with a plain-text subject and message.
        // {APP_NAME}, {ORG_NAME} and {URL} are replaced with the app name and organisation values.
        MosaicApplication.getInstance().trackAppShare();
		Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getMessage(getContext(),"ShareAppsubject").replace("{APP_NAME}",getResourceString(R.string.app_name)));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getMessage(getContext(),"ShareAppMessage")
                .replace("{ORG_NAME}",getOrg("ORG_NAME_MASTER")).replace("{URL}",getOrg("APP_SHARE_URL")));
	    sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

	}

	void ShareTwitter(){
		// The share message is URL-encoded so it can be passed as the text parameter of the tweet
		// intent.
		String strUrl="https://twitter.com/intent/tweet?text="+URLEncoder.encode(getMessage(getContext(), "ShareAppMessage")
                .replace("{ORG_NAME}",getOrg("ORG_NAME_MASTER")).replace("{URL}",getOrg("APP_SHARE_URL")));
		Twitter_Dialog twitterDialog=new Twitter_Dialog(getContext(), strUrl);
		twitterDialog.show();
	}

	 void ShareEmail(){
	     final Intent emailIntent = new Intent(Intent.ACTION_SEND);
	     // The message/rfc822 type makes the chooser offer email apps.
	     emailIntent.setType("message/rfc822");
	     emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
         emailIntent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(),"ShareAppsubject").replace("{APP_NAME}",getResourceString(R.string.app_name)));
         emailIntent.putExtra(Intent.EXTRA_TEXT, getMessage(getContext(),"ShareAppMessage")
                 .replace("{ORG_NAME}",getOrg("ORG_NAME_MASTER")).replace("{URL}",getOrg("APP_SHARE_URL")));

	     startActivity(Intent.createChooser(emailIntent, getMessage(getContext(), "APP_Send_mail_dots")));
	}

	/**
	 * TweetType picks the intent page: 0 opens retweet, 1 opens a new tweet with tweetString as
	 * its text, 3 opens like, and any other value opens reply. Each uses the tweet's id_str.
	 */
	public void ShowTweetPopup( Twitter item,int TweetType){
		try {
		Twitter_Dialog twitterDialog;
		if(TweetType==0) {
            twitterDialog = new Twitter_Dialog(getContext(), "https://twitter.com/intent/retweet?tweet_id="+item.id_str);
		}else if(TweetType==1) {
            twitterDialog = new Twitter_Dialog(getContext(), "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(tweetString, "UTF-8") + (TweetType == 1 ? "" : (" " + (CommonFunctions.HasValue(item.at_user) ? item.at_user : ("@" + item.name)))));
		}else if(TweetType==3) {
            twitterDialog = new Twitter_Dialog(getContext(), "https://twitter.com/intent/like?tweet_id="+item.id_str);
		}else {
            twitterDialog = new Twitter_Dialog(getContext(), "https://twitter.com/intent/tweet?in_reply_to=" +item.id_str);
		}
		twitterDialog.SetOnCompletelistner(listener);
		twitterDialog.show();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
		               }

}
