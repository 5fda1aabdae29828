/*
 * Acts as a central set of static factory methods that hand out new screens, list adapters,
 * database helpers, parsers and view binders, so calling code gets these objects here instead of
 * building them itself. Most methods just call one constructor and pass their arguments straight
 * through in the same order. A few return fixed values instead: a date pattern, a false flag, the
 * URL they were given, or null. No method reads or writes a field, so nothing is shared between
 * calls and they may be made in any order. A block of integer constants sits beside the factories,
 * and the public ones can be read by other classes.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;

import com.ElneZa.MemberSuite.Adapter.EventsAdapterT6;
import com.ElneZa.MemberSuite.Adapter.FeedsAdapter;
import com.ElneZa.MemberSuite.Adapter.NewsFeedAdapterT6;
import com.ElneZa.MemberSuite.Adapter.NewsFeedsAdapter;
import com.ElneZa.MemberSuite.Adapter.SpeakersAdapter;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Connect.FeedCommentDetailFragment;
import com.ElneZa.MemberSuite.Connect.FeedDetailFragment;
import com.ElneZa.MemberSuite.Connect.FeedViewBinder;
import com.ElneZa.MemberSuite.Connect.GroupListFragment;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.DashboardPageFragment;
import com.ElneZa.MemberSuite.Events.EventSessionActivity;
import com.ElneZa.MemberSuite.Events.EventSessionDetailActivity;
import com.ElneZa.MemberSuite.Events.ExhibitorsListActivity;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Events.SpeakersListActivity;
import com.ElneZa.MemberSuite.ExploreFragment;
import com.ElneZa.MemberSuite.GameZone.GameZomeHomeFragment;
import com.ElneZa.MemberSuite.Home.DashboardNewsT6Fragment;
import com.ElneZa.MemberSuite.Home.DashboardT1_New;
import com.ElneZa.MemberSuite.Home.DashboardT6Fragment;
import com.ElneZa.MemberSuite.Home.DashboardT9Widgets;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.ShowCard2Fragment;
import com.ElneZa.MemberSuite.Member.ShowCard3Fragment;
import com.ElneZa.MemberSuite.Member.ShowCard4Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardBackFragment;
import com.ElneZa.MemberSuite.Member.ShowCardFragment;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.News.GetLocalNewsDetails;
import com.ElneZa.MemberSuite.News.NewsFeedDetailFragment;
import com.ElneZa.MemberSuite.News.NewsViewBinder;
import com.ElneZa.MemberSuite.OrganizationInfoList;
import com.ElneZa.MemberSuite.OrganizationMoreActivity;
import com.ElneZa.MemberSuite.OrganizationSettingActivity;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibFragment;
import com.ElneZa.MemberSuite.SmartScan.QrCodeSS;
import com.ElneZa.MemberSuite.Social.DashboardSocialActivity;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.SpeakerSectionModel;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and no instance is ever needed, so callers use the class name directly.
 * Because each factory builds a new object on every call, two calls never return the same
 * instance. Caching, if it is ever wanted, has to happen in the caller.
 */
public class ClientMappingProxyClass {

    /**
     * The value is the fully qualified name, package included, not the simple class name.
     */
    private static final String TAG = ClientMappingProxyClass.class.getName();

