/*
 * Shows the RSS entries of one aggregated social item and lets the user open each entry in place.
 * onCreateView reads the SocialDetail from the fragment arguments and downloads its MEDIA_URL as
 * text. responce parses that XML with SocialRSSParser and fills the list through RSSAdapter.
 * Tapping a row hides the list and inflates the entry into LLRssDetail, and performBack reverses
 * this by showing the list again before deferring to the base class. The list, the inflater and
 * the root view are shared fields, filled during view creation and read by the callback and the
 * adapter.
 */
package com.ElneZa.MemberSuite.Social;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RSSItem;
import com.ElneZa.MemberSuite.bean.SocialDetail;
import com.ElneZa.MemberSuite.parser.SocialRSSParser;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.jsoup.Jsoup;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SocialItemDetailActivity extends BaseEventDetailFragment {
	private View viewMain;
	private LayoutInflater inflater;
	private SocialDetail socialItem;
	private List<RSSItem> list;

	/**
	 * Stores the item in the arguments of this instance and returns the instance itself. It is
	 * therefore called on a freshly built fragment, as in new
	 * SocialItemDetailActivity().newInstance(item), and onCreateView reads the item back.
	 */
	public SocialItemDetailActivity newInstance(SocialDetail socialItem) {
		Bundle args = new Bundle();
		args.putSerializable("socialItem", socialItem);
		setArguments(args);
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	};

	@Override
	public void performOncreate() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Only tablets set the SOCIAL header here.
		if (isTablet) {
			Header = getHeader("SOCIAL");

			setHeader(Header);

		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for RSSAdapter.getView, which inflates its rows with this inflater.
		this.inflater = inflater;

		super.onCreateView(inflater, container, savedInstanceState);
		trackView(AppSharedPref.getSelectedMenu() + " List");

		viewMain = inflater.inflate(R.layout.social_detail, container, false);
		viewMain.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		SocialDetail socialItem = (SocialDetail) getArguments().getSerializable(
				"socialItem");
		this.socialItem = socialItem;
		SubCode = getSubCodeValue(socialItem, socialItem.MEDIA_ID);

		if (socialItem != null) {
			// A GET request for the feed that asks for a string response, which responce handles.
			new WSResponce(socialItem.MEDIA_URL, "", null, null, responce,
					WSResponce.METHOD_GET, getContext())
					.SetNeedStringResponce(true).Start();
		}
		ChangeFontSize = false;

		// consume touches so they do not reach the views underneath
		viewMain.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		return viewMain;
	}

	RunnableResponse responce = new RunnableResponse() {

		@Override
		public void run() {
			// The list starts empty, so the adapter has a list even when the response is empty or
			// parsing throws. The parsed list replaces it only after a complete parse.
			list = new ArrayList<RSSItem>();
			if (CommonFunctions.HasValue(Response)) {
				try {
					SocialRSSParser myXMLHandler = new SocialRSSParser();
					XMLReader xr = SAXParserFactory.newInstance()
							.newSAXParser().getXMLReader();
					xr.setContentHandler(myXMLHandler);
					xr.parse(new InputSource(new StringReader(Response)));
					list = myXMLHandler.getList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The adapter is set even for an empty list, which leaves an empty ListView.
			ListView lv = (ListView) viewMain.findViewById(R.id.LLlist);
			lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
			RSSAdapter adapter = new RSSAdapter();
			lv.setAdapter(adapter);
		}
	};

	class RSSAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Shows at most RSS_COUNT entries. With RSS_COUNT "5" and 12 parsed items the list has
			// 5 rows, and with 3 parsed items it has 3.
			return Math.min(Integer.parseInt(socialItem.RSS_COUNT),
					list.size());
		}

		@Override
		public RSSItem getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			convertView = inflater.inflate(R.layout.social_item, null);
			RSSItem item = getItem(position);
			TextView txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			txtTitle.setText(item.title);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize
					: Constants.FontSize) + 4);

			TextView txtDisc = (TextView) convertView.findViewById(R.id.txtDisc);
			txtDisc.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
					: Constants.FontSize);
			// The description is HTML, and Jsoup reduces it to plain text for the row. When a
			// publish date exists, it comes first, followed by a colon.
			txtDisc.setText((CommonFunctions.HasValue(item.pubdate) ? item.pubdate + ": " : "")
					+ Jsoup.parse(item.description).text());
			// The item is carried on the row's tag so the click handler can pass it to addDetail.
			convertView.setTag(item);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					trackView(AppSharedPref.getSelectedMenu() + "  Details");
					// Switches the header to back-button mode, so performBack can return from the
					// detail to the list.
					getActivity().findViewById(R.id.llBackButton).setVisibility(
							View.VISIBLE);
					getActivity().findViewById(R.id.imgMenu).setVisibility(
							View.INVISIBLE);
					getActivity().findViewById(R.id.imgCancel).setVisibility(
							View.GONE);

					addDetail((RSSItem) v.getTag());
					viewMain.findViewById(R.id.LLlist).setVisibility(View.GONE);
				}
			});

			return convertView;
		}

	}

	/**
	 * Replaces any earlier detail in LLRssDetail with a freshly inflated rss_detail view for this
	 * item.
	 */
	void addDetail(RSSItem item) {
		LinearLayout LLRssDetail = (LinearLayout) viewMain
				.findViewById(R.id.LLRssDetail);
		LLRssDetail.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vv = inflater.inflate(R.layout.rss_detail, null);
		LinearLayout llMoreInfo = (LinearLayout) vv
				.findViewById(R.id.llMoreInfo);
		TextView txtTitleDetail = (TextView) vv
				.findViewById(R.id.txtTitleDetail);
		TextView txtDate = (TextView) vv.findViewById(R.id.txtDate);
		WebView txtDescription = (WebView) vv.findViewById(R.id.txtDescription);
		txtDescription.getSettings().setMinimumFontSize(22);
		txtDescription.getSettings().setJavaScriptEnabled(true);
		txtDescription.setWebViewClient(new ApplicationWebViewClient(
				GetUserID(), false));
		TextView txtMoreDetail = (TextView) vv
				.findViewById(R.id.txtMoreDetail);

		txtTitleDetail.setText(item.title);
		txtTitleDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize
				: Constants.FontSize) + 2);

		txtDate.setText(item.pubdate);

		// The full HTML is rendered here, while the list row shows only its text.
		txtDescription.loadDataWithBaseURL(null, item.description, "text/html",
				"utf-8", "about:blank");
		txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
				: Constants.FontSize);
		txtMoreDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
				: Constants.FontSize);
		txtMoreDetail.setText(getMessage(getContext(), "APP_MoreDetails_dots"));
		// The entry link is carried on the tag and opened with openURLInWebView on tap.
		llMoreInfo.setTag(item.link);
		llMoreInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = v.getTag().toString();
				openURLInWebView(url);
			}
		});

		LLRssDetail.addView(vv);
	}

	@Override
	public boolean performBack() {
		// A hidden list means an entry detail is showing. The first back press only shows the list
		// again and returns true, so nothing else handles that press.
		View listView = viewMain.findViewById(R.id.LLlist);
		if (listView.getVisibility() != View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			if (isTablet) {
				if (getContext() != null) {
					getActivity().findViewById(R.id.llBackButton).setVisibility(
							View.GONE);

					TextView txtCancel = (TextView) getActivity().findViewById(
							R.id.imgCancel);
					txtCancel.setText(getMessage(getContext(), "APP_Cancel"));
					txtCancel.setVisibility(View.VISIBLE);

				}
			}

			return true;
		}

		// Once the list is visible, event screens defer to the base class. Elsewhere, returning
		// false leaves the back press to the caller.
		if (CommonFunctions.HasValue(GetEventCode())) {
			return super.performBack();
		}
		return false;
	}

	@Override
	public void toggleEventButtons() {
		// The showAdds flag is written before super runs: true outside an event and false inside
		// one.
		AppSharedPref.putBoolean(AppSharedPref.showAdds,
				!CommonFunctions.HasValue(GetEventCode()));

		super.toggleEventButtons();
	}

}
