/*
 * Builds and drives one row of the resource library list: it inflates the row layout, fills it
 * from a GetResLib bean, and handles taps on the row and on its star icon. A row tap checks
 * storage permission and login and logs a click to AnalyticsDB. It then opens a URL resource in
 * the web view, reopens a local copy, or runs a DownloadTask whose callbacks come back to this
 * object through the DownloadTaskListner methods. Favorite and downloaded flags are posted to the
 * InsertUpdateRecord service; the RunnableResponse handlers then write them into
 * GetFavDownloadResLibDB and GetResLibDB and redraw the row via updateData. callManageUserWS is a
 * separate sync that uploads pending local favorites and then fetches server changes since a
 * stored date; bindData must run before any click path, since it creates the widgets they refresh.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GetFavDownloadResLibDB;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.ManageUserResDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * One instance serves one row and one resource; it is also the download listener, so onCompleted
 * and onError act on the same selectedResourceObj that started the download.
 */
public class ResourceViewBinder implements DownloadTask.DownloadTaskListner {
    private View view;

    private TextView txtTitle, txtDesc;
    private ImageView imgImage, img_favorite, imgLock, imgNew, imgDownload;
    private View devider;
    private View rootView;
    private final MainFragment mainFragment;
    private final Context context;
    /**
     * Column selectors passed to updateStatus on both databases: FAVOURITE for the star flag,
     * DOWNLOADED for the downloaded flag.
     */
    private String FAVOURITE = "FAVOURITE";
    private String DOWNLOADED = "DOWNLOADED";
    protected boolean downloadFile = false;  // forces a fresh download even if a downloaded copy already exists

    // The selected object from resources list to show on View
    private final GetResLib selectedResourceObj;
    public static boolean isResourceLibOpen = false;
    public static GetResLib openedResourceObj = null;

    /**
     * Only stores references; no widgets exist until bindData runs, so updateData and every click
     * handler depend on bindData having been called first.
     */
    public ResourceViewBinder(Context context, MainFragment mainFragment, GetResLib selectedResourceObj) {
        this.context = context;
        this.mainFragment = mainFragment;
        this.selectedResourceObj = selectedResourceObj;
    }

    /**
     * method to bind all data to view
     *
     * @return the view which can be added to layout
     */
    public View bindData() {
        // Order matters: updateData writes into the widgets that initializeView looks up, so
        // calling it first would dereference null fields.
        initializeView();
        updateData();
        return view;
    }

