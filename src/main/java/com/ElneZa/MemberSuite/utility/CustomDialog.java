/*
 * Builds and shows modal alert dialogs in several button layouts, each from a fresh Dialog that
 * uses the CustomDialog style and one of the alert layouts. Every show method follows the same
 * steps: it drops the system title, inflates the layout, blocks both back-press and outside-tap
 * cancelling, stretches the window to full width, and then fills in the title, message and
 * buttons. The button colours come from the event colour when GetEventCode yields a stored value,
 * and from the brand colour otherwise. Button clicks pass the Dialog to the caller's listener,
 * which has to dismiss it, since the handlers here never do. The only exception is the third
 * button of the three-button alert.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.google.android.material.button.MaterialButton;

/**
 * Has no fields, so one instance can be reused for any number of dialogs. Each call builds, wires
 * and shows its own Dialog and keeps no reference to it.
 */
public class CustomDialog {

    /**
     * Callback for two-action dialogs. showAlertWithThreeButton also uses it, sending its first
     * button to onPositiveButtonClick and its second to onNegativeButtonClick.
     */
    public interface AlertTwoButtonListener {
        void onNegativeButtonClick(Dialog dialog);

        void onPositiveButtonClick(Dialog dialog);
    }

    /**
     * Callback for dialogs whose only action is a single confirm button.
     */
    public interface AlertButtonListener {
        void onPositiveButtonClick(Dialog dialog);
    }

