/*
 * Lets the user edit an existing feed comment or reply, manage its file attachments, and send the
 * edited text back to the server. onCreate reads the comment, the attachment list and the
 * event/source flags from the launching Intent. It then calls initializeView to wire the widgets
 * and showData to fill in the author header and the current text. A picked or captured file comes
 * back through onActivityResult, which hands it to uploadAttachment; the upload reply in
 * runAttachment adds an entry to feedAttachments, the same list that is later sent with the edit.
 * Saving runs savePost, then saveFeedCommentDiscourse, whose reply handler run confirms success
 * and finishes with RESULT_OK; outputFileUri and imagePath are shared by the click handlers, the
 * result handler and the back-press check.
 */
package com.ElneZa.MemberSuite.Connect;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditFeedCommentActivity extends BaseActivity {
    private static final String TAG = EditFeedCommentActivity.class.getSimpleName();
    /**
     * Attachment entries, where MESSAGE holds the file name shown to the user and ATTACHEMNT holds
     * the value returned by the upload call. The list starts from the "post_attachments" extra, or
     * is created on the first successful upload, and is passed whole into the reply and comment
     * edit bodies.
     */
    ArrayList<FeedCommentInfo> feedAttachments;
    private EditText edtPost, edt_title;
    private View divider_attachment;
    private TextViewPlus btnPost, txtDone;
    /**
     * Page identifier from the "PAGE_ID" extra; it is sent in the reply and comment edit bodies,
     * but not in the YM body.
     */
    private String PAGE_ID;
    private UserInfo User = null;
    private ImageView imgCamera, imgGallery, imgContent, img_remove, img_profile, img_document;
    /**
     * The comment being edited, from the "selected_post" extra. onCreate, updateAnalytics and
     * saveFeedCommentDiscourse read it without a null check, so the extra must be present.
     */
    private FeedCommentInfo postCommentInfo;
    private TextView txtUserName, txtUserDesig, txtUserCompany, txt_attachment_title;
    private RequestManager imageLoader;
    private String imgAttachmentSize, imgThumbnail;
    private String forum_name, APP_Edit_Comment;
    private CustomTextInputLayout til_card_list;
    private LinearLayout llAttachments;
    /**
     * Filled only for event comments, from the event info or else from the SOURCE extra. For forum
     * comments it stays empty and is sent as is.
     */
    private String FEED_SOURCE = "";
    private boolean isHigherLogic = false;
    private boolean isFromEvent = false;
    /**
     * True when the edited comment's SOURCE equals "YM", ignoring case. It hides the attachment
     * controls and selects the YM request body, which takes only the post ids and the text.
     */
    private boolean isYM = false;
    /**
     * imagePath holds the local path of the last picked, captured or copied file. While it has a
     * value, a back press asks before discarding.
     */
    private String imageName, imagePath, SOURCE;
    /**
     * One listener serves the save buttons, the image-remove button, the gallery and camera icons
     * and the document icon. It picks the branch by comparing the clicked view with each field.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnPost || v == txtDone) {
                savePost();
            } else if (v == img_remove) {
                // Clearing both values drops the pending image, so a back press no longer treats
                // it as unsaved content.
                outputFileUri = null;
                imagePath = null;
                imgContent.setVisibility(View.GONE);
                img_remove.setVisibility(View.GONE);
            } else if (v == imgGallery) {
                // Without storage access the click only asks for permission and returns. On a
                // grant, onRequestPermissionsResult clicks imgGallery again, so this branch runs a
                // second time and goes on.
                if (!CommonActivity.isStorageGranted()) {
                    List<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    String[] permissionsArray = permissions.toArray(new String[permissions.size()]);
                    // 3: storage permission request
                    ActivityCompat.requestPermissions(EditFeedCommentActivity.this, permissionsArray, 3);
                    return;
                }
                // The target file is named after the current time in milliseconds, inside the
                // app's external pictures folder. Nothing is written here; after the pick,
                // onActivityResult writes the chosen bitmap to outputFileUri.
                File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "" + new Date().getTime());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    outputFileUri = FileProvider.getUriForFile(EditFeedCommentActivity.this, getPackageName() + ".provider", photo);
                } else {
                    outputFileUri = Uri.fromFile(photo);
                }
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // 122: gallery pick
                startActivityForResult(intent1, Constants.RESULT_LOAD_IMAGE);
            } else if (v == imgCamera) {
                // Only the missing permissions are requested. For example, with storage granted
                // and camera not granted, the array holds just CAMERA.
                if (!CommonActivity.isStorageGranted() || !CommonActivity.isCameraGranted()) {
                    List<String> permissions = new ArrayList<>();
                    if (!CommonActivity.isStorageGranted()) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (!CommonActivity.isCameraGranted()) {
                        permissions.add(Manifest.permission.CAMERA);
                    }
                    String[] permissionsArray = permissions.toArray(new String[permissions.size()]);
                    // 2: camera permission request
                    ActivityCompat.requestPermissions(EditFeedCommentActivity.this, permissionsArray, 2);
                    return;
                }
                File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "" + new Date().getTime());
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    outputFileUri = FileProvider.getUriForFile(EditFeedCommentActivity.this, getPackageName() + ".provider", photo);
                    // These flags let the camera app write the full-size photo through the content
                    // URI.
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    outputFileUri = Uri.fromFile(photo);
                }
                // Because EXTRA_OUTPUT is set, the camera writes the photo to this file.
                // onActivityResult therefore takes the path from outputFileUri and not from the
                // returned Intent.
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                // 123: camera capture
                startActivityForResult(intent1, Constants.CAMERA_REQUEST);
            } else if (v == img_document) {
                openAttachmentPicker();
            }
        }
    };
    /**
     * Handles the reply to the edit request. Nothing happens when performRun returns "21" or the
     * response is empty. Otherwise the ERROR_MESSAGE field of the XML reply decides the outcome:
     * "success", ignoring case, shows the confirmation, and any other value shows the failure
     * alert.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (!super.performRun(EditFeedCommentActivity.this).equals("21") && CommonFunctions.HasValue(Response)) {
                String result = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (result.equalsIgnoreCase("success")) {
                    new CustomDialog().showAlert(EditFeedCommentActivity.this, null, CommonActivity.getMessage(EditFeedCommentActivity.this, "APP_Comment_Edit_Success"), CommonActivity.getMessage(EditFeedCommentActivity.this, "APP_Ok"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            // The result is set before finish so the calling screen receives
                            // RESULT_OK once the user dismisses the dialog.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    ShowAlert(CommonActivity.getMessage(EditFeedCommentActivity.this, "APP_Post_Fail"));
                }
            }
        }
    };
    /**
     * Handles the reply to an upload. runAttachment.object carries the file name, which
     * uploadAttachment sets before starting the request. That name becomes the entry's MESSAGE,
     * and removeAttachment later matches on it.
     */
    private RunnableResponse runAttachment = new RunnableResponse() {
        @Override
        public void run() {
            if (!super.performRun(EditFeedCommentActivity.this).equals("21") && CommonFunctions.HasValue(Response)) {
                // The server's ATTACHMENT field is stored as the entry's attachment value. The
                // type is the file name's extension, upper-cased.
                String result = CommonFunctions.GetFieldFromXML(Response, "ATTACHMENT");
                if (feedAttachments == null) {
                    feedAttachments = new ArrayList<>();
                }
                String ext = CommonFunctions.getFileExtension(runAttachment.object.toString());
                AndroidLog.i(TAG, runAttachment.object.toString() + " file extension: " + ext);
                FeedCommentInfo info = new FeedCommentInfo();
                info.setMESSAGE(runAttachment.object.toString());
                info.setATTACHEMNT(result);
                info.setATTACHMENT_TYPE(ext.toUpperCase());
                feedAttachments.add(info);
                // The list is redrawn so the new file appears right away.
                showAttachments();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout also serves post creation, so initializeView hides the widgets that do not
        // apply to a comment edit: title, card list, camera and gallery.
        setContentView(R.layout.activity_create_feed_post);
        ChangeHeaderColor();
        imageLoader = Glide.with(this);
        changeFontSize(this);
        // The header label is kept in a field because updateAnalytics records it as well.
        APP_Edit_Comment = getMessage(this, "APP_Edit_Comment");
        setHeader(APP_Edit_Comment);
        if (getIntent().getExtras() != null) {
            PAGE_ID = getIntent().getStringExtra("PAGE_ID");
            if (getIntent().hasExtra("selected_post")) {
                postCommentInfo = (FeedCommentInfo) getIntent().getSerializableExtra("selected_post");
            }
            if (getIntent().hasExtra("post_attachments")) {
                feedAttachments = (ArrayList<FeedCommentInfo>) getIntent().getSerializableExtra("post_attachments");
            }
            if (getIntent().hasExtra("FROM_EVENT")) {
                isFromEvent = getIntent().getBooleanExtra("FROM_EVENT", false);
            }
            if (getIntent().hasExtra("SOURCE")) {
                SOURCE = getIntent().getStringExtra("SOURCE");
            }
        }
        // For forum comments only the licence flag is computed. For event comments, FEED_SOURCE
        // comes from the event info and falls back to the SOURCE extra when blank.
        if (!isFromEvent) {
            isHigherLogic = isHigherLogicLicenced();
        } else {
            FEED_SOURCE = getEventInfo().FEED_SOURCE;
            if (!CommonFunctions.HasValue(FEED_SOURCE)) {
                if (CommonFunctions.HasValue(SOURCE)) {
                    FEED_SOURCE = SOURCE;
                }
            }
        }
        if (CommonFunctions.HasValue(postCommentInfo.getSOURCE())) {
            if (postCommentInfo.getSOURCE().equalsIgnoreCase("YM")) {
                isYM = true;
            }
        }
        // The order matters. updateAnalytics needs postCommentInfo and isFromEvent, initializeView
        // needs isFromEvent and isYM to decide whether to show attachments, and showData writes
        // into the views that initializeView has just looked up.
        updateAnalytics();
        initializeView();
        showData();
    }

    @Override
    public void updateStatusBar() {
        // From KitKat on, the header gets a top margin for the status bar and the root gets a
        // bottom margin for the navigation bar. Below Lollipop, FLAG_LAYOUT_NO_LIMITS is also set.
        // The casts require the header to sit in a LinearLayout and the root in a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout relativeLayout = findViewById(R.id.headerId);
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            lp.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            relativeLayout.setLayoutParams(lp);

            ConstraintLayout rootView = findViewById(R.id.rootView);
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(params);
        }
    }

    private void initializeView() {
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edtPost = (EditText) findViewById(R.id.edt_post);
        edt_title = (EditText) findViewById(R.id.edt_title);
        // The title field stays hidden. showData still puts the comment's MESSAGE into it, but
        // only edtPost's text is sent.
        edt_title.setVisibility(View.GONE);
        divider_attachment = findViewById(R.id.divider_attachment);
        txt_attachment_title = (TextView) findViewById(R.id.txt_attachment_title);
        txt_attachment_title.setTag("donotchangefont");
        txt_attachment_title.setText(getMessage(this, "APP_Attachment_Opt"));
        llAttachments = (LinearLayout) findViewById(R.id.llAttachments);
        edtPost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled only when the trimmed text is non-empty, so "   " keeps it
                // disabled. The watcher is attached before showData runs, so loading a non-empty
                // caption enables Save at once.
                if (s.toString().trim().length() > 0 || edtPost.getText().toString().trim().length() > 0) {
                    txtDone.setEnabled(true);
                    txtDone.setTextColor(getColor(R.color.mainheaderButtonColor));
                } else {
                    txtDone.setEnabled(false);
                    txtDone.setTextColor(getColor(R.color.btn_disable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        til_card_list = (CustomTextInputLayout) findViewById(R.id.til_card_list);
        til_card_list.setVisibility(View.GONE);
        edtPost.setHint(getMessage(this, "APP_Reply_here"));
        img_document = (ImageView) findViewById(R.id.img_document);
        // Event and YM comments get no document attachment controls. Every other comment shows the
        // tinted attachment icon, wired to the shared click listener.
        if (isFromEvent || isYM) {
            img_document.setVisibility(View.GONE);
            txt_attachment_title.setVisibility(View.GONE);
            divider_attachment.setVisibility(View.GONE);
        } else {
            img_document.setImageDrawable(GetDrawableMutate(R.drawable.ic_attachment,
                    getResources().getColor(R.color.btn_option_2)));
            img_document.setOnClickListener(clickListener);
            img_document.setVisibility(View.VISIBLE);
            txt_attachment_title.setVisibility(View.VISIBLE);
            divider_attachment.setVisibility(View.VISIBLE);
        }
        // The camera and gallery icons are hidden, so only the document icon is offered for new
        // attachments.
        imgCamera = (ImageView) findViewById(R.id.img_camera);
        imgCamera.setVisibility(View.GONE);
        imgGallery = (ImageView) findViewById(R.id.img_gallery);
        imgGallery.setVisibility(View.GONE);
        imgContent = (ImageView) findViewById(R.id.img_content);
        img_remove = (ImageView) findViewById(R.id.img_remove);
        img_remove.setOnClickListener(clickListener);
        imgContent.setVisibility(View.GONE);
        img_remove.setVisibility(View.GONE);
        txtDone = (TextViewPlus) findViewById(R.id.imgSave);
        txtDone.setCustomFont(this, getString(R.string.semi_bold));
        txtDone.setVisibility(View.VISIBLE);
        txtDone.setOnClickListener(clickListener);
        // Save starts disabled; only the text watcher turns it on.
        txtDone.setEnabled(false);
        txtDone.setTextColor(getColor(R.color.btn_disable));
        txtDone.setText(getMessage(this, "APP_Save"));
        img_profile = (ImageView) findViewById(R.id.img_profile);
        txtUserName = (TextView) findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        txtUserDesig = (TextView) findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        txtUserCompany = (TextView) findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
    }

    private void showData() {
        String ImageUrl = null;
        UserInfoParser dbUserData = new UserInfoParser(EditFeedCommentActivity.this);
        // The signed-in user is read from the local database by id. Its fields are read without a
        // null check, so the record must exist.
        User = dbUserData.getUserFromID(GetUserID());
        dbUserData.close();

        if (CommonFunctions.HasValue(User.TITLE)) {
            txtUserDesig.setText(User.TITLE);
            txtUserDesig.setVisibility(View.GONE);
        } else {
            txtUserDesig.setVisibility(View.GONE);
        }
        if (CommonFunctions.HasValue(User.COMPANY)) {
            txtUserCompany.setText(User.COMPANY);
            txtUserCompany.setVisibility(View.GONE);
        } else {
            txtUserCompany.setVisibility(View.GONE);
        }
        // ImageUrl briefly holds the display name here. If FULL_NAME is blank, the name view gets
        // null and shows nothing.
        if (CommonFunctions.HasValue(User.FULL_NAME))
            ImageUrl = User.FULL_NAME;
        txtUserName.setText(ImageUrl);

        if (CommonFunctions.HasValue(User.cPICTURE))
            ImageUrl = User.cPICTURE;
        else
            ImageUrl = "";
        String nameInitial;
        // The avatar letter comes from the first non-blank name in this order: first, last, full.
        // For example, a blank first name and a last name of "Lee" give "L"; no names at all give
        // "#".
        if (CommonFunctions.HasValue(User.FIRST_NAME))
            nameInitial = User.FIRST_NAME;
        else if (CommonFunctions.HasValue(User.LAST_NAME))
            nameInitial = User.LAST_NAME;
        else if (CommonFunctions.HasValue(User.FULL_NAME))
            nameInitial = User.FULL_NAME;
        else
            nameInitial = "";

        if (CommonFunctions.HasValue(nameInitial))
            nameInitial = nameInitial.trim().substring(0, 1);
        else
            nameInitial = "#";

        TextDrawable textDrawable = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(nameInitial, MemberInitialColor.getColor(nameInitial));

        // A blank picture, or one ending in "/no-image-person.png", shows the letter circle
        // directly. Otherwise Glide loads the photo cropped to a circle, with the letter circle as
        // placeholder and as fallback on error.
        if (CommonFunctions.HasValue(ImageUrl) && !ImageUrl.endsWith("/no-image-person" +
                ".png")) {
            RequestOptions imgOptions = new RequestOptions()
                    .placeholder(textDrawable)
                    .error(textDrawable)
                    .circleCrop();
            imageLoader.load(ImageUrl)
                    .apply(imgOptions)
                    .into(img_profile);
        } else {
            img_profile.setImageDrawable(textDrawable);
        }
        if (postCommentInfo != null) {
            // MESSAGE goes into the hidden title and CAPTION into the editable body. The
            // attachments passed in are then drawn.
            if (CommonFunctions.HasValue(postCommentInfo.getMESSAGE()))
                edt_title.setText(postCommentInfo.getMESSAGE());
            if (CommonFunctions.HasValue(postCommentInfo.getCAPTION()))
                edtPost.setText(postCommentInfo.getCAPTION());
            showAttachments();
        }
    }

    private void savePost() {
        // Only text with something left after trimming is sent, and only when the network is
        // reachable. Without a network, a retry dialog appears.
        if (edtPost.getText().toString().trim().length() > 0) {
            if (checkNetworkRechability()) {
                saveFeedCommentDiscourse();
            } else {
                RetryDialog(getMessage(this, "internetUnavailable"));
            }
        } else {
            // isHigherLogic is only set for non-event comments, so event comments always get
            // "APP_Feed_Title_Mand" and forum comments always get "APP_HL_Post_Validation".
            String str_error = !isHigherLogic && isFromEvent ? "APP_Feed_Title_Mand" :
                    "APP_HL_Post_Validation";
            ShowAlert(getMessage(this, str_error));
        }
    }

    private void RetryDialog(String details) {
        new CustomDialog().showAlertWithTwoButton(this, null, details, getMessage(this, "APP_Retry"), getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                // Retrying runs savePost again, so the text and the network are checked anew
                // before sending.
                savePost();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Because edtPost is filled with the existing caption, backing out of an unchanged comment
        // that has text still asks for confirmation. Blank text with no image path closes at once.
        if (edtPost.getText().toString().trim().length() > 0 || CommonFunctions.HasValue(imagePath)) {
            showAlert();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2: camera permission request, 3: storage permission request
        if (requestCode == 2 || requestCode == 3) {
            // Only the first entry of grantResults is checked. On a grant, the matching icon is
            // clicked again so the click handler re-checks every permission and then opens the
            // picker or camera. On a denial, the matching message key is shown.
            int camera = 0, gallery = 0;
            String str_message = "";
            if (grantResults.length != 0) {
                if (requestCode == 2) {
                    if (grantResults[camera] == PackageManager.PERMISSION_GRANTED) {
                        //camera permission has been granted
                        if (imgCamera != null) {
                            imgCamera.performClick();
                        }
                        return;
                    } else {
                        str_message = "APP_Cam_Perm_Denied";
                    }
                } else if (requestCode == 3) {
                    if (grantResults[gallery] == PackageManager.PERMISSION_GRANTED) {
                        //gallery permission has been granted
                        if (imgGallery != null) {
                            imgGallery.performClick();
                        }
                        return;
                    } else {
                        str_message = "APP_StoragePermDenny";
                    }
                }
            }
            ShowAlert(getMessage(getApplicationContext(), str_message));
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void saveFeedCommentDiscourse() {
        WSResponce wr = new WSResponce(this);
        final WSRequest saveRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);
        String requestBody;
        // The reply check comes first, so a YM reply still uses the reply body. Otherwise YM
        // comments use the YM body, and everything else uses the comment body. The reply and
        // comment bodies take the text twice, the parent type "EVENT" or "FORUM", the attachment
        // list and FEED_SOURCE.
        if (postCommentInfo.getPOST_TYPE().equalsIgnoreCase("REPLY")) {
            requestBody = CommonFunctions.getFeedReplyEditDiscourseParam(PAGE_ID, postCommentInfo.getPARENT_POST_ID(), isFromEvent ? "EVENT" : "FORUM", postCommentInfo.getPOST_ID(), edtPost.getText().toString(), edtPost.getText().toString(), postCommentInfo.getPOST_TYPE(), feedAttachments, FEED_SOURCE);
        } else if (isYM) {
            requestBody = CommonFunctions.getFeedEditCommentYMParam(postCommentInfo.getPOST_ID(), postCommentInfo.getPARENT_POST_ID(), edtPost.getText().toString());
        } else {
            requestBody = CommonFunctions.getFeedCommentEditDiscourseParam(PAGE_ID, isFromEvent ?
                    "EVENT" : "FORUM", postCommentInfo.getPOST_ID(), edtPost.getText().toString(), edtPost.getText().toString(), postCommentInfo.getPOST_TYPE(), feedAttachments, FEED_SOURCE);
        }
        // The body is wrapped by getRequestBody together with the GetFeedPostComments string
        // resource before being added as the single "request body" parameter.
        saveRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "", requestBody));
        saveRequest.SetUploadJsonResponce(true);
        wr.AddRequest(saveRequest);
        wr.Start();
    }

    private void uploadAttachment(String imagePath, String imageName) {
        try {
            // The name is stored on the shared handler before the request starts, because
            // runAttachment reads it back from there when the reply arrives.
            runAttachment.object = imageName;
            WSResponce wr = new WSResponce(this);
            final WSRequest uploadRequest = new WSRequest(Constants.WSUrl + "/UploadAttachments", "", runAttachment, WSResponce.METHOD_POST);
            File file = new File(imagePath);
            String ext = CommonFunctions.getFileExtension(imageName);
            String type = CommonFunctions.getMimeType(imageName);
            AndroidLog.e(TAG, "mime type: " + type);
            boolean isImage;
            // A file counts as an image when its MIME type contains "jpeg" or "png". Without a
            // MIME type, only the extensions "jpeg" and "png" count, ignoring case. For example,
            // "photo.png" with MIME "image/png" is resized; a PDF is encoded unchanged.
            if (CommonFunctions.HasValue(type)) {
                isImage = type.contains("jpeg") || type.contains("png");
            } else {
                isImage = CommonFunctions.HasValue(ext) && (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png"));
            }
            String attachment;
            if (isImage) {
                // The target width comes from the "APP_IMAGE_SIZE" message, defaulting to 1024. It
                // is stored in a static field of WSRequest, so it is shared. A non-numeric value
                // throws NumberFormatException, which the general catch only logs, so no upload
                // starts.
                String width = getMessage(EditFeedCommentActivity.this, "APP_IMAGE_SIZE");
                if (CommonFunctions.HasValue(width)) {
                    WSRequest.FileWidth = Integer.parseInt(width);
                } else {
                    WSRequest.FileWidth = 1024;
                }
                // Images are scaled to that width, and the first element of the returned array is
                // the Base64 text.
                attachment = CommonFunctions.GetFileBase64With_W_H(file, WSRequest.FileWidth)[0];
            } else {
                attachment = CommonFunctions.GetFileBase64(file);
            }

            // The content goes out as "data:base64," plus the Base64 text, filed under "Forum" for
            // every comment, events included.
            String requestBody = CommonFunctions.getUploadAttachmentParam("Forum", "data:base64," + attachment, imageName);
            uploadRequest.AddParameters("request body", requestBody);
            uploadRequest.SetUploadJsonResponce(true);
            wr.AddRequest(uploadRequest);
            wr.Start();
        } catch (OutOfMemoryError err) {
            AndroidLog.e(TAG, "" + err.getMessage());
            new CustomDialog().showAlert(EditFeedCommentActivity.this, "", getMessage(EditFeedCommentActivity.this, "App_Attachment_Limit"), getMessage(EditFeedCommentActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } catch (Exception ex) {
            AndroidLog.e(TAG, "" + ex.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //feed attachment: 123 camera capture, 122 gallery pick
        if (requestCode == Constants.CAMERA_REQUEST || requestCode == Constants.RESULT_LOAD_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The gallery branch decodes the picked image, writes it to the outputFileUri
                // prepared by the click handler, and copies the EXIF data from the original to the
                // new file. A failure to read or write is only printed, which leaves imagePath as
                // it was.
                if (requestCode == Constants.RESULT_LOAD_IMAGE && data != null) {
                    //check exif
                    Uri _uri = data.getData();//Picked
                    Bitmap imgBitmap = null;
                    try {
                        imgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                _uri);
                        CommonFunctions.getImageUri(imgBitmap, outputFileUri, this);
                        AndroidLog.d(TAG, CommonFunctions.getFilePath(outputFileUri, this));
                        imagePath = CommonFunctions.getFilePath(outputFileUri, this);
                        CommonFunctions.saveExifdata(_uri, imagePath, this);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Camera results, and gallery results without data, take the file from
                    // outputFileUri. On N and above that is a content URI, so it is mapped back to
                    // a real file through the same FileProvider authority.
                    imagePath = outputFileUri.getPath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imagePath = FileProvider.getFileForUri(getApplicationContext(), getPackageName() + ".provider", outputFileUri).getAbsolutePath();
                    } else {
                        imagePath = outputFileUri.getPath();
                    }
                }
                // Nothing is uploaded without a path. The upload name is read from outputFileUri,
                // so it is the name of the app's own copy.
                if (CommonFunctions.HasValue(imagePath)) {
                    String fileName = CommonFunctions.getFileName(outputFileUri, EditFeedCommentActivity
                            .this);
                    uploadAttachment(imagePath, fileName);
                }
            }
        } else if (requestCode == Constants.FILE_REQUEST && resultCode == RESULT_OK) {//adding
            // attachment
            try {
                // A chosen document is copied under its display name into the app's pictures
                // folder. A name that resolves outside that folder, such as "../x", stops the
                // handling before anything is copied. Any exception here, including a missing
                // Intent, is ignored.
                Uri uri = data.getData();
                String fileName = CommonFunctions.getFileName(uri, EditFeedCommentActivity.this);
                File picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File filePP = new File(picturesDir, fileName);
                if (!isInsideFolder(picturesDir, filePP)) {
                    return;
                }
                CommonFunctions.copyToTempFile(uri, filePP, this);
                // The copy gets a FileProvider or file URI, depending on the Android version. Its
                // resolved path and original name are then uploaded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    outputFileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", filePP);
                } else {
                    outputFileUri = Uri.fromFile(filePP);
                }
                imagePath = CommonFunctions.getFilePath(outputFileUri, this);
                uploadAttachment(imagePath, fileName);
            } catch (Exception ignored) {
            }
        }
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links before comparing. A null folder compares
        // against the current directory.
        String base = (folder == null ? new File("") : folder).getCanonicalPath();
        String path = file.getCanonicalPath();
        // Adding the separator keeps sibling folders from matching. For example, with base
        // "/d/Pictures", the file "/d/Pictures2/a" gives false and "/d/Pictures/a" gives true.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private void showAttachments() {
        // The rows are rebuilt from scratch on every call. An empty or null list leaves the
        // container with no rows; visibility is only set when there is something to show.
        llAttachments.removeAllViews();
        if (feedAttachments != null && feedAttachments.size() > 0) {
            for (FeedCommentInfo item : feedAttachments) {
                View view = LayoutInflater.from(EditFeedCommentActivity.this).inflate(R.layout.attachment_create_post_item, null, false);
                TextView title = (TextView) view.findViewById(R.id.txt_attachment_title);
                title.setPaintFlags(title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                title.setText(item.getMESSAGE());
                // The title is tagged with the attachment value. The remove button is tagged with
                // the file name, which removeAttachment matches against MESSAGE.
                title.setTag(item.getATTACHEMNT());
                ImageView imgAttachment = (ImageView) view.findViewById(R.id.img_attachment);
                String ext = CommonFunctions.getFileExtension(item.getATTACHEMNT());
                AndroidLog.i(TAG, item.getMESSAGE() + " file extension: " + ext);
                // The icon is chosen from the extension of the attachment value, not from the
                // displayed file name.
                imgAttachment.setImageResource(FileTypeIcon.getColor(ext));
                ImageView img_remove = (ImageView) view.findViewById(R.id.img_remove);
                img_remove.setTag(item.getMESSAGE());
                img_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fileName = v.getTag().toString();
                        removeAttachment(fileName);
                    }
                });
                llAttachments.addView(view);
            }
            llAttachments.setVisibility(View.VISIBLE);
        }
    }

    private void removeAttachment(String fileName) {
        if (feedAttachments != null && feedAttachments.size() > 0) {
            boolean isFound = false;
            for (int i = 0; i < feedAttachments.size(); i++) {
                // Only the first entry whose MESSAGE equals the name is removed. For example, two
                // entries named "a.pdf" need two clicks to clear both. The list is redrawn only
                // when something was removed.
                if (feedAttachments.get(i).getMESSAGE().equals(fileName)) {
                    feedAttachments.remove(i);
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                showAttachments();
            }
        }
    }

    private void updateAttachment(String fileName, String data) {
        if (feedAttachments != null && feedAttachments.size() > 0) {
            boolean isFound = false;
            for (int i = 0; i < feedAttachments.size(); i++) {
                if (feedAttachments.get(i).getMESSAGE().equals(fileName)) {
                    FeedCommentInfo info = feedAttachments.get(i);
                    info.setATTACHEMNT(data);
                    feedAttachments.add(i, info);
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                showAttachments();
            }
        }
    }

    public void showAlert() {
        // Choosing yes finishes without setting a result, so no edit is reported to the caller.
        // Choosing no keeps the user on the screen.
        new CustomDialog().showAlertWithTwoButton(this, null, getMessage(this, "APP_Post_Alert"), getMessage(this, "APP_Yes"), getMessage(this, "APP_No"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void updateAnalytics() {
        // One "EDIT COMMENT" click is recorded with source "FORUM", or "EVENT" plus the event
        // code. The record also holds the post id, a GMT timestamp in the given pattern and the
        // header label. The database is closed right after the insert.
        String source = "FORUM";
        String event_id = "";
        if (isFromEvent) {
            source = "EVENT";
            event_id = GetEventCode();
        }
        AnalyticsDB db = new AnalyticsDB(this);
        db.InsertAnalytics(source, "EDIT COMMENT", event_id, "",
                "CLICK", postCommentInfo.getPOST_ID(),
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "",
                "", APP_Edit_Comment);
        db.close();

    }
}
