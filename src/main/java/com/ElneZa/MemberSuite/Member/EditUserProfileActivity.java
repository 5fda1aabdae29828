/*
 * Loads the signed-in user's connect profile into a form, checks it, saves it, and handles a new
 * photo. onCreate reads the row from ConnectInfoDB or asks the server for it. runConnect either
 * binds the stored answer or, after Save, closes the screen or shows the server's error.
 * getProfileRequest is shared with AttendeeOptOutFragment, and both rely on the request storing
 * the answer in the local table before their callback rereads it. The photo flow runs separately:
 * the picked image is copied to a file and uploaded, and runPhoto writes the returned address into
 * the held profile, which reaches the server only on the next Save.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.Databases.ConnectInfoDB;
import com.ElneZa.MemberSuite.Databases.EventConnectInfoDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ConnectInfo;
import com.ElneZa.MemberSuite.bean.UserEventOptions;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Edits the signed-in user's connect profile (tblConnectUsers): names, e-mail, phone, description,
 * interests and the privacy choices (listed among attendees and in the directory, members may
 * connect, phone hidden). The profile is read with InsertConnectProfile SELECT_ONLY=true when not
 * stored yet and saved with SELECT_ONLY=false, every field sent as EditEventConnnectProfile sends
 * them. A successful save closes with RESULT_OK (profile screens 203/205 then redraw); a refused
 * one shows the server's message. Tapping the photo picks a new one from the gallery (request
 * 122), which is sent to UploadPhoto at once; its address is saved as PICTURE with the profile.
 */