    /**
     * Reads the stored event code from shared preferences, with an empty string as the default.
     * Every colour branch calls this while the dialog is being built, so a dialog keeps the
     * colours chosen at that moment even if the preference changes later.
     */
    public String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    /**
     * Shows a title, a message, a filled positive button and an outlined negative button from the
     * alert_two_button layout.
     */
    public void showAlertWithTwoButton(Context context, String title, String message, String positiveButtonTitle, String negativeButtonTitle, final AlertTwoButtonListener alertTwoButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        // Window features must be requested before setContentView, because Android throws once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_two_button);
        // Both flags are needed. setCancelable(false) blocks the back key and
        // setCanceledOnTouchOutside(false) blocks taps outside, so the buttons are the only way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The width and height are applied through setLayout, which makes the dialog span the full
        // screen width in place of the style's default width, while its height follows the
        // content.
        WindowManager.LayoutParams layOutParam = dialog.getWindow().getAttributes();
        layOutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layOutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(layOutParam.width, layOutParam.height);

        TextView txtTitle = dialog.findViewById(R.id.txt_alert_title);

        // A rejected title is removed with GONE, so the message moves up and no empty row is left.
        if (CommonFunctions.HasValue(title)) {
            txtTitle.setText(title);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        TextView txtMessage = dialog.findViewById(R.id.txt_alert_message);
        txtMessage.setText(message);

        MaterialButton btnOne = dialog.findViewById(R.id.btn_positive);
        btnOne.setText(positiveButtonTitle);

         // The positive button is the filled one, so only its background takes the event or brand
         // colour.
         if (CommonFunctions.HasValue(GetEventCode()))
            btnOne.setBackgroundColor(Constants.Eventbrandcolor);
         else
             btnOne.setBackgroundColor(Constants.brandcolor);

        MaterialButton btnTwo = dialog.findViewById(R.id.btn_negative);
        btnTwo.setText(negativeButtonTitle);
         // The negative button is styled as an outline: its text and stroke take the colour and
         // its background is left untouched.
         if (CommonFunctions.HasValue(GetEventCode())) {
            btnTwo.setTextColor(Constants.Eventbrandcolor);
            btnTwo.setStrokeColor(ColorStateList.valueOf(Constants.Eventbrandcolor));
         }else {
             btnTwo.setTextColor(Constants.brandcolor);
             btnTwo.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
         }
        // The listener receives the dialog itself, because this handler does not close it.
        btnTwo.setOnClickListener(v -> alertTwoButtonListener.onNegativeButtonClick(dialog));

        btnOne.setOnClickListener(v -> alertTwoButtonListener.onPositiveButtonClick(dialog));


        dialog.show();
    }

    /**
     * Uses the same layout and wiring as showAlertWithTwoButton, but turns the button row into a
     * column and gives each button its own margins.
     */
    public void showAlertWithTwoButtonVertical(Context context, String title, String message, String positiveButtonTitle, String negativeButtonTitle, final AlertTwoButtonListener alertTwoButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_two_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layOutParam = dialog.getWindow().getAttributes();
        layOutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layOutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(layOutParam.width, layOutParam.height);

        LinearLayout llButtons = dialog.findViewById(R.id.ll_buttons);
        // The orientation is changed at runtime on the shared layout, so the horizontal variant is
        // not affected.
        llButtons.setOrientation(LinearLayout.VERTICAL);

        TextView txtTitle = dialog.findViewById(R.id.txt_alert_title);

        if (CommonFunctions.HasValue(title)) {
            txtTitle.setText(title);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        TextView txtMessage = dialog.findViewById(R.id.txt_alert_message);
        txtMessage.setText(message);

        // A single 10dp value, converted to pixels for this context, is used for every margin
        // below.
        int padding = CommonFunctions.convertDpToPixel(10, context);
        MaterialButton btnOne = dialog.findViewById(R.id.btn_positive);
        // The cast needs the button's parent to be a LinearLayout. Otherwise getLayoutParams
        // returns another type and this line throws.
        LinearLayout.LayoutParams layoutOne = (LinearLayout.LayoutParams) btnOne.getLayoutParams();
        // The positive button gets side and bottom margins, and the negative button gets side and
        // top margins, so each button adds space only on the edge that faces the other.
        layoutOne.setMargins(padding, 0, padding, padding);
        btnOne.setLayoutParams(layoutOne);
        btnOne.setText(positiveButtonTitle);

        if (CommonFunctions.HasValue(GetEventCode()))
            btnOne.setBackgroundColor(Constants.Eventbrandcolor);
        else
            btnOne.setBackgroundColor(Constants.brandcolor);

        btnOne.setOnClickListener(v -> alertTwoButtonListener.onPositiveButtonClick(dialog));

        MaterialButton btnTwo = dialog.findViewById(R.id.btn_negative);
        LinearLayout.LayoutParams layoutTwo = (LinearLayout.LayoutParams) btnTwo.getLayoutParams();
        layoutTwo.setMargins(padding, padding, padding, 0);
        btnTwo.setLayoutParams(layoutTwo);
        btnTwo.setText(negativeButtonTitle);
        if (CommonFunctions.HasValue(GetEventCode())) {
            btnTwo.setTextColor(Constants.Eventbrandcolor);
            btnTwo.setStrokeColor(ColorStateList.valueOf(Constants.Eventbrandcolor));
        } else {
            btnTwo.setTextColor(Constants.brandcolor);
            btnTwo.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
        }
        btnTwo.setOnClickListener(v -> alertTwoButtonListener.onNegativeButtonClick(dialog));

        dialog.show();
    }

    /**
     * Single-button alert whose message can contain escaped line breaks and scrolls when it is too
     * long.
     */
    public void showAlert(Context context, String title, String message, String positiveButtonTitle, final AlertButtonListener alertButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_single_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layOutParam = dialog.getWindow().getAttributes();
        layOutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layOutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(layOutParam.width, layOutParam.height);

        TextView txtTitle = dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        // The regex matches a backslash followed by n. For example, the 12 characters Line1\nLine2
        // become two lines. Because replaceAll is called on message, it must not be null.
        TextView txtMessage = dialog.findViewById(R.id.txt_alert_message);
        // turn literal "\n" sequences into line breaks
        txtMessage.setText(message.replaceAll("\\\\n", "\n"));
        // Lets the message scroll inside its TextView when the text is taller than the space the
        // dialog gives it.
        txtMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

        MaterialButton btnOne = dialog.findViewById(R.id.btn_positive);
        btnOne.setText(positiveButtonTitle);

        if (CommonFunctions.HasValue(GetEventCode()))
            btnOne.setBackgroundColor(Constants.Eventbrandcolor);
        else
            btnOne.setBackgroundColor(Constants.brandcolor);

        btnOne.setOnClickListener(v -> alertButtonListener.onPositiveButtonClick(dialog));

        dialog.show();
    }

    /**
     * Instruction popup that renders the message as HTML with clickable links, and uses black text
     * in place of the event or brand colours.
     */
    public void showInstructionPopup(Context context, String title, String message, String positiveButtonTitle, final AlertButtonListener alertButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_single_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layOutParam = dialog.getWindow().getAttributes();
        layOutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layOutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(layOutParam.width, layOutParam.height);

        TextView txtTitle = dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txtTitle.setText(title);
            // Only the title set here is forced to black. An empty title keeps the layout's own
            // colour, but it is hidden anyway.
            txtTitle.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            // INVISIBLE keeps the title's space, unlike the GONE used in the other alerts, so the
            // message stays at the same height.
            txtTitle.setVisibility(View.INVISIBLE);
        }

        TextView txtMessage = dialog.findViewById(R.id.txt_alert_message);
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // LinkMovementMethod makes the links in the parsed HTML respond to taps. Without it,
        // anchors are drawn but do nothing.
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // The two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N).
        // Older devices fall back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtMessage.setText(Html.fromHtml(message));
        }

        MaterialButton btnOne = dialog.findViewById(R.id.btn_positive);
        btnOne.setText(positiveButtonTitle);
        // The button gets black text and no background override, so it keeps the layout's look
        // rather than the brand colour.
        btnOne.setTextColor(context.getResources().getColor(R.color.black));

        btnOne.setOnClickListener(v -> alertButtonListener.onPositiveButtonClick(dialog));

        dialog.show();
    }