    /**
     * No two of the constants below share a value; they run from 1 to 60. A comparison against any
     * one of them can therefore match only one name. The private ones can be read only inside this
     * class, while the public ones can also be used elsewhere.
     */
    public static final int ICMG = 3;
    public static final int IAFF = 16;
    private static final int PCI = 10;
    public static final int ETUQ = 37;
    public static final int ACCP = 26;
    public static final int ISAKOS = 8;
    public static final int SPE = 49;
    public static final int SPA = 12;
    public static final int ETU = 41;
    public static final int TAHCH = 30;
    public static final int HSPKP = 19;
    public static final int TMCEC = 5;
    public static final int AAPA = 50;
    private static final int TBA = 6;
    private static final int NIUGAP = 22;
    private static final int AAMFT = 14;
    private static final int CPAMERICA = 52;
    private static final int FRA = 36;
    public static final int QNMU = 11;
    public static final int BH340 = 25;
    private static final int ACN = 33;
    private static final int ASUM = 18;
    private static final int FJA = 31;
    private static final int SIGMACHI = 38;
    private static final int ISPE = 51;
    private static final int NCTM = 35;
    public static final int LEXMUNDI = 2;
    private static final int JCAHPO = 43;
    public static final int ACCA = 60;
    private static final int ACOOG = 42;
    private static final int CSCMP = 24;
    private static final int DEMO = 53;
    public static final int INDA = 46;
    public static final int IIAR = 29;
    private static final int DST = 23;
    public static final int SSO = 45;
    private static final int USPTA = 39;
    private static final int WASBO = 34;
    public static final int NAHU = 28;
    private static final int IFDA = 48;
    private static final int BASE = 1;
    private static final int ICAZ = 13;
    private static final int AARC = 9;
    public static final int NSWFA = 54;
    private static final int IAPD = 20;
    private static final int IADC = 44;
    private static final int NACHC = 15;
    private static final int AAPS = 7;
    private static final int KBA = 17;
    public static final int SOHO = 55;
    private static final int AOSSM = 27;
    private static final int TCJ = 40;
    private static final int NIUG = 4;
    private static final int PBA = 21;
    private static final int ABA = 32;

    /**
     * Callers always get null here, so any code that uses the result must check for null first, or
     * it will throw a NullPointerException on first use.
     */
    public static MainFragment getMemberLocator2Fragment() {
        return null;
    }

    /**
     * Returns a fresh MemberLocator each time; the caller owns it and is responsible for attaching
     * or showing it.
     */
    public static MemberLocator getMemberLocatorFragment() {
        return new MemberLocator();
    }

    /**
     * Read as a java.text.SimpleDateFormat pattern, MMMM gives the full month name and yyyy gives
     * a four-digit year, so the output is the month name, a space, then the year, with no day
     * part.
     */
    public static String getDateFormat() {
        return "MMMM yyyy";
    }

    /**
     * This method, getSecondaryMemberProfileFragment and getNewMemberProfile all build the same
     * NewMemberProfile type with no arguments. In this class they give equivalent new instances,
     * so changing one leaves the other two as they are.
     */
    public static NewMemberProfile getMemberProfileFragment() {
        return new NewMemberProfile();
    }

    public static NewMemberProfile getSecondaryMemberProfileFragment() {
        return new NewMemberProfile();
    }

    /**
     * The card factories below each return a new, separate fragment instance, with no shared state
     * between the front, numbered and back variants.
     */
    public static ShowCardFragment getShowCardFragment() {
        return new ShowCardFragment();
    }

    public static ShowCard2Fragment getShowCard2Fragment() {
        return new ShowCard2Fragment();
    }

    public static ShowCard3Fragment getShowCard3Fragment() {
        return new ShowCard3Fragment();
    }

    public static ShowCard4Fragment getShowCard4Fragment() {
        return new ShowCard4Fragment();
    }

    public static ShowCardBackFragment getShowCardBackFragment() {
        return new ShowCardBackFragment();
    }

    /**
     * The method is fixed to false, so any caller that branches on it takes the non-SSO path every
     * time.
     */
    public static boolean isSSOEnable() {
        return false;
    }

    public static UserProfileFragment getUserProfileFragment() {
        return new UserProfileFragment();
    }

    public static ExhibitorsListActivity getExhibitorsListActivity() {
        return new ExhibitorsListActivity();
    }

    public static QrCodeSS getQrCodeSS() {
        return new QrCodeSS();
    }

    /**
     * Returns its argument unchanged, with no rewriting or validation; a null argument comes back
     * as null.
     */
    public static String getURL(String url) {
        return url;
    }

