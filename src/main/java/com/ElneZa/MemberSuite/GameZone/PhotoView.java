/*
 * Shows event gallery photos in a ViewPager in one of two modes, picked by which argument key
 * newInstnece stored: uploading one chosen image with a caption, or browsing rows of PhotosDB with
 * uploader details, likes, sharing and downloading. In upload mode, the send button either saves
 * the record directly through savePhoto or first posts the file to UploadPhoto, and runPhoto then
 * calls savePhoto with the returned name. runSave then offers to upload another photo or to leave.
 * In browse mode one cursor is shared by the pager adapter, the page listener, getData and
 * runLike, and each of them moves it to a page before reading. sharePicture and downloadPicture
 * cooperate through the isShareImage flag, so a share of a file that is not stored locally
 * downloads it first.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.PhotosDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.github.abdularis.civ.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class PhotoView extends MainFragment {
    /**
     * Argument keys. Each newInstnece call replaces the whole Bundle, so only one key is present,
     * and onViewCreated picks the mode by checking for it.
     */
    private static final String ARG_POSITION = "Pos";
    private static final String ARG_Photo = "URLS";
    /**
     * In upload mode this starts as the local file path from the arguments. runPhoto replaces it
     * with the server's ImageName, which is what savePhoto sends.
     */
    private String URL = "";
    /**
     * Thumbnail name from the upload response. It stays empty when the upload step was skipped,
     * and savePhoto then sends an empty string.
     */
    private String THUMBNAIL_PATH = "";
    private ViewPager LLphoto;
    private EditText etCaption;
    TextView txtCurrentPhoto;
    /**
     * RESPONSE field of the save reply. It is tested for "success" and otherwise used as a message
     * key for the failure alert.
     */
    private String Points = "";
    /**
     * Rows from PhotosDB, indexed like the pager pages. Every reader moves it to the page it
     * needs, because the adapter also moves it when building pages.
     */
    private Cursor cursor;
    TextView txt_User, txt_Duration, txtLikeCount, txtCaption, txt_userimage, txtLike;
    ImageView imgLike, img_send_picture, imgCapture, img_download,img_back,img_share;
    CircleImageView img_profile;
    private LinearLayout llLike;
    private RequestManager imageLoader;
    String picture;
    CustomTextInputLayout til_caption;
    /**
     * Id and like flag of the page currently bound by getData. is_liked is flipped before
     * performLike sends it, and runLike reads it to choose plus or minus one.
     */
    String Photo_id, is_liked;
    /**
     * PHOTO_PATH of the current page. The share and download buttons act on this value.
     */
    private String APP_Gallery,currentPicture ="";
    /**
     * Set when a share found no local file. The next download completion then shares the file
     * instead of showing the downloaded alert.
     */
    private boolean isShareImage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * Browse mode: only the starting page index goes into the arguments, and the photos come from
     * PhotosDB in onViewCreated. Returns this so creation and setup can be chained.
     */
    PhotoView newInstnece(ArrayList<String> pictures, int position) {
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        setArguments(b);
        return this;
    }

    /**
     * Upload mode: stores the image path or URL that the single page and the upload use.
     */
    PhotoView newInstnece(String url) {
        Bundle b = new Bundle();
        b.putString(ARG_Photo, url);
        setArguments(b);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the full-size layout params are set explicitly on the next
        // line.
        View view = inflater.inflate(R.layout.fragment_photo_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setHeader = false;
        // Resize mode keeps the caption field above the keyboard, and the visible state opens the
        // keyboard on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The host header is hidden while this screen is shown, and performBack makes it visible
        // again.
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);
        APP_Gallery = getMessage(getContext(), "APP_Gallery");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LLphoto = view.findViewById(R.id.LLPhoto);
        // Upload mode: a one-page pager and the caption bar. The host's capture button is made
        // visible so runSave's "upload another" choice can click it.
        if (getArguments().containsKey(ARG_Photo)) {
            URL = getArguments().getString(ARG_Photo);
            CustomPager Adapter = new CustomPager(getChildFragmentManager(), getContext());
            LLphoto.setAdapter(Adapter);
            view.findViewById(R.id.LlCaption).setVisibility(View.VISIBLE);
            etCaption = view.findViewById(R.id.etCaption);
            if (getContext() != null && getHomeInstance() != null) {
                imgCapture = ((ImageView) getHomeInstance().findViewById(R.id.imgCapture));
                imgCapture.setVisibility(View.VISIBLE);
            }
        }
        // Browse mode never assigns etCaption above, so it is looked up here before the hint and
        // text watcher use it.
        if (etCaption == null) {
            etCaption = view.findViewById(R.id.etCaption);
        }
        etCaption.setHint(getMessage(getContext(), "APP_Enter_Caption"));

        // Browse mode: the pager has one page per PhotosDB row and opens at the stored position.
        if (getArguments().containsKey(ARG_POSITION)) {
            PhotosDB db = new PhotosDB(getContext());
            cursor = db.Fetch();
            db.close();
            int position = getArguments().getInt(ARG_POSITION);
            CustomPagerAdapter Adapter = new CustomPagerAdapter(getChildFragmentManager(), getContext());
            LLphoto.setAdapter(Adapter);
            // The counter is one-based. For example, position 2 in a cursor of 10 rows shows
            // "3/10".
            LLphoto.setCurrentItem(position);
            view.findViewById(R.id.LLCaption).setVisibility(View.VISIBLE);
            cursor.moveToPosition(position);
            txtCurrentPhoto = getView().findViewById(R.id.txtCurrentPhoto);
            txtCurrentPhoto.setText((position + 1) + "/" + cursor.getCount());
            txtCaption = getView().findViewById(R.id.txtCaption);
            txtCaption.setTag("donotchangefont");
            imageLoader = Glide.with(this);
            img_profile = getView().findViewById(R.id.img_profile);
            imgLike = getView().findViewById(R.id.imgLike);
            img_download = getView().findViewById(R.id.img_download);
            img_share = getView().findViewById(R.id.img_share);
            img_download.setVisibility(View.VISIBLE);
            llLike = getView().findViewById(R.id.llLike);
            txt_User = getView().findViewById(R.id.txt_User);
            txt_User.setTag("donotchangefont");
            txt_Duration = getView().findViewById(R.id.txt_Duration);
            txt_Duration.setTag("donotchangefont");
            txtLikeCount = getView().findViewById(R.id.txtLikeCount);
            txtLikeCount.setTag("donotchangefont");
            txt_userimage = getView().findViewById(R.id.txt_userimage);
            txt_userimage.setTag("donotchangefont");
            txtLike = getView().findViewById(R.id.txtLike);
            txtLike.setTag("donotchangefont");
            // The listener is attached after setCurrentItem, so the starting page is bound
            // explicitly here rather than through onPageSelected.
            getData(cursor);

            // Cleared first so a re-created view does not stack a second listener on the pager.
            LLphoto.clearOnPageChangeListeners();
            LLphoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The cursor is moved back to the selected row before getData, because adapter
                    // getItem calls may have left it on a neighbouring row.
                    cursor.moveToPosition(position);
                    txtCurrentPhoto.setText((position + 1) + "/" + cursor.getCount());
                    getData(cursor);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // The caption input is set up in both modes, with its error text, helper text and end icon
        // turned off.
        til_caption = getView().findViewById(R.id.til_caption);
        til_caption.setErrorTextEnabled(false);
        til_caption.setHelperTextEnabled(false);
        til_caption.setEndIconDrawable(null);
        img_back = getView().findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        img_send_picture = view.findViewById(R.id.img_send_picture);

        etCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tints the send button grey while the caption is empty and in the brand colour
                // otherwise. The button background must resolve to a GradientDrawable, or this
                // cast throws.
                GradientDrawable drawable1 = (GradientDrawable) img_send_picture.getBackground().getCurrent();
                if (etCaption.getText().toString().equalsIgnoreCase("")) {
                    drawable1.setColor(getResources().getColor(R.color.divider_color));
                } else {
                    drawable1.setColor(MainFragment.brandcolor);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        img_send_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If isValidURL accepts URL, for example after an earlier upload replaced it with
                // the server name, only the record is saved. Otherwise URL is treated as a local
                // file, which is uploaded first.
                if (isValidURL(URL)) {
                    savePhoto();
                } else {
                    WSResponce request = new WSResponce(getContext());
                    WSRequest addphoto = new WSRequest(Constants.WSUrl + "/UploadPhoto",
                            "", runPhoto, WSResponce.METHOD_POST);
                    // The upload width comes from the APP_IMAGE_SIZE message and falls back to
                    // 1024. A non-numeric message makes parseInt throw.
                    String IMG_SIZE = getMessage(getContext(), "APP_IMAGE_SIZE");
                    if (CommonFunctions.HasValue(IMG_SIZE)) {
                        addphoto.FileWidth = Integer.parseInt(IMG_SIZE);
                    } else {
                        addphoto.FileWidth = 1024;
                    }
                    // The file is encoded to base64 at FileWidth and sent with the "GALLARY" type.
                    // runPhoto handles the reply.
                    addphoto.AddParameters("request body", CommonFunctions.getUploadPhotoParam("GALLARY", CommonFunctions.GetFileBase64(new File(URL), addphoto.FileWidth)));
                    addphoto.SetUploadJsonResponce(true);
                    request.AddRequest(addphoto);
                    request.SetLoadingMessage(replaceAll(getMessage(getContext(), "APP_Upload_photo")));
                    request.Start();
                }
            }
        });
    }

    /**
     * Binds the row under the cursor to the detail views, so the caller must position the cursor
     * first. It also re-reads Photo_id, is_liked and currentPicture, which the click listeners set
     * here use when they fire.
     */
    private void getData(Cursor cursor) {
        if (CommonFunctions.HasValue(MainDB.getString(cursor, "CAPTION"))) {
            txtCaption.setText(MainDB.getString(cursor, "CAPTION"));
            txtCaption.setVisibility(View.VISIBLE);
        } else {
            txtCaption.setVisibility(View.GONE);
        }
        String userName = MainDB.getString(cursor, "UPLOADER_NAME");
        if (CommonFunctions.HasValue(userName)) {
            txt_User.setText(userName);
            txt_User.setVisibility(View.VISIBLE);
        } else txt_User.setVisibility(View.GONE);

        String date = MainDB.getString(cursor, "DATE_CREATED");
        if (CommonFunctions.HasValue(date)) {
            // The stored time is parsed with the ISO-like pattern and compared with now to get the
            // relative label.
            Date d = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", date);
            Date d1 = new Date();
            String time = CommonFunctions.getReadableDate(d, d1);
            txt_Duration.setText(time);
            txt_Duration.setVisibility(View.VISIBLE);
        } else
            txt_Duration.setVisibility(View.GONE);

        // Reads TOTAL_LIKES from the same cursor row.
        showLikeCount();
        picture = MainDB.getString(cursor, "UPLOADER_PICTURE");
        currentPicture = MainDB.getString(cursor, "PHOTO_PATH");
        showUserPicture();
        Photo_id = MainDB.getString(cursor, "PHOTO_ID");
        is_liked = MainDB.getString(cursor, "IS_LIKED");

        // The download icon is tinted bt_white when no local copy exists and white when the file
        // is already stored.
        File imageFile = CommonFunctions.GetPictureFilePathWithoutUpdate(CommonFunctions.getFileNameFromURL(currentPicture), getContext());
        if(!imageFile.exists()){
            img_download.setImageDrawable(GetDrawable(R.drawable.ic_download, getContext().getResources().getColor(R.color.bt_white)).mutate());
        }else {
            img_download.setImageDrawable(GetDrawable(R.drawable.ic_download, getContext().getResources().getColor(R.color.white)).mutate());
        }

        // "0" means not liked, and any other value shows the filled icon. A null IS_LIKED would
        // throw here.
        if (is_liked.equals("0")) {
            imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_forum, getContext().getResources().getColor(R.color.bt_white)).mutate());
        } else {
            imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_forum_set, getContext().getResources().getColor(R.color.white)).mutate());
        }
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users without an id are sent to login. Otherwise the local flag is flipped and
                // sent, and the icon changes only when runLike sees success.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    if (is_liked.equals("0")) {
                        is_liked = "1";
                    } else {
                        is_liked = "0";
                    }
                    performLike(is_liked);
                }
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePicture(currentPicture);
            }
        });

        img_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadPicture(currentPicture);
            }
        });

        // An analytics row is written every time a page is bound.
        updateAnalytics();
    }

    /**
     * Deletes any existing local copy and downloads to the same file, so the stored image is
     * replaced rather than reused.
     */
    private void downloadPicture(String imageURL){
        File currentFile =  CommonFunctions.GetPictureFilePathWithoutUpdate(CommonFunctions.getFileNameFromURL(imageURL), getContext());
        if(currentFile.exists()){
            currentFile.delete();
        }

        DownloadTask downloadTask = new DownloadTask(getContext(), currentFile, 0L, null);
        downloadTask.SetListner(new DownloadTask.DownloadTaskListner() {
            @Override
            public void onCompleted(File file) {
                // A flagged share is finished once the file exists. Any other completion,
                // including a null or missing file, shows the downloaded alert.
                if(file!=null && file.exists() && isShareImage){
                    isShareImage = false;
                    sharePicture(currentPicture);
                }else {
                    ShowAlert( getMessage(getContext(), "APP_ImgDownloaded"));
                }
                // Scans the file with MediaScannerConnection so gallery apps can index it.
                MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsolutePath()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }

            @Override
            public void onError() {

            }

            @Override
            public void oncancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        downloadTask.execute(imageURL);
    }

    /**
     * Does nothing for an empty path. A local file is shared at once, and a missing one is
     * downloaded first.
     */
    private void sharePicture(String imageURL){
        if(CommonFunctions.HasValue(imageURL)){
            File imageFile = CommonFunctions.GetPictureFilePathWithoutUpdate(CommonFunctions.getFileNameFromURL(imageURL), getContext());
            if (imageFile.exists()) {
                Intent shareIntent = new Intent();
                Uri imageUri;
                // From Android N a content URI with a read grant is used, and older versions share
                // the raw file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(getContext(), "com.elneza.mosaic365.provider", imageFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }else {
                    imageUri = Uri.fromFile(imageFile);
                }
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The visible caption goes along as the share text.
                shareIntent.putExtra(Intent.EXTRA_TEXT, txtCaption.getText().toString());
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } else {
                // Download first; the download listener shares once the file exists
                isShareImage = true;
                downloadPicture(imageURL);
            }
        }
    }

    /**
     * Sends the new like status for Photo_id and the current user. runLike applies the result
     * locally.
     */
    private void performLike(String status) {
        WSResponce request = new WSResponce(getContext());
        WSRequest PhotoLikes = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                "", runLike, WSResponce.METHOD_POST);
        String params = CommonFunctions.getInsertPhotoLikeParam(GetUserID(), Photo_id, status);
        PhotoLikes.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.PhotoLikeActions, this), "", "", params));
        PhotoLikes.SetUploadJsonResponce(true);
        request.AddRequest(PhotoLikes);
        request.Start();
    }


    /**
     * Success means the ERROR_MESSAGE field equals "success". Only then are the local count and
     * icon updated.
     */
    RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            boolean isSuccess = false;
            if (CommonFunctions.HasValue(Response)) {
                isSuccess = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success");
            }
            if (isSuccess) {
                cursor.moveToPosition(LLphoto.getCurrentItem());
                PhotosDB db = new PhotosDB(getContext());
                int count;
                if (is_liked.equals("1")) {
                    String totalLikes = MainDB.getString(cursor, "TOTAL_LIKES");
                    // For example, TOTAL_LIKES "4" becomes 5 on like and 3 on unlike, while an
                    // empty value becomes 0 either way.
                    count = CommonFunctions.HasValue(totalLikes) ? Integer.parseInt(totalLikes) + 1 : 0;
                    db.updatePhotoLikeStatus(Photo_id, "1", Integer.toString(count));
                    imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum_set, getContext().getResources().getColor(R.color.white)));
                } else {
                    String totalLikes = MainDB.getString(cursor, "TOTAL_LIKES");
                    count = CommonFunctions.HasValue(totalLikes) ? Integer.parseInt(totalLikes) - 1 : 0;
                    db.updatePhotoLikeStatus(Photo_id, "0", Integer.toString(count));
                    imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_forum, getContext().getResources().getColor(R.color.bt_white)).mutate());
                }
                // Re-fetched because the old cursor does not show the update, then moved back to
                // the visible page so showLikeCount reads the new count.
                cursor = db.Fetch();
                cursor.moveToPosition(LLphoto.getCurrentItem());
                db.close();
                showLikeCount();
            }
        }
    };


    /**
     * The count is hidden for empty or "0". The plural label is used for any other value except
     * "1". For example, "1" shows 1 with APP_Like, "5" shows 5 with APP_Likes, and "0" hides the
     * count and shows APP_Like.
     */
    private void showLikeCount() {
        String likes = MainDB.getString(cursor, "TOTAL_LIKES");
        if (CommonFunctions.HasValue(likes) && !likes.equalsIgnoreCase("0")) {
            txtLikeCount.setText(likes);
            txtLikeCount.setVisibility(View.VISIBLE);
        } else txtLikeCount.setVisibility(View.GONE);
        if (CommonFunctions.HasValue(likes) && !likes.equals("0") && !likes.equals("1")) {
            txtLike.setText(getMessage(getContext(), "APP_Likes"));
        } else txtLike.setText(getMessage(getContext(), "APP_Like"));
    }

    /**
     * Takes the stored image name and thumbnail from the upload reply and saves the gallery record
     * only when a name came back. A missing name leaves URL overwritten and saves nothing.
     */
    RunnableResponse runPhoto = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                URL = CommonFunctions.GetFieldFromXML(Response, "ImageName");
                THUMBNAIL_PATH = CommonFunctions.GetFieldFromXML(Response, "Thumbnail");
                if (CommonFunctions.HasValue(URL)) {
                    savePhoto();
                }
            }
        }
    };

    /**
     * Success means the lower-cased RESPONSE contains "success". The whole response text is passed
     * to the host for the points animation.
     */
    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            boolean isSuccess = false;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                isSuccess = CommonFunctions.convertStringToLowerCase(Points).contains("success");
            }
            if (isSuccess) {
                getHomeInstance().AddPointForAnimation(Points);
                CustomDialog customDialog = new CustomDialog();
                // Both buttons replace the arguments with only "uploaded" set. The positive button
                // triggers the capture button to pick another photo, and the negative one leaves
                // the screen.
                customDialog.showAlertWithTwoButton(getContext(), null, getMessage(getContext(), "UploadSuccess"), getMessage(getContext(), "APP_Upload"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                        Bundle b=new Bundle();
                        b.putBoolean("uploaded",true);
                        setArguments(b);
                        if (imgCapture != null)
                            imgCapture.performClick();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog alertDialog) {
                        Bundle b=new Bundle();
                        b.putBoolean("uploaded",true);
                        setArguments(b);
                        alertDialog.dismiss();
                        onBackPressed();
                    }
                });
                // The caption is cleared once the dialog is shown, so the next photo starts empty.
                etCaption.setText("");
            } else {
                // On failure, a RESPONSE value is used as a message key with pipes removed, for
                // example "|X|" becomes "X". Otherwise the generic UploadFail message is shown.
                if (CommonFunctions.HasValue(Points)) {
                    ShowAlert(getMessage(getContext(), Points.replace("|", "")));
                } else
                    ShowAlert(getMessage(getContext(), "UploadFail"));
            }

        }
    };

    /**
     * Inserts the gallery record with the user, the "EVENT" type, the event code, URL, the caption
     * and the thumbnail or an empty string. runSave handles the reply.
     */
    private void savePhoto() {
        WSResponce request = new WSResponce(getContext());
        WSRequest addphoto = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                "", runSave, WSResponce.METHOD_POST);
        String Params = CommonFunctions.getInsertPhotoGallParam(GetUserID(), "EVENT", GetEventCode(), URL, etCaption.getText().toString(), CommonFunctions.HasValue(THUMBNAIL_PATH) ? THUMBNAIL_PATH : "");
        addphoto.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.InsertPhoto, this), "", "", Params));
        addphoto.SetUploadJsonResponce(true);
        request.AddRequest(addphoto);
        request.SetLoadingMessage(replaceAll(getMessage(getContext(), "APP_Upload_photo")));
        request.Start();
    }

    /**
     * Both avatar views are hidden first, then exactly one is shown. A remote picture is loaded
     * with a circle crop unless it is empty or ends with no-image-person.png. Otherwise a coloured
     * initial badge is shown.
     */
    protected void showUserPicture() {
        img_profile.setVisibility(View.GONE);
        txt_userimage.setVisibility(View.GONE);
        if (CommonFunctions.HasValue(picture)) {
            if (!picture.endsWith("/no-image-person.png")) {
                img_profile.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> builder = Glide.with(getContext()).load(picture)
                        .placeholder(R.drawable.ic_default_user);
                builder.circleCrop().into(img_profile);
            } else {
                String Uname = CommonFunctions.HasValue(MainDB.getString(cursor, "UPLOADER_NAME")) ? MainDB.getString(cursor, "UPLOADER_NAME") : null;
                // The initial is the first character of the trimmed name, so "  Anna" gives "A".
                // An empty name gives "#", and the badge colour is chosen from that character.
                String initial = CommonFunctions.HasValue(Uname) ? Uname.trim().substring(0, 1) : "#";
                txt_userimage.setVisibility(View.VISIBLE);
                ViewCompat.setBackgroundTintList(txt_userimage, ColorStateList.valueOf(MemberInitialColor.getColor(initial)));
                txt_userimage.setText(initial);
            }
        } else {
            String Uname = CommonFunctions.HasValue(MainDB.getString(cursor, "UPLOADER_NAME")) ? MainDB.getString(cursor, "UPLOADER_NAME") : null;
            String initial = CommonFunctions.HasValue(Uname) ? Uname.trim().substring(0, 1) : "#";
            txt_userimage.setVisibility(View.VISIBLE);
            ViewCompat.setBackgroundTintList(txt_userimage, ColorStateList.valueOf(MemberInitialColor.getColor(initial)));
            txt_userimage.setText(initial);
        }
    }

    /**
     * Restores the host header hidden in onCreateView before the normal back handling.
     */
    @Override
    public boolean performBack() {
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        return super.performBack();
    }

    /**
     * Forwards to detail only when it is set.
     */
    @Override
    public void performOncreate() {
        if (detail != null)
            detail.performOncreate();
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("EVENT", "GALLERY", GetEventCode(), Photo_id, "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", APP_Gallery);
        db.close();
    }

    /**
     * One PhotoItem page per cursor row. getItem moves the shared cursor, which is why the other
     * readers reposition it before use.
     */
    public class CustomPagerAdapter extends FragmentStatePagerAdapter {

        public CustomPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            cursor.moveToPosition(position);
            return new PhotoItem().newInstnece(MainDB.getString(cursor, "PHOTO_PATH"));
        }

        @Override
        public int getCount() {
            return cursor.getCount();
        }
    }

    /**
     * Upload mode pager with a single page showing URL.
     */
    public class CustomPager extends FragmentStatePagerAdapter {

        public CustomPager(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new PhotoItem().newInstnece(URL);
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

}