    /**
     * Two-button alert with the checkbox from the layout shown. Checkbox changes go to
     * checkedChangeListener as they happen, separately from the button callbacks.
     */
    public void showAlertWithTwoButtonCheckbox(Context context, String title, String message, String checkBoxText, String positiveButtonTitle, String negativeButtonTitle, final AlertTwoButtonListener alertTwoButtonListener, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_two_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layOutParam = dialog.getWindow().getAttributes();
        layOutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layOutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(layOutParam.width, layOutParam.height);

        TextView txtTitle = dialog.findViewById(R.id.txt_alert_title);

        if (CommonFunctions.HasValue(title)) {
            txtTitle.setText(title);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        TextView txtMessage = dialog.findViewById(R.id.txt_alert_message);
        txtMessage.setText(message);
        // The cast needs cb_never_ask to be declared as CustomCheckBox in the layout. Only the
        // checkbox variants set its text, attach a listener and make it visible.
        CustomCheckBox cbNeverAsk = dialog.findViewById(R.id.cb_never_ask);
        cbNeverAsk.setText(checkBoxText);
        cbNeverAsk.setOnCheckedChangeListener(checkedChangeListener);
        cbNeverAsk.setVisibility(View.VISIBLE);

        // Both icons are mutated so that the tint and state changes on this checkbox do not spread
        // to other users of the same drawable resource, which share constant state. Only the
        // checked icon is tinted black.
        Drawable drawableChecked = GetDrawableMutate(context, R.drawable.ic_checked, ContextCompat.getColor(context, R.color.black));
        Drawable drawableUnChecked = GetDrawable(context, R.drawable.ic_unchecked);
        drawableUnChecked = drawableUnChecked.mutate();

        // StateListDrawable uses the first state that matches. WILD_CARD matches every state, so
        // it has to be added after the checked entry, or the checked icon would never appear.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked}, drawableChecked);
        states.addState(StateSet.WILD_CARD, drawableUnChecked);
        // The state list is placed as the left compound drawable at its intrinsic size, and it
        // switches icons by itself as the checkbox's checked state changes.
        cbNeverAsk.setCompoundDrawablesWithIntrinsicBounds(states, null, null, null);

        MaterialButton btnOne = dialog.findViewById(R.id.btn_positive);
        btnOne.setText(positiveButtonTitle);
        if (CommonFunctions.HasValue(GetEventCode()))
            btnOne.setBackgroundColor(Constants.Eventbrandcolor);
        else
            btnOne.setBackgroundColor(Constants.brandcolor);

        btnOne.setOnClickListener(v -> alertTwoButtonListener.onPositiveButtonClick(dialog));

        MaterialButton btnTwo = dialog.findViewById(R.id.btn_negative);
        btnTwo.setText(negativeButtonTitle);
        if (CommonFunctions.HasValue(GetEventCode())) {
            btnTwo.setTextColor(Constants.Eventbrandcolor);
            btnTwo.setStrokeColor(ColorStateList.valueOf(Constants.Eventbrandcolor));
        }else {
            btnTwo.setTextColor(Constants.brandcolor);
            btnTwo.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
        }
        btnTwo.setOnClickListener(v -> alertTwoButtonListener.onNegativeButtonClick(dialog));

        dialog.show();
    }

    /**
     * Single-button alert with the checkbox shown. Unlike showAlert, the positive button gets no
     * event or brand colour, and the message is set as plain text with no escape conversion.
     */
    public void showAlertWithCheckbox(Context context, String title, String message, String checkBoxText, String positiveButtonTitle, final AlertButtonListener alertButtonListener, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_single_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layOutParam = dialog.getWindow().getAttributes();
        layOutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layOutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(layOutParam.width, layOutParam.height);

        TextView txtTitle = dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txtTitle.setText(title);
        } else {
            // INVISIBLE keeps the empty title's space in the layout.
            txtTitle.setVisibility(View.INVISIBLE);
        }

        TextView txtMessage = dialog.findViewById(R.id.txt_alert_message);
        txtMessage.setText(message);
        CustomCheckBox cbNeverAsk = dialog.findViewById(R.id.cb_never_ask);
        cbNeverAsk.setText(checkBoxText);
        cbNeverAsk.setOnCheckedChangeListener(checkedChangeListener);
        cbNeverAsk.setVisibility(View.VISIBLE);

        Drawable drawableChecked = GetDrawableMutate(context, R.drawable.ic_checked, ContextCompat.getColor(context, R.color.black));
        Drawable drawableUnChecked = GetDrawable(context, R.drawable.ic_unchecked);
        drawableUnChecked = drawableUnChecked.mutate();

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked}, drawableChecked);
        states.addState(StateSet.WILD_CARD, drawableUnChecked);
        cbNeverAsk.setCompoundDrawablesWithIntrinsicBounds(states, null, null, null);

        MaterialButton btnOne = dialog.findViewById(R.id.btn_positive);
        btnOne.setText(positiveButtonTitle);
        btnOne.setOnClickListener(v -> alertButtonListener.onPositiveButtonClick(dialog));

        dialog.show();
    }

    /**
     * Three-button alert built from alert_three_button. The first two buttons are filled and map
     * to the positive and negative callbacks, and the third is an outlined button.
     */
    public void showAlertWithThreeButton(Context context, String title, String message, String firstButtonTitle,
                                         String secondButtonTitle, String thirdButtonTitle,
                                         final AlertTwoButtonListener alertTwoButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_three_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layOutParam = dialog.getWindow().getAttributes();
        layOutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layOutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(layOutParam.width, layOutParam.height);

        TextView txtTitle = dialog.findViewById(R.id.txt_alert_title);

        if (CommonFunctions.HasValue(title)) {
            txtTitle.setText(title);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        TextView txtMessage = dialog.findViewById(R.id.txt_alert_message);
        txtMessage.setText(message);

        MaterialButton btnOne = dialog.findViewById(R.id.btn_one);
        btnOne.setText(firstButtonTitle);
        if (CommonFunctions.HasValue(GetEventCode()))
            btnOne.setBackgroundColor(Constants.Eventbrandcolor);
        else
            btnOne.setBackgroundColor(Constants.brandcolor);

        // The first button reports through onPositiveButtonClick, even though the parameter names
        // call it first rather than positive.
        btnOne.setOnClickListener(v -> alertTwoButtonListener.onPositiveButtonClick(dialog));

        MaterialButton btnTwo = dialog.findViewById(R.id.btn_two);
        btnTwo.setText(secondButtonTitle);
        if (CommonFunctions.HasValue(GetEventCode()))
            btnTwo.setBackgroundColor(Constants.Eventbrandcolor);
        else
            btnTwo.setBackgroundColor(Constants.brandcolor);
        // The second button reports through onNegativeButtonClick while being filled like the
        // first one.
        btnTwo.setOnClickListener(v -> alertTwoButtonListener.onNegativeButtonClick(dialog));

        MaterialButton btnThree = dialog.findViewById(R.id.btn_three);
        btnThree.setText(thirdButtonTitle);

        if (CommonFunctions.HasValue(GetEventCode())) {
            btnThree.setTextColor(Constants.Eventbrandcolor);
            btnThree.setStrokeColor(ColorStateList.valueOf(Constants.Eventbrandcolor));
        }else {
            btnThree.setTextColor(Constants.brandcolor);
            btnThree.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
        }
        // The third button closes the dialog directly and does not call the listener, so the
        // caller is not told about this choice.
        btnThree.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Success alert from alert_vote_success with only a title and one coloured confirm button. No
     * message text is set.
     */
    public void showVoteSuccessAlert(Context context, String title, String positiveButtonTitle, final AlertButtonListener alertButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_vote_success);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layOutParam = dialog.getWindow().getAttributes();
        layOutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layOutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(layOutParam.width, layOutParam.height);

        TextView txtTitle = dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        MaterialButton btnOne = dialog.findViewById(R.id.btn_positive);
        btnOne.setText(positiveButtonTitle);
        if (CommonFunctions.HasValue(GetEventCode()))
            btnOne.setBackgroundColor(Constants.Eventbrandcolor);
        else
            btnOne.setBackgroundColor(Constants.brandcolor);
        btnOne.setOnClickListener(v -> alertButtonListener.onPositiveButtonClick(dialog));

        dialog.show();
    }

    /**
     * Loads the drawable, mutates it so the colour filter stays on this copy, and applies SRC_IN.
     * That mode keeps the drawable's alpha and replaces its colour: with black, the opaque pixels
     * of an icon turn black and the transparent ones stay transparent.
     */
    public Drawable GetDrawableMutate(Context context, int id, int putColor) {
        Drawable drawable = GetDrawable(context, id);
        drawable = drawable.mutate();
        drawable.setColorFilter(putColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Loads through AppCompatResources so vector drawables also resolve on older API levels. The
     * result is mutated immediately by both callers.
     */
    public Drawable GetDrawable(Context context, int id) {
        return AppCompatResources.getDrawable(context, id);
    }
}