    /**
     * Each call opens a new helper bound to the given context, so the caller owns its lifetime and
     * any cleanup it needs. The same holds for the other database factories here.
     */
    public static MemberLocatorDB getMemberLocatorDB(Context context) {
        return new MemberLocatorDB(context);
    }

    public static ExhibitorDB getExhibitorDB(Context context) {
        return new ExhibitorDB(context);
    }

    public static GameZomeHomeFragment getGameZoneHome() {
        return new GameZomeHomeFragment();
    }

    /**
     * Pass-through overload with no tag; it forwards the five arguments in the order they arrive.
     */
    public static NewsFeedsAdapter getAdapterClass(Context context, List<NewsFeedInfo> feedInfo, OrganizationInfo Binfo, NewsFeedsAdapter.ItemClickListener mClickListener, SearchListner searchListner) {
        return new NewsFeedsAdapter(context, feedInfo, Binfo, mClickListener, searchListner);
    }

    /**
     * Identical to the overload above except that the TAG string is passed to the adapter as the
     * fifth constructor argument.
     */
    public static NewsFeedsAdapter getAdapterClass(Context context, List<NewsFeedInfo> feedInfo, OrganizationInfo Binfo, NewsFeedsAdapter.ItemClickListener mClickListener, String TAG, SearchListner searchListner) {

        return new NewsFeedsAdapter(context, feedInfo, Binfo, mClickListener, TAG, searchListner);
    }

    /**
     * The declared return type is MainFragment, so callers see only MainFragment members. Reaching
     * anything specific to ResourceLibFragment needs an explicit cast.
     */
    public static MainFragment getResourceLibActivityFragment() {
        return new ResourceLibFragment();
    }

    public static CompanyRosterActivity getCompanyRosterActivityFragment() {
        return new CompanyRosterActivity();
    }

    public static NewMemberProfile getNewMemberProfile() {
        return new NewMemberProfile();
    }


    /**
     * As with the resource library factory, the OrganizationSettingActivity instance is returned
     * as a MainFragment, which hides its own type from the caller.
     */
    public static MainFragment getSettingsFragment() {
        return new OrganizationSettingActivity();
    }


    public static ConnectFeedFragment getConnectFeedFragment() {
        return new ConnectFeedFragment();
    }


    public static GroupListFragment getGroupListFragment() {
        return new GroupListFragment();
    }

    public static FeedListFragment getFeedListFragment() {
        return new FeedListFragment();
    }

    public static ConnectListFragment getConnectListFragment() {
        return new ConnectListFragment();
    }


    public static ForumListFragment getForumListFragment() {
        return new ForumListFragment();
    }


    public static EventSessionDB getEventSessionDB(Context context) {
        return new EventSessionDB(context);
    }

    /**
     * The search listener comes before the click listener here, matching the SpeakersAdapter
     * constructor order. Swapping the two arguments at a call site would not compile unless their
     * types happen to match.
     */
    public static SpeakersAdapter getSpeakersAdapter(Context context, ArrayList<SpeakerSectionModel> mDataSet, int sectionResourceId, SearchListner sListner, SpeakersAdapter.ItemClickListener mClickListener) {
        return new SpeakersAdapter(context, mDataSet, sectionResourceId, sListner, mClickListener);
    }

    public static NewEventsActivity getNewEventsActivity() {
        return new NewEventsActivity();
    }

    /**
     * The parser is built around the caller's context; the parser receives the context itself, not
     * a copy.
     */
    public static NewEventInfoParser getNewEventInfoParser(Context context) {
        return new NewEventInfoParser(context);
    }

    public static DashboardSocialActivity getDashboardSocialActivity() {
        return new DashboardSocialActivity();
    }

    public static OrganizationInfoList getOrganizationInfoList() {
        return new OrganizationInfoList();
    }

    public static GetLocalNewsDetails getGetLocalNewsDetails() {
        return new GetLocalNewsDetails();
    }

