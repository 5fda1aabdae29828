/*
 * Sends one HTTP request to a web service and returns the response body as a string, optionally
 * feeding the body to a database object or caching it in a file. Callers configure an instance
 * through the setters, then call excuteRequest. excuteRequest gets a prepared connection from
 * getConnection, follows redirects and reads the body. getConnection chooses the URL, method,
 * content type and body: a SOAP envelope from getSOAPQuery, a form query from getQuery, or the
 * first parameter value as JSON. Parameter, header and file inputs are parallel sequences matched
 * by index. When no body stream is opened, the text cached under FileName is returned.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.content.Context;
import android.util.Log;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.ProgressFilterInputStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the settings for one request; excuteRequest overwrites URL when it follows a redirect and
 * closes databaseObj at the end.
 */
public class WSRequest {

    public String Loadingmessage = "";
    /**
     * When set, receives the response; SetdatabaseObj also moves reading from the string path to
     * the database path.
     */
    MainDB databaseObj = null;
    /**
     * UploadJsonResponce sends ParamValues.get(0) as the whole JSON body; NeedStringResponce picks
     * the line-by-line string path over the database path; readResponse makes the database path
     * also return the body as text, by buffering it all in memory.
     */
    protected boolean UploadJsonResponce = false, NeedStringResponce = true,
            readResponse = false;
    /**
     * Only this status makes excuteRequest read the body; any other status that is not 301, 302 or
     * 303 ends the request with an error message.
     */
    protected int SuccessStatuscode = 200;
    protected RunnableResponse performResponse;
    /**
     * Passed to CommonFunctions.GetCatcheFilePath; the string response is saved there and read
     * back when no body stream was obtained.
     */
    protected String FileName;
    private static final String TAG = WSRequest.class.getSimpleName();
    /**
     * getConnection reduces methodType to the GET or SOAP constant; each redirect replaces URL
     * with the Location header.
     */
    private String URL, methodType;
    /**
     * Parallel to ParamValues: entry i of each forms one name/value pair, so both must keep the
     * same length.
     */
    private List<String> ParmsID = new ArrayList<String>();
    private List<String> ParamValues = new ArrayList<String>();
    /**
     * Used as the SOAPAction prefix and as the xmlns of the header and method elements in
     * getSOAPQuery.
     */
    private String NameSpace = "http://elneza.com/";
    /**
     * Removed from string responses so only the inner method response XML remains, without
     * envelope, body tags, namespace or nil attributes.
     */
    private String[] RemoveString = new String[]{"<soap:Body>",
            "</soap:Body>", "</soap:Envelope>",
            " xmlns=\"http://elneza.com/\"",
            " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"",
            " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"",
            " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"",
            " xsi:nil=\"true\"", "<soap:Envelope>"};
    public int Percentage = 0;
    /**
     * FileTag pairs with file and HeaderID with HeaderValues by index; each value array must be at
     * least as long as its id array.
     */
    private String[] FileTag, HeaderID, HeaderValues;
    private File[] file;
    /**
     * Static, so a change affects every instance; it is passed to CommonFunctions.GetFileBase64
     * for each attached file.
     */
    public static int FileWidth = 300, Index = 0;
    public File SaveFile;

    public WSRequest(String URL, String FileName, RunnableResponse performResponse, String methodType) {
        this.methodType = methodType;
        this.performResponse = performResponse;
        this.URL = URL;
        this.FileName = FileName;
    }

    /**
     * Turns off NeedStringResponce; calling SetNeedStringResponce(true) afterwards forces the
     * string path, which still hands the raw text to databaseObj.SetResponse.
     */
    public void SetdatabaseObj(MainDB databaseObj) {
        this.databaseObj = databaseObj;
        this.NeedStringResponce = false;
    }

    public void SetLoadingMessage(String Loadingmessage) {
        this.Loadingmessage = Loadingmessage;
    }

    public void SetNeedStringResponce(boolean NeedStringResponce) {
        this.NeedStringResponce = NeedStringResponce;
    }

    public void SetReadResponse(boolean readResponse) {
        this.readResponse = readResponse;
    }

    /**
     * A null array leaves that list unchanged; a non-null one is copied into a new ArrayList, so
     * AddParameters can still append, which the fixed-size list from Arrays.asList would reject.
     */
    public void SetParameters(String[] ParameterId, String[] ParameterVal) {
        if (ParameterId != null) {
            ParmsID = new ArrayList<String>(Arrays.asList(ParameterId));
        }
        if (ParameterVal != null) {
            ParamValues = new ArrayList<String>(Arrays.asList(ParameterVal));
        }
    }

