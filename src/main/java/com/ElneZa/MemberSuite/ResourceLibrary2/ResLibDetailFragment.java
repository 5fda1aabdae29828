/*
 * Shows one resource-library item and lets the user mark it as a favorite, open it or download it.
 * onCreateView reads the ResLibData from the arguments, works out whether the user counts as an
 * admin, binds the views and loads the ids of items already downloaded. onViewCreated then fills
 * in the text, file icon, tags and thumbnail, and sets whether the lock, download and favorite
 * icons are shown. A click on the file name or the download icon goes through performOnClickImage,
 * which opens an external link, an image preview or a local copy, or else starts a DownloadTask
 * whose onCompleted records the download and opens the file. Favorite changes go to the server,
 * and a 401 reply gets a new token and resends the saved call through the TokenListener callbacks.
 */
package com.ElneZa.MemberSuite.ResourceLibrary2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.ElneZa.MemberSuite.bean.reslib.FavoriteBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResTagData;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.repositories.ResourceLibRepository;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * DownloadTask calls back into onCompleted, onError, onDismiss and oncancel. ResourceLibRepository
 * reports the result of a token refresh through onTokenReceived or onTokenError.
 */
public class ResLibDetailFragment extends MainFragment implements DownloadTask.DownloadTaskListner, ResourceLibRepository.TokenListener {
    private ImageView img_res, img_file, img_lock, img_download, img_favorite;
    private TextViewPlus txt_title, txt_date, txt_author, txt_details, txt_file_name;
    private FlexboxLayout tagViewBox;
    private final String TAG = ResLibDetailFragment.class.getSimpleName();
    private ResLibData resLibData;
    private View view;
    private RequestManager imageLoader;
    private String basePath;
    private boolean downloadFile = false;
    /**
     * Ids of resources stored locally as downloaded. The repository fills this list in
     * onCreateView and onCompleted adds to it, and showDownloadStatus tints the download icon from
     * it.
     */
    private List<String> downloadedResIds;
    /**
     * The last favorite-update request, kept so onTokenReceived can resend it after a 401 reply
     * leads to a token refresh.
     */
    private RetrofitCallObject callObject;
    /**
     * Starts as a raw 5 and is replaced in onCreateView by the value convertDpToPixel returns for
     * 5. showTags uses it as the top and bottom padding of each tag.
     */
    private int dp_5 = 5;
    /**
     * True only when the local user record has its admin flag set and the user's ID appears in the
     * ADMIN_IDS string. It lifts the member-only restriction both in onViewCreated and in
     * performOnClickImage.
     */
    boolean IS_ADMIN = false;

    public ResLibDetailFragment() {
    }


