/*
 * Builds a badge screen from local data only. onCreate chooses event or member mode by whether an
 * event code is set, loads the signed-in user, fills in name and subtitle, and renders the code
 * bitmap with getQRCodeBitmap. With no signed-in user, or no stored row for the user, it shows
 * only the valid-QR message and hides the image.
 */
package com.ElneZa.MemberSuite.Events;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the signed-in user's QR code: the event badge (BADGE item, registered attendee, header
 * icon) when an event is open, or the member's code from the profile. The code carries the user's
 * QR_TEXT, or the user id when the server sent none, and is what exhibitors and session check-in
 * scan (smart scan).
 */
public class ShowQRCode extends BaseActivity {

    private static final String TAG = "ShowQRCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_qr_code);

        // An open event switches the header to the badge title and lets the subtitle become the
        // event's title.
        boolean inEvent = CommonFunctions.HasValue(GetEventCode());
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(getMessage(this, inEvent ? "APP_Badge" : "APP_ScanQRCode"));
        TextView imgCancel = findViewById(R.id.imgCancel);
        imgCancel.setText(getMessage(this, "APP_Back"));
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtName = findViewById(R.id.txt_qr_name);
        TextView txtSubTitle = findViewById(R.id.txt_qr_sub_title);
        ImageView imgQr = findViewById(R.id.img_qr_code);

        UserInfo user = null;
        if (CommonFunctions.HasValue(GetUserID())) {
            UserInfoParser parser = new UserInfoParser(this);
            user = parser.getUserFromID(GetUserID());
            parser.close();
        }

        // This branch is also reached when a user id is set but no stored row matches it.
        if (user == null) {
            txtName.setText("");
            txtSubTitle.setText(getMessage(this, "APP_Valid_QR_Code"));
            imgQr.setVisibility(View.GONE);
            changeFontSize(this);
            return;
        }

        txtName.setText(CommonFunctions.HasValue(user.FULL_NAME) ? user.FULL_NAME : "");
        // The company is the default subtitle; an event title replaces it only when the event row
        // exists and has a title.
        String subTitle = CommonFunctions.HasValue(user.COMPANY) ? user.COMPANY : "";
        if (inEvent) {
            NewEventInfoParser eventParser = new NewEventInfoParser(this);
            NewEventInfo event = eventParser.getEventFromMeetingCode(GetEventCode());
            eventParser.close();
            if (event != null && CommonFunctions.HasValue(event.TITLE))
                subTitle = event.TITLE;
        }
        txtSubTitle.setText(subTitle);

        // The fallback to the user id keeps the content non-empty, since this point is reached
        // only with a user id set.
        String qrText = CommonFunctions.HasValue(user.QR_TEXT) ? user.QR_TEXT : GetUserID();
        // 250 dp is converted to pixels, e.g. 500 px on a 2x screen, so the code keeps its
        // physical size across densities.
        Bitmap bitmap = getQRCodeBitmap(qrText, CommonFunctions.convertDpToPixel(250, this));
        if (bitmap != null) {
            imgQr.setImageBitmap(bitmap);
        } else {
            imgQr.setVisibility(View.GONE);
        }
        changeFontSize(this);
    }

    /**
     * Draws the text as a square black-on-white QR code of the given size in pixels; null if the
     * text cannot be encoded.
     */
    private static Bitmap getQRCodeBitmap(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // One ARGB int per pixel, stored row by row: in a 500-wide matrix, point (x, y) lands
            // at index y*500 + x.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // ARGB_8888 matches the int colours written; setPixels copies the whole array with a
            // stride equal to the width.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            AndroidLog.e(TAG, "QR code not created: " + e.getMessage());
            return null;
        }
    }
}