    public void AddParameters(String ParameterId, String ParameterVal) {
        ParmsID.add(ParameterId);
        ParamValues.add(ParameterVal);
    }

    public void AttachFiles(String[] FileTag, File[] file) {
        this.FileTag = FileTag;
        this.file = file;
    }

    public void SetHeaders(String[] HeaderID, String[] HeaderValues) {
        this.HeaderID = HeaderID;
        this.HeaderValues = HeaderValues;
    }

    /**
     * When true, the body is ParamValues.get(0), so at least one parameter must be set first.
     */
    public void SetUploadJsonResponce(boolean UploadJsonResponce) {
        this.UploadJsonResponce = UploadJsonResponce;
    }

    public void SetSuccessStatuscode(int SuccessStatuscode) {
        this.SuccessStatuscode = SuccessStatuscode;
    }

    /**
     * Uses setRequestProperty, which replaces an existing value for a header name, whereas
     * getConnection uses addRequestProperty, which adds another.
     */
    public void SetHeaders(HttpURLConnection urlConnection) {
        if (HeaderID != null) {
            for (int i = 0; i < HeaderID.length; i++) {
                urlConnection.setRequestProperty(HeaderID[i], (HeaderValues[i] == null) ? "" : HeaderValues[i]);
            }
        }
    }

