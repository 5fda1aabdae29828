/*
 * Downloads one URL into a given file on a background thread while showing a progress dialog and,
 * when a nonzero id is given, a progress notification. onPreExecute sets up the dialog, the
 * notification and a partial wake lock. doInBackground streams the body through DownloadFile and
 * publishes a percentage, which SetProgress pushes to both views. onPostExecute or Cancel then
 * removes the notification and the Constants.DownloadingFiles entry and releases the wake lock. A
 * null result means success and any text means an error, which decides between the listener's
 * onCompleted and onError.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The String result is null on success and an error text otherwise; progress values are
 * percentages from 0 to 100.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private ProgressDialog mProgressDialog;
    private String userAgent;
    /**
     * Expected size in bytes from the caller. 0 makes DownloadFile use the server's Content-Length
     * instead, and -1 makes onPreExecute pick the non-horizontal dialog style.
     */
    private long contentLength;
    private File filePath;
    private DownloadTaskListner listner;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Notification id and key in Constants.DownloadingFiles. The constructors that don't take it
     * leave it at 0, which turns the notification off.
     */
    private int UniqueID;
    private Context context;
    private PowerManager.WakeLock mWakeLock;

    public DownloadTask(Context context, File filePath,long contentLength) {
        this.context = context;
        this.filePath = filePath;
        this.contentLength=contentLength;
    }

    public DownloadTask(Context context, File filePath,long contentLength,int UniqueId) {
        this.context = context;
        this.filePath = filePath;
        this.contentLength=contentLength;
        this.UniqueID=UniqueId;
    }
    /**
     * No notification id; the user agent is sent with the request only when it has a value.
     */
    public DownloadTask(Context context, File filePath,long contentLength,String userAgent) {
        this.context = context;
        this.filePath = filePath;
        this.contentLength=contentLength;
        this.userAgent = userAgent;
    }

    /**
     * Called on the main thread: onCompleted after a null result, onError after an error text, and
     * oncancel from the dialog's cancel button.
     */
    public interface DownloadTaskListner{
        public void onError();
        public void onCompleted(File Path);
        public void onDismiss();
        public void oncancel();
    }
    public void SetListner(DownloadTaskListner listner){
        this.listner = listner;
    }
    @Override
    protected String doInBackground(String... sUrl) {
        // Only the first URL passed to execute is used.
        return DownloadFile(sUrl[0]);
    }

    /**
     * Returns null when the whole body has been written or the task was cancelled mid-stream,
     * otherwise a short error text. A redirect is followed by calling this method again with the
     * Location header, so each hop opens its own connection; the finally block disconnects the old
     * one only after the nested call returns.
     */
    private String DownloadFile(String sUrl){

        InputStream input = null;
        OutputStream output = null;

        HttpURLConnection connection = null;

        try {

            // Spaces are escaped by hand because new URL does not encode them, so "a b.pdf"
            // becomes "a%20b.pdf"; other characters pass through unchanged.
            sUrl=sUrl.replace(" ","%20");
            URL url = new URL(sUrl);
            connection = (HttpURLConnection) url.openConnection();

            // Cookies that the WebView cookie store holds for this URL are forwarded, so a session
            // set up in a WebView also applies to the download.
            if(CommonFunctions.HasValue(CookieManager.getInstance().getCookie(sUrl))){
                connection.setRequestProperty("Cookie",CookieManager.getInstance().getCookie(sUrl));
            }
            if(CommonFunctions.HasValue(userAgent)){
                connection.setRequestProperty("User-Agent",userAgent);
            }

            connection.connect();
            int responseCode = connection.getResponseCode();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if ((connection.getResponseCode() != HttpURLConnection.HTTP_OK)) {

                // Only 302, 301 and 303 are followed. Any other non-200 code, such as 404, returns
                // text like "Server returned HTTP 404 Not Found".
                if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER){

                    String newUrl = connection.getHeaderField("Location");
                    return DownloadFile(newUrl);
                }

                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            long fileLength = contentLength;

            // A length supplied by the caller wins. With 0 the header value is used instead, which
            // can be -1, and then no progress is published.
            if(contentLength == 0){
                fileLength = connection.getContentLength();
            }

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(filePath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // total is a long, so multiplying by 100 before dividing keeps the percentage exact:
            // with fileLength 8192, a first read of 4096 bytes publishes 4096*100/8192 = 50.
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    // Cancel deletes the file from the UI thread, but bytes may still be written
                    // after that, so the file is deleted again here. A cancelled AsyncTask
                    // delivers onCancelled instead of onPostExecute, so this null is not treated
                    // as success.
                    input.close();
                    filePath.delete();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any exception becomes a non-null result, which onPostExecute reports through
            // onError. A partly written file is removed.
            if (output != null)
                filePath.delete();
            return e.toString();
        } finally {
            // Close failures are ignored because the result has already been decided.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only a task built with a nonzero id gets a notification builder and is recorded as
        // running in Constants.DownloadingFiles under that id; the notification itself is first
        // posted by SetProgress.
        if(UniqueID != 0){
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(getMessage(context,"APP_Downloading_file"))
                    .setContentText(getMessage(context,"APP_Download_prog"))
                    .setSmallIcon(android.R.drawable.stat_sys_download);

            Constants.DownloadingFiles.put(UniqueID,true);
        }

        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // Held without a timeout; Cancel or onPostExecute releases it.
        mWakeLock.acquire();
        mProgressDialog = new ProgressDialog(context);
        // replaceAll turns literal backslash-n sequences in the stored text into real line breaks.
        mProgressDialog.setMessage(replaceAll(getMessage(context,"APP_Download_File")));
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog stays indeterminate until SetProgress makes it a 0 to 100 bar.
        mProgressDialog.setIndeterminate(true);
       mProgressDialog.setButton(getMessage(context,"APP_Cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Cancel();
            }
        });
        if(contentLength != -1) {
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            mProgressDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        }
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mProgressDialog.show();
        // Posts the notification at 0% right away and switches the dialog to determinate.
        SetProgress(0);
    }

    /**
     * Returns the stored text for the key, or whatever a fresh ResourceMessages holds when no row
     * matches.
     */
    public String getMessage(Context mcontext,String Key){
        return getResourceMessage(mcontext,Key).RESOURCE_TEXT;
    }
    public ResourceMessages getResourceMessage(Context mcontext,String Key){
        ResourceMessages Message;
        ResourceMessagesDB resourcesdb = new ResourceMessagesDB(mcontext);
        Cursor curR = resourcesdb.FetchResourceMessages(Key);
        Message = new ResourceMessages();
        // Read errors are swallowed, so a missing message leaves the fresh object as it is instead
        // of stopping the download.
        try{
            if(curR != null)
                if(curR.getCount() > 0){
                    Message.RESOURCE_CODE = MainDB.getString(curR,"RESOURCE_CODE");
                    Message.RESOURCE_TEXT = MainDB.getString(curR, "RESOURCE_TEXT");
                }

        }catch(Exception e){

        }
        // The cursor is released whether or not the read succeeded.
        resourcesdb.cursorDeactivate(curR);
        return Message;
    }
    /**
     * Runs from the dialog's cancel button and from SetProgress when the host activity is gone.
     * The listener is told first; cancel(true) then interrupts the worker so the read loop stops,
     * and the partial file, notification, running-file entry and wake lock are cleared. Exceptions
     * are swallowed so this cleanup cannot crash the UI thread.
     */
    private void Cancel(){
        try {
            if(listner != null)
                listner.oncancel();
            DownloadTask.this.cancel(true);
            filePath.delete();
            mNotifyManager.cancel(UniqueID);
            Constants.DownloadingFiles.remove(Integer.valueOf(UniqueID));
            mWakeLock.release();
        }catch (Exception e){

        }
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        SetProgress(progress[0]);
    }
    /**
     * The context is cast to Activity; if it is not one, the cast throws, the exception is caught
     * and isDest stays false. A destroyed activity (or a finishing one before API 18) cancels the
     * download instead of updating a dialog tied to it.
     */
    void SetProgress(int progress){
        boolean isDest = false;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                isDest = ((Activity) context).isDestroyed();
            }else{
                isDest = ((Activity)context).isFinishing();
            }

        }catch (Exception e){

        }
        try {
            if(isDest){
                Cancel();
            }else{
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setMax(100);
                    mProgressDialog.setProgress(progress);
                }
                if(UniqueID != 0) {
                    // The notification shows the same 0 to 100 percentage as the dialog.
                    mBuilder.setProgress(100, progress, false);
                    mNotifyManager.notify(UniqueID, mBuilder.build());
                }
            }


        }catch (Exception e){

        }
    }

    @Override
    protected void onPostExecute(String result) {
        try{
            // Cleanup happens before the listener runs, so a listener that starts a new download
            // with the same id is not undone here.
            mNotifyManager.cancel(UniqueID);
            Constants.DownloadingFiles.remove(Integer.valueOf(UniqueID));
            if (result != null) {
                if(listner != null)
                    listner.onError();
            }else{
                if(listner != null){
                    listner.onCompleted(filePath);
                }

            }
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }


            mWakeLock.release();
        }catch (Exception e){

        }
    }

    @Override
    protected void onCancelled() {
        try {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }catch (Exception e){

        }
        // Runs outside the try, after the dialog has been dismissed.
        mNotifyManager.cancel(UniqueID);
        super.onCancelled();
    }
    public String replaceAll(String str){
        // The regex source "\\\\n" matches one backslash followed by n, so the two-character text
        // \n becomes a newline.
        str =str.replaceAll("\\\\n","\n");
        return str;
    }

}
