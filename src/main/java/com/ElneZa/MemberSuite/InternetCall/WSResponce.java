/*
 * Runs a batch of WSRequest calls off the main thread while showing a progress dialog or a
 * percentage ring, then hands the results back to the main thread. Callers queue requests and
 * options through the chainable setters, then call Start or StartInBackGround. With SetCallInSync
 * the CallWebservice task runs the whole list in one loop; otherwise one GetResponseTh thread runs
 * the requests one after another through callNextReq and postExec. Both paths share the counter
 * called, the flag showMsg, the wake lock and the dialogs, and both end by posting the batch
 * callback and offering a no-network alert. A separate task saves queued file URLs into the cache
 * folder, and user-facing texts come from the resource message table.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.DonutProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WSResponce {
    public static WSRequest currentReq;
    public static String METHOD_SOAP = "SOAP", METHOD_GET = "GET", METHOD_POST = "POST",
            METHOD_DELETE = "DELETE", METHOD_PATCH = "PATCH";
    /**
     * Requests run in list order, and called indexes the next one, so every request must be added
     * before Start.
     */
    private List<WSRequest> req = new ArrayList<WSRequest>();

    /**
     * URLs queued by AddDownloadFile, read only by the download task.
     */
    private List<String> files = new ArrayList<String>();
    private Context context;

    /**
     * Batch callback: GetResponce gives it each non-empty response, so it ends up holding the last
     * one, and it is posted to the main thread when the batch ends.
     */
    private RunnableResponse performResponce;
    /**
     * This initializer runs before any constructor body, while context is still null; each
     * constructor repeats the lookup once context has been set.
     */
    private String Loadingmessage = getMessage("APP_Loading_dots");

    boolean showNetNotavalableMessage = false;
    /**
     * Set only by StartInBackGround; when true, the outer onPreExecute shows no dialog and takes
     * no wake lock.
     */
    private boolean inbackground = false;
    private boolean inSync = false;

    /**
     * Created by either constructor whenever it gets a context, and context is never reassigned,
     * so wl is non-null whenever context is.
     */
    private PowerManager.WakeLock wl;
    private int gravity = Gravity.CENTER;

    private ProgressDialog pc = null;
    /**
     * Index of the next request and count of finished ones; postExec ends the batch when it
     * reaches req.size().
     */
    private int called = 0;
    private boolean showCircleProgressBar = false;
    private boolean showProgressDialog = true;

    float percentage=0f;
    /**
     * Evaluated while req is still empty, so it is 0 until StartInThread or doInBackground
     * refreshes it before dividing by it.
     */
    int reqCount=GetReqCount();

    /**
     * Main-thread handler used for callbacks and progress polling, so worker code can post UI work
     * through it.
     */
    Handler mhHandler = new Handler(Looper.getMainLooper());
    /**
     * Copied at construction and again by SetShowNetNotavalableMessage; executeReq changes it
     * afterwards.
     */
    boolean showMsg = showNetNotavalableMessage;

    private TextView loadingTextWithPercentage;
    private DonutProgress donutProgress;
    private Dialog dialog;

    public WSResponce(Context context) {
        this.context = context;
        if (context != null)
            wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mosaic:wakelocktag");
        this.Loadingmessage = getMessage("APP_Loading_dots");
    }

    /**
     * Wraps one request with three fixed headers. The callback goes to that request, not to the
     * batch callback, and the Loadingmessage argument becomes the request's own message, while the
     * field is reset to the resource text.
     */
    public WSResponce(String url, String Action, String[] paramList, String[] values, RunnableResponse performResponce,
                      String Loadingmessage, Context context) {

        if (context != null)
            wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mosaic:wakelocktag");

        WSRequest req = new WSRequest(url, Action, performResponce, Loadingmessage);
        req.SetHeaders(new String[]{"UserName", "Password" , "Language"},
                new String[]{"DIS", "DIS" , AppSharedPref.getAppLanguage()});
        req.SetParameters(paramList, values);
        this.req.add(req);

        this.context = context;
        this.Loadingmessage = getMessage("APP_Loading_dots");
    }

    public int GetReqCount() {
        return req.size();
    }

    /**
     * Touches only the first request and does nothing on an empty batch; SetdatabaseObj below
     * behaves the same way.
     */
    public WSResponce SetNeedStringResponce(boolean NeedStringResponce) {
        if (req.size() > 0) {
            req.get(0).SetNeedStringResponce(NeedStringResponce);
        }
        return this;
    }

    public WSResponce SetdatabaseObj(MainDB databaseObj) {
        if (req.size() > 0) {
            req.get(0).SetdatabaseObj(databaseObj);
        }
        return this;
    }

    public WSResponce SetGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Replaces the request's headers with seven entries: a JSON content type, the current user id,
     * the app language, a fixed version and OtpLogin as "1" or "0". The values are read when the
     * request is added, not when it is sent.
     */
    public WSResponce AddRequest(WSRequest req) {
        req.SetHeaders(new String[]{"UserName", "Password", "Content-Type", "UserID", "Language", "Version", "OtpLogin"},
                new String[]{"DIS", "DIS", "application/json", MainDB.GetUserID(), AppSharedPref.getAppLanguage(), "18.5", AppSharedPref.getIS_LOGIN_OTP()?"1":"0"});
        this.req.add(req);
        return this;
    }

    public WSResponce AddDownloadFile(String file_url) {
        files.add(file_url);
        return this;
    }

    public WSResponce SetRunnableResponce(RunnableResponse performResponce) {
        this.performResponce = performResponce;
        return this;
    }

    public WSResponce SetLoadingMessage(String Loadingmessage) {
        this.Loadingmessage = Loadingmessage;
        return this;
    }

    public WSResponce SetShowNetNotavalableMessage(Boolean showNetNotavalableMessage) {
        this.showNetNotavalableMessage = showNetNotavalableMessage;
        this.showMsg = showNetNotavalableMessage;
        return this;
    }

    public WSResponce showCircleProgressBar(Boolean showCircleProgressBar){
        this.showCircleProgressBar=showCircleProgressBar;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing and cannot be chained; only the outer
     * onPreExecute reads the flag.
     */
    public void showProgressDialog(Boolean showProgressDialog){
        this.showProgressDialog=showProgressDialog;
    }

    public WSResponce SetCallInSync(Boolean inSync) {
        this.inSync = inSync;
        return this;
    }

    /**
     * inSync still runs off the caller's thread: the AsyncTask loops over the whole list, while
     * StartInThread hands the requests to GetResponseTh.
     */
    public void Start() {

        if (this.inSync) {
            new CallWebservice().execute(req);
        } else {
            StartInThread();
        }

    }

    /**
     * Builds the non-cancelable ring dialog that updateProgress fills in. It creates a Dialog, so
     * it must run on a thread that may touch views.
     */
    public void showDialog() {

        dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.circle_progress_bar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());

        // 250 dp converted to pixels for this device, with a height that wraps its content.
        wmlp.width = CommonFunctions.convertDpToPixel(250, context);
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wmlp);

        donutProgress = dialog.findViewById(R.id.donut_progress);

        loadingTextWithPercentage = dialog.findViewById(R.id.loadingText);
        loadingTextWithPercentage.setText(getLoadingMessage());

        dialog.show();

    }

    public void StartInBackGround() {
        this.inbackground = true;
        Start();
    }

    /**
     * The ring takes precedence. Otherwise a ProgressDialog is shown, and the wake lock taken,
     * only with a context and showProgressDialog set. Failures are printed and the batch still
     * runs.
     */
    public void onPreExecute() {
        try {
            if (!inbackground) {

                if (showCircleProgressBar) {
                    showDialog();
                } else if (context != null) {
                    if(showProgressDialog) {
                        if (wl != null)
                            wl.acquire();

                        pc = new ProgressDialog(context);

                        pc.setMessage(Loadingmessage);
                        pc.setIndeterminate(false);
                        pc.getWindow().setGravity(gravity);

                        pc.setCancelable(false);
                        pc.setCanceledOnTouchOutside(false);
                        pc.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
                        pc.show();
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog is set up and reqCount refreshed before the first request, because ShowProgress
     * divides by reqCount.
     */
    public void StartInThread() {

        try {
            onPreExecute();
            reqCount=GetReqCount();

            ShowProgress();

            callNextReq();

        } catch (Exception ex) {
            ex.printStackTrace();

            // Any failure before the worker thread takes over, such as an empty list (division by
            // zero in ShowProgress with the ring, or req.get(0) in callNextReq), ends the batch
            // here with the same steps as the last branch of postExec.
            if (performResponce != null)
                mhHandler.post(performResponce);

            if(context == null)
                return;

            if (wl != null && wl.isHeld())
                wl.release();

            if (pc != null) {
                pc.dismiss();
            }

            if (dialog!= null) {
                showCircleProgressBar=false;
                mhHandler.removeCallbacks(updateProgress);
                dialog.dismiss();
            }

            if (showMsg) {
                if(!CommonFunctions.checkNetworkRechability(context))
                    ShowAlert(getMessage("internetUnavailable"),
                        getMessage("alertTitle"));
            }
        }
    }

    private GetResponseTh getResponseTh;
    /**
     * The first call starts GetResponseTh. Later calls come from postExec on that same thread, so
     * they run the next request in place. With three requests: the thread runs req 0, postExec
     * sets called to 1, runs req 1, sets it to 2, runs req 2, and then sets it to 3 and finishes.
     */
    private void callNextReq() {

        WSRequest reqObj = req.get(called);
        // A request with its own loading message replaces the shared one for the rest of the
        // batch.
        if (CommonFunctions.HasValue(reqObj.Loadingmessage))
            Loadingmessage = reqObj.Loadingmessage;

        if (getResponseTh == null) {
            getResponseTh = new GetResponseTh(reqObj, new Handler(Looper.getMainLooper()));
            getResponseTh.start();
        } else {
            getResponseTh.updateRequestObj(reqObj);

            //inSync through thread
            getResponseTh.executeReq();

            postExec();
        }
    }

    void ShowProgress() {
        if (showCircleProgressBar) {
            // Integer arithmetic: called 1 of reqCount 3 gives 33, not 33.33. At start called is
            // 0, so the ring opens at 0.
            percentage=(called*100)/reqCount;
            mhHandler.post(updateProgress);
        }
    }

    /**
     * Polls on the main thread. Each pass recomputes the average of the per-request Percentage
     * values and re-posts itself.
     */
    Runnable updateProgress = new Runnable() {
        @Override
        public void run() {

            try{
                percentage=0;
                for (WSRequest currReq:req) {
                    // String-response requests report progress themselves; others report it
                    // through their database object's parser, and a request with neither adds
                    // nothing.
                    if(currReq.NeedStringResponce){
                        percentage += currReq.Percentage;
                    }else{
                        if(currReq.databaseObj != null && currReq.databaseObj.xmlResponse != null)
                            percentage += currReq.databaseObj.xmlResponse.Percentage;
                    }
                }

                // Two requests at 50 and 100 give 150 / 2 = 75, shown as the loading text followed
                // by "75%".
                percentage= Math.abs(percentage/ reqCount);

                if (donutProgress != null)
                    donutProgress.setProgress(Math.round(percentage));

                loadingTextWithPercentage.setText(getLoadingMessage() + Math.round(percentage) + "%");

                // Polling stops at 100 percent or once every request is counted. An exception also
                // stops it, because the re-post sits inside the try.
                if(percentage!=100 && called!= reqCount)
                    mhHandler.post(updateProgress);

            } catch (Exception ex) {}
        }
    };
    /**
     * Runs on the worker thread after each request. It either starts the next request or, after
     * the last one, posts the batch callback and tears down the wake lock and dialogs.
     */
    void postExec() {

        try {
            called++;

            if (called == req.size()) {

                if (performResponce != null)
                    mhHandler.post(performResponce);

                // Without a context the callback is still posted, but the lock release, dialog
                // dismissal and alert are skipped.
                if(context == null)
                    return;

                if (wl != null && wl.isHeld())
                    wl.release();

                if (pc != null)
                    pc.dismiss();

                if (dialog!= null) {
                    showCircleProgressBar=false;
                    mhHandler.removeCallbacks(updateProgress);
                    dialog.dismiss();
                }

                // showMsg is still true only if every request had a callback and none reported
                // success; the alert then appears only when the network is unreachable.
                if (showMsg) {
                    if(!CommonFunctions.checkNetworkRechability(context))
                        ShowAlert(getMessage("internetUnavailable"),
                            getMessage("alertTitle"));
					}
            } else {

                callNextReq();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs only with a context and a reachable network. wl needs no null check here because a
     * context implies a wake lock. The lock is released in onPostExecute.
     */
    public void StartDownloadFiles() {
        if (context != null) {
            if(CommonFunctions.checkNetworkRechability(context)) {
                wl.acquire();
                new DownloadFilesTask().execute(files.toArray(new String[files.size()]));
            }
        }
    }

    /**
     * context is cast without a check, so it must be an Activity. The alert is built on the UI
     * thread and its single button only closes it.
     */
    public void ShowAlert(final String Message, final String Title) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder adb = new AlertDialog.Builder(
                            context);
                    adb.setTitle(Title);
                    adb.setCancelable(false);
                    adb.setMessage(Message);
                    adb.setNeutralButton(getMessage("APP_OK"), null);
                    adb.show();
                }
            });
        }
    }

    /**
     * Toast.makeText needs a thread with a Looper, such as the main thread.
     */
    public void ShowToast(String Message) {
        Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs the request synchronously on the calling thread. On an empty result neither callback is
     * touched, so each keeps its earlier response and success flag.
     */
    public void GetResponce(WSRequest reqObj) {

        String value = reqObj.excuteRequest(this.context);

        if (CommonFunctions.HasValue(value)) {
            if (reqObj.performResponse != null) {
                reqObj.performResponse.SetResponce(value);
                reqObj.performResponse.SetSuccess(true);
            }

            if (performResponce != null) {
                performResponce.SetResponce(value);
                performResponce.SetSuccess(true);
            }

        }
    }

    /**
     * Returns the default RESOURCE_TEXT of a new ResourceMessages when the key has no row or
     * reading fails.
     */
    public String getMessage(String key) {
        return getResourceMessage(key).RESOURCE_TEXT;
    }

    public ResourceMessages getResourceMessage(String key) {
        ResourceMessagesDB localResourceMessagesDB = new ResourceMessagesDB(this.context);
        Cursor localCursor = localResourceMessagesDB.FetchResourceMessages(key);
        ResourceMessages localResourceMessages = new ResourceMessages();
        if (localCursor != null) {
            try {
                if (localCursor.getCount() > 0) {
                    localResourceMessages.RESOURCE_CODE = MainDB.getString(
                            localCursor, "RESOURCE_CODE");
                    localResourceMessages.RESOURCE_TEXT = MainDB.getString(
                            localCursor, "RESOURCE_TEXT");
                }
            } catch (Exception localException) {
            }
        }
        // Reached on every path, even with a null cursor, so the cursor is always handed back to
        // the database helper.
        localResourceMessagesDB.cursorDeactivate(localCursor);
        return localResourceMessages;
    }

    /**
     * Worker that runs the first request in run(); postExec then drives every later request from
     * inside it. Its mhHandler shadows the outer field but also targets the main looper.
     */
    class GetResponseTh extends Thread {

        WSRequest reqObj;
        Handler mhHandler;

        public GetResponseTh(WSRequest reqObj, Handler handler) {
            this.reqObj = reqObj;
            this.mhHandler = handler;
        }

        public void updateRequestObj(WSRequest reqObj) {
            this.reqObj = reqObj;
        }

        public void updateHandler(Handler mhHandler) {
            this.mhHandler = mhHandler;
        }

        /**
         * super.run() does nothing here, because the thread has no target Runnable. By this point
         * the whole chain of requests has finished.
         */
        @Override
        public void run() {
            executeReq();

            postExec();

            super.run();
        }

        /**
         * Updates the outer showMsg after each request: it is cleared when a request has no
         * callback or its callback reports isSuccess. The request's own callback is then posted to
         * the main thread.
         */
        public void executeReq() {
            GetResponce(reqObj);

            if (reqObj.performResponse == null) {
                showMsg = false;
            }
            if (showMsg) {
                if (reqObj.performResponse != null) {
                    if (reqObj.performResponse.isSuccess) {
                        showMsg = false;
                    }
                }
            }

            if (reqObj.performResponse != null)
                mhHandler.post(reqObj.performResponse);
        }
    }

    /**
     * Alternative path that runs all requests in one doInBackground loop. Its showMsg and pc
     * fields shadow the outer ones, and showMsg is copied from showNetNotavalableMessage when the
     * task is created.
     */
    private class CallWebservice extends AsyncTask<List<WSRequest>, String, String> {
        boolean showMsg = showNetNotavalableMessage;
        ProgressDialog pc = null;

        /**
         * The varargs argument is ignored; the loop reads the outer req list directly.
         */
        @Override
        protected String doInBackground(List<WSRequest>... req) {

            try {

                reqCount=GetReqCount();

                ShowProgress();

                for (WSRequest reqObj : WSResponce.this.req) {

                    if (CommonFunctions.HasValue(reqObj.Loadingmessage))
                        Loadingmessage = reqObj.Loadingmessage;

                    // Called directly rather than through publishProgress, so it runs on the
                    // background thread and posts the dialog update to the UI thread itself.
                    onProgressUpdate(Loadingmessage);
                    WSRequest.Index = WSRequest.Index + 5;

                    GetResponce(reqObj);

                    if (reqObj.performResponse == null) {
                        showMsg = false;
                    }
                    if (showMsg) {
                        if (reqObj.performResponse != null) {
                            if (reqObj.performResponse.isSuccess) {
                                showMsg = false;
                            }
                        }
                    }

                    if (reqObj.performResponse != null)
                        mhHandler.post(reqObj.performResponse);

                    // Advanced per request so that updateProgress can see when every request is
                    // done.
                    called++;

                }

                // Resolves to this task's own postExec, which ends the batch once and does not
                // increment called.
                postExec();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Unlike the outer onPreExecute, the ring is shown even in background mode, and
         * showProgressDialog is not consulted.
         */
        @Override
        protected void onPreExecute() {

            try {
                if(showCircleProgressBar){
                    showDialog();
                }else {
                    if (!inbackground && context != null) {
                        if (wl != null)
                            wl.acquire();

                        pc = new ProgressDialog(context);

                        pc.setMessage(Loadingmessage);
                        pc.setIndeterminate(false);
                        pc.getWindow().setGravity(gravity);

                        pc.setCancelable(false);
                        pc.setCanceledOnTouchOutside(false);
                        pc.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
                        pc.show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(final String... values) {

            try {
                if (context != null && context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pc != null) {
                                if (!pc.isShowing())
                                    pc.show();

                                pc.setMessage(values[0]);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            super.onProgressUpdate(values);
        }

        /**
         * Same end-of-batch steps as the outer postExec, but on the task's own pc and showMsg, and
         * the circle dialog is also dismissed if an exception interrupts them.
         */
        void postExec() {
            try {
                if (performResponce != null)
                    mhHandler.post(performResponce);

                if (context != null){
                    if (wl != null && wl.isHeld())
                        wl.release();

                    if (pc != null) {
                        pc.dismiss();
                    }
                    if (dialog!= null) {
                        showCircleProgressBar=false;
                        dialog.dismiss();
                    }

                    if (showMsg) {
                        if(!CommonFunctions.checkNetworkRechability(context))
                            ShowAlert(getMessage("internetUnavailable"), getMessage("alertTitle"));
                    }else if(!showMsg){
                        CommonFunctions.checkNetworkRechability(context);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                if (dialog!= null) {
                    showCircleProgressBar=false;
                    dialog.dismiss();
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }


    /**
     * Saves each queued URL into the cache folder. Its only visible result is the batch callback,
     * whose success flag is set false on a failed file.
     */
    private class DownloadFilesTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... sUrls) {

            try {
                if (WSResponce.this.context != null) {
                    // Iterates the files field, not sUrls. A failure on one file removes its
                    // partial copy and the next file is still tried, but a non-redirect error status returns at
                    // once and skips the remaining files.
                    for (String file_url : files) {

                        InputStream input = null;
                        OutputStream output = null;
                        HttpURLConnection connection = null;
                        try {
                            URL url = new URL(file_url);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setReadTimeout(30000);
                            connection.setConnectTimeout(30000);
                            connection.connect();
                            // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                int responseCode = connection.getResponseCode();
                                boolean redirect = false;
                                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                    // Only 301, 302 and 303 are followed, and only once, using the
                                    // Location header; any other status ends the whole task with a
                                    // message that onPostExecute ignores.
                                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                                            || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                                            || responseCode == HttpURLConnection.HTTP_SEE_OTHER)
                                        redirect = true;
                                    else
                                        return "Server returned HTTP " + connection.getResponseCode()
                                                + " " + connection.getResponseMessage();
                                }

                                if (redirect) {
                                    // get redirect url from "location" header field
                                    String newUrl = connection.getHeaderField("Location");
                                    connection.disconnect();
                                    // open the new connnection again
                                    connection = (HttpURLConnection) new URL(newUrl).openConnection();
                                    connection.setReadTimeout(30000);
                                    connection.setConnectTimeout(30000);
                                    connection.connect();
                                }
                            }

                            // download the file
                            input = connection.getInputStream();

                            String fileName = file_url.substring(file_url.lastIndexOf("/") + 1);
                            output = new FileOutputStream(CommonFunctions.GetCatcheFilePath(fileName, WSResponce.this.context));

                            byte data[] = new byte[4096];
                            // Copies in 4096-byte chunks until read returns -1 at end of stream.
                            while (true) {
                                int count;
                                if ((count = input.read(data)) == -1) {
                                    break;
                                }
                                output.write(data, 0, count);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // output is non-null only once the cache file was opened, so only a
                            // started file is deleted.
                            if (output != null)
                                new File(String.valueOf(CommonFunctions.GetCatcheFilePath(file_url.substring(file_url.lastIndexOf("/") + 1), WSResponce.this.context))).delete();
                            if (performResponce != null)
                                performResponce.SetSuccess(false);
                        } finally {
                            try {
                                if (output != null)
                                    output.close();
                                if (input != null)
                                    input.close();
                            } catch (IOException ignored) {}

                            if (connection != null)
                                connection.disconnect();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }


        /**
         * Runs on the main thread, so the batch callback is run directly instead of being posted.
         */
        @Override
        protected void onPostExecute(String result) {

            if (wl != null && wl.isHeld())
                wl.release();

            if (performResponce != null) {
                performResponce.run();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * The regex matches a literal backslash followed by n, so a stored "Line1\nLine2" becomes two
     * lines; null is returned unchanged.
     */
    public String replaceAll(String replaceString) {
        if (replaceString != null)
            replaceString = replaceString.replaceAll("\\\\n", "\n");
        return replaceString;
    }

    /**
     * True when the EVENT entry for the current event is set and at least one of SESSION,
     * EXHIBITORS or SPEAKERS is also set.
     */
    public boolean isDataDownloaded() {
        return (CommonFunctions.HasValue(getFromPref("SESSION")) || CommonFunctions.HasValue(getFromPref("EXHIBITORS")) || CommonFunctions.HasValue(getFromPref("SPEAKERS")))
                && CommonFunctions.HasValue(getFromPref("EVENT"));
    }

    public String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    /**
     * Keys are scoped by event code: with code "E1", "SESSION" is read from "E1_SESSION". An unset
     * code gives keys beginning with "_".
     */
    public String getFromPref(String key) {
        return AppSharedPref.getString(GetEventCode() + "_" + key, "");
    }

    /**
     * Chooses the update text once data exists and the downloading text otherwise, with escaped
     * newlines expanded.
     */
    private String getLoadingMessage() {
        return replaceAll(isDataDownloaded() ? getMessage("APP_Event_Update") : getMessage("APP_Downloading_Data"));
    }
}