    /**
     * Stores the data on this same instance and returns it, so it is called on a new object, as
     * new ResLibDetailFragment().newInstance(data). onCreateView reads the value back under the
     * same "res_detail" key.
     */
    public ResLibDetailFragment newInstance(ResLibData resLibData) {
        Bundle args = new Bundle();
        args.putSerializable("res_detail", resLibData);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the layout parameters of the XML root, so the next
        // line sets MATCH_PARENT in both directions by hand.
        view = inflater.inflate(R.layout.fragment_res_lib_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        // If the bundle has no "res_detail" entry, resLibData stays null, yet updateAnalytics just
        // below and onViewCreated both use it. A resource must therefore be supplied through
        // newInstance before the fragment is shown.
        Bundle bnd = getArguments();
        if (bnd != null) {
            if (bnd.containsKey("res_detail")) {
                resLibData = (ResLibData) bnd.getSerializable("res_detail");
            }
        }

        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // Prefix for the relative thumbnail paths in onViewCreated. They are joined by plain
        // string concatenation, with no separator added.
        basePath = AppSharedPref.getResLibBasePath();
        imageLoader = Glide.with(getContext());

        // Analytics
        updateAnalytics();

        dp_5 = CommonFunctions.convertDpToPixel(5, getContext());

        // admin check
        UserInfoParser dbUser = new UserInfoParser(getContext());
        // With no user ID or no local record, userInfo is null and IS_ADMIN stays false.
        UserInfo userInfo = dbUser.getUserFromID(GetUserID());
        dbUser.close();
        String adminIDs = getOrg("ADMIN_IDS");
        if (userInfo != null && userInfo.IS_ADMIN) {
            // Both checks are needed: the user record's admin flag alone does not set IS_ADMIN
            // unless the org's ADMIN_IDS value has content and contains this user's ID.
            if (CommonFunctions.HasValue(adminIDs) && (adminIDs.contains(userInfo.ID))) {
                IS_ADMIN = true;
            }
        }

        img_res = (ImageView) view.findViewById(R.id.img_res);
        img_file = (ImageView) view.findViewById(R.id.img_file);
        img_lock = (ImageView) view.findViewById(R.id.img_lock);
        img_download = view.findViewById(R.id.img_download);
        // The download icon, the favorite icon and the file name all share one listener, and
        // onClick tells them apart by comparing view references.
        img_download.setOnClickListener(clickListener);

        img_favorite = view.findViewById(R.id.img_favorite);
        img_favorite.setOnClickListener(clickListener);

        txt_title = (TextViewPlus) view.findViewById(R.id.txt_title);
        txt_title.setTag("donotchangefont");

        txt_date = (TextViewPlus) view.findViewById(R.id.txt_date);
        txt_date.setTag("donotchangefont");

        txt_author = (TextViewPlus) view.findViewById(R.id.txt_author);
        txt_author.setTag("donotchangefont");

        txt_details = (TextViewPlus) view.findViewById(R.id.txt_details);
        txt_details.setTag("donotchangefont");

        txt_file_name = (TextViewPlus) view.findViewById(R.id.txt_file_name);
        txt_file_name.setTag("donotchangefont");
        // The file name takes the same path as the download icon, so tapping the name opens or
        // downloads the resource.
        txt_file_name.setOnClickListener(clickListener);

        tagViewBox = (FlexboxLayout) view.findViewById(R.id.tagViewBox);
        // Wrapping lets tags flow onto extra rows instead of being squeezed into one line.
        tagViewBox.setFlexWrap(FlexWrap.WRAP);

        // The list has to be filled here because onViewCreated, which runs after onCreateView,
        // reads it through showDownloadStatus.
        downloadedResIds = new ArrayList<>();
        ResourceLibRepository repo = new ResourceLibRepository();
        repo.getDownloadedIds(getContext(), downloadedResIds);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each text field is set only when its value has content, so an empty value leaves the
        // layout's default text in place.
        if (CommonFunctions.HasValue(resLibData.getResourceTitle()))
            txt_title.setText(resLibData.getResourceTitle());

        if (CommonFunctions.HasValue(resLibData.getResourceDetail()))
            txt_details.setText(resLibData.getResourceDetail());

        if (CommonFunctions.HasValue(resLibData.getResourceReleaseDate()))
            txt_date.setText(CommonFunctions.convertDateResLib(resLibData.getResourceReleaseDate()));

        // The author row is removed from the layout when there is no author, so no blank line is
        // left.
        if (CommonFunctions.HasValue(resLibData.getAuthor())) {
            txt_author.setText(resLibData.getAuthor());
            txt_author.setVisibility(View.VISIBLE);
        } else {
            txt_author.setVisibility(View.GONE);
        }

        // The label falls back to the external link when there is no file name, and stays
        // unchanged when neither exists.
        if (CommonFunctions.HasValue(resLibData.getFileName()))
            txt_file_name.setText(resLibData.getFileName());
        else if (CommonFunctions.HasValue(resLibData.getExternalResourceLink()))
            txt_file_name.setText(resLibData.getExternalResourceLink());


        // The icon is chosen from the file extension; for "report.pdf", "pdf" goes to
        // FileTypeIcon.getColor. With no file name, an empty extension is passed.
        if (CommonFunctions.HasValue(resLibData.getFileName())) {
            String extn = CommonFunctions.getFileExtension(resLibData.getFileName());
            int icon = FileTypeIcon.getColor(extn);
            img_file.setImageResource(icon);
        } else
            img_file.setImageResource(FileTypeIcon.getColor(""));

        showFavoriteStatus();
        showDownloadStatus();

        // hide lock if highest level
        if (!CommonFunctions.HasValue(resLibData.getResourceSecurity()) ||
                !resLibData.getResourceSecurity().equalsIgnoreCase("member") ||
                GetUserSecurity() >= 7 ||
                IS_ADMIN) {
            // The lock is hidden when the resource has no security value, when that value is
            // anything other than "member" (ignoring case), when the user's security level is 7 or
            // more, or when the user is an admin. This is the exact opposite of the check in
            // performOnClickImage, so the icons shown match what a click allows. For example,
            // security "Member", level 5 and no admin shows the lock and hides download and
            // favorite.
            img_lock.setVisibility(View.GONE);
            img_download.setVisibility(View.VISIBLE);
            img_favorite.setVisibility(View.VISIBLE);
        } else {
            img_lock.setVisibility(View.VISIBLE);
            img_download.setVisibility(View.GONE);
            img_favorite.setVisibility(View.GONE);
        }


        // show tags
        if (resLibData.getTagList() != null && resLibData.getTagList().size() > 0) {
            tagViewBox.setVisibility(View.VISIBLE);
            // Existing children are cleared first so tags are never added on top of ones already
            // in the box.
            tagViewBox.removeAllViews();
            showTags(resLibData.getTagList(), tagViewBox);
        } else {
            tagViewBox.setVisibility(View.GONE);
        }


        // The category's image is only a fallback for when the resource has no thumbnail of its
        // own.
        CategoryImageObj categoryImageObj = null;
        if (resLibData.getCategoryObj() != null)
            categoryImageObj = resLibData.getCategoryObj().getCategoryImageObj();

        String imgPath = null;
        // The resource's own thumbnail comes first, then the category thumbnail. If neither
        // exists, imgPath stays null and Glide, with no fallback or error drawable set, shows the
        // placeholder.
        if (CommonFunctions.HasValue(resLibData.getThumbnailPath()))
            imgPath = basePath + resLibData.getThumbnailPath();
        else if (categoryImageObj != null && CommonFunctions.HasValue(categoryImageObj.getThumbnailPath())) {
            imgPath = basePath + categoryImageObj.getThumbnailPath();
        }

        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped bitmap
        // that fills the view.
        imageLoader.load(imgPath)
                .transform(new CenterCrop(),
                        new RoundedCorners(CommonFunctions.convertDpToPixel(10.0f, getContext()))) // 10dp corner radius
                .placeholder(R.drawable.img_res_placeholder_list)
                .into(img_res);

    }

    private void showFavoriteStatus() {
        // A favorite shows a star tinted with brandcolor, otherwise the plain favorite icon.
        // mutate() gives this view its own drawable state.
        if (resLibData.isResourceFavorite())
            img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2, brandcolor).mutate());
        else
            img_favorite.setImageResource(R.drawable.ic_favorite);
    }

    private void showDownloadStatus() {
        // The download icon is tinted only when the list exists and contains this resource's id;
        // otherwise the plain icon is used.
        if (downloadedResIds != null && downloadedResIds.contains(resLibData.getId()))
            img_download.setImageDrawable(GetDrawable(R.drawable.ic_download, brandcolor).mutate());
        else
            img_download.setImageResource(R.drawable.ic_download);
    }

    /**
     * Builds one card per tag, in list order, and adds it to the box. The tag name is set both as
     * the text and as the card's view tag, and no click listener is attached here. An empty list
     * adds nothing.
     */
    private void showTags(List<ResTagData> tagList, FlexboxLayout tagViewBox) {
        for (int i = 0; i < tagList.size(); i++) {
            // getContext() is used on every pass, so this needs the fragment to be attached to a
            // context.
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View tagView = mInflater.inflate(R.layout.tag_view_event, null);
            MaterialCardView card_view = (MaterialCardView) tagView.findViewById(R.id.card_view);
            LinearLayout ll_tag_root = (LinearLayout) tagView.findViewById(R.id.ll_tag_root);
            ll_tag_root.setPadding(0, dp_5, 0, dp_5);
            TextView txtTag = (TextView) tagView.findViewById(R.id.txtTag);
            txtTag.setTag("donotchangefont");
            String tagName = tagList.get(i).getTagName();
            txtTag.setText(tagName);
            card_view.setTag(tagName);
            tagViewBox.addView(tagView);
        }
    }

    @Override
    public void onCompleted(File realFile) {
        downloadFile = false;
        ResourceLibRepository repo = new ResourceLibRepository();
        repo.insertResourceDownloaded(getContext(), resLibData);

        downloadedResIds.add(resLibData.getId());
        showDownloadStatus();

        openFileInApp(realFile);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void performOncreate() {
    }

    private ImageView.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The request asks for the opposite of the current favorite state. The local flag
            // flips only after a 200 reply in updateFavoriteCallback, so the icon does not change
            // before the server confirms. Without network, only an alert is shown.
            if (view == img_favorite) {
                if (CommonFunctions.checkNetworkRechability(getContext())) {
                    FavoriteBean favoriteBean = new FavoriteBean();
                    favoriteBean.setFavorite(!resLibData.isResourceFavorite());
                    favoriteBean.setResourceId(resLibData.getId());

                    ResourceLibRepository repo = new ResourceLibRepository();
                    // The call is kept so onTokenReceived can resend this same request if the
                    // server answers 401.
                    callObject = repo.updateFavorite(favoriteBean, updateFavoriteCallback);
                } else
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
            } else if (view == img_download || view == txt_file_name) {
                // When storage access has not been granted, the click asks for it and returns
                // without opening or downloading anything.
                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                    return;
                }
                performOnClickImage();
            }
        }
    };


    /**
     * A 200 reply flips the local flag, copies it into ResourceLibFragment2.resLibDataDetail so
     * the list screen's shared copy agrees, saves it to the local database and redraws the icon. A
     * 401 reply starts a token refresh that ends in onTokenReceived or onTokenError. Other codes
     * and failures change nothing.
     */
    private retrofit2.Callback<Void> updateFavoriteCallback = new retrofit2.Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            // get code and see for success
            if (response != null) {
                if (response.code() == 200) { // update successfully
                    resLibData.setResourceFavorite(!resLibData.isResourceFavorite());
                    ResourceLibFragment2.resLibDataDetail.setResourceFavorite(resLibData.isResourceFavorite());

                    ResourceLibRepository repo = new ResourceLibRepository();
                    repo.updateFavoriteStatusDB(getContext(), resLibData.getId(), resLibData.isResourceFavorite());

                    showFavoriteStatus();
                } else if (response.code() == 401) {
                    ResourceLibRepository repo = new ResourceLibRepository();
                    repo.retrieveToken(getContext(), ResLibDetailFragment.this);
                }
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {

        }
    };

    /**
     * The checks run in order: logged in, allowed by security level, not already downloading.
     * After that the action is chosen in this order: external link, then image preview, then an
     * existing local copy, then a download.
     */
    private void performOnClickImage() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
        } else {
            // check for security level
            if (CommonFunctions.HasValue(resLibData.getResourceSecurity()) &&
                    resLibData.getResourceSecurity().equalsIgnoreCase("member")
                    && GetUserSecurity() < 7 && !IS_ADMIN) {
                ShowAlert(getMessage(getContext(), "memberOnlyResource"));
            } else {
                // Constants.DownloadingFiles is keyed by resource id. A non-null entry means a
                // download for this resource is already running, so only an alert is shown.
                if (Constants.DownloadingFiles.get(resLibData.getId()) == null) {
                    SubCode = getSubCodeValue(resLibData, resLibData.getId());

                    File externalFile = null;
                    if (CommonFunctions.HasValue(resLibData.getResourcePath())) {
                        ResourceLibRepository repo = new ResourceLibRepository();
                        externalFile = repo.getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + resLibData.getResourcePath());
                    }

                    // A file counts as an image when its MIME type contains "jpeg" or "png". If no
                    // MIME type is found, the extension is compared ignoring case, so "photo.PNG"
                    // with no MIME type still counts.
                    boolean isImageFile = false;
                    if (CommonFunctions.HasValue(resLibData.getFileName())) {
                        String mimeType = CommonFunctions.getMimeType(resLibData.getFileName());
                        if (CommonFunctions.HasValue(mimeType)) {
                            if (mimeType.contains("jpeg") || mimeType.contains("png")) {
                                isImageFile = true;
                            }
                        } else {
                            String ext = CommonFunctions.getFileExtension(resLibData.getFileName());
                            if (CommonFunctions.HasValue(ext) && (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png"))) {
                                isImageFile = true;
                            }
                        }
                    }


                    // An external link always wins, even when a file name or a local copy also
                    // exists.
                    if (CommonFunctions.HasValue(resLibData.getExternalResourceLink())) {
                        downloadFile = false;
                        openURLInWebView(resLibData.getExternalResourceLink(), resLibData.getResourceTitle());
                    } else if (isImageFile) {
                        downloadFile = false;
                        // Images are shown from the remote path (base path plus resource path)
                        // without being downloaded.
                        ImageUtils.enlargeImage(getContext(), AppSharedPref.getResLibBasePath() + resLibData.getResourcePath(), resLibData.getResourceTitle());
                    } else if (externalFile != null && externalFile.exists()) {
                        // A local copy that already exists is opened directly, so nothing is
                        // downloaded again.
                        openFileInApp(externalFile);
                    } else {
                        performDownloadFile();
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "APP_File_AlreadyDwld"));
                }
            }
        }
    }

    /**
     * Checks login again, because this can also be reached from the download dialog's path. It
     * always asks openDocument for the download option.
     */
    private void performDownloadFile() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
        } else {
            openDocument(true);
        }
    }

    void openFileInApp(File file) {
        // A missing file only shows the "fileNotFound" alert. When the resource has an external
        // link, the web view opens that link instead of the file.
        if (file.exists()) {
            if (CommonFunctions.HasValue(resLibData.getExternalResourceLink())) {
                openURLInWebView(resLibData.getExternalResourceLink(), resLibData.getResourceTitle());
            } else {
                try {
                    Uri uri = Uri.fromFile(file);
                    // The extension comes from the file URI string, so ".../guide.pdf" gives
                    // "pdf", which MimeTypeMap maps to "application/pdf". An unknown extension
                    // leaves the type null.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    String mimeType = "";
                    if (extension != null)
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    Intent newIntent = new Intent(Intent.ACTION_VIEW);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri uri1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri1 = FileProvider.getUriForFile(getHomeInstance(), "com.elneza.mosaic365.provider", file);
                        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri1 = Uri.fromFile(file);
                    }

                    newIntent.setDataAndType(uri1, mimeType);
                    // PDFs open in the in-app PdfViewerActivity with the URI and the resource
                    // title. Only other types use the ACTION_VIEW intent built above.
                    if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {
                        Intent pdfIntent = new Intent(getContext(), PdfViewerActivity.class);
                        pdfIntent.putExtra("uri", uri1);
                        pdfIntent.putExtra("header", resLibData.getResourceTitle());
                        startActivity(pdfIntent);
                    } else {
                        startActivity(newIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    openURLInWebView(resLibData.getExternalResourceLink(), Header);
                }
            }
        } else {
            ShowAlert(getMessage(getContext(), "fileNotFound"));
        }
    }

    /**
     * Opens the local copy if one exists. If not and downloadOption is true, a resource with an
     * external link gets a dialog: Preview streams the link as video, Download fetches it and
     * Cancel does nothing. Any other resource downloads at once. With downloadOption false,
     * nothing opens and only a missing network is reported. The one caller in this class passes
     * true.
     */
    private void openDocument(boolean downloadOption) {

        ResourceLibRepository repo = new ResourceLibRepository();
        File docFile = repo.getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + resLibData.getResourcePath());

        if (docFile.exists()) {
            openFileInApp(docFile);
        } else {
            if (downloadOption) {
                if (CommonFunctions.HasValue(resLibData.getExternalResourceLink())) {
                    // ask for preview or download
                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showAlertWithThreeButton(getContext(), "", getMessage(getContext(), "alertMediaFile"),
                            getMessage(getContext(), "APP_Preview"),
                            getMessage(getContext(), "APP_Download"),
                            getMessage(getContext(), "APP_Cancel"),
                            new CustomDialog.AlertTwoButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Only spaces are escaped, so "my clip.mp4" becomes
                                        // "my%20clip.mp4" before parsing and other characters are
                                        // left as they are.
                                        intent.setDataAndType(Uri.parse(resLibData.getExternalResourceLink().replace(" ", "%20")), "video/*");
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    DownloadFile();
                                }
                            });
                } else {
                    DownloadFile();
                }
            } else {
                if (!CommonFunctions.checkNetworkRechability(getContext())) {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }
        }
    }

    private void DownloadFile() {
        // Checks network first, so a download never starts offline and the user sees the
        // "internetUnavailable" alert instead.
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        } else {
            download();
        }
    }

    private void download() {
        ResourceLibRepository repo = new ResourceLibRepository();
        // The target is the same base-plus-resource-path file the lookups use, so a finished
        // download is found as a local copy on the next click.
        File downloadedFile = repo.getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + resLibData.getResourcePath());

        DownloadTask downloadTask = new DownloadTask(getContext(), downloadedFile, 0, 1);
        // This fragment is the listener, so the finished file arrives in onCompleted, which opens
        // it.
        downloadTask.SetListner(this);
        downloadTask.execute(AppSharedPref.getResLibBasePath() + resLibData.getResourcePath());
    }

    @Override
    public void oncancel() {


    }

    @Override
    public void onTokenReceived(String type) {
        ResourceLibRepository repo = new ResourceLibRepository();
        // Only the favorite click stores callObject, so the request resent here is the favorite
        // update that got the 401 reply.
        repo.executePendingReq(callObject);
    }

    @Override
    public void onTokenError(ErrorInfo errorInfo) {
        // Error code "21" logs the user out and, when there is a message, shows it in a dialog
        // whose OK opens login. Code "02" shows the message as a toast, and code "03" shows it in
        // a dialog that only closes. Other codes, or an empty message, show nothing.
        String errorCode = errorInfo.getERROR_CODE();
        String errorMsg = errorInfo.getERROR_MESSAGE();

        if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("21")) {
            // All three logout steps run before the dialog, so the user is already logged out
            // while the message is on screen.
            getHomeInstance().logoutOnError();
            getHomeInstance().onLoginLogoutReturn(Constants.Logout);
            getHomeInstance().mf.PerformLogout();

            if (CommonFunctions.HasValue(errorMsg)) {
                CustomDialog customDialog = new CustomDialog();
                customDialog.showAlert(getContext(), "", errorMsg, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        startLoginActivityForResult();
                    }
                });
            }
        } else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("02")) {
            if (CommonFunctions.HasValue(errorMsg))
                new CustomToast().showToast(getContext(), errorMsg);
        } else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("03")) {
            if (CommonFunctions.HasValue(errorMsg)) {
                CustomDialog customDialog = new CustomDialog();
                customDialog.showAlert(getContext(), "", errorMsg, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void updateAnalytics() {
        // Called from onCreateView after resLibData has been read. It writes one "CLICK" row with
        // the selected menu, the resource id, the current GMT time in the given pattern and the
        // title twice. The database is opened and closed on each call.
        AnalyticsDB dbAnalytics = new AnalyticsDB(getContext());
        dbAnalytics.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "",
                "CLICK", resLibData.getId(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", "", "", resLibData.getResourceTitle(),
                resLibData.getResourceTitle());
        dbAnalytics.close();
    }
}
