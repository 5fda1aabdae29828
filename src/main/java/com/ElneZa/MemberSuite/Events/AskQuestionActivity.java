/*
 * Lets a signed-in user type a question, optionally anonymous, and posts it to the server as a
 * small XML record. onCreate reads the session and meeting from the intent and builds the form.
 * submitQuestion validates the input, disables the submit button and sends the request. runAsk
 * enables the button again and then either finishes or shows the server's error, so only one post
 * is in flight while the button stays disabled.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * Asks a new question on a session's Q&A. Started by QAListActivity for a result with the
 * "SESSION" and "MEETING" extras; the question is posted to the Q&A method (GetQustions on
 * /InsertUpdateRecord, as the list posts its answers) and the screen closes with RESULT_OK so the
 * list reloads. Cancel closes with RESULT_CANCELED and leaves the list as it is.
 */
public class AskQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The empty defaults are overwritten in onCreate by getStringExtra, which returns null when an
     * extra is missing.
     */
    private String Session = "", Meeting = "";
    private EditText etQuestion;
    private CheckBox chkAnonymous;
    private TextView txtSubmit;
    /**
     * Tint of the submit button: the event brand colour when an event code is set, otherwise the
     * app colour.
     */
    private int brandcolor;

    /**
     * An answer with ERROR_CODE 00 (or no error code) closes the screen; any other code shows the
     * server's message and keeps the typed question.
     */
    RunnableResponse runAsk = new RunnableResponse() {
        @Override
        public void run() {
            // Enabled again first, so every outcome, even an empty reply, lets the user retry.
            txtSubmit.setEnabled(true);
            if (!CommonFunctions.HasValue(Response)) {
                // An empty reply neither closes the screen nor alerts, and the typed question
                // stays.
                return;
            }
            String code = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
            if (!CommonFunctions.HasValue(code) || code.equalsIgnoreCase("00")) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // The server text is first tried as a message key through getMessage; if that
                // lookup gives nothing, the raw server text is shown.
                String message = getMessage(AskQuestionActivity.this, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                ShowAlert(CommonFunctions.HasValue(message) ? message : CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Session = getIntent().getStringExtra("SESSION");
        Meeting = getIntent().getStringExtra("MEETING");
        // Called before brandcolor is picked from Constants on the next line.
        updateColors();
        brandcolor = CommonFunctions.HasValue(GetEventCode()) ? Constants.Eventbrandcolor : Constants.brandcolor;

        setContentView(R.layout.ask_question);
        findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        setHeader(getMessage(this, "APP_Question"));

        TextView imgCancel = findViewById(R.id.imgCancel);
        imgCancel.setText(getMessage(this, "APP_Cancel"));
        imgCancel.setOnClickListener(this);

        etQuestion = findViewById(R.id.et_ask_question);
        etQuestion.setHint(getMessage(this, "APP_Question"));
        chkAnonymous = findViewById(R.id.chk_ask_anonymous);
        chkAnonymous.setText(getMessage(this, "APP_Anonymous_Post"));

        txtSubmit = findViewById(R.id.txt_ask_submit);
        txtSubmit.setText(getMessage(this, "APP_Submit"));
        ViewCompat.setBackgroundTintList(txtSubmit, ColorStateList.valueOf(brandcolor));
        txtSubmit.setOnClickListener(this);
        changeFontSize(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.txt_ask_submit:
                submitQuestion();
                break;
        }
    }

    private void submitQuestion() {
        String question = etQuestion.getText().toString().trim();
        // Text made only of spaces is trimmed to empty and rejected here.
        if (!CommonFunctions.HasValue(question)) {
            ShowAlert(getMessage(this, "noQuestions"));
            return;
        }
        // Without a signed-in user the tap does nothing and shows no alert.
        if (!CommonFunctions.HasValue(GetUserID())) {
            return;
        }
        if (!checkNetworkRechability()) {
            ShowAlert(getMessage(this, "internetUnavailable"));
            return;
        }
        hideKeyboard();
        // Disabled before the request so a second tap cannot post the same question twice; runAsk
        // turns it back on.
        txtSubmit.setEnabled(false);

        // A new question: no QUESTION_ID yet, not answered, asked by the signed-in user.
        String xml = "<ROOT><ITEM>";
        xml += "<QUESTION_ID></QUESTION_ID>";
        // Each free-text value passes through decodeSpecialChars before it is placed between its
        // tags.
        xml += "<MEETING>" + CommonFunctions.decodeSpecialChars(Meeting) + "</MEETING>";
        xml += "<SESSION>" + CommonFunctions.decodeSpecialChars(Session) + "</SESSION>";
        xml += "<QUESTION>" + CommonFunctions.decodeSpecialChars(question) + "</QUESTION>";
        xml += "<IS_ANONYMOUS>" + (chkAnonymous.isChecked() ? "1" : "0") + "</IS_ANONYMOUS>";
        xml += "<ASKED_BY>" + CommonFunctions.decodeSpecialChars(GetUserID()) + "</ASKED_BY>";
        xml += "<IS_ANSWERED>0</IS_ANSWERED>";
        // Stamped in GMT, so the sent time does not depend on the device's time zone.
        xml += "<GMT_DATE>" + CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss") + "</GMT_DATE>";
        xml += "</ITEM></ROOT>";

        WSResponce wsResponce = new WSResponce(this);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runAsk, WSResponce.METHOD_POST);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions), "", "", xml));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        // The network was already checked above; this flag also lets WSResponce report a
        // connection lost while sending.
        wsResponce.SetShowNetNotavalableMessage(true);
        wsResponce.Start();
    }
}
