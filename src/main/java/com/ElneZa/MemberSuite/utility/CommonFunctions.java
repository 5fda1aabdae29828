package com.ElneZa.MemberSuite.utility;

import com.ElneZa.MemberSuite.bean.FeedCommentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Static helpers shared by every screen: values, dates in the user's stored formats, files,
 * colours and images, and the JSON request bodies sent to the organisation's app service.
 */
public class CommonFunctions {

    // ---- general helpers (values, dates, files, colours, images, modules) ----

    // ---- request bodies sent to the app service (getRequestBody and the get*Param builders) ----

    /**
     * Builds the JSON body every call to the app service carries: the server method (SP) to run,
     * its where clause ("COL=value", "COL>value", "COL=%text" for a partial match, "COL=!value" for
     * not equal, "A|B" for any of several values; conditions joined by "," or " AND ", alternatives
     * by "||"), the method's named parameters (the JSON object a get*Param builder makes), and for
     * paged lists the page number, page size and order. Paging values of "" or "-1" mean all rows.
     */
    public static String getRequestBody(String SP, String Where, String Params) {
        return getRequestBody(SP, Where, Params, "", "", "");
    }

    /**
     * Data holds the records to add or update: the ROOT/ITEM XML a database class builds, or the
     * JSON object of a builder.
     */
    public static String getRequestBody(String SP, String Where, String Params, String Data) {
        try {
            return new JSONObject(getRequestBody(SP, Where, Params, "", "", ""))
                    .put("Data", Data == null ? "" : Data).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getRequestBody(String SP, String Where, String Params, String PageNo, String PageSize) {
        return getRequestBody(SP, Where, Params, PageNo, PageSize, "");
    }

    /**
     * Params that is not a JSON object is sent as the plain text it is.
     */
    public static String getRequestBody(String SP, String Where, String Params, String PageNo, String PageSize, String OrderBy) {
        JSONObject body = new JSONObject();
        try {
            body.put("SP", SP == null ? "" : SP);
            body.put("Where", Where == null ? "" : Where);
            if (Params != null && Params.trim().startsWith("{")) {
                body.put("Params", new JSONObject(Params));
            } else {
                body.put("Params", Params == null ? "" : Params);
            }
            body.put("PageNo", PageNo == null ? "" : PageNo);
            body.put("PageSize", PageSize == null ? "" : PageSize);
            body.put("OrderBy", OrderBy == null ? "" : OrderBy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Calls that are no server method of their own (the Twitter feeds) name the app module they
     * come from instead; the service takes the method from the URL.
     */
    public static String getRequestBody(String Module, String Params) {
        JSONObject body = new JSONObject();
        try {
            body.put("Module", Module == null ? "" : Module);
            if (Params != null && Params.trim().startsWith("{")) {
                body.put("Params", new JSONObject(Params));
            } else {
                body.put("Params", Params == null ? "" : Params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * The builders below return the named parameters of one server method as a JSON object text.
     */

    public static String getAttendeesParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getBillProductsParam(String CYCLE_NAME, String USER_ID) {
        try {
            return new JSONObject().put("CYCLE_NAME", CYCLE_NAME).put("USER_ID", USER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCategoryIDParam(String CATEGORY_ID) {
        try {
            return new JSONObject().put("CATEGORY_ID", CATEGORY_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCompanyRosterParam(String SEARCH, String COMPANY_ID, String PAGE_NO) {
        try {
            return new JSONObject().put("SEARCH", SEARCH).put("COMPANY_ID", COMPANY_ID).put("PAGE_NO", PAGE_NO).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getContactsReqParam(String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getContactsReqParam(String CONNECT_SOURCE, String FILTER) {
        try {
            return new JSONObject().put("CONNECT_SOURCE", CONNECT_SOURCE).put("FILTER", FILTER).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeleteUserParam(String OTP) {
        try {
            return new JSONObject().put("OTP", OTP).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeleteUserSessionParam(String SESSION, String USER_ID) {
        try {
            return new JSONObject().put("SESSION", SESSION).put("USER_ID", USER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDigitelSSOParam(String DATA) {
        try {
            return new JSONObject().put("DATA", DATA).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDisableVoteQueParam(String SURVEY_ID, String QUESTION_ID) {
        try {
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).put("QUESTION_ID", QUESTION_ID).put("IS_OPEN", "0").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEmployeeIDParam(String EMPLOYER_ID) {
        try {
            return new JSONObject().put("EMPLOYER_ID", EMPLOYER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEnableVoteQueParam(String SURVEY_ID, String QUESTION_ID) {
        try {
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).put("QUESTION_ID", QUESTION_ID).put("IS_OPEN", "1").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEnrollmentParam(String SURVEY_ID, String USER_ID, String ACTION) {
        try {
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).put("USER_ID", USER_ID).put("ACTION", ACTION).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEvalValidParam(String MEETING, String SESSION, String SURVEY_ID) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("SESSION", SESSION).put("SURVEY_ID", SURVEY_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEventFeedPostParam(String PAGE_ID, String PAGE_TYPE, String FEED_SOURCE) {
        try {
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("PAGE_TYPE", PAGE_TYPE).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEventMoreReqParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEventPaypalParam(String PAYMENT_ACCOUNT_NO, String MEETING, String CART_ID, String USER_ID, String PAYMENT_ACCOUNT_ID, String CARD_NUMBER, String EXPIRY_DATE, String CVC, String AMOUNT, String NAME, String ADDRESS, String CITY, String STATE, String POSTAL_CODE, String COUNTRY, String IS_ENCRYPTED) {
        try {
            return new JSONObject().put("PAYMENT_ACCOUNT_NO", PAYMENT_ACCOUNT_NO).put("MEETING", MEETING).put("CART_ID", CART_ID).put("USER_ID", USER_ID).put("PAYMENT_ACCOUNT_ID", PAYMENT_ACCOUNT_ID).put("CARD_NUMBER", CARD_NUMBER).put("EXPIRY_DATE", EXPIRY_DATE).put("CVC", CVC).put("AMOUNT", AMOUNT).put("NAME", NAME).put("ADDRESS", ADDRESS).put("CITY", CITY).put("STATE", STATE).put("POSTAL_CODE", POSTAL_CODE).put("COUNTRY", COUNTRY).put("IS_ENCRYPTED", IS_ENCRYPTED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFavParam(String IS_FAVORITE) {
        try {
            return new JSONObject().put("IS_FAVORITE", IS_FAVORITE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedBookMarkParam(String POST_ID, String USER_ID, String IS_BOOKMARKED, String POST_TYPE, String FEED_SOURCE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("USER_ID", USER_ID).put("IS_BOOKMARKED", IS_BOOKMARKED).put("POST_TYPE", POST_TYPE).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedCommentParam(String FEED_PAGE_ID, String MAIN_POST_ID, String PARENT_POST_ID, String PARENT_MESSAGE, String MESSAGE, String ATTACHMENT, String ATTACHMENT_TYPE, String ATTACHMENT_SIZE, String USER_ID, String POST_TYPE) {
        try {
            return new JSONObject().put("FEED_PAGE_ID", FEED_PAGE_ID).put("MAIN_POST_ID", MAIN_POST_ID).put("PARENT_POST_ID", PARENT_POST_ID).put("PARENT_MESSAGE", PARENT_MESSAGE).put("MESSAGE", MESSAGE).put("ATTACHMENT", ATTACHMENT).put("ATTACHMENT_TYPE", ATTACHMENT_TYPE).put("ATTACHMENT_SIZE", ATTACHMENT_SIZE).put("USER_ID", USER_ID).put("POST_TYPE", POST_TYPE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedCommentPostParam(String POST_ID) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedCommentPostParam(String POST_ID, String FEED_SOURCE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedCommentYMParam(String POST_ID, String MESSAGE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("MESSAGE", MESSAGE).put("FEED_SOURCE", "YM").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedDeleteParam(String POST_ID, String PARENT_POST_ID, String FEED_SOURCE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("PARENT_POST_ID", PARENT_POST_ID).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedEditCommentYMParam(String POST_ID, String PARENT_POST_ID, String MESSAGE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("PARENT_POST_ID", PARENT_POST_ID).put("MESSAGE", MESSAGE).put("FEED_SOURCE", "YM").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedFollowParam(String POST_ID, String IS_FOLLOWED, String FEED_SOURCE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("IS_FOLLOWED", IS_FOLLOWED).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedLikeParam(String POST_ID, String USER_ID, String IS_LIKED, String POST_TYPE, String FEED_SOURCE, String PARENT_POST_ID, String LIKE_ID) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("USER_ID", USER_ID).put("IS_LIKED", IS_LIKED).put("POST_TYPE", POST_TYPE).put("FEED_SOURCE", FEED_SOURCE).put("PARENT_POST_ID", PARENT_POST_ID).put("LIKE_ID", LIKE_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedMemberParam(String PAGE_ID) {
        try {
            return new JSONObject().put("PAGE_ID", PAGE_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedMemberParamHL(String COMMUNITY_KEY) {
        try {
            return new JSONObject().put("COMMUNITY_KEY", COMMUNITY_KEY).put("CONNECT_SOURCE", "HL").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedPostParam(String PAGE_ID, String AD_IDS, String PAGE_TYPE, String IS_DASHBOARD) {
        try {
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("AD_IDS", AD_IDS).put("PAGE_TYPE", PAGE_TYPE).put("IS_DASHBOARD", IS_DASHBOARD).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedReportParam(String POST_ID, String IS_FLAGGED, String FEED_SOURCE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("IS_FLAGGED", IS_FLAGGED).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedbackParam(String MEETING, String SESSION, String SURVEY_ID) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("SESSION", SESSION).put("SURVEY_ID", SURVEY_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getForumPostParam(String PAGE_TYPE) {
        try {
            return new JSONObject().put("PAGE_TYPE", PAGE_TYPE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getGameRuleParam(String GAME_ID) {
        try {
            return new JSONObject().put("GAME_ID", GAME_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHLResourceUpdateParam(String DOCUMENT_KEY, String IS_FAVORITES) {
        try {
            return new JSONObject().put("DOCUMENT_KEY", DOCUMENT_KEY).put("IS_FAVORITES", IS_FAVORITES).put("CONNECT_SOURCE", "HL").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHandoutSecurityReqParam(String HANDOUT_ID) {
        try {
            return new JSONObject().put("HANDOUT_ID", HANDOUT_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getImageSubParam(String MODULE_TYPE, String MEETING) {
        try {
            return new JSONObject().put("MODULE_TYPE", MODULE_TYPE).put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInsertLeadScanParam(String LEAD_ID, String NOTES) {
        try {
            return new JSONObject().put("LEAD_ID", LEAD_ID).put("NOTES", NOTES).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInsertPhotoGallParam(String USER_ID, String MODULE_TYPE, String MEETING, String IMAGE_NAME, String CAPTION, String THUMBNAIL) {
        try {
            return new JSONObject().put("USER_ID", USER_ID).put("MODULE_TYPE", MODULE_TYPE).put("MEETING", MEETING).put("IMAGE_NAME", IMAGE_NAME).put("CAPTION", CAPTION).put("THUMBNAIL", THUMBNAIL).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInsertPhotoLikeParam(String USER_ID, String PHOTO_ID, String STATUS) {
        try {
            return new JSONObject().put("USER_ID", USER_ID).put("PHOTO_ID", PHOTO_ID).put("STATUS", STATUS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInsertScanInfoParam(String SCAN_DATA) {
        try {
            return new JSONObject().put("SCAN_DATA", SCAN_DATA).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInvitedAttndReqParam(String SESSION) {
        try {
            return new JSONObject().put("SESSION", SESSION).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getJobFavActionParam(String JOB_ID, String USER_ID, String IS_FAVORITE) {
        try {
            return new JSONObject().put("JOB_ID", JOB_ID).put("USER_ID", USER_ID).put("IS_FAVORITE", IS_FAVORITE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLeadScanParam(String MEETING, String USER_ID) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("USER_ID", USER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLeaderboardParam(String GAME_ID) {
        try {
            return new JSONObject().put("GAME_ID", GAME_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLoginParam(String USER_ID, String LOGIN_ID, String PASSWORD) {
        try {
            return new JSONObject().put("USER_ID", USER_ID).put("LOGIN_ID", LOGIN_ID).put("PASSWORD", PASSWORD).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetAppntReqParam(String SESSION, String USER_ID, String STATUS) {
        try {
            return new JSONObject().put("SESSION", SESSION).put("USER_ID", USER_ID).put("STATUS", STATUS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetApptAlertParam(String ALERT_NUM, String USER_ID, String STATUS) {
        try {
            return new JSONObject().put("ALERT_NUM", ALERT_NUM).put("USER_ID", USER_ID).put("STATUS", STATUS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetMapCoordinateParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetMapParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetingAdsReqParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetingParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMemberAlertDetailParam(String MESSAGE_ID) {
        try {
            return new JSONObject().put("MESSAGE_ID", MESSAGE_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMemberAlertParam(String DEVICE, String FROM_DATE, String LAST_ALERT_NUM) {
        try {
            return new JSONObject().put("DEVICE", DEVICE).put("FROM_DATE", FROM_DATE).put("LAST_ALERT_NUM", LAST_ALERT_NUM).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMemberAlertParam(String DEVICE, String STATUS, String ALERT_IDS, String USER_ID) {
        try {
            return new JSONObject().put("DEVICE", DEVICE).put("STATUS", STATUS).put("ALERT_IDS", ALERT_IDS).put("USER_ID", USER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMembershipPaypalParam(String PAYMENT_ACCOUNT_NO, String MEETING, String CYCLE_NAME, String CART_ID, String USER_ID, String CYCLE_ID, String CARD_NUMBER, String EXPIRY_DATE, String CVC, String AMOUNT, String NAME, String ADDRESS, String CITY, String STATE, String POSTAL_CODE, String COUNTRY, String IS_ENCRYPTED) {
        try {
            return new JSONObject().put("PAYMENT_ACCOUNT_NO", PAYMENT_ACCOUNT_NO).put("MEETING", MEETING).put("CYCLE_NAME", CYCLE_NAME).put("CART_ID", CART_ID).put("USER_ID", USER_ID).put("CYCLE_ID", CYCLE_ID).put("CARD_NUMBER", CARD_NUMBER).put("EXPIRY_DATE", EXPIRY_DATE).put("CVC", CVC).put("AMOUNT", AMOUNT).put("NAME", NAME).put("ADDRESS", ADDRESS).put("CITY", CITY).put("STATE", STATE).put("POSTAL_CODE", POSTAL_CODE).put("COUNTRY", COUNTRY).put("IS_ENCRYPTED", IS_ENCRYPTED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMessageDetailYMParam(String MESSAGE_KEY, String CONNECT_SOURCE, String IS_INBOX) {
        try {
            return new JSONObject().put("MESSAGE_KEY", MESSAGE_KEY).put("CONNECT_SOURCE", CONNECT_SOURCE).put("IS_INBOX", IS_INBOX).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMessageMarkReadHLParam(String MESSAGE_KEY, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("MESSAGE_KEY", MESSAGE_KEY).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMessagesParam(String LAST_ID, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("LAST_ID", LAST_ID).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMyBoardParam(String GAME_ID) {
        try {
            return new JSONObject().put("GAME_ID", GAME_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMySessionReqParam(String LAST_UPDATED, String MEETING, String SESSION) {
        try {
            return new JSONObject().put("LAST_UPDATED", LAST_UPDATED).put("MEETING", MEETING).put("SESSION", SESSION).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewFeedBookMarkParam(String POST_ID, String USER_ID, String IS_BOOKMARKED) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("USER_ID", USER_ID).put("IS_BOOKMARKED", IS_BOOKMARKED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewFeedLikeParam(String POST_ID, String USER_ID, String IS_LIKED) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("USER_ID", USER_ID).put("IS_LIKED", IS_LIKED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewFeedPostParam(String PAGE_ID, String TITLE, String MESSAGE, String ATTACHMENT, String ATTACHMENT_TYPE, String THUMBNAIL, String USER_ID, String ATTACHMENT_SIZE) {
        try {
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("ATTACHMENT", ATTACHMENT).put("ATTACHMENT_TYPE", ATTACHMENT_TYPE).put("THUMBNAIL", THUMBNAIL).put("USER_ID", USER_ID).put("ATTACHMENT_SIZE", ATTACHMENT_SIZE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewMessageParam(String SUBJECT, String MESSAGE, String RECEIVER_ID, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("SUBJECT", SUBJECT).put("MESSAGE", MESSAGE).put("RECEIVER_ID", RECEIVER_ID).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewsFeedPostParam(String CHAPTER_CODE, String TAG, String MODULE) {
        try {
            return new JSONObject().put("CHAPTER_CODE", CHAPTER_CODE).put("TAG", TAG).put("MODULE", MODULE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewsTagsParam(String MODULE, String CHAPTER_CODE) {
        try {
            return new JSONObject().put("MODULE", MODULE).put("CHAPTER_CODE", CHAPTER_CODE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNotesReqParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getOTPReqParam(String EMAIL, String OTP) {
        try {
            return new JSONObject().put("EMAIL", EMAIL).put("OTP", OTP).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getOrgInfoParam(String ORG_GROUP, String VERSION) {
        try {
            return new JSONObject().put("ORG_GROUP", ORG_GROUP).put("VERSION", VERSION).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPersonInfoParam(String USER_ID, String TAB_CODE) {
        try {
            return new JSONObject().put("USER_ID", USER_ID).put("TAB_CODE", TAB_CODE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPhotoGllryParam(String MODULE_TYPE, String MEETING) {
        try {
            return new JSONObject().put("MODULE_TYPE", MODULE_TYPE).put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPodcastBookMarkParam(String EPISODE_ID, String USER_ID, String IS_BOOKMARKED) {
        try {
            return new JSONObject().put("EPISODE_ID", EPISODE_ID).put("USER_ID", USER_ID).put("IS_BOOKMARKED", IS_BOOKMARKED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPodcastDownloadParam(String EPISODE_ID, String USER_ID, String IS_DOWNLOADED) {
        try {
            return new JSONObject().put("EPISODE_ID", EPISODE_ID).put("USER_ID", USER_ID).put("IS_DOWNLOADED", IS_DOWNLOADED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPodcastListParam(String PODCAST_ID) {
        try {
            return new JSONObject().put("PODCAST_ID", PODCAST_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getQuestionListParam(String MEETING, String SESSION) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("SESSION", SESSION).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getQuizValidationParam(String GAME_ID, String QUIZ_ID) {
        try {
            return new JSONObject().put("GAME_ID", GAME_ID).put("QUIZ_ID", QUIZ_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getRegBadgeParam(String USER_ID, String MEETING) {
        try {
            return new JSONObject().put("USER_ID", USER_ID).put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getReplyMessageParam(String SUBJECT, String MESSAGE, String MESSAGE_KEY, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("SUBJECT", SUBJECT).put("MESSAGE", MESSAGE).put("MESSAGE_KEY", MESSAGE_KEY).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getReplyMessageYMParam(String SUBJECT, String MESSAGE, String RECEIVER_ID, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("SUBJECT", SUBJECT).put("MESSAGE", MESSAGE).put("RECEIVER_ID", RECEIVER_ID).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getResLibCatParam(String LAST_UPDATED) {
        try {
            return new JSONObject().put("LAST_UPDATED", LAST_UPDATED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getResourceUpdateParam(String RESOURCE_ID, String FAVOURITE, String DOWNLOADED) {
        try {
            return new JSONObject().put("RESOURCE_ID", RESOURCE_ID).put("FAVOURITE", FAVOURITE).put("DOWNLOADED", DOWNLOADED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getRoomAvaiReqParam(String MEETING, String LAST_UPDATED) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("LAST_UPDATED", LAST_UPDATED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSaveSurveyQueParam(String SURVEY_ID, String USER_ID, String QUESTION_ID, String ANSWERS) {
        try {
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).put("USER_ID", USER_ID).put("QUESTION_ID", QUESTION_ID).put("ANSWERS", ANSWERS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSchedulerChkParam(String MEETING, String SESSION, String QR_TEXT) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("SESSION", SESSION).put("QR_TEXT", QR_TEXT).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getScoialParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSendContactReqParam(String SENDER_ID, String RECEIVER_ID, String MEETING, String REQUEST_STATUS, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("SENDER_ID", SENDER_ID).put("RECEIVER_ID", RECEIVER_ID).put("MEETING", MEETING).put("REQUEST_STATUS", REQUEST_STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSendMsgParam(String SENDER_ID, String RECEIVER_ID, String MESSAGE, String MEETING, String LAST_ID, String IS_NEW, String STATUS, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("SENDER_ID", SENDER_ID).put("RECEIVER_ID", RECEIVER_ID).put("MESSAGE", MESSAGE).put("MEETING", MEETING).put("LAST_ID", LAST_ID).put("IS_NEW", IS_NEW).put("STATUS", STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSendReqHLParam(String RECEIVER_ID, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("RECEIVER_ID", RECEIVER_ID).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSmartSyncParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getStaffDirectoryParam(String GROUP_NUM) {
        try {
            return new JSONObject().put("GROUP_NUM", GROUP_NUM).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSubmitAnswerParam(String QUESTION_ID, String MEETING, String SESSION, String SPEAKER_ID, String SPEAKER_NAME, String ASKED_BY, String IS_ANSWERED) {
        try {
            return new JSONObject().put("QUESTION_ID", QUESTION_ID).put("MEETING", MEETING).put("SESSION", SESSION).put("SPEAKER_ID", SPEAKER_ID).put("SPEAKER_NAME", SPEAKER_NAME).put("ASKED_BY", ASKED_BY).put("IS_ANSWERED", IS_ANSWERED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSurveyDetailParam(String SURVEY_ID) {
        try {
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSurveyQueDetailParam(String SURVEY_ID, String QUESTION_ID) {
        try {
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).put("QUESTION_ID", QUESTION_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getTrackParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getTwitterFeedParam(String SCREEN_NAME) {
        try {
            return new JSONObject().put("SCREEN_NAME", SCREEN_NAME).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getTwitterNameFeedParam(String HASH_TAG) {
        try {
            return new JSONObject().put("HASH_TAG", HASH_TAG).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUnfriendContactHLParam(String CONTACT_ID, String REQUEST_STATUS, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("CONTACT_ID", CONTACT_ID).put("REQUEST_STATUS", REQUEST_STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUpdateContactReqHLParam(String REQUEST_KEY, String REQUEST_STATUS, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("REQUEST_KEY", REQUEST_KEY).put("REQUEST_STATUS", REQUEST_STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUpdateContactReqYMParam(String CONTACT_ID, String REQUEST_STATUS, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("CONTACT_ID", CONTACT_ID).put("REQUEST_STATUS", REQUEST_STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUpdateTokenParam(String TOKEN) {
        try {
            return new JSONObject().put("TOKEN", TOKEN).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUploadAttachmentParam(String MODULE, String FILE_DATA, String FILE_NAME) {
        try {
            return new JSONObject().put("MODULE", MODULE).put("FILE_DATA", FILE_DATA).put("FILE_NAME", FILE_NAME).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUploadAttachmentYMParam(String PAGE_ID, String MODULE, String FILE_DATA, String FILE_NAME) {
        try {
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("MODULE", MODULE).put("FILE_DATA", FILE_DATA).put("FILE_NAME", FILE_NAME).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUploadPhotoParam(String MODULE, String FILE_DATA) {
        try {
            return new JSONObject().put("MODULE", MODULE).put("FILE_DATA", FILE_DATA).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUserCartParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUserExbParam(String EXHIBITOR, String LAST_UPDATED, String MEETING) {
        try {
            return new JSONObject().put("EXHIBITOR", EXHIBITOR).put("LAST_UPDATED", LAST_UPDATED).put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUserNotificationParam(String STATUS, String ID, String USER_ID) {
        try {
            return new JSONObject().put("STATUS", STATUS).put("ID", ID).put("USER_ID", USER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUserSessionParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUserSessionPriceParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getValidationCodeParam(String CODE_TYPE) {
        try {
            return new JSONObject().put("CODE_TYPE", CODE_TYPE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVoteQuestionParam(String QUESTION_ID, String USER_ID, String VOTING_STATUS) {
        try {
            return new JSONObject().put("QUESTION_ID", QUESTION_ID).put("USER_ID", USER_ID).put("VOTING_STATUS", VOTING_STATUS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFavPodcastListParam(boolean isFavorite) {
        try {
            return new JSONObject().put(isFavorite ? "IS_FAVORITE" : "IS_DOWNLOADED", "1").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMessageUpdateParam(int LAST_ID, String STATUS, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("LAST_ID", String.valueOf(LAST_ID)).put("STATUS", STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Attachments go as an array of {ATTACHMENT, ATTACHMENT_TYPE, ATTACHMENT_SIZE}; ATTACHMENT is
     * the name the upload call returned.
     */
    public static String getFeedCommentDiscourseParam(String PAGE_ID, String PAGE_TYPE, String PARENT_MESSAGE, String MESSAGE, String POST_TYPE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("PAGE_TYPE", PAGE_TYPE).put("PARENT_MESSAGE", PARENT_MESSAGE).put("MESSAGE", MESSAGE).put("POST_TYPE", POST_TYPE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedCommentEditDiscourseParam(String PAGE_ID, String PAGE_TYPE, String POST_ID, String TITLE, String MESSAGE, String POST_TYPE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("PAGE_TYPE", PAGE_TYPE).put("POST_ID", POST_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("POST_TYPE", POST_TYPE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedPostDiscourseParam(String PAGE_TYPE, String PAGE_ID, String TITLE, String MESSAGE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        return getFeedPostDiscourseParam(PAGE_TYPE, "", PAGE_ID, TITLE, MESSAGE, feedAttachments, FEED_SOURCE);
    }

    /**
     * With a POST_ID the post is edited, without one a new post is made.
     */
    public static String getFeedPostDiscourseParam(String PAGE_TYPE, String POST_ID, String PAGE_ID, String TITLE, String MESSAGE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            return new JSONObject().put("PAGE_TYPE", PAGE_TYPE).put("POST_ID", POST_ID).put("PAGE_ID", PAGE_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedPostYMParam(String REQUEST_TYPE, String PAGE_ID, String TITLE, String MESSAGE, ArrayList<FeedCommentInfo> feedAttachments) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            return new JSONObject().put("REQUEST_TYPE", REQUEST_TYPE).put("PAGE_ID", PAGE_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", "YM").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedReplyDiscourseParam(String PAGE_ID, String PARENT_POST_ID, String PAGE_TYPE, String PARENT_MESSAGE, String MESSAGE, String POST_TYPE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("PARENT_POST_ID", PARENT_POST_ID).put("PAGE_TYPE", PAGE_TYPE).put("PARENT_MESSAGE", PARENT_MESSAGE).put("MESSAGE", MESSAGE).put("POST_TYPE", POST_TYPE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedReplyEditDiscourseParam(String PAGE_ID, String PARENT_POST_ID, String PAGE_TYPE, String POST_ID, String TITLE, String MESSAGE, String POST_TYPE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("PARENT_POST_ID", PARENT_POST_ID).put("PAGE_TYPE", PAGE_TYPE).put("POST_ID", POST_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("POST_TYPE", POST_TYPE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewFeedPostParam(String PAGE_ID, String TITLE, String MESSAGE, String USER_ID, ArrayList<FeedCommentInfo> feedAttachments) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("USER_ID", USER_ID).put("ATTACHMENTS", ATTACHMENTS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A personal session (appointment) as the one ROOT/ITEM record InsertPersonalSession saves;
     * SESSION "0" makes a new one. Values are escaped for XML.
     */
    public static String getUserSessionParamXML(String START_DATE, String DESCRIPTION, String END_DATE, String FLOORPLAN_NUMBER, String INVITEES, String LOCATION, String MEETING, String ROOM_NUMBER, String TITLE, String SPEAKERS, String TRACK, String URL, String SESSION, String USER_ID) {
        String[] names = {"START_DATE", "DESCRIPTION", "END_DATE", "FLOORPLAN_NUMBER", "INVITEES", "LOCATION", "MEETING", "ROOM_NUMBER", "TITLE", "SPEAKERS", "TRACK", "URL", "SESSION", "USER_ID"};
        String[] values = {START_DATE, DESCRIPTION, END_DATE, FLOORPLAN_NUMBER, INVITEES, LOCATION, MEETING, ROOM_NUMBER, TITLE, SPEAKERS, TRACK, URL, SESSION, USER_ID};
        StringBuilder xml = new StringBuilder("<ROOT><ITEM>");
        for (int i = 0; i < names.length; i++) {
            String value = values[i] == null ? "" : values[i];
            value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append("<").append(names[i]).append(">").append(value).append("</").append(names[i]).append(">");
        }
        xml.append("</ITEM></ROOT>");
        return xml.toString();
    }

}
