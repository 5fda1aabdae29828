/*
 * Composes a new feed post, or edits an existing one, and submits it to the InsertUpdateForum web
 * service. onCreate reads the intent extras (target PAGE_ID, SOURCE, the group list, a post to
 * edit and its attachments) into flags and fields, records analytics, builds the views and fills
 * them. Camera, gallery and document picks come back through onActivityResult and go to
 * uploadAttachment; its callback, runAttachment, adds each uploaded file to feedAttachments, which
 * is later sent with the post. The post button goes through savePost, or sendAnonymousPosts, to
 * one of several request builders chosen by the isHigherLogic, isYM and isWallPost flags. Every
 * submit path shares the run callback, which reports the result and finishes with RESULT_OK on
 * success.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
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
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Registers itself as the checked-change listener for both option checkboxes, so onCheckedChanged
 * tells them apart by view id.
 */
public class CreateFeedPostActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = CreateFeedPostActivity.class.getSimpleName();

    /**
     * Loaded in showData from UserInfoParser for GetUserID(); showData reads its fields directly
     * to fill the author header and avatar.
     */
    private UserInfo User = null;
    private ImageView img_profile;
    private TextView txt_attachment_title;
    private EditText edtPost, edt_title;
    /**
     * imagePath is the local path of the most recently picked or captured file, set in
     * onActivityResult; runAttachment uses it for the event preview and onBackPressed treats it as
     * unsaved work. imageName and imgThumbnail are filled by runPhoto, and imgAttachmentSize by
     * the base64 encoding of an image.
     */
    private String imagePath, imageName, imgThumbnail, imgAttachmentSize;
    private ImageView imgContent, imgCamera, imgGallery, img_document, img_remove;
    private LinearLayout llAttachments;
    private TextView txtUserName, txtUserDesig, txtUserCompany;
    private TextViewPlus txtDone, btnPost;
    private CustomTextInputLayout til_card_list;
    private AutoCompleteTextView editTextFilledExposedDropdown;
    private CheckBox checkbox_anonymousPost, chk_wall_post;
    /**
     * A non-null value puts the screen in edit mode: a different header, Save text, a hidden forum
     * picker, the fields prefilled, POST_ID sent to the discourse builder, and an edit success
     * message and analytics item.
     */
    private FeedCommentInfo postCommentInfo;
    private View divider_attachment;

    /**
     * Attachments already uploaded to the server; null until an intent extra or the first
     * successful upload supplies a list, and passed to every post parameter builder.
     */
    ArrayList<FeedCommentInfo> feedAttachments;
    private RequestManager imageLoader;
    /**
     * Titles in the same order as groupList, used as the dropdown items; the empty default lets
     * the adapter be built when no group list was passed.
     */
    String[] cardList = new String[0];
    private ArrayList<FeedGroupInfo> groupList;
    /**
     * Stays empty unless the screen is opened from an event, in which case onCreate fills it from
     * the event info or from SOURCE.
     */
    private String FEED_SOURCE = "";
    private boolean isFromEvent = false, isHigherLogic = false, isYM = false;
    private boolean isAnonymousPostEnabled = false, isWallPost = false;

    /**
     * PAGE_ID starts as the intent value and can be replaced by a dropdown choice; savePost
     * refuses the discourse path when it is empty.
     */
    private String PAGE_ID, SOURCE, forum_name, APP_Allow_Anonymous, App_PostArticle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_feed_post);
        ChangeHeaderColor();

        imageLoader = Glide.with(this);
        changeFontSize(this);

        App_PostArticle = getMessage(this, "App_PostArticle");
        setHeader(App_PostArticle);

        if (getIntent().getExtras() != null) {
            PAGE_ID = getIntent().getStringExtra("PAGE_ID");

            if (getIntent().hasExtra("SOURCE")) {
                SOURCE = getIntent().getStringExtra("SOURCE");
                // The comparison ignores case; any SOURCE other than HL or YM leaves both flags
                // false, which sends savePost to the discourse request.
                if (CommonFunctions.HasValue(SOURCE)) {
                    if (SOURCE.equalsIgnoreCase("HL"))
                        isHigherLogic = true;
                    else if (SOURCE.equalsIgnoreCase("YM"))
                        isYM = true;
                }
            }

            if (getIntent().hasExtra("FROM_EVENT"))
                isFromEvent = getIntent().getBooleanExtra("FROM_EVENT", false);

            if (getIntent().hasExtra("group_list")) {
                groupList = (ArrayList<FeedGroupInfo>) getIntent().getSerializableExtra("group_list");
                // Fills cardList with every group title and records as forum_name the title whose
                // PAGE_ID matches the intent PAGE_ID, so the dropdown opens preselected; if
                // several groups match, the last one wins.
                if (groupList != null && groupList.size() > 0) {
                    cardList = new String[groupList.size()];
                    for (int j = 0; j < groupList.size(); j++) {
                        cardList[j] = groupList.get(j).getTITLE();
                        if (groupList.get(j).getPAGE_ID().equalsIgnoreCase(PAGE_ID)) {
                            forum_name = groupList.get(j).getTITLE();
                        }
                    }
                }
            }
            if (getIntent().hasExtra("selected_post"))
                postCommentInfo = (FeedCommentInfo) getIntent().getSerializableExtra("selected_post");

            if (getIntent().hasExtra("post_attachments"))
                feedAttachments = (ArrayList<FeedCommentInfo>) getIntent().getSerializableExtra("post_attachments");
        }

        // The assignment runs only when isFromEvent is true, because of short-circuit evaluation;
        // an empty event FEED_SOURCE then falls back to SOURCE, and outside events FEED_SOURCE
        // stays empty.
        if (isFromEvent && !CommonFunctions.HasValue(FEED_SOURCE = getEventInfo().FEED_SOURCE)) {
            if (CommonFunctions.HasValue(SOURCE)) {
                FEED_SOURCE = SOURCE;
            }
        }

        // The order matters: updateAnalytics needs isFromEvent and postCommentInfo from the
        // extras, and showData writes into views that initializeView looks up and configures.
        updateAnalytics();
        initializeView();
        showData();
    }

    @Override
    public void updateStatusBar() {
        // The header is pushed down by the status bar margin and the root view raised by the
        // navigation bar margin; on KitKat, before Lollipop, the window is also flagged to draw
        // behind the system bars. The casts require the header to sit in a LinearLayout and the
        // root in a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerId);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            lp.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerLayout.setLayoutParams(lp);

            ConstraintLayout rootView = (ConstraintLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams rootParam = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rootParam.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(rootParam);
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

        txtDone = (TextViewPlus) findViewById(R.id.imgSave);
        txtDone.setCustomFont(this, getString(R.string.semi_bold));
        txtDone.setVisibility(View.VISIBLE);
        txtDone.setOnClickListener(clickListener);
        // The post button starts disabled at half opacity, and the two text watchers below enable
        // it.
        txtDone.setEnabled(false);
        txtDone.setAlpha(0.5f);
        txtDone.setTextColor(getColor(R.color.mainheaderButtonColor));
        txtDone.setText(getMessage(this, "APP_Post"));

        edtPost = findViewById(R.id.edt_post);
        edt_title = findViewById(R.id.edt_title);

        divider_attachment = findViewById(R.id.divider_attachment);
        txt_attachment_title = findViewById(R.id.txt_attachment_title);
        txt_attachment_title.setTag("donotchangefont");
        edtPost.setTag("donotchangefont");
        edt_title.setTag("donotchangefont");
        txt_attachment_title.setText(getMessage(this, "APP_Attachment_Opt"));
        llAttachments = findViewById(R.id.llAttachments);

        checkbox_anonymousPost = findViewById(R.id.checkbox_anonymousPost);
        checkbox_anonymousPost.setText(getMessage(this, "APP_Anonymous_Post"));
        checkbox_anonymousPost.setOnCheckedChangeListener(this);

        chk_wall_post = findViewById(R.id.chk_wall_post);
        chk_wall_post.setText(getMessage(this, "App_Open_Post"));
        chk_wall_post.setOnCheckedChangeListener(this);

        edtPost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher also checks the other field, so the button is enabled while either
                // the title or the body has text after trimming; for example, a title of three
                // spaces and an empty body keep it disabled.
                if (s.toString().trim().length() > 0 || edt_title.getText().toString().trim().length() > 0) {
                    txtDone.setAlpha(1f);
                    txtDone.setEnabled(true);
                } else {
                    txtDone.setAlpha(0.5f);
                    txtDone.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0 || edtPost.getText().toString().trim().length() > 0) {
                    txtDone.setAlpha(1f);
                    txtDone.setEnabled(true);
                } else {
                    txtDone.setAlpha(0.5f);
                    txtDone.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        til_card_list = findViewById(R.id.til_card_list);
        // The forum dropdown exists only outside event mode; in event mode the post always goes to
        // the PAGE_ID from the intent.
        if (!isFromEvent) {
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(this, R.layout.dropdown_menu_popup_item, cardList);

            editTextFilledExposedDropdown = (AutoCompleteTextView) findViewById(R.id.edit_card);
            editTextFilledExposedDropdown.setHint(getMessage(this, "APP_Select_Forum"));
            editTextFilledExposedDropdown.setAdapter(adapter);
            // Passing false as the filter flag sets the preselected title without opening the
            // filtered suggestion popup.
            editTextFilledExposedDropdown.setText(forum_name, false);

            editTextFilledExposedDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position belongs to the filtered list, so the group is found by its title.
                    String title = String.valueOf(editTextFilledExposedDropdown.getAdapter().getItem(position));
                    // When two groups share a title, the first one in groupList supplies PAGE_ID.
                    for (FeedGroupInfo group : groupList) {
                        if (title.equals(group.getTITLE())) {
                            PAGE_ID = group.getPAGE_ID();
                            break;
                        }
                    }
                }
            });

        } else {
            til_card_list.setVisibility(View.GONE);
        }

        edt_title.setHint(getMessage(this, "APP_Post_Feed_hint"));
        edtPost.setHint(getMessage(this, "APP_Post_Detail_hint"));
        edt_title.setVisibility(View.VISIBLE);

        APP_Allow_Anonymous = getMessage(this, "APP_Allow_Anonymous");

        // The anonymous option appears only when isHigherLogic is set, there is no event code, and
        // the APP_Allow_Anonymous message equals "1" (ignoring case).
        if (isHigherLogic && !CommonFunctions.HasValue(GetEventCode())
                && CommonFunctions.HasValue(APP_Allow_Anonymous)
                && APP_Allow_Anonymous.equalsIgnoreCase("1"))
            checkbox_anonymousPost.setVisibility(View.VISIBLE);
        else
            checkbox_anonymousPost.setVisibility(View.GONE);

        // The listener is already registered, so pre-checking fires onCheckedChanged: isWallPost
        // becomes true and the title field is cleared and disabled before the user types anything.
        if (isYM && !CommonFunctions.HasValue(GetEventCode())) {
            chk_wall_post.setChecked(true);
        } else {
            chk_wall_post.setVisibility(View.GONE);
        }

        img_document = (ImageView) findViewById(R.id.img_document);
        img_document.setImageDrawable(GetDrawableMutate(R.drawable.ic_attachment, getResources().getColor(R.color.label_color)));
        img_document.setOnClickListener(clickListener);

        imgCamera = (ImageView) findViewById(R.id.img_camera);
        imgCamera.setOnClickListener(clickListener);

        imgGallery = (ImageView) findViewById(R.id.img_gallery);
        imgGallery.setOnClickListener(clickListener);

        imgContent = (ImageView) findViewById(R.id.img_content);
        img_remove = (ImageView) findViewById(R.id.img_remove);
        img_remove.setOnClickListener(clickListener);

        imgContent.setVisibility(View.GONE);
        img_remove.setVisibility(View.GONE);

        // Attachment controls depend on the mode: the isHigherLogic path hides the label, divider
        // and document picker; event and YM posts use gallery and camera; any other source uses
        // only the document picker.
        if (isHigherLogic) {
            txt_attachment_title.setVisibility(View.GONE);
            divider_attachment.setVisibility(View.GONE);
            img_document.setVisibility(View.GONE);
        } else if (isFromEvent || isYM) {
            txt_attachment_title.setVisibility(View.VISIBLE);
            imgGallery.setVisibility(View.VISIBLE);
            imgCamera.setVisibility(View.VISIBLE);
            img_document.setVisibility(View.GONE);

            // Re-anchors the attachment label to the top and bottom of the gallery icon, so it
            // lines up with the icons shown in this mode.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) txt_attachment_title.getLayoutParams();
            layoutParams.topToTop = imgGallery.getId();
            layoutParams.bottomToBottom = imgGallery.getId();
            txt_attachment_title.requestLayout();
        } else {
            txt_attachment_title.setVisibility(View.VISIBLE);
            divider_attachment.setVisibility(View.GONE);
            imgGallery.setVisibility(View.GONE);
            imgCamera.setVisibility(View.GONE);
            img_document.setVisibility(View.VISIBLE);
        }

        img_profile = (ImageView) findViewById(R.id.img_profile);

        txtUserName = (TextView) findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        txtUserDesig = (TextView) findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        txtUserCompany = (TextView) findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
    }

    private void showData() {
        UserInfoParser userInfoParser = new UserInfoParser(this);
        User = userInfoParser.getUserFromID(GetUserID());
        userInfoParser.close();

        if (CommonFunctions.HasValue(User.TITLE)) {
            txtUserDesig.setText(User.TITLE);
            txtUserDesig.setVisibility(View.GONE);
        } else
            txtUserDesig.setVisibility(View.GONE);

        if (CommonFunctions.HasValue(User.COMPANY)) {
            txtUserCompany.setText(User.COMPANY);
            txtUserCompany.setVisibility(View.GONE);
        } else
            txtUserCompany.setVisibility(View.GONE);

        String userName = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : null;
        txtUserName.setText(userName);
        String imgUrl = User.cPICTURE;
        // The avatar letter comes from the first name, else the last name, else the full name; for
        // example, a FIRST_NAME of " anna" gives "a", and no name at all gives "#".
        String name = CommonFunctions.HasValue(User.FIRST_NAME) ? User.FIRST_NAME : CommonFunctions.HasValue(User.LAST_NAME) ? User.LAST_NAME : CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : null;
        String firstLetter;
        if (CommonFunctions.HasValue(name)) {
            firstLetter = name.trim().substring(0, 1);
        } else {
            firstLetter = "#";
        }
        // The round letter drawable is Glide's placeholder and error image, and is also shown
        // directly when there is no picture URL.
        TextDrawable iconMaker = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig()
                .buildRound(firstLetter, MemberInitialColor.getColor(firstLetter));

        // URLs ending in no-image-person.png are treated as having no photo, so the letter avatar
        // is used instead of loading the image.
        if (CommonFunctions.HasValue(imgUrl) && !imgUrl.endsWith("/no-image-person.png")) {
            imageLoader.load(imgUrl).placeholder(iconMaker).error(iconMaker).circleCrop().into(img_profile);
        } else {
            img_profile.setImageDrawable(iconMaker);
        }

        if (null != postCommentInfo) {
            setHeader(getMessage(this, "APP_Edit_Post"));
            txtDone.setText(getMessage(this, "APP_Save"));
            til_card_list.setVisibility(View.GONE);
            // The existing post's MESSAGE goes into the title field and its CAPTION into the body
            // field; setting them fires the text watchers, which enable the Save button.
            if (CommonFunctions.HasValue(postCommentInfo.getMESSAGE())) {
                edt_title.setText(postCommentInfo.getMESSAGE());
            }

            if (CommonFunctions.HasValue(postCommentInfo.getCAPTION())) {
                edtPost.setText(postCommentInfo.getCAPTION());
            }

            // In event mode the post's single existing attachment becomes an IMAGE entry, named by
            // the last path segment of its URL, with an inline preview; in other modes the
            // attachment list from the extras is drawn as rows.
            if (isFromEvent) {
                if (CommonFunctions.HasValue(postCommentInfo.getATTACHEMNT())) {
                    if (feedAttachments == null)
                        feedAttachments = new ArrayList<>();

                    FeedCommentInfo info = new FeedCommentInfo();
                    // The name is taken from the last path segment of the existing attachment.
                    info.setMESSAGE(Uri.parse(postCommentInfo.getATTACHEMNT()).getLastPathSegment());
                    info.setATTACHEMNT(postCommentInfo.getATTACHEMNT());
                    info.setATTACHMENT_TYPE("IMAGE");
                    info.setATTACHMENT_SIZE(postCommentInfo.getATTACHMENT_SIZE());
                    feedAttachments.add(info);

                    imageLoader.load(postCommentInfo.getATTACHEMNT()).apply(CommonFunctions.getGlideRequestOptions(this)).into(imgContent);
                    imgContent.setVisibility(View.VISIBLE);
                    img_remove.setVisibility(View.VISIBLE);
                }
            } else
                showAttachments();
        }
    }

    /**
     * One listener serves every button and tells them apart by view identity. The remove icon
     * belongs to the event image preview, so it clears the preview state and empties the whole
     * attachment list.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnPost || v == txtDone) {
                if (isAnonymousPostEnabled)
                    sendAnonymousPosts();
                else
                    savePost();
            } else if (v == img_remove) {
                outputFileUri = null;
                imagePath = null;
                imgContent.setVisibility(View.GONE);
                img_remove.setVisibility(View.GONE);
                feedAttachments.clear();
            } else if (v == imgGallery) {
                performGalleryAction();
            } else if (v == imgCamera) {
                performCameraAction();
            } else if (v == img_document) {
                openAttachmentPicker();
            }
        }
    };

    private void savePost() {

        // A wall post passes validation with either body text or at least one attachment, because
        // the title field is disabled for wall posts. Every other post needs both a title and a
        // body, and the alert text differs for the isHigherLogic path.
        if ((isWallPost && edtPost.getText().toString().trim().length() > 0) ||
                (isWallPost && (feedAttachments != null && feedAttachments.size() > 0))) {

            // Wall posts are created without a title
        } else if (edtPost.getText().toString().trim().length() <= 0 || edt_title.getText().toString().trim().length() <= 0) {
            String alert = getMessage(this, isHigherLogic ? "APP_HL_Post_Validation" : "APP_Feed_Title_Mand");
            ShowAlert(alert);
            return;
        }

        // Dispatch order: isHigherLogic goes first, then isYM; any other source needs a PAGE_ID
        // for the discourse request and otherwise shows a page-required alert.
        if (checkNetworkRechability()) {
            if (isHigherLogic)
                saveFeedPost();
            else if (isYM)
                saveFeedPostYM();
            else if (CommonFunctions.HasValue(PAGE_ID))
                saveFeedPostDiscourse();
            else
                ShowAlert(getMessage(this, "APP_Feed_Page_Mand"));
        } else
            RetryDialog(getMessage(this, "internetUnavailable"));
    }

    /**
     * Retry runs the same branch as the post button, so validation and the network check run again
     * before anything is sent.
     */
    private void RetryDialog(String msg) {
        CustomDialog customDialog = new CustomDialog();
        customDialog.showAlertWithTwoButton(this,
                null, msg,
                getMessage(this, "APP_Retry"),
                getMessage(this, "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();

                        if (isAnonymousPostEnabled)
                            sendAnonymousPosts();
                        else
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
        // Leaving with a title, body text or a picked image asks for confirmation first; otherwise
        // the screen simply finishes.
        if (edt_title.getText().toString().trim().length() > 0 || edtPost.getText().toString().trim().length() > 0 || CommonFunctions.HasValue(imagePath))
            showAlert();
        else
            finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 2: camera permission, 3: storage permission
        if (requestCode == 2 || requestCode == 3) {
            //If request is cancelled, the result arrays are empty.
            String msg = "";

            // An empty result array means the request was cancelled. When permission is granted,
            // the matching icon's click is replayed, so the pick continues through clickListener
            // as if the user had tapped again.
            if (grantResults.length != 0) {
                if (requestCode == 2) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (imgCamera != null)
                            imgCamera.performClick();
                        return;
                    } else {
                        msg = "APP_Cam_Perm_Denied";
                    }
                } else if (requestCode == 3) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (imgGallery != null)
                            imgGallery.performClick();
                        return;
                    } else {
                        msg = "APP_StoragePermDenny";
                    }
                }
            }

            ShowAlert(getMessage(getApplicationContext(), msg));
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The image is encoded at a maximum width read from the APP_IMAGE_SIZE message, or 1024 when
     * that is empty; Integer.parseInt throws if the message is not numeric. WSRequest.FileWidth is
     * static, so the value is shared with every other request.
     */
    private void uploadPhoto() {
        WSResponce responce = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl + "/" + "UploadPhoto", "", runPhoto, WSResponce.METHOD_POST);
        File attachFile = new File(imagePath);

        CommonFunctions.getImageSize(imagePath);
        String sizeLimit = getMessage(this, "APP_IMAGE_SIZE");
        if (CommonFunctions.HasValue(sizeLimit))
            WSRequest.FileWidth = Integer.parseInt(sizeLimit);
        else
            WSRequest.FileWidth = 1024;
        // Index 0 holds the base64 data sent in the request, and index 1 the size string that is
        // later sent with the post as imgAttachmentSize.
        String resultString[] = CommonFunctions.GetFileBase64With_W_H(attachFile, WSRequest.FileWidth);
        this.imgAttachmentSize = resultString[1];
        String paramString = CommonFunctions.getUploadPhotoParam("Feed", resultString[0]);
        request.AddParameters("request body", paramString);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Event posts send the single image fields filled by runPhoto, with an IMAGE type only when
     * imageName is set; other posts send the feedAttachments list. The title is sent only when
     * isHigherLogic is set, and is empty otherwise.
     */
    private void saveFeedPost() {
        WSResponce responce = new WSResponce(this);
        final WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);

        String param;

        if (isFromEvent) {
            param = CommonFunctions.getNewFeedPostParam(
                    PAGE_ID,
                    isHigherLogic ? edt_title.getText().toString() : "",
                    edtPost.getText().toString(),
                    imageName,
                    CommonFunctions.HasValue(imageName) ? "IMAGE" : "",
                    imgThumbnail, GetUserID(), imgAttachmentSize);

        } else
            param = CommonFunctions.getNewFeedPostParam(
                    PAGE_ID,
                    isHigherLogic ? edt_title.getText().toString() : "",
                    edtPost.getText().toString(),
                    GetUserID(), feedAttachments);

        request.AddParameters("request body",
                CommonFunctions.getRequestBody(getString(R.string.GetFeedPosts), "", "", param));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        // The request is kept in currentReq so onActivityResult can resend it after REQ_HL_TOKEN
        // returns; run clears it once a response is handled.
        WSResponce.currentReq = request;
        responce.Start();
    }

    RunnableResponse runPhoto = new RunnableResponse() {
        @Override
        public void run() {
            // Returns early when performRun gives "21" or "22"; otherwise the ImageName and
            // Thumbnail fields are read from the response, and saveFeedPost follows only when an
            // image name came back.
            String errorMsg = super.performRun(CreateFeedPostActivity.this);
            if (errorMsg.equals("21") || errorMsg.equals("22")) {
                return;
            }
            if (CommonFunctions.HasValue(Response)) {
                imageName = CommonFunctions.GetFieldFromXML(Response, "ImageName");
                imgThumbnail = CommonFunctions.GetFieldFromXML(Response, "Thumbnail");
                if (CommonFunctions.HasValue(imageName))
                    saveFeedPost();
            }
        }
    };

    /**
     * Shared by every submit path. ERROR_MESSAGE equal to "success", ignoring case, shows an edit
     * or new-post message and then finishes with RESULT_OK; any other value shows the failure
     * alert; an empty response shows nothing.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            String errorMsg = super.performRun(CreateFeedPostActivity.this);
            // Returning here, before currentReq is cleared, keeps the pending request available
            // for the REQ_HL_TOKEN resend.
            if (errorMsg.equals("21") || errorMsg.equals("22")) {
                return;
            }
            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (ERROR_MESSAGE.equalsIgnoreCase("success")) {
                    String msg = null != postCommentInfo ? CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Comment_Edit_Success") : CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Post_Success");
                    CustomDialog dialog = new CustomDialog();
                    dialog.showAlert(CreateFeedPostActivity.this,
                            null,
                            msg,
                            CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Ok"),
                            new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    CreateFeedPostActivity.this.setResult(RESULT_OK);
                                    finish();
                                }
                            });
                } else {
                    String msg = CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Post_Fail");
                    ShowAlert(msg);
                }
            }
        }
    };

    private void saveFeedPostDiscourse() {
        String param;

        WSResponce responce = new WSResponce(this);
        final WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);

        // The request type is EVENT or FORUM depending on isFromEvent; edit mode adds the existing
        // POST_ID so the server updates that post, and both forms carry FEED_SOURCE.
        if (null != postCommentInfo) {
            param = CommonFunctions.getFeedPostDiscourseParam(isFromEvent ? "EVENT" : "FORUM",
                    postCommentInfo.getPOST_ID(), PAGE_ID, edt_title.getText().toString(),
                    edtPost.getText().toString(), feedAttachments, FEED_SOURCE);
        } else
            param = CommonFunctions.getFeedPostDiscourseParam(isFromEvent ? "EVENT" : "FORUM",
                    PAGE_ID, edt_title.getText().toString(), edtPost.getText().toString(), feedAttachments, FEED_SOURCE);

        request.AddParameters("request body",
                CommonFunctions.getRequestBody(getString(R.string.GetFeedPosts), "", "", param));

        request.SetUploadJsonResponce(true);

        responce.AddRequest(request);
        responce.Start();
    }

    private void saveFeedPostYM() {
        WSResponce responce = new WSResponce(this);
        final WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);

        String param;
        String RequestType;


        // Request type: a wall post with a page is GROUP_OPEN_POST, a wall post without a page is
        // OPEN_POST, and a non-wall post sends an empty type.
        if (isWallPost) {
            if (CommonFunctions.HasValue(PAGE_ID))
                RequestType = "GROUP_OPEN_POST";
            else
                RequestType = "OPEN_POST";
        } else
            RequestType = "";

        // Null text falls back to an empty string, so the parameter builder always gets non-null
        // title and body.
        String FeedTilte = edt_title.getText() != null ? edt_title.getText().toString() : "";
        String FeedDescription = edtPost.getText() != null ? edtPost.getText().toString() : "";

        param = CommonFunctions.getFeedPostYMParam(RequestType, PAGE_ID, FeedTilte, FeedDescription, feedAttachments);

        request.AddParameters("request body",
                CommonFunctions.getRequestBody(getString(R.string.GetFeedPosts), "", "", param));

        request.SetUploadJsonResponce(true);

        responce.AddRequest(request);
        responce.Start();
    }

    private void uploadAttachment(String attachmentFile, String imageName) {
        try {
            // The display file name rides on the shared callback object so runAttachment can label
            // the uploaded file; a second upload started before the first returns would replace
            // that name.
            runAttachment.object = imageName;

            WSResponce responce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/" + (isYM ? "UploadAttachmentsYM" : "UploadAttachments"), "", runAttachment, WSResponce.METHOD_POST);
            File attachFile = new File(attachmentFile);
            String resultString = null;

            String ext = CommonFunctions.getFileExtension(imageName);
            String mimeType = CommonFunctions.getMimeType(imageName);

            AndroidLog.e(TAG, "mime type: " + mimeType);

            // The MIME type decides first and the extension only when no MIME type is found; for
            // example, "photo.png" with a png MIME type counts as an image, and a file with
            // neither type nor extension does not.
            boolean isImage = false;
            if (CommonFunctions.HasValue(mimeType)) {
                isImage = mimeType.contains("jpeg") || mimeType.contains("png");
            } else if (CommonFunctions.HasValue(ext)) {
                isImage = ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png");
            }

            // Images are scaled to the configured width before encoding and record their size in
            // imgAttachmentSize; other files are encoded unchanged.
            if (isImage) {
                String sizeLimit = getMessage(CreateFeedPostActivity.this, "APP_IMAGE_SIZE");
                if (CommonFunctions.HasValue(sizeLimit))
                    WSRequest.FileWidth = Integer.parseInt(sizeLimit);
                else
                    WSRequest.FileWidth = 1024;
                String[] resultStringArray = CommonFunctions.GetFileBase64With_W_H(attachFile, WSRequest.FileWidth);
                this.imgAttachmentSize = resultStringArray[1];
                resultString = resultStringArray[0];
            } else {
                resultString = CommonFunctions.GetFileBase64(attachFile);
            }

            String param;

            // YM uploads go to a separate endpoint and carry PAGE_ID, or an empty string when none
            // is set; both forms prefix the payload with "data:base64,".
            if (isYM)
                param = CommonFunctions.getUploadAttachmentYMParam((CommonFunctions.HasValue(PAGE_ID) ? PAGE_ID : ""), "Forum", "data:base64," + resultString, imageName);
            else
                param = CommonFunctions.getUploadAttachmentParam("Forum", "data:base64," + resultString, imageName);

            request.AddParameters("request body", param);

            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.Start();
        } catch (OutOfMemoryError error) {
            AndroidLog.e(TAG, error.getMessage() + "");
            CustomDialog dialog = new CustomDialog();
            dialog.showAlert(CreateFeedPostActivity.this, "",
                    getMessage(this, "App_Attachment_Limit"),
                    getMessage(this, "APP_OK"),
                    new CustomDialog.AlertButtonListener() {
                        @Override

                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
    }

    private RunnableResponse runAttachment = new RunnableResponse() {
        @Override

        public void run() {
            // Returns early when performRun gives "21" or "22"; otherwise the server's stored name
            // for the file is read from the ATTACHMENT field.
            String errorMsg = super.performRun(CreateFeedPostActivity.this);
            if (errorMsg.equals("21") || errorMsg.equals("22")) {
                return;
            }

            if (CommonFunctions.HasValue(Response)) {
                String attachmentName = CommonFunctions.GetFieldFromXML(Response, "ATTACHMENT");

                //add image in List
                if (feedAttachments == null)
                    feedAttachments = new ArrayList<>();

                String ext = CommonFunctions.getFileExtension(runAttachment.object.toString());

                AndroidLog.i(TAG, runAttachment.object.toString() + " file extension: " + ext);

                // Event posts hold a single image, so the list is emptied before the new entry is
                // added, and a preview is decoded from imagePath at screen width. Other posts
                // append an entry typed by its upper-cased extension, for example "report.pdf"
                // gives "PDF", and redraw the list.
                if (isFromEvent) {
                    File imgFile = new File(imagePath);
                    Bitmap bitmap = CommonFunctions.decodeFile(imgFile, getScreenWidth(), getScreenWidth());

                    imgContent.setImageBitmap(bitmap);
                    imgContent.setVisibility(View.VISIBLE);
                    img_remove.setVisibility(View.VISIBLE);

                    if (feedAttachments.size() > 0) feedAttachments.clear();
                    FeedCommentInfo info = new FeedCommentInfo();
                    info.setMESSAGE(runAttachment.object.toString());
                    info.setATTACHEMNT(attachmentName);
                    info.setATTACHMENT_TYPE("IMAGE");
                    info.setATTACHMENT_SIZE(imgAttachmentSize);
                    feedAttachments.add(info);
                } else {
                    FeedCommentInfo info = new FeedCommentInfo();
                    info.setMESSAGE(runAttachment.object.toString());
                    info.setATTACHEMNT(attachmentName);
                    info.setATTACHMENT_TYPE(ext.toUpperCase());
                    feedAttachments.add(info);

                    showAttachments();
                }

                // The local copy named by the upload is deleted once its server entry has been
                // recorded.
                CommonFunctions.deleteTempFile(runAttachment.object.toString(), CreateFeedPostActivity.this);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 122: gallery pick, 123: camera capture
        if (requestCode == Constants.RESULT_LOAD_IMAGE || requestCode == Constants.CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                // A gallery pick is read as a bitmap and written to outputFileUri, which is not
                // declared in this class. Its path is then resolved, and the EXIF data of the
                // source image is copied onto it.
                if (requestCode == Constants.RESULT_LOAD_IMAGE && intent != null) {
                    Uri uriFromPath = intent.getData();
                    Bitmap bitmap;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriFromPath);
                        CommonFunctions.getImageUri(bitmap, outputFileUri, this);

                        imagePath = CommonFunctions.getFilePath(outputFileUri, this);
                        AndroidLog.d(TAG, imagePath);

                        //Call Exif data function
                        CommonFunctions.saveExifdata(uriFromPath, imagePath, this);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    imagePath = outputFileUri.getPath();
                    // The camera wrote its photo to outputFileUri. From Android N that is a
                    // FileProvider content URI, so the real file is looked up through the provider
                    // authority, which is the package name plus ".provider".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File actualFile = FileProvider.getFileForUri(getApplicationContext(), getPackageName() + ".provider", outputFileUri);
                        imagePath = actualFile.getAbsolutePath();
                    } else {
                        imagePath = outputFileUri.getPath();
                    }
                }

                // The upload starts only when a local path was resolved, and it is named after the
                // file behind outputFileUri.
                if (CommonFunctions.HasValue(imagePath)) {
                    String fileName = CommonFunctions.getFileName(outputFileUri, this);
                    uploadAttachment(imagePath, fileName);
                }
            }
        } else if (requestCode == Constants.FILE_REQUEST && resultCode == RESULT_OK) {
            // document picked from the attachment picker
            try {
                Uri uri = intent.getData();
                // Only the last component of the picked name is kept, and empty, "." and ".."
                // names are rejected, so the copy always lands directly in the app's external
                // pictures directory.
                String fileName = new File(CommonFunctions.getFileName(uri, CreateFeedPostActivity.this)).getName();
                if (fileName.isEmpty() || fileName.equals(".") || fileName.equals(".."))
                    throw new IOException("Invalid file name: " + fileName);
                File file = new File(
                        getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        fileName);

                CommonFunctions.copyToTempFile(uri, file, CreateFeedPostActivity.this);

                // From Android N the copy is exposed through the FileProvider, as for camera
                // captures, and on older versions through a file URI; imagePath is then resolved
                // from that URI.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                    outputFileUri = FileProvider.getUriForFile(CreateFeedPostActivity.this, getPackageName() + ".provider", file);
                else
                    outputFileUri = Uri.fromFile(file);

                imagePath = CommonFunctions.getFilePath(outputFileUri, this);

                uploadAttachment(imagePath, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == Constants.REQ_HL_TOKEN && resultCode == RESULT_OK) {
            // retry the pending request
            if (WSResponce.currentReq != null) {
                // A new WSResponce resends the request stored in currentReq.
                WSResponce responce = new WSResponce(this);
                responce.AddRequest(WSResponce.currentReq);
                responce.Start();
            }
        }
    }

    /**
     * Rebuilds the whole attachment list from feedAttachments each time, so every add or remove is
     * followed by a full redraw.
     */
    private void showAttachments() {
        llAttachments.removeAllViews();

        if (feedAttachments != null && feedAttachments.size() > 0) {
            for (FeedCommentInfo info : feedAttachments) {
                View child = LayoutInflater.from(this).inflate(R.layout.attachment_create_post_item, null, false);

                TextView txt_attachment_title = child.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setText(info.getMESSAGE());
                // The title row is tagged with the server attachment name, while the remove icon
                // is tagged with the display name that removeAttachment matches on.
                txt_attachment_title.setTag(info.getATTACHEMNT());

                ImageView img_attachment = child.findViewById(R.id.img_attachment);

                String ext = CommonFunctions.getFileExtension(info.getATTACHEMNT());

                AndroidLog.i(TAG, info.getMESSAGE() + " file extension: " + ext);

                // The icon is chosen from the extension of the stored attachment name, not the
                // display name.
                img_attachment.setImageResource(FileTypeIcon.getColor(ext));

                ImageView img_remove = child.findViewById(R.id.img_remove);
                img_remove.setTag(info.getMESSAGE());
                img_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String attachmentMsg = v.getTag().toString();
                        removeAttachment(attachmentMsg);
                    }
                });

                llAttachments.addView(child);
            }
            llAttachments.setVisibility(View.VISIBLE);

            // For wall posts the button follows the attachment count, since such posts may be sent
            // with an attachment and no text.
            if (isWallPost){
                txtDone.setAlpha(1f);
                txtDone.setEnabled(true);
            }
        } else {
            if (isWallPost){
                txtDone.setAlpha(0.5f);
                txtDone.setEnabled(false);
            }
        }
    }

    /**
     * Removes the first entry whose display name matches, so only one of two files with the same
     * name is removed, and the list is redrawn only when something was removed.
     */
    private void removeAttachment(String attachmentMsg) {
        if (feedAttachments != null && feedAttachments.size() > 0) {
            boolean isRemoved = false;
            for (int j = 0; j < feedAttachments.size(); j++) {
                FeedCommentInfo info = feedAttachments.get(j);
                if (info.getMESSAGE().equals(attachmentMsg)) {
                    feedAttachments.remove(j);
                    isRemoved = true;
                    break;
                }
            }
            if (isRemoved)
                showAttachments();
        }
    }

    private void updateAttachment(String attachmentMsg, String attachmentUrl) {
        if (feedAttachments != null && feedAttachments.size() > 0) {
            boolean isUpdated = false;
            for (int j = 0; j < feedAttachments.size(); j++) {
                FeedCommentInfo info = feedAttachments.get(j);
                if (info.getMESSAGE().equals(attachmentMsg)) {
                    info.setATTACHEMNT(attachmentUrl);
                    feedAttachments.add(j, info);
                    isUpdated = true;
                    break;
                }
            }
            if (isUpdated)
                showAttachments();
        }
    }

    /**
     * Leave discards the draft and finishes without saving; Stay only closes the dialog.
     */
    public void showAlert() {
        CustomDialog customDialog = new CustomDialog();

        customDialog.showAlertWithTwoButtonVertical(this,
                null,
                getMessage(this, "APP_Post_Alert"),
                getMessage(this, "APP_Leave_Post"),
                getMessage(this, "APP_Stay"),
                new CustomDialog.AlertTwoButtonListener() {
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox_anonymousPost) {
            // Calling setChecked with the state it already has fires no new event, so this does
            // not loop back into the listener.
            buttonView.setChecked(isChecked);
            isAnonymousPostEnabled = isChecked;
            setCompoundDrawables(checkbox_anonymousPost, checkbox_anonymousPost.isChecked());
        } else if (buttonView.getId() == R.id.chk_wall_post) {
            buttonView.setChecked(isChecked);
            isWallPost = isChecked;
            setCompoundDrawables(chk_wall_post, chk_wall_post.isChecked());

            // Checking the wall post option clears and disables the title, because savePost does
            // not require a title for wall posts; unchecking re-enables the field but does not
            // restore the cleared text.
            if (isChecked) {
                edt_title.setBackgroundColor(getResources().getColor(R.color.disabled_bg));
                edt_title.setEnabled(false);
                edt_title.setText("");
            } else {
                edt_title.setBackground(null);
                edt_title.setEnabled(true);
            }
        }
    }

    /**
     * Uses the same parameter builder as the non-event saveFeedPost, but the request body is built
     * with the postAnonymous resource string instead of GetFeedPosts.
     */
    private void sendAnonymousPosts() {
        WSResponce responce = new WSResponce(this);
        final WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);

        String param = CommonFunctions.getNewFeedPostParam(
                PAGE_ID,
                isHigherLogic ? edt_title.getText().toString() : "",
                edtPost.getText().toString(),
                GetUserID(), feedAttachments);

        request.AddParameters("request body",
                CommonFunctions.getRequestBody(getString(R.string.postAnonymous), "", "", param));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    protected void setCompoundDrawables(CompoundButton view, boolean isChecked) {
        // Posting runs the drawable swap on the view's message queue, after the current
        // check-state change has been handled. Both drawables are mutated, so tinting the checked
        // icon with the brand colour does not change other users of the same resource.
        view.post(new Runnable() {
            @Override
            public void run() {
                Drawable checked = GetDrawableMutate(R.drawable.ic_checked, MainFragment.brandcolor);
                Drawable unchecked = GetDrawable(R.drawable.ic_unchecked).mutate();
                if (isChecked)
                    view.setCompoundDrawablesWithIntrinsicBounds(checked, null, null, null);
                else
                    view.setCompoundDrawablesWithIntrinsicBounds(unchecked, null, null, null);
            }
        });
    }

    @Override
    public void updateAnalytics() {
        String eventCode = "";
        String module;
        String item;
        String itemID = "";

        // Records one CLICK row: module EVENT with the event code, or FORUM; item EDIT POST with
        // the post id, or NEW POST; and a GMT timestamp in ISO form. The database is opened and
        // closed within the call.
        if (isFromEvent) {
            module = "EVENT";
            eventCode = GetEventCode();
        } else
            module = "FORUM";

        if (null != postCommentInfo) {
            itemID = postCommentInfo.getPOST_ID();
            item = "EDIT POST";
        } else
            item = "NEW POST";

        AnalyticsDB analyticsDB;
        analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics(module, item, eventCode, "",
                "CLICK", itemID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", "", "", "", App_PostArticle);
        analyticsDB.close();
    }
}