public class EditUserProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Held profile that Save fills from the form and sends whole. Fields with no control here,
     * such as middle name, LinkedIn ID, state and status, are sent back unchanged. While it is
     * null, both Save and the photo picker are blocked.
     */
    private ConnectInfo UserConn = null;
    private EditText etFirstName, etLastName, etConnectName, etEmail, etPhone, etDescription, etInterests;
    private CheckBox chkListInAttendee, chkListInDirectory, chkAllowConnect, chkSuppressPhone;
    private ImageView imgPhoto;
    /**
     * Tells runConnect whether an answer belongs to a Save or to the initial load.
     */
    private boolean Savedclicked = false;

    /**
     * Load (SELECT_ONLY) fills the form; save closes the screen on success.
     */
    RunnableResponse runConnect = new RunnableResponse() {
        @Override
        public void run() {
            if (Savedclicked) {
                // performRun yields an error code. With isSuccess, an empty code or "00" counts as
                // success, and "01" is a refusal whose ERROR_MESSAGE is shown. Any other code does
                // nothing here and leaves Savedclicked set.
                String error = performRun(EditUserProfileActivity.this);
                if (isSuccess && (error.isEmpty() || error.equals("00"))) {
                    Toast.makeText(EditUserProfileActivity.this, getMessage(EditUserProfileActivity.this, "ConnectProfileSucces"), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (error.equals("01")) {
                    // Reset so the screen stays open as before the Save; the user can correct the
                    // form and save again.
                    Savedclicked = false;
                    ShowAlert(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                }
            } else {
                // A load answer: bindProfile rereads the row that the request has just stored.
                bindProfile();
            }
        }
    };

    /** The uploaded photo's address becomes the profile's PICTURE (saved with the profile). */
    RunnableResponse runPhoto = new RunnableResponse() {
        @Override
        public void run() {
            // The upload answer is read for ImageName; an empty or missing value leaves the
            // current picture.
            String picture = CommonFunctions.GetFieldFromXML(Response, "ImageName");
            if (UserConn != null && CommonFunctions.HasValue(picture)) {
                // Only the held object changes; the table and the server keep the old PICTURE
                // until Save sends the profile.
                UserConn.PICTURE = picture;
                showPhoto();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_profile);

        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "APP_Edit_Profile"));
        TextView imgCancel = findViewById(R.id.imgCancel);
        imgCancel.setVisibility(View.VISIBLE);
        imgCancel.setText(getMessage(this, "APP_Cancel"));
        imgCancel.setOnClickListener(this);
        TextView imgSave = findViewById(R.id.imgSave);
        imgSave.setText(getMessage(this, "APP_Save"));
        imgSave.setOnClickListener(this);

        etFirstName = findViewById(R.id.et_profile_first_name);
        etLastName = findViewById(R.id.et_profile_last_name);
        etConnectName = findViewById(R.id.et_profile_connect_name);
        etEmail = findViewById(R.id.et_profile_email);
        etPhone = findViewById(R.id.et_profile_phone);
        etDescription = findViewById(R.id.et_profile_description);
        etInterests = findViewById(R.id.et_profile_interests);
        chkListInAttendee = findViewById(R.id.chk_profile_list_attendee);
        chkListInDirectory = findViewById(R.id.chk_profile_list_directory);
        chkAllowConnect = findViewById(R.id.chk_profile_allow_connect);
        chkSuppressPhone = findViewById(R.id.chk_profile_suppress_phone);
        imgPhoto = findViewById(R.id.img_profile_photo);
        imgPhoto.setOnClickListener(this);
        TextView txtPhoto = findViewById(R.id.txt_profile_photo);
        txtPhoto.setText(getMessage(this, "APP_Change_Photo"));
        txtPhoto.setOnClickListener(this);

        etFirstName.setHint(getMessage(this, "APP_First_Name"));
        etLastName.setHint(getMessage(this, "APP_Last_Name"));
        etConnectName.setHint(getMessage(this, "APP_Name"));
        etEmail.setHint(getMessage(this, "APP_Email"));
        etPhone.setHint(getMessage(this, "APP_Phone"));
        etDescription.setHint(getMessage(this, "APP_Description"));
        etInterests.setHint(getMessage(this, "APP_Interests"));
        chkListInAttendee.setText(getMessage(this, "APP_List_In_Attendee"));
        chkListInDirectory.setText(getMessage(this, "APP_List_In_Directory"));
        chkAllowConnect.setText(getMessage(this, "APP_Allow_Mbrs_To_Connect"));
        chkSuppressPhone.setText(getMessage(this, "APP_Suppress_Phone"));

        // A stored row is shown at once; only a missing row causes a request.
        ConnectInfoDB database = new ConnectInfoDB(this);
        UserConn = database.getUserFromID(GetUserID());
        database.close();
        if (UserConn == null) {
            // Not stored yet: the server returns it and the answer is bound in runConnect.
            WSResponce response = new WSResponce(this);
            // No event code is given for this load; a select-only request sends just SELECT_ONLY
            // and ID.
            response.AddRequest(getProfileRequest(this, GetUserID(), null, true, "", runConnect));
            response.Start();
        } else {
            bindProfile();
        }
        changeFontSize(this);
    }

    /**
     * Rereads the row so the form shows what the last answer stored, replacing any edits held in
     * UserConn. It does nothing while the row is missing.
     */
    private void bindProfile() {
        ConnectInfoDB database = new ConnectInfoDB(this);
        UserConn = database.getUserFromID(GetUserID());
        database.close();
        if (UserConn == null)
            return;
        etFirstName.setText(UserConn.FIRST_NAME);
        etLastName.setText(UserConn.LAST_NAME);
        etConnectName.setText(UserConn.CONNECT_NAME);
        etEmail.setText(UserConn.EMAIL);
        etPhone.setText(UserConn.PHONE_NUM);
        etDescription.setText(UserConn.PROFILE_DESCRIPTION);
        etInterests.setText(UserConn.INTERESTS);
        chkListInAttendee.setChecked(UserConn.LIST_IN_ATTENDEE);
        chkListInDirectory.setChecked(UserConn.LIST_IN_MBR_DIRECTORY);
        chkAllowConnect.setChecked(UserConn.ALLOW_MBRS_TO_CONNECT);
        chkSuppressPhone.setChecked(UserConn.SUPPRESS_PHONE);
        showPhoto();
    }

    private void showPhoto() {
        // An empty picture or the default person image both show the local default icon, so no
        // image is loaded for a placeholder.
        if (CommonFunctions.HasValue(UserConn.PICTURE) && !UserConn.PICTURE.endsWith("/no-image-person.png"))
            Glide.with(this).load(UserConn.PICTURE).placeholder(R.drawable.ic_default_user).circleCrop().into(imgPhoto);
        else
            imgPhoto.setImageResource(R.drawable.ic_default_user);
    }

    /** A photo picked from the gallery is copied into the app's pictures and uploaded. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The picked image is copied to a fixed file name in the app's pictures folder, so
            // each pick overwrites the previous one.
            File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "profile_photo.jpg");
            CommonFunctions.copyToTempFile(data.getData(), photo, this);
            String sizeLimit = getMessage(this, "APP_IMAGE_SIZE");
            // APP_IMAGE_SIZE gives the width passed to GetFileBase64 and falls back to 1024.
            // FileWidth is a static field on WSRequest, so the value is shared.
            WSRequest.FileWidth = CommonFunctions.HasValue(sizeLimit) ? Integer.parseInt(sizeLimit) : 1024;
            WSRequest upload = new WSRequest(Constants.WSUrl + "/UploadPhoto", "", runPhoto, WSResponce.METHOD_POST);
            upload.AddParameters("request body", CommonFunctions.getUploadPhotoParam("PROFILE", CommonFunctions.GetFileBase64(photo, WSRequest.FileWidth)));
            upload.SetUploadJsonResponce(true);
            WSResponce response = new WSResponce(this);
            response.AddRequest(upload);
            response.SetLoadingMessage(getMessage(this, "APP_Upload_photo"));
            response.Start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.img_profile_photo:
            case R.id.txt_profile_photo:
                // The picker opens only once a profile is held, because runPhoto writes the
                // picture into it.
                if (UserConn != null)
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.RESULT_LOAD_IMAGE);
                break;
            case R.id.imgSave:
                // A Save before the profile has loaded does nothing.
                if (UserConn == null)
                    return;
                // First and last name are required after trimming; every other field may be empty.
                if (!CommonFunctions.HasValue(etFirstName.getText().toString().trim())
                        || !CommonFunctions.HasValue(etLastName.getText().toString().trim())) {
                    ShowAlert(getMessage(this, "APP_EditProfile_Save"));
                    return;
                }
                // Trimmed values are written into the held profile before sending. If the server
                // refuses the save, they stay there and the next Save sends them again.
                UserConn.FIRST_NAME = etFirstName.getText().toString().trim();
                UserConn.LAST_NAME = etLastName.getText().toString().trim();
                UserConn.CONNECT_NAME = etConnectName.getText().toString().trim();
                UserConn.EMAIL = etEmail.getText().toString().trim();
                UserConn.PHONE_NUM = etPhone.getText().toString().trim();
                UserConn.PROFILE_DESCRIPTION = etDescription.getText().toString().trim();
                UserConn.INTERESTS = etInterests.getText().toString().trim();
                UserConn.LIST_IN_ATTENDEE = chkListInAttendee.isChecked();
                UserConn.LIST_IN_MBR_DIRECTORY = chkListInDirectory.isChecked();
                UserConn.ALLOW_MBRS_TO_CONNECT = chkAllowConnect.isChecked();
                UserConn.SUPPRESS_PHONE = chkSuppressPhone.isChecked();

                // Set before the request starts, so runConnect treats the answer as a save. The
                // current event code goes as MEETING.
                Savedclicked = true;
                WSResponce response = new WSResponce(this);
                response.AddRequest(getProfileRequest(this, GetUserID(), UserConn, false, GetEventCode(), runConnect));
                response.Start();
                break;
        }
    }

    /**
     * The connect profile request of EditEventConnnectProfile: with selectOnly the server only
     * returns the stored profile, otherwise every field of profile is saved. The answer replaces
     * the stored row in tblConnectUsers. The event roles are sent as stored, so a profile edit
     * keeps them.
     */
    static WSRequest getProfileRequest(Context context, String userID, ConnectInfo profile, boolean selectOnly,
                                       String meeting, RunnableResponse runnable) {
        WSRequest req = new WSRequest(Constants.WSUrl + context.getString(R.string.InsertConnectProfile),
                "ConnectProfile" + userID, runnable, WSResponce.METHOD_POST);
        ConnectInfoDB connectDB = new ConnectInfoDB(context);
        // Handing the ConnectInfoDB to the request is what makes the answer replace the stored row
        // that the callbacks reread.
        req.SetdatabaseObj(connectDB);
        // Booleans are sent as the text "true" or "false"; the same holds for every flag below.
        req.AddParameters("SELECT_ONLY", "" + selectOnly);
        req.AddParameters("ID", userID);
        // On a load, or a save without a profile, only SELECT_ONLY and ID are sent.
        if (!selectOnly && profile != null) {
            // STATUS and UD_FIELD1 are sent as empty text when they have no value; the other text
            // fields are passed as held.
            req.AddParameters("STATUS", CommonFunctions.HasValue(profile.STATUS) ? profile.STATUS : "");
            req.AddParameters("FIRST_NAME", profile.FIRST_NAME);
            req.AddParameters("MIDDLE_NAME", profile.MIDDLE_NAME);
            req.AddParameters("LAST_NAME", profile.LAST_NAME);
            req.AddParameters("CONNECT_NAME", profile.CONNECT_NAME);
            req.AddParameters("EMAIL", profile.EMAIL);
            req.AddParameters("PHONE_NUM", profile.PHONE_NUM);
            req.AddParameters("LINKEDIN_ID", profile.LINKEDIN_ID);
            req.AddParameters("STATE_PROVINCE", profile.STATE_PROVINCE);
            req.AddParameters("UD_FIELD1", CommonFunctions.HasValue(profile.UD_FIELD1) ? profile.UD_FIELD1 : "");
            req.AddParameters("INTERESTS", profile.INTERESTS);
            req.AddParameters("LIST_IN_ATTENDEE", "" + profile.LIST_IN_ATTENDEE);
            req.AddParameters("LIST_IN_MBR_DIRECTORY", "" + profile.LIST_IN_MBR_DIRECTORY);
            req.AddParameters("ATTENDEE_CONNECT", "" + profile.ATTENDEE_CONNECT);
            req.AddParameters("EXHIBITORS_CONNECT", "" + profile.EXHIBITORS_CONNECT);
            req.AddParameters("ALLOW_MBRS_TO_CONNECT", "" + profile.ALLOW_MBRS_TO_CONNECT);
            req.AddParameters("SUPPRESS_PHONE", "" + profile.SUPPRESS_PHONE);
            EventConnectInfoDB eventDB = new EventConnectInfoDB(context);
            // Event roles come from EventConnectInfoDB. If the user has no row there, the four
            // role fields are left out of the request.
            UserEventOptions options = eventDB.GetDetails(userID);
            eventDB.close();
            if (options != null) {
                req.AddParameters("ATTENDEE", "" + options.ATTENDEE);
                req.AddParameters("SPEAKER", "" + options.SPEAKER);
                req.AddParameters("STAFF", "" + options.STAFF);
                req.AddParameters("EXHIBITOR", "" + options.EXHIBITOR);
            }
            req.AddParameters("PROFILE_DESCRIPTION", profile.PROFILE_DESCRIPTION);
            req.AddParameters("PICTURE", profile.PICTURE);
            // MEETING is the event code the caller passes: empty for this screen's load,
            // GetEventCode() on its save, and the event's code from AttendeeOptOutFragment.
            req.AddParameters("MEETING", meeting);
        }
        return req;
    }
}