    /**
     * initialize views and set click listeners if any
     */
    private void initializeView() {
        // Inflated with a null parent and attachToRoot false, so the caller is responsible for
        // adding the returned view to a layout.
        view = LayoutInflater.from(context).inflate(R.layout.item_list_res_lib_home, null, false);

        rootView = view;
        devider = view.findViewById(R.id.viewLine);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtTitle.setTag("donotchangefont");
        txtDesc = (TextView) view.findViewById(R.id.txt_desc);
        txtDesc.setTag("donotchangefont");
        imgImage = (ImageView) view.findViewById(R.id.img_file);
        imgLock = (ImageView) view.findViewById(R.id.img_lock);
        img_favorite = (ImageView) view.findViewById(R.id.img_favorite);
        imgNew = (ImageView) view.findViewById(R.id.img_new);
        imgDownload = (ImageView) view.findViewById(R.id.img_download);

        // Both listeners pass selectedResourceObj, and the handlers also read the field directly,
        // so every path works on the one bean given to the constructor.
        img_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performFavorite(selectedResourceObj);
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(selectedResourceObj);
            }
        });
    }

    /**
     * updates the data in view populated by model i.e. resourceLibrary bean object
     */
    private void updateData() {
        // Rebuilds every widget from the current bean state, so it can be called again after a
        // flag changes; the favorite and download reply handlers do exactly that to redraw the
        // row.
        String headerText = selectedResourceObj.TITLE;
        // When THUMBNAIL has no value, an empty string rather than the raw field is handed to
        // Glide below.
        String imgUrl = "";
        if (CommonFunctions.HasValue(selectedResourceObj.THUMBNAIL)) {
            imgUrl = selectedResourceObj.THUMBNAIL;
        }
        if (CommonFunctions.HasValue(selectedResourceObj.DESCRIPTION)) {
            txtDesc.setText(selectedResourceObj.DESCRIPTION);
            txtDesc.setVisibility(View.VISIBLE);
        } else txtDesc.setVisibility(View.GONE);
        // A favorite shows the star tinted with the brand color; mutate gives this drawable its
        // own state so the tint does not spread to other users of the same drawable resource.
        if (selectedResourceObj.FAVOURITE) {
            Drawable unwrappedDrawable = mainFragment.GetDrawable(R.drawable.ic_star_2, Constants.brandcolor);
            Drawable wrappedDrawable = unwrappedDrawable.mutate();
            img_favorite.setImageDrawable(wrappedDrawable);
        } else {
            img_favorite.setImageResource(R.drawable.ic_favorite);
        }

        txtTitle.setText(headerText);
        Glide.with(imgImage).load(imgUrl).into(imgImage);
        imgNew.setVisibility(selectedResourceObj.ISNEW ? View.VISIBLE : View.GONE);
        File selectedFileForDownload = selectedResourceObj.RESOURCE_PATH;
        boolean isFileisDownloaded = selectedResourceObj.DOWNLOADED;
        // Downloaded items show the download icon tinted in the brand color and others show the
        // plain icon, so the tint is the only downloaded marker on the row.
        if (isFileisDownloaded) {
            Drawable unwrappedDrawable = mainFragment.GetDrawable(R.drawable.ic_download, Constants.brandcolor);
            Drawable wrappedDrawable = unwrappedDrawable.mutate();
            imgDownload.setImageDrawable(wrappedDrawable);
        } else {
            imgDownload.setImageResource(R.drawable.ic_download);
        }
    }

    /**
     * called to open the URL with web view or to download the file on tap on item
     *
     * @param selectedLibraryObject the library object form library list on which user taps
     */
    private void onItemClick(GetResLib selectedLibraryObject) {
        // Storage permission is checked before login or analytics; when it is missing the request
        // is made and the tap ends, so the user has to tap again after granting it.
        if (!CommonActivity.isStorageGranted()) {
            mainFragment.requestStoragePermission();
        } else {
            performOnClickImage(selectedLibraryObject);
        }
    }

    /**
     * called to open the URL with web view or to download the file on tap on item
     *
     * @param selectedLibraryObject the library object form library list on which user taps
     */
    private void performOnClickImage(GetResLib selectedLibraryObject) {
        // Without a user ID the login screen is started and nothing else runs, not even the
        // analytics record.
        if (!CommonFunctions.HasValue(mainFragment.GetUserID())) {
            mainFragment.startLoginActivityForResult();
            return;
        }
        // The click is logged before the already-downloading check, so a tap on a file that is
        // being downloaded is still counted.
        updateDetailAnalytics(selectedResourceObj);
        // Constants.DownloadingFiles is looked up by the resource ID parsed as an int; any
        // non-null entry stops the tap with the already-downloading alert. RESOURCE_ID must parse
        // as an integer here.
        if (Constants.DownloadingFiles.get(Integer.parseInt(selectedResourceObj.RESOURCE_ID)) != null) {
            mainFragment.ShowAlert(CommonActivity.getMessage(context, "APP_File_AlreadyDwld"));
            return;
        }
        mainFragment.SubCode = mainFragment.getSubCodeValue(selectedResourceObj, selectedResourceObj.RESOURCE_ID);
        File file = selectedResourceObj.RESOURCE_PATH;
        // IF RESOURCE [OPENED] IS A LINK, OPEN URL IN WEBVIEW OTHERWISE DOWNLOAD FILE
        if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
            downloadFile = false;
            UpdateResourceStatus(DOWNLOADED);
            GetResLibDB resLibDB = new GetResLibDB(context);
            resLibDB.updateISNEW(selectedResourceObj.RESOURCE_ID);
            resLibDB.close();
            GetFavDownloadResLibDB favDownloadResLibDB = new GetFavDownloadResLibDB(context);
            favDownloadResLibDB.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, "");
            favDownloadResLibDB.close();
            mainFragment.openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
        } else if (selectedResourceObj.ISNEW && selectedResourceObj.DOWNLOADED) {
            mainFragment.showAlertWithTwoButton(CommonActivity.getMessage(context, "alertNewLibFile"), new CustomDialog.AlertTwoButtonListener() {
                @Override public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    // Must be set before performDownloadFIle, because openDocument checks it to
                    // bypass the existing local copy.
                    downloadFile = true;
                    performDownloadFIle();
                }

                @Override public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    GetFavDownloadResLibDB favDownloadResLibDB = new GetFavDownloadResLibDB(context);
                    Cursor cursor = favDownloadResLibDB.getResourceIdCursor(selectedResourceObj.RESOURCE_ID);
                    File file = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // The File is rebuilt from the LOCAL_FILE_PATH value saved by onCompleted;
                        // with no matching row the cursor is empty, file stays null and nothing
                        // opens.
                        file = favDownloadResLibDB.createFilePath(GetFavDownloadResLibDB.getString(cursor, "LOCAL_FILE_PATH"), "");
                    }
                    favDownloadResLibDB.close();
                    if (file != null && file.exists()) {
                        // open previously file
                        openFileInApp(file);
                    }
                }
            });
        } else performDownloadFIle();
    }

    /**
     * Checks login again before openDocument(true); it is reached both directly from
     * performOnClickImage and later from the new-file dialog's positive button.
     */
    void performDownloadFIle() {
        if (!CommonFunctions.HasValue(mainFragment.GetUserID())) {
            mainFragment.startLoginActivityForResult();
            return;
        }
        openDocument(true);
    }

    /**
     * called to mark resource as favorite on tap on favorite icon
     *
     * @param selectedLibResource the library object form library list on which user taps
     */
    private void performFavorite(GetResLib selectedLibResource) {

        // Login and then network are checked; either failure ends the tap with no local or remote
        // change.
        if (!CommonFunctions.HasValue(mainFragment.GetUserID())) {
            mainFragment.startLoginActivityForResult();
            return;
        }
        // On success the action sent toggles the current flag: FAVOURITE true sends "0" and false
        // sends "1", and resFavorite applies the result when the reply arrives.
        if (!CommonFunctions.checkNetworkRechability(context)) {
            mainFragment.ShowAlert(CommonActivity.getMessage(context, "internetUnavailable"));
            return;
        }
        // call api to make resource favorite
        callFavoriteAction(selectedResourceObj, selectedResourceObj.FAVOURITE ? "0" : "1");
    }

    /**
     * Reply handler for callFavoriteAction. The reply only carries ERROR_MESSAGE, so the value to
     * save is the action that callFavoriteAction stored in object. On "success" the bean,
     * GetFavDownloadResLibDB and GetResLibDB take that value and the row is redrawn; any other
     * message is shown as an alert.
     */
    private RunnableResponse resFavorite = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                try {
                    String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (ERROR_MESSAGE.equalsIgnoreCase("success")) {// if response is success. update the db
                        // Set before the insert below, so a newly inserted row already carries the
                        // new favorite value; object "1" gives true, "0" gives false.
                        selectedResourceObj.FAVOURITE = resFavorite.object.toString().equals("1");
                        GetFavDownloadResLibDB getFavDownloadResLibDB = new GetFavDownloadResLibDB(context);
                        // When updateStatus returns 0 the whole bean is inserted as a new row
                        // instead of being updated.
                        if (getFavDownloadResLibDB.updateStatus(selectedResourceObj.RESOURCE_ID, resFavorite.object.toString(), FAVOURITE) == 0) {
                            getFavDownloadResLibDB.insertResource(selectedResourceObj);
                        }
                        getFavDownloadResLibDB.close();
                        GetResLibDB getResLibDB = new GetResLibDB(context);

                        getResLibDB.updateStatus(selectedResourceObj.RESOURCE_ID, resFavorite.object.toString(), FAVOURITE);
                        getResLibDB.close();
                        // refresh the view
                        updateData();
                    } else mainFragment.ShowAlert(ERROR_MESSAGE);
                    // Clearing Response means a later run with no new reply fails the HasValue
                    // check and does nothing.
                    Response = "";
                } catch (Exception ignore) {
                }
            }
        }
    };

    /**
     * method to call the API to mark the selected resource as favorite
     */
    private void callFavoriteAction(GetResLib lib, String action) {
        // The action is stored on the shared handler before the request is sent, so resFavorite
        // knows which value to save when the reply comes back.
        resFavorite.object = action;
        WSResponce wr = new WSResponce(context);
        WSRequest req;

        req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resFavorite, WSResponce.METHOD_POST);
        // The request carries both flags: the new favorite value and the current downloaded state
        // as "1" or "0".
        String requestData = CommonFunctions.getResourceUpdateParam(lib.RESOURCE_ID, action, lib.DOWNLOADED ? "1" : "0");
        req.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.manageUserResources), "", "", requestData));
        req.SetUploadJsonResponce(true);

        wr.AddRequest(req);
        wr.Start();
    }

    /**
     * Decides how to present the resource. A local copy is opened only if the file exists,
     * DOWNLOADED is true and downloadFile is false. Otherwise, with askUserForWifiConnection true,
     * audio and video offer preview or download, URLs open in the web view, and all other types go
     * to DownloadFile; with false, the only effect is a no-network alert when offline.
     * RESOURCE_PATH must be non-null.
     */
    void openDocument(boolean askUserForWifiConnection) {
        File file = selectedResourceObj.RESOURCE_PATH;
        if (file.exists() && selectedResourceObj.DOWNLOADED && !downloadFile) { // open the already downloaded file
            openFileInApp(file);
        } else if (askUserForWifiConnection) {
            // download if file is not downloaded
            //if user is watching video or audio then ask user whether user wants to view file without download
            if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("AUDIO") || selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("VIDEO")) {
                CustomDialog customDialog = new CustomDialog();
                // The positive callback streams the media straight from RESOURCE_URL without
                // saving it; the negative callback goes through DownloadFile and its network and
                // size checks.
                customDialog.showAlertWithThreeButton(context, "", CommonActivity.getMessage(context, "alertMediaFile"), CommonActivity.getMessage(context, "APP_Preview"), CommonActivity.getMessage(context, "APP_Download"), CommonActivity.getMessage(context, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {

                        dialog.dismiss();

                        String ResourceType = selectedResourceObj.RESOURCE_TYPE;

                        Intent intent;
                        try {

                            if (ResourceType.equalsIgnoreCase("AUDIO")) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(selectedResourceObj.RESOURCE_URL.replace(" ", "%20")), "audio/*");

                            } else { // intent for video
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(selectedResourceObj.RESOURCE_URL.replace(" ", "%20")), "video/*");
                            }

                            // If no installed app handles the URI and type,
                            // ActivityNotFoundException is caught and shown as the no-app alert.
                            context.startActivity(intent);

                        } catch (ActivityNotFoundException anfe) {
                            mainFragment.ShowAlert(CommonActivity.getMessage(context, "APP_No_app_found"));
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {

                        dialog.dismiss();
                        DownloadFile();
                    }
                });
            } else if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                // Same handling as the URL branch in performOnClickImage, except that the empty
                // local path is written to GetResLibDB and the new flag is cleared through
                // ManageUserResDB.
                downloadFile = false;
                UpdateResourceStatus(DOWNLOADED);
                GetResLibDB resLibDB = new GetResLibDB(context);
                resLibDB.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, "");
                resLibDB.close();
                ManageUserResDB manageUserResDB = new ManageUserResDB(context);
                manageUserResDB.updateISNEW(selectedResourceObj.RESOURCE_ID);
                mainFragment.openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);

            } else DownloadFile();
        } else { //if there is not network connection, show alert message for downloading file
            // Only shown when offline; with a network present this branch returns without doing
            // anything.
            if (!CommonFunctions.checkNetworkRechability(context))
                mainFragment.ShowAlert(CommonActivity.getMessage(context, "internetUnavailable"));
        }
    }

    /**
     * Reports the resource as downloaded by sending "1" through callDownloadAction; runDownloaded
     * then updates both local tables once the server replies.
     */
    public void UpdateResourceStatus(String action) {
        callDownloadAction(selectedResourceObj, "1");
    }

    /**
     * Reply handler for callDownloadAction, mirroring resFavorite for the DOWNLOADED column. On
     * "success" the bean's flag is set from object ("1" gives true), both tables are updated, with
     * an insert into GetFavDownloadResLibDB when updateStatus returns 0, and the row is redrawn;
     * any other message is shown as an alert.
     */
    private RunnableResponse runDownloaded = new RunnableResponse() {

        @Override
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response)) {
                String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (ERROR_MESSAGE.equalsIgnoreCase("success")) {// if response is success. update the db
                    selectedResourceObj.DOWNLOADED = runDownloaded.object.toString().equals("1");
                    GetFavDownloadResLibDB getFavDownloadResLibDB = new GetFavDownloadResLibDB(context);
                    if (getFavDownloadResLibDB.updateStatus(selectedResourceObj.RESOURCE_ID, runDownloaded.object.toString(), DOWNLOADED) == 0) {
                        getFavDownloadResLibDB.insertResource(selectedResourceObj);
                    }
                    getFavDownloadResLibDB.close();

                    GetResLibDB getResLibDB = new GetResLibDB(context);
                    getResLibDB.updateStatus(selectedResourceObj.RESOURCE_ID, runDownloaded.object.toString(), DOWNLOADED);
                    getResLibDB.close();
                    // refresh the view
                    updateData();
                } else mainFragment.ShowAlert(ERROR_MESSAGE);

                Response = "";
            }
        }

    };

    /**
     * method to call the API to mark the selected resource as downloaded
     */
    private void callDownloadAction(GetResLib getResLib, String action) {
        // The request pairs the current favorite flag with the new downloaded value, the reverse
        // of callFavoriteAction, so each request sends both flags to the server.
        runDownloaded.object = action;
        WSResponce wr = new WSResponce(context);
        WSRequest req;

        req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDownloaded, WSResponce.METHOD_POST);
        String requestData = CommonFunctions.getResourceUpdateParam(getResLib.RESOURCE_ID, getResLib.FAVOURITE ? "1" : "0", action);
        req.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.manageUserResources), "", "", requestData));
        req.SetUploadJsonResponce(true);

        wr.AddRequest(req);
        wr.Start();
    }

    /**
     * Two-step background sync. Called with false, it uploads local favorites not yet on the
     * server, and startManageUserRes then calls it with true to fetch records changed since the
     * stored date. It needs a network and a user ID; without either the local database is closed
     * and nothing is sent.
     */
    void callManageUserWS(boolean callForDownload) {
        //local record
        ManageUserResDB mur = new ManageUserResDB(context);
        if (CommonFunctions.checkNetworkRechability(context) && CommonFunctions.HasValue(mainFragment.GetUserID())) {
            // check if user id same as previous or other
            //delete all records if other users
            String dbUserId = mur.getUserIdFromDB();
            // A different signed-in user clears the local records and the stored date, so the
            // following fetch has no LAST_UPDATED filter and pulls every record.
            if (!dbUserId.equalsIgnoreCase(mainFragment.GetUserID())) {
                mur.DeleteUserRecords();
                AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
            }
            // The default "1900-01-01" marks a sync that has never run and produces an empty
            // filter below; a stored value X produces the filter "LAST_UPDATED>X".
            String ServerLastUpdatedDate = AppSharedPref.getString("FEV_DOWN_LAST_UPDATED_DATE", "1900-01-01");
            String SOAPData = "";
            // Only the upload step reads the not-yet-uploaded favorites; the fetch step sends no
            // record data.
            if (!callForDownload) {
                SOAPData = mur.FetchNotUploadedFavResForUser();
            }
            WSResponce wr = new WSResponce(context);
            WSRequest req = new WSRequest(Constants.WSUrl + (callForDownload ? "/GetData" : "/InsertUpdateRecord"), "", callForDownload ? startManageUserData : startManageUserRes, WSResponce.METHOD_POST);
            String requestBody;
            if (callForDownload) {
                String lastUpdatedDate = "";
                if (!ServerLastUpdatedDate.equalsIgnoreCase("1900-01-01")) {
                    lastUpdatedDate = "LAST_UPDATED>"+ServerLastUpdatedDate;
                }
                requestBody = CommonFunctions.getRequestBody(context.getString(R.string.manageUserResources), lastUpdatedDate, "");
            } else
                requestBody = CommonFunctions.getRequestBody(context.getString(R.string.manageUserResources), "", "", SOAPData);

            req.AddParameters("request body", requestBody);
            req.SetUploadJsonResponce(true);
            // mur is handed to the request here rather than closed, unlike the offline branch.
            req.SetdatabaseObj(mur);
            wr.AddRequest(req);
            // Runs in the background, whereas the favorite and download requests use Start.
            wr.StartInBackGround();
        } else mur.close();
    }

    private RunnableResponse startManageUserRes = new RunnableResponse() {

        @Override
        public void run() {
            try {
                // Local records are marked uploaded only on success, but the fetch step below runs
                // whether the upload succeeded or not.
                if (isSuccess) {
                    // mark local records as uploaded on server
                    ManageUserResDB murdb = new ManageUserResDB(context);
                    murdb.updateUploadedOnServerField();
                }
                Response = "";
                callManageUserWS(true);
            } catch (Exception e) {
            }
        }
    };

    private RunnableResponse startManageUserData = new RunnableResponse() {

        @Override
        public void run() {
            try {
                // On success the date from GetLastUpdatedDate is saved as
                // FEV_DOWN_LAST_UPDATED_DATE and becomes the lower bound of the next fetch.
                if (isSuccess) {
                    // store the last updated date from local db
                    ManageUserResDB murdb = new ManageUserResDB(context);
                    String lastUpdatedDate = murdb.GetLastUpdatedDate();
                    AppSharedPref.putString("FEV_DOWN_LAST_UPDATED_DATE", lastUpdatedDate);
                }
                Response = "";

            } catch (Exception e) {
            }
        }

    };


    /**
     * Checks run before a real download. Offline shows an alert; off Wi-Fi with FILE_SIZE above 10
     * asks the user first; otherwise the download starts at once. For example "12.5" on mobile
     * data prompts, "8" downloads directly, and on Wi-Fi any size downloads. FILE_SIZE must parse
     * as a float.
     */
    void DownloadFile() {
        if (!CommonFunctions.checkNetworkRechability(context)) {
            mainFragment.ShowAlert(CommonActivity.getMessage(context, "internetUnavailable"));
        } else if (!CommonFunctions.checkWifiNetwork(context) && Float.parseFloat(selectedResourceObj.FILE_SIZE) > 10) {
            mainFragment.showAlertWithTwoButton(CommonActivity.getMessage(context, "largeFileWithoutWifi"), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    download();
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            download();
        }
    }

    /**
     * Downloads RESOURCE_URL into RESOURCE_PATH; the integer ID passed to DownloadTask is the same
     * value that performOnClickImage looks up in Constants.DownloadingFiles.
     */
    void download() {
        File file = selectedResourceObj.RESOURCE_PATH;
        String url = selectedResourceObj.RESOURCE_URL;
        DownloadTask dt = new DownloadTask(context, file, 0L, Integer.parseInt(selectedResourceObj.RESOURCE_ID));
        // Registers this binder so that onCompleted or onError is called when the task finishes.
        dt.SetListner(this);
        dt.execute(url);
    }

    /**
     * Dismiss and cancel events need no handling in this binder.
     */
    @Override
    public void onDismiss() {

    }

    @Override
    public void oncancel() {

    }

    /**
     * Clears the force flag first so a later tap can use the local copy, reports the resource as
     * downloaded, saves the file name, clears the new flag, and finally opens the file.
     */
    @Override
    public void onCompleted(File file) {
        downloadFile = false; // reset the download file flag after download
        UpdateResourceStatus(DOWNLOADED);
        GetFavDownloadResLibDB frdb = new GetFavDownloadResLibDB(context);
        // Only the file name is stored, not the full path; the new-file dialog's negative button
        // rebuilds the File from this name through createFilePath.
        frdb.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, file.getName());
        frdb.close();

        GetResLibDB resLibDB = new GetResLibDB(context);
        resLibDB.updateISNEW(selectedResourceObj.RESOURCE_ID);
        openFileInApp(file);
    }

    @Override
    public void onError() {
        // A failed download only shows a toast; the bean and both databases stay unchanged.
        CustomToast tt = new CustomToast();
        tt.showToast(context, CommonActivity.getMessage(context, "App_Error_dowloading"));
    }

    /* This method Allow user to open file from local storage*/
    void openFileInApp(File file) {
        // A missing file shows the not-found alert, and URL resources go to the web view. Other
        // files get a MIME type from the extension of their file URI, so "report.docx" yields
        // "docx" and its mapped type; PDFs open in PdfViewerActivity with the URI and title, and
        // everything else goes out through the ACTION_VIEW intent.
        if (file.exists()) {
            if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                mainFragment.openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
            } else {
                try {
                    String type;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    String url = Uri.fromFile(file).toString();
                    // getFileExtensionFromUrl returns an empty string when it finds no extension,
                    // and getMimeTypeFromExtension returns null for an unknown one, so type may
                    // end up null.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    if (extension != null) {
                        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                        type = mimeTypeMap.getMimeTypeFromExtension(extension);
                    } else type = "";

                    Uri docUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        docUri = FileProvider.getUriForFile(mainFragment.getHomeInstance(),
                                "com.elneza.mosaic365.provider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        docUri = Uri.fromFile(file);
                    }

                    intent.setDataAndType(docUri, type);

                    // pdf files are opened in the app's own viewer
                    if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {
                        Intent pdfIntent = new Intent(context, PdfViewerActivity.class);
                        pdfIntent.putExtra("uri", docUri);
                        pdfIntent.putExtra("header", selectedResourceObj.TITLE);
                        context.startActivity(pdfIntent);
                    } else {
                        context.startActivity(intent);
                    }


                } catch (ActivityNotFoundException anfe) {
                    // When no installed app can open the type, the resource's URL is opened in the
                    // web view instead.
                    mainFragment.openURLInWebView(selectedResourceObj.RESOURCE_URL, "Header");
                }
            }
        } else mainFragment.ShowAlert(CommonActivity.getMessage(context, "fileNotFound"));
    }


    /**
     * Writes one CLICK analytics row: the selected menu, the resource ID as group ID, the current
     * GMT time in yyyy-MM-dd'T'HH:mm:ss, the selected source or an empty string, and the title as
     * both of the last two arguments; device, version and location fields are written empty.
     */
    private void updateDetailAnalytics(GetResLib getResLib) {
        String menuid = AppSharedPref.getSelectedMenu();
        String userid, deviceType = "", appversion = "", osversion = "", direction = "CLICK";
        String GroupID = getResLib.RESOURCE_ID;
        String eventDate = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        String source, latitude = "";
        source = CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "";

        AnalyticsDB analyticsDB = new AnalyticsDB(context);
        analyticsDB.InsertAnalytics(menuid, userid = "", deviceType, appversion, direction, GroupID, eventDate, osversion, source, latitude, getResLib.TITLE, getResLib.TITLE);
        analyticsDB.close();
    }
}
