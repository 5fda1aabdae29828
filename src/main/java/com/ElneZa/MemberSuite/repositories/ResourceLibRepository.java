/*
 * Wraps the resource library's REST calls and its local Room store of downloaded resources. Each
 * Retrofit request method enqueues an asynchronous call that carries the stored library token. It
 * then returns a RetrofitCallObject recording the call type, callback and arguments, which
 * executePendingReq can later replay. Database work runs on worker threads that report back
 * through a Handler or not at all; getDownloadedIds is the exception, since it waits for its
 * thread. retrieveToken first fetches SSO details from the web service, then logs in to the
 * library API, stores the returned token and tells the TokenListener it was given. getResourceFile
 * and createFilePath map a server path to a local file under the app's download folders.
 */
package com.ElneZa.MemberSuite.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MosaicRoomDatabase;
import com.ElneZa.MemberSuite.Databases.reslib.ResLibDao;
import com.ElneZa.MemberSuite.InternetCall.MosaicAPIService;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.SSOAuthDetail;
import com.ElneZa.MemberSuite.bean.reslib.FavoriteBean;
import com.ElneZa.MemberSuite.bean.reslib.LoginProfileReqBean;
import com.ElneZa.MemberSuite.bean.reslib.LoginProfileResBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibReqDataBean;
import com.ElneZa.MemberSuite.bean.reslib.ResSubCatData;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.SSOAuthDetailParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ResourceLibRepository {

    /**
     * Tag for the log lines written by the insert task and the token flow.
     */
    private final String TAG = ResourceLibRepository.class.getSimpleName();
    /**
     * Set by retrieveToken and read by the SSO reply handler and the login callbacks, so
     * retrieveToken must run before any of them fires.
     */
    private TokenListener tokenListener;

    /**
     * Tags which request a RetrofitCallObject describes, so executePendingReq can pick the method
     * to re-issue.
     */
    public enum CALL_TYPE {
        MAIN_CAT, SUB_CAT, RESOURCES, FAV_STATUS
    }

    /**
     * Re-issues a recorded request with its stored arguments and callback. This enqueues a fresh
     * call whose own RetrofitCallObject is discarded, since nothing is returned here.
     */
    public void executePendingReq(RetrofitCallObject callObject) {
        switch (callObject.getCallType()) {
            case MAIN_CAT:
                retrieveMainCategories(callObject.getCallback());
                break;
            case SUB_CAT:
                retrieveSubCategories(callObject.getCatId(), callObject.getCallback());
                break;
            case RESOURCES:
                retrieveResourcesData(callObject.getResLibReqDataBean(), callObject.getCallback());
                break;
            case FAV_STATUS:
                updateFavorite(callObject.getFavoriteBean(), callObject.getCallback());
                break;
        }
    }

    /**
     * Builds a Retrofit client for the library base URL with Gson conversion and enqueues the
     * categories request. The result reaches the callback asynchronously, and the returned record
     * allows the same request to be replayed.
     */
    public RetrofitCallObject retrieveMainCategories(Callback<ResLibCategoryBean> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.ResLibApiURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        MosaicAPIService mosaicAPIService = retrofit.create(MosaicAPIService.class);
        // The token is read when the call is made, so a replay through executePendingReq sends
        // whatever token is stored by then.
        Call<ResLibCategoryBean> call = mosaicAPIService.getResCategories(AppSharedPref.getResLibToken());
        call.enqueue(callback);

        RetrofitCallObject callObject = new RetrofitCallObject();
        callObject.setCallType(CALL_TYPE.MAIN_CAT);
        callObject.setCallback(callback);
        return callObject;
    }

    /**
     * Follows the same pattern as retrieveMainCategories, also recording the parent category id so
     * a replay asks for the same children.
     */
    public RetrofitCallObject retrieveSubCategories(String parentCatId, Callback<List<ResSubCatData>> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.ResLibApiURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        MosaicAPIService mosaicAPIService = retrofit.create(MosaicAPIService.class);
        Call<List<ResSubCatData>> call = mosaicAPIService.getResSubCategories(AppSharedPref.getResLibToken(), parentCatId);
        call.enqueue(callback);

        RetrofitCallObject callObject = new RetrofitCallObject();
        callObject.setCallType(CALL_TYPE.SUB_CAT);
        callObject.setCallback(callback);
        callObject.setCatId(parentCatId);
        return callObject;
    }

    public RetrofitCallObject retrieveResourcesData(ResLibReqDataBean resLibReqData, Callback<ResLibBean> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.ResLibApiURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        MosaicAPIService mosaicAPIService = retrofit.create(MosaicAPIService.class);
        // Passes every filter, sort and paging field of the request bean, from category and search
        // text through last object id and limit to the favourite and own-resource flags.
        Call<ResLibBean> call = mosaicAPIService.getCategoryResourcesData(AppSharedPref.getResLibToken(),
                resLibReqData.getCategoryId(), resLibReqData.getSubCategoryId(), resLibReqData.getSearchText(),
                resLibReqData.getAscDesc(), resLibReqData.getSortBy(), resLibReqData.getLastObjectId(),
                resLibReqData.getLimit(),resLibReqData.isFavorite(), resLibReqData.isMyResource());

        call.enqueue(callback);

        RetrofitCallObject callObject = new RetrofitCallObject();
        callObject.setCallType(CALL_TYPE.RESOURCES);
        callObject.setCallback(callback);
        // The whole bean is recorded, so a replay sends the same filters and paging position.
        callObject.setResLibReqDataBean(resLibReqData);
        return callObject;
    }


    /**
     * Sends the favourite change; the Void body means the caller can only learn from the response
     * status.
     */
    public RetrofitCallObject updateFavorite(FavoriteBean favoriteBean, Callback<Void> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.ResLibApiURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        MosaicAPIService mosaicAPIService = retrofit.create(MosaicAPIService.class);

        Call<Void> call = mosaicAPIService.updateFavoriteStatus(AppSharedPref.getResLibToken(), favoriteBean);
        call.enqueue(callback);

        RetrofitCallObject callObject = new RetrofitCallObject();
        callObject.setCallType(CALL_TYPE.FAV_STATUS);
        callObject.setCallback(callback);
        callObject.setFavoriteBean(favoriteBean);
        return callObject;
    }

    /**
     * Inserts the row through an AsyncTask so the write runs off the calling thread; nothing tells
     * the caller when it is done.
     */
    public void insertResourceDownloaded(Context context, ResLibData resLibData) {
        MosaicRoomDatabase mosaicRoomDatabase = MosaicRoomDatabase.getInstance(context);
        InsertResourcesAsyncTask insertResourcesAsyncTask = new InsertResourcesAsyncTask(mosaicRoomDatabase.resLibDao());
        insertResourcesAsyncTask.execute(resLibData);
    }

    /**
     * Declared as an inner class so it can log with the outer TAG.
     */
    private class InsertResourcesAsyncTask extends AsyncTask<ResLibData, Void, Void> {
        private ResLibDao dao;

        public InsertResourcesAsyncTask(ResLibDao resLibDao) {
            dao = resLibDao;
        }

        @Override
        protected Void doInBackground(ResLibData... resLibData) {
            // A null first argument skips the insert, but the stored count is still read and
            // logged.
            if (resLibData[0] != null) {
                dao.insertResource(resLibData[0]);
            }
            // The cast requires the DAO's list to be an ArrayList; the list is only used for the
            // logged count.
            ArrayList<ResLibData> downloadedRes = (ArrayList<ResLibData>) dao.getAllDownloadedResources();
            if(downloadedRes != null) {
                AndroidLog.e(TAG, "Downloaded Res count from DB: " + downloadedRes.size());
            } else {
                AndroidLog.e(TAG, "Downloaded Res size zero");
            }
            return null;
        }
    }

    /**
     * Deletes the rows for the given ids on a worker thread, then sends message 0 to the handler
     * so the caller can refresh. The files on disk are left in place.
     */
    public void deleteResources(Context context, Handler handlerDeleteDownloaded, List<String> deletedResId) {
        Thread deleteDownloadedRes = new Thread(new Runnable() {
            @Override
            public void run() {
                MosaicRoomDatabase mosaicRoomDatabase = MosaicRoomDatabase.getInstance(context);
                mosaicRoomDatabase.resLibDao().deleteResources(deletedResId);

                handlerDeleteDownloaded.sendEmptyMessage(0);
            }
        });
        deleteDownloadedRes.start();
    }

    /**
     * Appends every downloaded row to the caller's list on a worker thread, then sends message 0.
     * The list is not cleared first, and it should be read only after the message, since it is
     * filled on another thread.
     */
    public void getDownloadedRes(Context context, Handler handler, ArrayList<ResLibData> downloadedResList) {
        Thread readDownloadedRes = new Thread(new Runnable() {
            @Override
            public void run() {
                MosaicRoomDatabase mosaicRoomDatabase = MosaicRoomDatabase.getInstance(context);
                ArrayList<ResLibData> resLibData = (ArrayList<ResLibData>) mosaicRoomDatabase.resLibDao().getAllDownloadedResources();
                if(resLibData != null && resLibData.size() > 0){
                    downloadedResList.addAll(resLibData);
                }

                handler.sendEmptyMessage(0);
            }
        });
        readDownloadedRes.start();
    }

    /**
     * Deletes each downloaded file and then all rows on a worker thread, without sending any
     * completion signal.
     */
    public void deleteAllDownloadedResources(Context context) {
        Thread deleteDownloadedRes = new Thread(new Runnable() {
            @Override
            public void run() {
                MosaicRoomDatabase mosaicRoomDatabase = MosaicRoomDatabase.getInstance(context);
                ArrayList<ResLibData> resLibData = (ArrayList<ResLibData>) mosaicRoomDatabase.resLibDao().getAllDownloadedResources();
                if(resLibData != null && resLibData.size() > 0){
                    for(ResLibData resLib : resLibData) {
                        // Rows with no path skip the file step but are still removed by the bulk
                        // delete below.
                        if(CommonFunctions.HasValue(resLib.getResourcePath())) {
                            ResourceLibRepository resourceLibRepository = new ResourceLibRepository();
                            // Rebuilds the local path used when the file was saved by prefixing
                            // the base path, which createFilePath strips again. The new instance
                            // is used only to reach getResourceFile.
                            File storedFile = resourceLibRepository.getResourceFile(context, AppSharedPref.getResLibBasePath() +
                                    resLib.getResourcePath());
                            if(storedFile.exists()) {
                                storedFile.delete();
                            }
                        }
                    }
                    // Runs only when at least one row was read, so an empty table is left
                    // untouched.
                    mosaicRoomDatabase.resLibDao().deleteAllDownloadedResources();
                }

            }
        });
        deleteDownloadedRes.start();
    }

    /**
     * Clears and refills the caller's list on a background thread (Room refuses the main thread)
     * and waits for it, so the list is complete when this returns. A null list throws inside the
     * thread when ids exist.
     */
    public void getDownloadedIds(Context context, List<String> downloadedResList) {
        Thread readDownloadedIds = new Thread(new Runnable() {
            @Override
            public void run() {
                if (downloadedResList != null && downloadedResList.size() > 0) {
                    downloadedResList.clear();
                }
                MosaicRoomDatabase resDatabase = MosaicRoomDatabase.getInstance(context);
                List<String> idsList = resDatabase.resLibDao().getDownloadedResourcesId();
                if (idsList != null && idsList.size() > 0) {
                    downloadedResList.addAll(idsList);
                }
            }
        });
        readDownloadedIds.start();
        try {
            // Joining makes the call block until the list is filled. If the wait is interrupted,
            // the interrupt flag is restored and the list may be incomplete.
            readDownloadedIds.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes the favourite flag to the local row on a worker thread with no completion signal, so
     * a read made straight after may still see the old value.
     */
    public void updateFavoriteStatusDB(Context context, String id, boolean status) {
        Thread updateFavoriteStatus = new Thread(new Runnable() {
            @Override
            public void run() {

                MosaicRoomDatabase resDatabase = MosaicRoomDatabase.getInstance(context);
                resDatabase.resLibDao().updateFavoriteStatus(id, status);

            }
        });
        updateFavoriteStatus.start();
    }

    /**
     * Maps a server resource path to a local File that keeps its folders below the library's base
     * path. Throws NullPointerException on a null path.
     */
    public File getResourceFile(Context context, String resourcePath) {
        String displayName;
        String pathParent;
        // A backslash wins when present, so a path that mixes separators is split at its last
        // backslash.
        if (resourcePath.contains("\\")) {
            displayName = resourcePath.substring(resourcePath.lastIndexOf("\\") + 1);
            pathParent = resourcePath.substring(0, resourcePath.lastIndexOf("\\") + 1);
        } else {
            // If there is no separator, lastIndexOf gives -1, so the name is the whole path and
            // the parent is empty. For example, "lib/docs/r.pdf" gives the name "r.pdf" and the
            // parent "lib/docs/".
            displayName = resourcePath.substring(resourcePath.lastIndexOf("/") + 1);
            pathParent = resourcePath.substring(0, resourcePath.lastIndexOf("/") + 1);
        }
        return createFilePath(context, displayName, pathParent);
    }

    public File createFilePath(Context context, String fileName, String filePathParent) {
        // Falls back from internal files dir to a Downloads dir, then to the download cache dir
        File DownloadDir = context.getFilesDir();
        if ((!DownloadDir.exists())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DownloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            } else {
                DownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }
        }

        if (!DownloadDir.exists()) {
            DownloadDir = Environment.getDownloadCacheDirectory();
        }

        if (!DownloadDir.exists()) {
            DownloadDir.mkdirs();
        }
        // The folders below the library's base path are kept, so two resources with the same file
        // name in different server folders get different files; one at the top of the base path
        // stays directly in DownloadedFiles. ".." is not kept, so the file stays inside it.
        filePathParent = filePathParent.replace("\\", "/");
        // For example, a base path of "lib/" and a parent of "lib/docs/" leave "docs/"; a parent
        // outside the base path is kept whole.
        if (filePathParent.startsWith(AppSharedPref.getResLibBasePath()))
            filePathParent = filePathParent.substring(AppSharedPref.getResLibBasePath().length());

        // Result is <base>/<app_name>/DownloadedFiles/<folders>/<fileName>; e.g. "docs\\a\\r.pdf"
        // becomes DownloadedFiles/docs/a/r.pdf.
        DownloadDir = new File(DownloadDir + "/" + context.getString(R.string.app_name) + "/DownloadedFiles/" + filePathParent.replace("..", "__"));
        // The folders are created here so the caller can write to the returned File at once; the
        // file itself is not created.
        DownloadDir.mkdirs();
        return new File(DownloadDir, fileName);
    }

    /**
     * Receives the result of retrieveToken. Each branch of the SSO reply handler and the login
     * callbacks ends in one call to one of these two methods.
     */
    public interface TokenListener {
        void onTokenReceived(String token);
        void onTokenError(ErrorInfo info);
    }

    /**
     * Handler that the web-service layer runs with the SSO reply. It is a single field, so
     * overlapping retrieveToken calls share it and report to the last listener set.
     */
    private RunnableResponse authDetailResponse = new RunnableResponse() {
        @Override
        public void run() {
            // Response is the raw text filled in by the WS layer before run(). An empty reply, as
            // when the request fails, is reported through onTokenError with an empty ErrorInfo.
            if (CommonFunctions.HasValue(Response)) {
                ErrorCodeParser errorCodeParser = new ErrorCodeParser(Response);
                // The error info is parsed up front but used only when the reply carries
                // ERROR_MESSAGE.
                ErrorInfo errorInfo = errorCodeParser.GetErrorInfo();
                // Any reply containing "ERROR_MESSAGE" is reported through the listener. A reply
                // without it but with no parsable SSO details is reported with an empty ErrorInfo.
                if (!Response.contains("ERROR_MESSAGE")) {
                    SSOAuthDetailParser parser = new SSOAuthDetailParser(Response);
                    SSOAuthDetail ssoAuthDetails = parser.getSSOAuthDetails();
                    if (ssoAuthDetails != null) {
                        // The SSO credentials arrive Base64 encoded and are decoded before they go
                        // into the login request.
                        String ssoUserName = CommonFunctions.convertBase64ToString(ssoAuthDetails.getLOGGED_IN_USER_NAME());
                        String ssoPassword = CommonFunctions.convertBase64ToString(ssoAuthDetails.getLOGGED_IN_USER_PASSWORD());

                        LoginProfileReqBean loginProfileReqBean = new LoginProfileReqBean();
                        loginProfileReqBean.setDomainName("demo.reslib.example");
                        loginProfileReqBean.setWebLogin(ssoUserName);
                        loginProfileReqBean.setPassword(ssoPassword);
                        // Continues with the library login, whose callbacks report to the same
                        // listener.
                        getNewToken(loginProfileReqBean);
                    } else {
                        tokenListener.onTokenError(new ErrorInfo());
                    }
                } else {
                    tokenListener.onTokenError(errorInfo);
                }
            } else {
                tokenListener.onTokenError(new ErrorInfo());
            }
        }
    };

    /**
     * Stores the listener, then posts a JSON body built by getRequestBody to
     * GetUserAuthentication, with no progress dialog. The reply is handed to authDetailResponse.
     */
    public void retrieveToken(Context context, TokenListener listener) {
        this.tokenListener = listener;
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetUserAuthentication", "", authDetailResponse, WSResponce.METHOD_POST);
        WSResponce objWSResponce = new WSResponce(context);

        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", ""));
        wsRequest.SetUploadJsonResponce(true);
        objWSResponce.AddRequest(wsRequest);
        objWSResponce.showProgressDialog(false);
        objWSResponce.Start();
    }

    /**
     * Logs in to the library API with the SSO credentials. A returned body's token is saved in
     * shared preferences under RES_LIB_TOKEN before the listener is told.
     */
    private void getNewToken(LoginProfileReqBean loginProfileReqBean) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.ResLibApiURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        MosaicAPIService mosaicAPIService = retrofit.create(MosaicAPIService.class);
        Call<LoginProfileResBean> call = mosaicAPIService.getLoginProfile(loginProfileReqBean);
        call.enqueue(new Callback<LoginProfileResBean>() {
            @Override
            public void onResponse(Call<LoginProfileResBean> call, Response<LoginProfileResBean> response) {
               // A body-less reply, such as a non-2xx status, leaves the token unchanged and is
               // reported through onTokenError with an empty ErrorInfo.
               if (response != null && response.body() != null) {
                   LoginProfileResBean loginProfileResBean = response.body();
                   String token = loginProfileResBean.getToken();
                   AndroidLog.e(TAG, "New Token received");
                   AppSharedPref.putString("RES_LIB_TOKEN", token);
                   tokenListener.onTokenReceived(token);
               } else {
                   tokenListener.onTokenError(new ErrorInfo());
               }
            }

            @Override
            public void onFailure(Call<LoginProfileResBean> call, Throwable t) {
                // Network errors and failures to convert the body end here and are reported with
                // an empty ErrorInfo.
                tokenListener.onTokenError(new ErrorInfo());
            }
        });
    }

}