    public static DashboardPageFragment getDashboardPageFragment() {
        return new DashboardPageFragment();
    }

    public static DashboardT1_New getDashboardT1_New() {
        return new DashboardT1_New();
    }

    public static NewsFeedDetailFragment getNewsFeedDetailFragment() {
        return new NewsFeedDetailFragment();
    }


    public static EventSessionActivity getEventSessionActivity() {
        return new EventSessionActivity();
    }


    public static EventSessionDetailActivity getEventSessionDetailActivity() {
        return new EventSessionDetailActivity();
    }

    public static FeedDetailFragment getFeedDetailFragment() {
        return new FeedDetailFragment();
    }

    public static FeedCommentDetailFragment getFeedCommentDetailFragment() {
        return new FeedCommentDetailFragment();
    }

    /**
     * Seven arguments are forwarded in their exact order, including the isSearch flag and
     * viewHolderCount, which this method does not check.
     */
    public static FeedsAdapter getFeedsAdapter(Context context, List<FeedInfo> feedInfo, FeedsAdapter.ItemClickListener mClickListener, SearchListner searchListner, boolean isSearch, String TAG, int viewHolderCount) {
        return new FeedsAdapter(context, feedInfo, mClickListener, searchListner, isSearch, TAG, viewHolderCount);
    }

    public static SpeakersListActivity getSpeakersListActivity() {
        return new SpeakersListActivity();
    }


    public static DashboardNewsT6Fragment getDashboardNewsT6Fragment() {
        return new DashboardNewsT6Fragment();
    }

    /**
     * The list is handed to the adapter as given. Whether it is copied or shared depends on the
     * EventsAdapterT6 constructor.
     */
    public static EventsAdapterT6 getEventsAdapterClass(Context context, List<NewEventInfo> feedInfo, EventsAdapterT6.ItemClickListener mClickListener) {
        return new EventsAdapterT6(context, feedInfo, mClickListener);
    }

    public static UserInfoParser getUserInfoParser(Context context) {
        return new UserInfoParser(context);
    }


    public static DashboardT6Fragment getDashboardT6Fragment() {
        return new DashboardT6Fragment();
    }

    public static OrganizationMoreActivity getOrganizationMoreActivity() {
        return new OrganizationMoreActivity();
    }

    public static NewsFeedAdapterT6 getNewsFeedAdapterT6(Context context, List<NewsFeedInfo> feedInfo, NewsFeedAdapterT6.ItemClickListener mClickListener) {
        return new NewsFeedAdapterT6(context, feedInfo, mClickListener);
    }

    public static DashboardEventFragment getDashboardEventFragment() {
        return new DashboardEventFragment();
    }

    /**
     * Builds the same EventSessionDetailActivity type as getEventSessionDetailActivity, so either
     * method gives an equivalent fresh instance.
     */
    public static EventSessionDetailActivity getEventSessionDetailFragment() {
        return new EventSessionDetailActivity();
    }

    /**
     * The binder receives the hosting fragment and one feed item. A separate binder is created for
     * each item it is asked to bind.
     */
    public static FeedViewBinder getFeedViewBinder(Context context, MainFragment fragment, FeedInfo fInfo) {
        return new FeedViewBinder(context, fragment, fInfo);
    }

    /**
     * Like the feed binder, but it also takes the organization info and a TAG string, passed in
     * that order.
     */
    public static NewsViewBinder getNewsViewBinder(Context context, MainFragment fragment, NewsFeedInfo newsFeedInfo, OrganizationInfo organizationInfo, String TAG) {
        return new NewsViewBinder(context, fragment, newsFeedInfo, organizationInfo, TAG);
    }

    /**
     * These last factories take no arguments and return a new widget or fragment object on each
     * call.
     */
    public static DashboardT9Widgets getDashboardT9Widgets() {
        return new DashboardT9Widgets();
    }

    public static ExploreFragment getExploreFragment() {
        return new ExploreFragment();
    }

}
