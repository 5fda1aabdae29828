/*
 * Shows a long toast that fills the screen with a success or error layout, with the message set in
 * the layout's title view. Both methods cast the context to Activity to get its inflater, so any
 * other context throws ClassCastException.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ElneZa.MemberSuite.R;

public class CustomToast {
    public void showToast(Context context, String msg) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // Inflated with no parent because the view is handed to the Toast rather than attached to
        // an existing hierarchy.
        View layout = inflater.inflate(R.layout.toast_success, null);

        TextViewPlus txt_title = layout.findViewById(R.id.txt_title);
        txt_title.setText(msg);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);

        // Gravity.FILL stretches the custom view across the area the toast may use.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    public void showErrorToast(Context context, String msg) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_error, null);

        TextViewPlus txt_title = layout.findViewById(R.id.txt_title);
        txt_title.setText(msg);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}
