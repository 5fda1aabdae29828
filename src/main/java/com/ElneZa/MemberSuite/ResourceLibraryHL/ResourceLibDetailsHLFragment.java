/*
 * Shows the detail screen for one resource-library entry and lets the user open its attachments.
 * The entry and its attachments are loaded from either the regular or the favorites resource
 * database, depending on the isFromFav argument. The entry's author, date, title, optional
 * hyperlink and HTML description are filled in, and the description box starts collapsed behind a
 * read-more toggle. A page script in the description reports its content height back through a
 * JavaScript bridge. Tapping an attachment records an analytics click, then opens a locally cached
 * copy, streams or downloads media, or shows the attachment in a web view.
 */
package com.ElneZa.MemberSuite.ResourceLibraryHL;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.HL_ResourceFavItemDb;
import com.ElneZa.MemberSuite.Databases.HL_ResourceItemDb;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.HLResourceItem;
import com.ElneZa.MemberSuite.bean.ResFileTypeHL;
import com.ElneZa.MemberSuite.treeview.DirectoryNodeBinder;
import com.ElneZa.MemberSuite.treeview.FileNodeBinderHL;
import com.ElneZa.MemberSuite.treeview.SubDirectoryNodeBinder;
import com.ElneZa.MemberSuite.treeview.TreeNode;
import com.ElneZa.MemberSuite.treeview.TreeViewAdapter;
import com.ElneZa.MemberSuite.treeview.TreeViewBinder;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Acts as the DownloadTask listener for attachment downloads and as the click listener for the
 * author's profile picture.
 */
public class ResourceLibDetailsHLFragment extends MainFragment implements DownloadTask.DownloadTaskListner, View.OnClickListener{

    protected RecyclerView recyclerView;
    /**
     * Entry shown on this screen; it is set in initLibDetails and read later by the profile click
     * handler and loadProfilePic.
     */
    HLResourceItem libEntry;
    /**
     * Attachments of libEntry, matched by its DOCUMENT_KEY; each one becomes one row of the tree
     * list.
     */
    ArrayList<HLResourceItem> libAttachments = new ArrayList<HLResourceItem>();
    protected ImageView img_profile, img_link;
    protected TextViewPlus txt_user, txt_date, txt_lib_name, btn_link;
    protected WebView webview_desc;
    /**
     * Key of the entry to load, taken from the fragment arguments in onCreateView.
     */
    protected String LIBRARY_KEY = "";
    protected View rl_link;
    /**
     * Chooses the database source: true reads HL_ResourceFavItemDb, false reads HL_ResourceItemDb.
     * It also picks which tab label goes into analytics.
     */
    protected boolean isFromFav = false;
    /**
     * Attachment the user tapped last. The open, download and DownloadTask callback methods all
     * read it instead of taking a parameter, so it must be set before any of them run.
     */
    private HLResourceItem selectedResourceObj;
    protected TextViewPlus txt_readMore;
    /**
     * True while the description is collapsed (clipped to 100 dp), false while it is expanded to
     * full height.
     */
    private boolean isReadMore;
    /**
     * LLDescription is the container whose height is clipped or unclipped. LL_Description is only
     * shown or hidden along with it.
     */
    private LinearLayout LLDescription, LL_Description;
    private String APP_Tab_All, APP_Tab_Favorites;

    /**
     * Configures this instance instead of creating a new one, and returns it for chaining. The key
     * names must match the ones read in onCreateView.
     */
    public ResourceLibDetailsHLFragment newInstance(String LIBRARY_KEY, boolean isFromFav){
        Bundle bundle = new Bundle();
        bundle.putSerializable("LIBRARY_KEY", LIBRARY_KEY);
        bundle.putSerializable("isFromFav", isFromFav);
        this.setArguments(bundle);
        return this;
    }

    @Override
    public void performOncreate()
    {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_resource_lib_details_hl, container, false);
        // Arguments are optional; without them the field defaults of an empty key and false stay
        // in place.
        if(getArguments() != null){
            LIBRARY_KEY = getArguments().getString("LIBRARY_KEY", LIBRARY_KEY);
            isFromFav = getArguments().getBoolean("isFromFav", isFromFav);
        }