    /**
     * Each name and value is URL-encoded as UTF-8 and pairs are joined by '&'. For example, names
     * [a, b] with values [x y, 1] give "a=x+y&b=1". Values must not be null, since
     * URLEncoder.encode throws on null.
     */
    private String getQuery() {
        StringBuilder result = new StringBuilder();
        try {
            if (ParmsID != null) {
                for (int i = 0; i < ParmsID.size(); i++) {
                    if (result.length() > 0) {
                        result.append("&");
                    }
                    result.append(URLEncoder.encode(ParmsID.get(i),
                            "utf-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(ParamValues.get(i),
                            "utf-8"));
                }
            }
            // A file is added only when its tag has a value and the file exists; its Base64 text
            // is appended without URL-encoding.
            if (FileTag != null) {
                for (int i = 0; i < FileTag.length; i++) {
                    if (CommonFunctions.HasValue(FileTag[i]) && file[i] != null && file[i].exists()) {
                        if (result.length() > 0) {
                            result.append("&");
                        }
                        result.append(URLEncoder.encode(FileTag[i],
                                "utf-8"));
                        result.append("=");
                        result.append(CommonFunctions.GetFileBase64(file[i], FileWidth));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    private HttpURLConnection getConnection(String Url) throws IOException {
        HttpURLConnection urlConnection = null;
        URL url;
        // Any method other than GET is treated as SOAP from here on.
        if (!methodType.equalsIgnoreCase(WSResponce.METHOD_GET)) {
            methodType = WSResponce.METHOD_SOAP;
        }
        // SOAP services not listed here are posted to the base URL without the method name
        if ((methodType.equalsIgnoreCase(WSResponce.METHOD_SOAP))
                && URL.contains("GetData") == false
                && URL.contains("GetHLData") == false
                && URL.contains("GetDataConnect") == false
                && URL.contains("GetDataForum") == false
                && URL.contains("GetLatLong") == false
                && URL.contains("GetAddressFromLatLong") == false
                && URL.contains("LoginGetProfile") == false
                && URL.contains("TwitterTimelineFeeds") == false
                && URL.contains("TwitterNameFeeds") == false
                && URL.contains("AppVersionInfo") == false
                && URL.contains("InsertUpdateRecord") == false
                && URL.contains("InsertUpdateForum") == false
                && URL.contains("InsertUpdateConnect") == false
                && URL.contains("InsertUpdateForum") == false
                && URL.contains("UploadAttachments") == false
                && URL.contains("EditUserProfile") == false
                && URL.contains("UploadPhoto") == false
                && URL.contains("GetOrgInfo") == false
                && URL.contains("GenerateCertificate") == false
                && URL.contains("GetAAAEJobBoard") == false
                && URL.contains("GetJobBoard") == false
                && URL.contains("GetOAuthToken") == false
                && URL.contains("GetProfileInfoForSSO") == false
                && URL.contains("GetJobBoard") == false
                && URL.contains("GetOAuthToken") == false
                && URL.contains("DIGITELL_OPUS_GET_SSO_URL") == false
                && URL.contains("GetUserAuthentication") == false
                && URL.contains("AuthenticateUserByEmail") == false
                && URL.contains("DeleteUserAccount") == false) {
            // For SOAP URLs matching none of the names above, the last path segment is the method
            // name and is cut off. For example, a URL ending in /Service.asmx/Login is posted to
            // the part ending in /Service.asmx, and "Login" becomes the SOAP method.
            String Servicename = "";
            if (CommonFunctions.HasValue(URL)) {
                if (URL.contains("/")) {
                    Servicename = URL.substring(0, (URL.lastIndexOf("/")));
                }
            }
            url = new URL(Servicename);
        } else {
            url = new URL(URL);
        }
        log(URL);
        urlConnection = (HttpURLConnection) url.openConnection();
        // Timeouts are in milliseconds: 200 s to read, 30 s to connect.
        urlConnection.setReadTimeout(200000);
        urlConnection.setConnectTimeout(30000);
        urlConnection.setInstanceFollowRedirects(true);
        String PostData;
        if (methodType.equalsIgnoreCase(WSResponce.METHOD_SOAP)) {
            // The text after the last '/' is used as the method name even when the full URL is
            // posted.
            String Methodname = URL.substring((URL.lastIndexOf("/") + 1));
            urlConnection.setRequestMethod("POST");
            if (UploadJsonResponce) {
                urlConnection.setRequestProperty("Content-Type",
                        "application/json");
                PostData = ParamValues.get(0);
            } else {
                urlConnection.setRequestProperty("Content-Type",
                        "text/xml; charset=utf-8");
                urlConnection.setRequestProperty("SOAPAction", NameSpace
                        + Methodname);
                PostData = getSOAPQuery(Methodname);
            }
        } else {
            // GET sends no body, so the parameters built below appear only in the log; any query
            // string must already be part of URL.
            if (methodType.equalsIgnoreCase(WSResponce.METHOD_GET)) {
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("User-agent", "mozilla");
            } else {
                urlConnection.setRequestMethod("POST");
            }
            getQuery();
            if (UploadJsonResponce) {
                urlConnection.setRequestProperty("Content-Type",
                        "application/json");
                PostData = ParamValues.get(0);
            } else {
                urlConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                PostData = getQuery();
            }
        }
        // Headers go on the HTTP request in every mode; in SOAP mode they also appear in the
        // envelope's soap:Header. A null value is sent as an empty string.
        if (HeaderID != null) {
            for (int i = 0; i < HeaderID.length; i++) {
                urlConnection.addRequestProperty(HeaderID[i], (HeaderValues[i] == null) ? "" : HeaderValues[i]);
            }
        }
        urlConnection.setUseCaches(false);
        if (CommonFunctions.HasValue(PostData)) {
            urlConnection.setDoInput(true);
        }
        // The body is written last because opening the output stream connects, and request
        // properties can't be changed after that.
        if (!methodType.equalsIgnoreCase(WSResponce.METHOD_GET)) {
            urlConnection.setDoOutput(true);
            // Write Out The Post Data
            OutputStream outputStream = urlConnection.getOutputStream();

            OutputStreamWriter wr = new OutputStreamWriter(outputStream);
            wr.write(PostData);
            wr.close();
        }
        AndroidLog.appendLog(TAG, "URL: " + url);
        // Any body containing "Password" is logged as a placeholder so credentials are not written
        // out.
        if (CommonFunctions.HasValue(PostData) && PostData.contains("Password")) {
            AndroidLog.appendLog(TAG, "Param: [hidden]");
        } else {
            AndroidLog.appendLog(TAG, "Param:" + PostData);
        }
        return urlConnection;
    }

    /**
     * Returns the body text, stripped of SOAP wrapping on the string path, or an error message for
     * an unexpected status, or cached text when no stream opened; exceptions are printed, not
     * thrown.
     */
    public String excuteRequest(Context context) {
        HttpURLConnection urlConnection = null;
        StringBuilder result = new StringBuilder();
        String fileResponse = "";
        InputStream in = null;
        try {
            urlConnection = getConnection(URL);
            int redirectcount = 0;
            // A 301, 302 or 303 replaces URL with Location and rebuilds the connection with the
            // same body. The loop repeats while the new status is a redirect, for at most five
            // passes. For example, 302 then 200 follows once; ResponseCode becomes 200 and the
            // loop ends.
            int ResponseCode = urlConnection.getResponseCode();
            do {
                AndroidLog.appendLog(TAG, "Response Code: " + SuccessStatuscode);
                // The check is against SuccessStatuscode, so a configured non-200 success code
                // is read as a response.
                if (urlConnection.getResponseCode() != SuccessStatuscode) {
                    if (ResponseCode == HttpURLConnection.HTTP_MOVED_PERM
                            || ResponseCode == HttpURLConnection.HTTP_MOVED_TEMP || ResponseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        URL = urlConnection.getHeaderField("Location");
                        AndroidLog.appendLog(TAG, "Location:" + URL);
                        urlConnection = getConnection(URL);
                        ResponseCode = urlConnection.getResponseCode();
                    } else {
                        // This return skips the cache fallback and databaseObj.close below; only
                        // the finally block runs.
                        fileResponse = "Server returned HTTP "
                                + urlConnection.getResponseCode() + " "
                                + urlConnection.getResponseMessage();
                        return fileResponse;
                    }
                }
                redirectcount++;
            } while (isRedirect(ResponseCode) && redirectcount < 5);
            AndroidLog.appendLog(TAG, "Response Code: " + SuccessStatuscode);
            long responceLength = 0L;
            // If five passes end on a redirect, in stays null and the cache fallback applies.
            if (ResponseCode == SuccessStatuscode) {
                in = urlConnection.getInputStream();
                // getContentLength gives -1 when the length is unknown; progress then stays 0
                // until reading ends.
                responceLength = urlConnection.getContentLength();

            }
            if (in != null) {
                if (!NeedStringResponce) {
                    if (databaseObj != null) {
                        if (readResponse) {
                            // The body is copied into memory so it can be read twice: once into
                            // fileResponse and once by the database.
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int count;
                            while ((count = in.read(buffer)) >= 0) {
                                output.write(buffer, 0, count);
                            }
                            byte[] dataByte = output.toByteArray();
                            fileResponse = readResponse(new ByteArrayInputStream(dataByte), responceLength);
                            databaseObj.SetResponse(new ProgressFilterInputStream(new ByteArrayInputStream(dataByte), responceLength));
                        } else {
                            databaseObj.SetResponse(new ProgressFilterInputStream(in, responceLength));
                        }
                        if (databaseObj.DeleteAllBeforeInsert) {
                            databaseObj.DeleteAll();
                        }
                        databaseObj.InsertRecodsFromResponce();
                        if (performResponse != null) {
                            // Success is flagged only when the database parser's Percentage is
                            // above zero.
                            if (databaseObj.xmlResponse != null) {
                                if (databaseObj.xmlResponse.Percentage > 0f) {
                                    performResponse.SetSuccess(true);
                                }
                            }
                        }
                    }
                } else {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in));
                    String line = "";
                    long totalReadSize = 0;
                    // readLine drops line terminators and each line is re-ended with '\r', so
                    // "a\nb" becomes "a\rb\r". Progress is bytes read over content length; for
                    // example, 500 of 2000 gives 25. Terminators aren't counted, so it can fall
                    // short of 100 before the explicit set below.
                    while ((line = reader.readLine()) != null) {
                        totalReadSize += line.getBytes().length;
                        Percentage = (int) Math.max(100L * totalReadSize
                                / responceLength, 0L);
                        result.append(line);
                        result.append('\r');
                    }
                    reader.close();
                    Percentage = 100;
                    fileResponse = result.toString();
                    // replaceAll treats each fragment as a regular expression and removes every
                    // match.
                    if (RemoveString != null) {
                        for (String anRemoveString : RemoveString) {
                            fileResponse = fileResponse.replaceAll(
                                    anRemoveString, "");
                        }
                    }
                    if (CommonFunctions.HasValue(FileName)) {
                        CommonFunctions.SaveMessageToFile(CommonFunctions.GetCatcheFilePath(FileName, context), fileResponse);
                    }
                    AndroidLog.appendLog(TAG, "Response: " + fileResponse);
                    // The database object gets the unstripped text, envelope included.
                    if (databaseObj != null) {
                        databaseObj.SetResponse(result.toString());
                    }
                    if (performResponse != null) {
                        // Percentage is 100 here, so success is flagged whenever the body was read
                        // without an exception.
                        if (Percentage > 0) {
                            performResponse.SetSuccess(true);
                        }
                    }
                }
            }
            if (performResponse != null) {
                performResponse.headers = urlConnection.getHeaderFields();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // With no stream (an exception before reading, or an unresolved redirect chain), the
        // cached text for FileName is returned, or the empty string when FileName has no value.
        if (in == null) {
            if (CommonFunctions.HasValue(FileName)) {
                fileResponse = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(FileName, context));
            }
        }
        // Closed after every request reaching this point, failed ones included.
        if (databaseObj != null) {
            databaseObj.close();
        }
        return fileResponse;
    }

    /**
     * Repeats the string path of excuteRequest on an in-memory copy, updating Percentage and
     * stripping the same fragments, but it saves no cache file; an exception is logged and
     * fileResponse is returned as far as it got.
     */
    private String readResponse(InputStream in, long responceLength) {
        StringBuilder result = new StringBuilder();
        String fileResponse = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            long totalReadSize = 0;
            while ((line = reader.readLine()) != null) {
                totalReadSize += line.getBytes().length;
                Percentage = (int) Math.max(100L * totalReadSize
                        / responceLength, 0L);
                result.append(line);
                result.append('\r');
            }
            reader.close();
            Percentage = 100;
            fileResponse = result.toString();
            if (RemoveString != null) {
                for (String anRemoveString : RemoveString) {
                    fileResponse = fileResponse.replaceAll(
                            anRemoveString, "");
                }
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return fileResponse;
    }

    /**
     * '&' is escaped first so the entities added by later steps are not escaped again. For
     * example, "a<b & c" becomes "a&lt;b &amp; c".
     */
    String enCodeSOAPReq(String _Input) {
        _Input = _Input.replace("&", "&amp;");
        _Input = _Input.replace("'", "&apos;");
        _Input = _Input.replace("<", "&lt;");
        _Input = _Input.replace(">", "&gt;");
        _Input = _Input.replace("\"", "&quot;");
        return _Input;
    }

    /**
     * Builds the envelope as one string: an optional soap:Header with a WebserviceHeader child per
     * header, then a body element named after the method with one child per parameter and existing
     * file. Values are escaped and nulls become empty elements; ids and tags go in as given. For
     * example, id "user" with value "a&b" gives <user>a&amp;b</user>.
     */
    String getSOAPQuery(String Methodname) {
        String sb = "";
        sb = sb + "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        sb = sb
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        if (HeaderID != null && HeaderID.length > 0) {
            sb = sb + "<soap:Header>";
            sb = sb + "<WebserviceHeader xmlns=\"" + NameSpace + "\">";
            for (int i = 0; i < HeaderID.length; i++) {
                sb = sb + "<" + (HeaderID[i]) + ">";
                sb = sb
                        + ((HeaderValues[i] == null) ? "" :
                        enCodeSOAPReq(HeaderValues[i])) + "</"
                        + (HeaderID[i]) + ">";
            }
            sb = sb + "</WebserviceHeader>";
            sb = sb + "</soap:Header>";
        }
        sb = sb + "<soap:Body>";
        sb = sb + "<" + Methodname + " xmlns=\"" + NameSpace + "\">";
        if (ParmsID != null) {
            for (int i = 0; i < ParmsID.size(); i++) {
                sb = sb + "<" + (ParmsID.get(i)) + ">";
                sb = sb
                        + ((ParamValues.get(i) == null) ? "" :
                        enCodeSOAPReq(ParamValues.get(i))) + "</"
                        + (ParmsID.get(i)) + ">";
            }
        }
        if (FileTag != null) {
            for (int i = 0; i < FileTag.length; i++) {
                if (CommonFunctions.HasValue(FileTag[i]) && file[i] != null && file[i].exists()) {
                    sb = sb + "<" + (FileTag[i]) + ">";
                    // The Base64 text from GetFileBase64, given FileWidth, is inserted unescaped.
                    sb += CommonFunctions.GetFileBase64(file[i], FileWidth);
                    sb += "</" + (FileTag[i]) + ">";
                }
            }
        }
        sb = sb + "</" + Methodname + ">";
        sb = sb + "</soap:Body>";
        sb = sb + "</soap:Envelope>";
        return sb;
    }

    public void log(String note) {
        Log.d("test", note);
    }

    /**
     * excuteRequest sets the success flag and the response headers on this callback.
     */
    public RunnableResponse getPerformResponce() {
        return performResponse;
    }

    /**
     * True only for 301, 302 and 303, the codes excuteRequest follows.
     */
    private boolean isRedirect(int status) {
        if (status != HttpURLConnection.HTTP_OK) {
            if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER)
                return true;
        }
        return false;
    }
}