        ChangeFontSize = false;
        // The bottom navigation is hidden while this detail screen is shown.
        getHomeInstance().hideBottomNavigation();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        img_profile = (ImageView) view.findViewById(R.id.img_profile);
        txt_user = (TextViewPlus) view.findViewById(R.id.txt_user);
        txt_date = (TextViewPlus) view.findViewById(R.id.txt_date);
        txt_lib_name = (TextViewPlus) view.findViewById(R.id.txt_lib_name);
        webview_desc = (WebView) view.findViewById(R.id.webview_desc);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);

        btn_link = (TextViewPlus) view.findViewById(R.id.btn_link);
        img_link = (ImageView) view.findViewById(R.id.img_link);
        rl_link = view.findViewById(R.id.rl_link);
        txt_readMore = (TextViewPlus) view.findViewById(R.id.txt_readMore);
        LLDescription = view.findViewById(R.id.LLDescription);
        LL_Description = view.findViewById(R.id.LL_Description);

        // This manager is replaced with another vertical LinearLayoutManager later in
        // initLibDetails.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Tab_Favorites = getMessage(getContext(), "APP_Tab_Favorites");
        // Every view reference must be assigned before this call, because initLibDetails writes
        // into all of them.
        initLibDetails();

        img_profile.setOnClickListener(this);
    }

    /**
     * Loads the entry and its attachments, binds the header views, link row, description web view
     * and read-more toggle, then builds the attachment list.
     */
    protected void initLibDetails() {
        if (!isFromFav)
        {
            HL_ResourceItemDb db = new HL_ResourceItemDb(getContext());
            libEntry = db.getLibraryEntry(LIBRARY_KEY);
            libAttachments = db.getAttachmets(libEntry.getDOCUMENT_KEY());
            db.close();
        }
        else
        {
            HL_ResourceFavItemDb db = new HL_ResourceFavItemDb(getContext());
            libEntry = db.getLibraryEntry(LIBRARY_KEY);
            libAttachments = db.getAttachmets(libEntry.getDOCUMENT_KEY());
            db.close();
        }
        txt_user.setText(libEntry.getUSER_NAME());

        // Only HYPER_LINK entries show the link row. The row displays the raw attachment URL, and
        // tapping it opens that URL in the in-app web view.
        if (libEntry.getATTACHMENT_TYPE().equalsIgnoreCase("HYPER_LINK"))
        {
            rl_link.setVisibility(View.VISIBLE);
            SpannableString content = new SpannableString(libEntry.getATTACHMENT());
            btn_link.setText(content);
            img_link.setImageDrawable(GetDrawableMutate(R.drawable.ic_link, brandcolor));
            rl_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(libEntry.getATTACHMENT());
                }
            });
        }
        else
            rl_link.setVisibility(View.GONE);

        Date createdon = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", libEntry.getCREATED_ON()));
        String sCreatedon = CommonFunctions.convertDateToString("MMMM dd, yyyy ", createdon) + CommonFunctions.convertDateToString("| h:mm a", createdon).toUpperCase();
        txt_date.setText(sCreatedon);
        txt_lib_name.setText(libEntry.getDOCUMENT_TITLE());
        SpannableString readMoreText = new SpannableString(getMessage(getContext(), "APP_Readmore"));
        txt_readMore.setText(readMoreText);
        txt_readMore.setTextColor(brandcolor);
        isReadMore = true;
        // Toggles between states. Expanding sets the box to WRAP_CONTENT and shows an underlined
        // read-less label. Collapsing clips the box to 100 dp, but only when its current height is
        // taller than that, so a short description is never stretched.
        txt_readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReadMore) {
                    isReadMore = false;
                    SpannableString newReadMoreText = new SpannableString(getMessage(getContext(), "APP_Readless"));
                    newReadMoreText.setSpan(new UnderlineSpan(), 0, newReadMoreText.length(), 0);
                    txt_readMore.setText(newReadMoreText);
                    LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    isReadMore = true;
                    SpannableString newReadMoreText = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                    newReadMoreText.setSpan(new UnderlineSpan(), 0, newReadMoreText.length(), 0);
                    txt_readMore.setText(newReadMoreText);
                    // Reads the height the box has now, before the new layout params take effect.
                    int webViewHeight = LLDescription.getHeight();
                    int scaledSizeInPixels = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                    if (scaledSizeInPixels < webViewHeight) {
                        LLDescription.getLayoutParams().height = scaledSizeInPixels;
                    }
                }
            }
        });

        // With no description, the web view, toggle and both containers are hidden, and no HTML is
        // loaded.
        if(CommonFunctions.HasValue(libEntry.getDOCUMENT_DESCRIPTION()))
        {
            webview_desc.setVisibility(View.VISIBLE);
            txt_readMore.setVisibility(View.VISIBLE);
            LLDescription.setVisibility(View.VISIBLE);
            LL_Description.setVisibility(View.VISIBLE);

            // The settings below run after initWebView, so their values win where the two differ;
            // for example, the layout algorithm ends up as SINGLE_COLUMN.
            initWebView();
            //Setting WebView Settings
            WebSettings webSettings = webview_desc.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setLoadWithOverviewMode(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            webSettings.setJavaScriptEnabled(true);

            // Wraps the description in an HTML page styled with the given text colour and loads it
            // with no base URL.
            String postData = CommonFunctions.getHtmlData(getContext(), "#647787", libEntry.getDOCUMENT_DESCRIPTION());
            webview_desc.loadDataWithBaseURL(null, postData, "text/html", "utf-8", null);

        }
        else
        {
            webview_desc.setVisibility(View.GONE);
            txt_readMore.setVisibility(View.GONE);
            LLDescription.setVisibility(View.GONE);
            LL_Description.setVisibility(View.GONE);
        }

        loadProfilePic();

        // Each attachment becomes one top-level node wrapping a ResFileTypeHL. No child nodes are
        // added here, so the list is flat.
        List<TreeNode> treeNodes = new ArrayList<>();

        if(libAttachments != null && libAttachments.size() > 0)
        {
            for (int i=0;i<libAttachments.size();i++)
            {
                // Create item content.
                HLResourceItem resLib = libAttachments.get(i);

                // Create tree node.
                TreeNode treeNode = new TreeNode(new ResFileTypeHL(resLib));
                treeNodes.add(treeNode);
            }
        }

        // Nested scrolling is turned off so the list moves with the surrounding scroll container
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        // Create the recycler view.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Create the adapter.
        TreeViewAdapter treeViewAdapter = new TreeViewAdapter(treeNodes,
                Arrays.asList(new TreeViewBinder[]{new FileNodeBinderHL(getContext()), new SubDirectoryNodeBinder(), new DirectoryNodeBinder(getContext())}));
        // Set the click listener of the tree.
        treeViewAdapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                // onToggle below is empty, so expanding a non-leaf node has no effect here.
                if (!node.isLeaf()) {
                    // Update and toggle the node.
                    onToggle(!node.isExpand(), holder);
                }
                // Without storage permission the tap only requests it and returns true; the user
                // must tap again after granting. With permission, the tap is passed to
                // performOnClickImage and the method returns false.
                if (node.getContent() instanceof ResFileTypeHL) {
                    if (!CommonActivity.isStorageGranted()) {
                        requestStoragePermission();
                        return true;
                    } else {
                        HLResourceItem library = ((ResFileTypeHL) node.getContent()).resLib;
                        performOnClickImage(library);
                    }
                }
                return false;
            }

            @Override
            public void performFavorite(TreeNode node) {
                // The favorite action only sends a signed-out user to the login screen; it does
                // nothing for a signed-in user.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    Intent intent = new Intent(getContext(), LogInActivity.class);
                    getActivity().startActivityForResult(intent, Constants.Login);
                }
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void performDownload(TreeNode node) {

            }
        });
        recyclerView.setAdapter(treeViewAdapter);
    }

    /**
     * Sets up the description web view, registers this fragment as the JavaScript object named
     * "Android" so the page can call getWebViewHeight, and installs a client that measures the
     * content after each page load.
     */
    private void initWebView() {
        WebSettings webSettings = webview_desc.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);
        // Methods annotated with @JavascriptInterface on this fragment can be called from page
        // script under the name "Android".
        webview_desc.addJavascriptInterface(this, "Android");

        webview_desc.setWebViewClient(new ApplicationWebViewClient(GetUserID(), false) {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // The injected script removes body padding and margin before measuring, so scrollHeight
        // reflects only the content. It then passes that height to getWebViewHeight.
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reset body spacing and report the content height back to getWebViewHeight
            view.loadUrl("javascript:(function(){ " +
                "document.body.style.padding = 0; " +
                "document.body.style.margin = 0;" +
                "Android.getWebViewHeight(document.body.scrollHeight);" +
                "})();");

            // Runs after layout and clips the box to 100 dp while collapsed. This uses the view's
            // measured height, separately from the height the script reports.
            LLDescription.post(new Runnable() {
                @Override
                public void run() {
                    if (isReadMore) {
                        int webViewHeight = view.getHeight();
                        int scaledSizeInPixels = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                        if (scaledSizeInPixels < webViewHeight) {
                            LLDescription.getLayoutParams().height = scaledSizeInPixels;
                        }
                    }
                }
            });
        }
    });
    }
    /**
     * Called from page script, which does not run on the UI thread, so every view change is posted
     * to LLDescription's thread.
     */
    @JavascriptInterface
    public void getWebViewHeight(int height) {
        Log.e("getWebViewHeight", "webView height= " +height+" : 60dp: "+  CommonFunctions.dp2px(Resources.getSystem(), 100));

        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls the description back to its top.
                webview_desc.pageUp(true);

                int scaledSizeInPixels = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                // Three cases. Content taller than 100 dp while collapsed: clip to 100 dp and show
                // the toggle. Taller while expanded: full height and show the toggle. Otherwise:
                // full height and hide the toggle, since there is nothing to expand. For example,
                // if 100 dp converts to 200 px and the content is 500 px, a collapsed box becomes
                // 200 px tall with the toggle shown.
                if (scaledSizeInPixels < height && isReadMore) {
                    LLDescription.getLayoutParams().height = scaledSizeInPixels;
                    txt_readMore.setVisibility(View.VISIBLE);
                }
                else if (scaledSizeInPixels < height ) {
                    LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.VISIBLE);
                }
                else {
                    LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.GONE);
                }
            }
        });
    }
    

    /**
     * Shows the author's photo through Glide when a picture URL exists and is not the generic
     * no-image-person placeholder. Otherwise it shows a round badge with the first letter of the
     * author name, or "#" when there is no name.
     */
    protected void loadProfilePic() {
        String profilename = null;
        if (CommonFunctions.HasValue(libEntry.getUSER_NAME())) {
            profilename = libEntry.getUSER_NAME();
        }
        String sInitial = "#";
        if (CommonFunctions.HasValue(profilename)) {
            sInitial = profilename.trim().substring(0, 1);
        }

        // The badge colour is picked from the initial, so the same initial always gets the same
        // colour.
        TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(sInitial, MemberInitialColor.getColor(sInitial));

        if (CommonFunctions.HasValue(libEntry.getUSER_PICTURE()) && !libEntry.getUSER_PICTURE().endsWith("/no-image-person.png")) {
            Glide.with(this)
                    .load(libEntry.getUSER_PICTURE())
                    .placeholder(R.drawable.ic_default_user)
                    .error(R.drawable.ic_default_user)
                    .circleCrop()
                    .into(img_profile);

        } else {
            img_profile.setImageDrawable(drawable);
        }
    }

    /**
     * Stores the tapped attachment for the later steps, logs the click, then continues to the
     * login check and open.
     */
    void performOnClickImage(HLResourceItem resourceItem) {

        selectedResourceObj = resourceItem;
        updateDetailAnalytics(resourceItem);
        performDownloadFIle();
    }

    /**
     * A user who is not signed in is sent to login instead, and the attachment is not opened.
     */
    void performDownloadFIle() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            Intent intent = new Intent(getContext(), LogInActivity.class);
            getActivity().startActivityForResult(intent, Constants.Login);
        }
        else
            openDocument(true);
    }

    /**
     * Looks for a cached copy named by document key plus title and opens it if present. Otherwise,
     * when download is true, audio and video get a dialog with preview, download and cancel
     * choices, and every other type is shown in the in-app web view. performDownloadFIle passes
     * true.
     */
    void openDocument(boolean download) {
        File resFile = GetResourceFile(selectedResourceObj.getDOCUMENT_KEY() + selectedResourceObj.getDOCUMENT_TITLE());
        if (resFile.exists()) {
            openFileInApp(resFile);
        } else if (download) {
            String ATTACHMENT_TYPE = selectedResourceObj.getATTACHMENT_TYPE();
            // The type is compared ignoring case, so "audio" and "Video" also match.
            if (ATTACHMENT_TYPE.equalsIgnoreCase("AUDIO") || ATTACHMENT_TYPE.equalsIgnoreCase("VIDEO")) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
                alertBuilder.setTitle(getMessage(getContext(), "alertTitle"));
                String msg = getMessage(getContext(), "alertMediaFile");
                alertBuilder.setMessage(msg);
                alertBuilder.setPositiveButton(getMessage(getContext(), "APP_Preview"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        String ATTACHMENT_TYPE = selectedResourceObj.getATTACHMENT_TYPE();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if(ATTACHMENT_TYPE.equalsIgnoreCase("AUDIO")){
                                // Spaces are percent-encoded so the URL parses as a valid URI. The
                                // stream is handed to any installed player that matches the audio
                                // or video MIME wildcard.
                                intent.setDataAndType(Uri.parse(selectedResourceObj.getATTACHMENT().replace(" ", "%20")), "audio/*");
                            }
                            else{
                                intent.setDataAndType(Uri.parse(selectedResourceObj.getATTACHMENT().replace(" ", "%20")), "video/*");
                            }
                            startActivity(intent);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            // No installed app can play the stream, so an alert is shown instead
                            // of crashing.
                            ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                        }
                    }
                });
                alertBuilder.setNeutralButton(getMessage(getContext(), "APP_Download"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadFile();
                    }
                });

                alertBuilder.setNegativeButton(getMessage(getContext(), "APP_Cancel"), null);
                alertBuilder.show();
            }
            else {
            ShowDetailView(new ShowWebViewActivity().newInstance(selectedResourceObj.getATTACHMENT(), selectedResourceObj.getDOCUMENT_TITLE()), selectedResourceObj.getDOCUMENT_TITLE());
            }
        } else {
            // With download false and no cached file, the only feedback is an offline alert; when
            // online, nothing happens.
            if (!CommonFunctions.checkNetworkRechability(getContext())) {
                ShowAlert(getMessage(getContext(), "internetUnavailable"  ));
            }
        }
    }

    /**
     * Checks connectivity first and shows an alert when offline, instead of starting a download
     * that would fail.
     */
    void DownloadFile() {
        if (!CommonFunctions.checkNetworkRechability(getContext()))
        {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
        else
        {
            download();

        }
    }

    /**
     * Downloads the attachment URL into the same path that openDocument checks, so the next tap
     * finds it cached. Completion and failure come back through onCompleted and onError.
     */
    void download() {
        File destinationFile = GetResourceFile(selectedResourceObj.getDOCUMENT_KEY() + selectedResourceObj.getDOCUMENT_TITLE());
        DownloadTask downloadTask = new DownloadTask(getContext(), destinationFile, 0, selectedResourceObj.getROW_NUM());
        downloadTask.SetListner(this);
        downloadTask.execute(selectedResourceObj.getATTACHMENT());
    }

    @Override
    public void onCompleted(File filePath) {
        openFileInApp(filePath);
    }

    @Override
    public void onError() {
        CustomToast toast = new CustomToast();
        toast.showToast(getContext(), getMessage(getContext(),"App_Error_dowloading" ));
    }

    /**
     * Opens a downloaded or cached file. URL-type attachments go to the web view instead of the
     * file. PDFs open in the in-app PdfViewerActivity, and other files go to an external viewer
     * chosen by MIME type.
     */
    void openFileInApp(File resourceFile) {
        if (resourceFile.exists()) {

            if(selectedResourceObj.getATTACHMENT_TYPE().equalsIgnoreCase("URL"))
            {
                openURLInWebView(selectedResourceObj.getATTACHMENT() , selectedResourceObj.getDOCUMENT_TITLE());
            }

            else {
                try {
                    // The extension comes from the file URI. For example, a key "K12" and a title
                    // "Report.pdf" give "K12Report.pdf", whose extension "pdf" maps to
                    // "application/pdf".
                    String file_extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(resourceFile).toString());
                    String mimetype = "";
                    if (file_extension != null) {
                        mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file_extension);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri uri;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(getHomeInstance(), "com.elneza.mosaic365.provider", resourceFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else
                        uri = Uri.fromFile(resourceFile);


                    intent.setDataAndType(uri, mimetype);
                    if (CommonFunctions.HasValue(file_extension) && file_extension.equalsIgnoreCase("pdf")) {
                        Intent pdfIntent = new Intent(getContext(), PdfViewerActivity.class);
                        pdfIntent.putExtra("uri", uri);
                        pdfIntent.putExtra("header", selectedResourceObj.getDOCUMENT_TITLE());
                        pdfIntent.putExtra("isShowShareIcon", false);
                        startActivity(pdfIntent);
                    } else
                        startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    openURLInWebView(selectedResourceObj.getATTACHMENT() , Header);
                }
            }
        } else {
            ShowAlert(getMessage(getContext(), "fileNotFound"));
        }
    }


    //METHODS to handle files in internal and external storage
    File GetResourceFile(String fileName) {
        // Keeps only the part after the last backslash, or after the last slash when there is no
        // backslash. For example, "dir/a.pdf" gives the title "a.pdf" and the path "dir/". A name
        // with neither separator gives lastIndexOf of -1, so the whole name is the title and the
        // path is empty.
        String documentTitle;
        String FilePath;
        if (fileName.contains("\\")) {
            documentTitle = fileName.substring(fileName.lastIndexOf("\\") + 1);
            FilePath = fileName.substring(0, fileName.lastIndexOf("\\") + 1);
        } else {
            documentTitle = fileName.substring(fileName.lastIndexOf("/") + 1);
            FilePath = fileName.substring(0, fileName.lastIndexOf("/") + 1);
        }
        return createFilePath(documentTitle, FilePath);
    }


    /**
     * Picks a base directory, trying the app's internal files directory, then the Downloads
     * directory, then the download cache directory, each only if the one before does not exist.
     * The file is always placed directly in <base>/<app name>/DownloadedFiles/, so equal titles
     * map to the same file.
     */
    public File createFilePath(String DocumentTitle, String FilePath) {

        File directory =  MosaicApplication.getInstance().getFilesDir();
        if (!directory.exists()) {
            // On Q and later, the app-specific external Downloads folder is used instead of the
            // shared public one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                directory = MosaicApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            }
            else
                directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        if (!directory.exists()) {
            directory = Environment.getDownloadCacheDirectory();
        }
       if (!directory.exists()) directory.mkdirs();
       FilePath = FilePath.replace("\\", "/");
        File subDirectory = new File(directory + "/" +  MosaicApplication.getInstance().getString(R.string.app_name) + "/DownloadedFiles/");
        // mkdirs is harmless when the folder already exists, so this runs on every call.
        subDirectory.mkdirs();
        return new File(subDirectory, DocumentTitle);
    }

    @Override
    public void onClick(View view) {
        // Opens the author's member profile, tagged with the HIGHER_LOGIC_LIBRARY source. When the
        // entry has no user ID, the fragment stays null when passed to ShowDetailView.
        if(view == img_profile){
            Fragment fragment = null;

            if(CommonFunctions.HasValue(libEntry.getUSER_ID()))
               fragment =  ClientMappingProxyClass.getNewMemberProfile().newInstance(libEntry.getUSER_ID(), false, "HIGHER_LOGIC_LIBRARY");
            ShowDetailView(fragment, Header);
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void oncancel() {

    }

    /**
     * Stores one CLICK analytics row with the selected menu, the All or Favorites tab label, the
     * document key and title, a GMT timestamp, the selected source (or an empty string when unset)
     * and the current header.
     */
    private void updateDetailAnalytics(HLResourceItem obj){

        String feedSubMenuData = isFromFav?APP_Tab_Favorites:APP_Tab_All;

        AnalyticsDB db = new AnalyticsDB(getContext());

        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), feedSubMenuData, "", "", "CLICK", obj.getDOCUMENT_KEY(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"", "", obj.getDOCUMENT_TITLE(), Header);

        db.close();

    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // The header is restored only when this screen is shown again by going back, not on its
        // first presentation.
        if(reason== TabStacker.PresentReason.BACK) {
            setHeader(Header);
        }
    }
}
