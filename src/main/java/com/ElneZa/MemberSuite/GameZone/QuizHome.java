/*
 * Runs a game-zone quiz inside a fragment. It reads the quiz id for the current game from GameDB
 * and sends a validation request; only when the server answers ERROR_CODE 0 does runValidation
 * fetch the questions, and runQue must finish before any Next click works. SetNewQuestion shows
 * questions one at a time by advancing the shared CurrentQue index and loading a Question
 * fragment, while Next stores each choice in that question's Answer. On the last question the
 * answers are posted as XML, runSave shows the earned points, and ShowAnswers offers a review pass
 * that replays the questions with ShowAns set.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQuestions;
import com.ElneZa.MemberSuite.parser.SurveyQuestionsParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;

import java.util.ArrayList;
import java.util.List;

public class QuizHome extends MainFragment {
    /**
     * Index of the question on screen. The value -1 means none is shown yet, because
     * SetNewQuestion increments it before reading Questions, so the first call shows index 0.
     */
    private int CurrentQue = -1;
    /**
     * ShowAns switches to review mode, where Next only steps through questions and each Question
     * fragment is created with true. OverQuiz is set on quit or logout and stops performBack from
     * asking for confirmation again.
     */
    private boolean ShowAns, OverQuiz;
    private List<SurveyQuestions> Questions = new ArrayList<>();
    private ProgressBar progress_quiz;
    private LinearLayout llBackButton;
    private TextView txtQuestion, txtNext, txt_point_earned, txtBackGame;
    private MaterialButtonPlus txtSeeAns;
    private ConstraintLayout point_root;
    private Question que;
    /**
     * Becomes true once any stored answer has a value and is never reset. The submit check on the
     * last question therefore accepts a quiz where only an earlier question was answered.
     */
    private boolean isAnyAnswerThere = false;
    /**
     * ID holds the quiz_id column of the game row and is sent both as the validation and survey
     * key and as SURVEY_ID. Points keeps the raw RESPONSE field from the save call.
     */
    private String ID = "", Points = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ad flag is cleared before the base onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView("Event-Game Quiz - "+ GetEventCode());
        View v = inflater.inflate(R.layout.fragment_quiz, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        Header = getMessage(getContext(), "APP_Quiz");
        setHeader(Header);
        // Runs after Header is set to the quiz title, so the analytics row records that title.
        updateAnalytics();
        super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }
    @Override
    public void changeTheme()
    {
        if(getContext() != null && getContext().findViewById(R.id.LLHeader) != null)
        {
            // Gives the shared header its quiz colour, only when a context and the header view
            // both exist.
            getContext().findViewById(R.id.LLHeader).setBackgroundColor(getResources().getColor(R.color.quiz_header));
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChangeFontSize = false;
        // Get Game properties
        GameDB gameDB = new GameDB(getContext());
        Cursor gameData = gameDB.GetGame(GetGameID());
        ID = MainDB.getString(gameData, "quiz_id");
        // The cursor is released once quiz_id is read, so only ID outlives this lookup.
        gameDB.cursorDeactivate(gameData);
        gameDB.close();
        CurrentQue = -1;
        // Without a connection the screen alerts and goes back at once. With one, only the
        // validation request is sent here, and runValidation chains the question fetch.
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSResponce Responce = new WSResponce(getContext());
            WSRequest Requester = new WSRequest(Constants.WSUrl+"/GetData", "", runValidation, WSResponce.METHOD_POST);
            String Param = CommonFunctions.getQuizValidationParam(GetGameID(),ID);
            String body = CommonFunctions.getRequestBody(getString(R.string.QuizValidation), "", Param);
            Requester.SetUploadJsonResponce(true);
            Requester.AddParameters("request body", body);    // request body
            Responce.AddRequest(Requester);
            Responce.SetShowNetNotavalableMessage(true);
            Responce.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
            super.performBack();
        }
        // Views are bound after the request is started. The callbacks guard most of these fields
        // with null checks before touching them.
        if(getContext() != null)
        {
            txtQuestion = getContext().findViewById(R.id.txtQuestionNo);
            txtQuestion.setTag("donotchangefont");
            progress_quiz = getContext().findViewById(R.id.progress_quiz);
            progress_quiz.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.label_color)));
            point_root = getContext().findViewById(R.id.point_root);
            txt_point_earned = getContext().findViewById(R.id.txt_point_earned);
            txt_point_earned.setTag("donotchangefont");
            txtSeeAns = getContext().findViewById(R.id.txtSeeAns);
            txtSeeAns.setTag("donotchangefont");
            ViewCompat.setBackgroundTintList(txtSeeAns, ColorStateList.valueOf(brandcolor));
            txtSeeAns.setTextColor(getResources().getColor(R.color.white));
            txtBackGame = getContext().findViewById(R.id.txtBackGame);
            txtBackGame.setTag("donotchangefont");
            llBackButton = getContext().findViewById(R.id.llBackButton);
        }
    }
    
    /**
     * Builds the question list. A response containing ERROR_MSG gives an empty list, otherwise
     * SurveyQuestionsParser fills it, and an empty response keeps the previous list. Next is shown
     * only when questions exist.
     */
    RunnableResponse runQue = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (Response.contains("ERROR_MSG")) {
                    Questions = new ArrayList<>();
                }
                else
                    Questions = new SurveyQuestionsParser(Response).GetList();
                if (getContext() != null) {
                    txtNext = getContext().findViewById(R.id.txtNext);
                    txtNext.setVisibility(Questions.size() > 0 ? View.VISIBLE : View.GONE);
                    txtNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked in this order: review mode only advances; an unanswered
                            // mandatory question blocks; the last question leads to submission;
                            // any other question stores its answer and advances.
                            if (ShowAns)
                                SetNewQuestion();
                            else if (!CommonFunctions.HasValue(que.getSelectedChoice()) &&
                                    Questions.get(CurrentQue).MANDATORY) {
                                ShowAlert(getMessage(getContext(), "QuestionMandatory"));
                            } else if (CurrentQue == Questions.size() - 1) {
                                Questions.get(CurrentQue).Answer = que.getSelectedChoice()+ "";
                                if(!isAnyAnswerThere)
                                    isAnyAnswerThere = CommonFunctions.HasValue(Questions.get(CurrentQue).Answer);
                                // With no answer anywhere in the quiz, the user is asked to answer
                                // before anything is sent.
                                if(!isAnyAnswerThere){
                                    ShowAlert(getMessage(getContext(), "APP_QuizQueCheck"));
                                }else {
                                    // This dialog puts Cancel on the positive button and Yes on
                                    // the negative one, so the submit work lives in
                                    // onNegativeButtonClick.
                                    new CustomDialog().showAlertWithTwoButton(getContext(), null,
                                            getMessage(getContext(), "QuizSubmit"),
                                            getMessage(getContext(), "APP_Cancel"),
                                            getMessage(getContext(), "APP_Yes"),
                                            new CustomDialog.AlertTwoButtonListener() {
                                        @Override
                                        public void onPositiveButtonClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                        @Override
                                        public void onNegativeButtonClick(Dialog dialog) {
                                            dialog.dismiss();
                                            String ItemCode = GetEventCode() + "/" + GetGameID();
                                            String UserID = GetUserID();
                                            //save
                                            String xml = "<ROOT>";
                                            SurveyQuestions question;
                                            for (int i = 0; i < Questions.size(); i++) {
                                                question = Questions.get(i);
                                                xml += "<ITEM>";
                                                xml += "<QUESTION_ID>" +
                                                        CommonFunctions.decodeSpecialChars(Integer.toString(question.QUESTION_ID)) +
                                                        "</QUESTION_ID>";
                                                xml += "<SURVEY_ID>" + CommonFunctions.decodeSpecialChars(ID) + "</SURVEY_ID>";
                                                xml += "<ID>" + CommonFunctions.decodeSpecialChars(UserID) + "</ID>";
                                                xml += "<ITEM_CODE>" + CommonFunctions.decodeSpecialChars(ItemCode) + "</ITEM_CODE>";
                                                xml += "<ANSWER>" + CommonFunctions.decodeSpecialChars(question.Answer) + "</ANSWER>";
                                                xml += "</ITEM>";
                                            }
                                            xml += "</ROOT>";
                                            WSResponce Responce = new WSResponce(getContext());
                                            WSRequest Requester = new WSRequest(Constants.WSUrl+"/InsertUpdateRecord", "", runSave, WSResponce.METHOD_POST);
                                            String body = CommonFunctions.getRequestBody(getString(R.string.SaveSurveyAns), "", "", xml);
                                            Requester.SetUploadJsonResponce(true);
                                            Requester.AddParameters("request body", body);    // request body
                                            Responce.AddRequest(Requester);
                                            Responce.SetShowNetNotavalableMessage(true);
                                            Responce.Start();
                                        }
                                    });
                                }
                            }
                            else
                            {
                                // The choice is stored before advancing because SetNewQuestion
                                // replaces que with a new fragment.
                                Questions.get(CurrentQue).Answer = que.getSelectedChoice()+ "";
                                if(!isAnyAnswerThere)
                                    isAnyAnswerThere = CommonFunctions.HasValue(Questions.get(CurrentQue).Answer);
                                SetNewQuestion();
                            }
                        }
                    });
                    txtNext.setText(getMessage(getContext(), "APP_Next"));
                }
            }
            // Shows the first question, which moves CurrentQue from -1 to 0, or alerts that the
            // quiz has no questions.
            if (Questions.size() > 0) {
                SetNewQuestion();
            }
            else
                ShowAlert(getMessage(getContext(), "QuizNotExists"));
        }
    };
    /**
     * Handles the save reply: it hides the progress bar, shows the earned points on success, and
     * then opens the result screen through ShowAnswers.
     */
    RunnableResponse runSave = new RunnableResponse() {
        
        @Override
        public void run() {
            if (progress_quiz != null) {
                progress_quiz.setVisibility(View.GONE);
            }
            boolean success = false;
            if (CommonFunctions.HasValue(Response)) {
                
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                // Success means the RESPONSE field, lowercased, contains "success". Any other or
                // empty reply shows QuizSubmitFail instead of the points.
                success = CommonFunctions.convertStringToLowerCase(Points).contains("success");
            }
            if (success) {
                
                String point = null;
                // Points are the text after the first "|". "Success|15" gives "15", while
                // "Success" alone leaves point null, which then becomes "0".
                if (CommonFunctions.HasValue(Points) && Points.indexOf("|") != -1) {
                    point = Points.substring(Points.indexOf("|") + 1);
                }
                CommonFunctions.convertStringToLowerCase(point).replace("success", "");
                
                if (!CommonFunctions.HasValue(point))
                    point = "0";
                
                if(CommonFunctions.HasValue(point)) {
                    // {points} is replaced by the value placed between newlines, and the first
                    // occurrence of that value in the resulting text is drawn three times larger.
                    String temp = getMessage(getContext(), "APP_Points_Earned")
                            .replace("{points}", "\n" + point+"\n");
                    int spanPoint = temp.indexOf(point);
                    int endPoint = point.length()+spanPoint;
                    SpannableString spannableString = new SpannableString(temp);
                    spannableString.setSpan(new RelativeSizeSpan(3f), spanPoint, endPoint, 0); // set size
                    txt_point_earned.setText(spannableString);
                    if (point_root != null) {
                        point_root.setVisibility(View.VISIBLE);
                    }
                    // The header switches to the scoreboard title and the back button is hidden
                    // while points are shown.
                    Header = getMessage(getContext(), "APP_ScoreBoard");
                    setHeader(Header);
                    llBackButton.setVisibility(View.GONE);
                    
                }
                ShowAnswers();
            }
            else
                ShowAlert(getMessage(getContext(), "QuizSubmitFail"));
        }
    };
    /**
     * Advances to the next question and redraws the counter, progress bar and action button.
     * CurrentQue + 1 must be a valid index into Questions, or the list lookup fails.
     */
    void SetNewQuestion() {
        // The increment happens first and iPos is one-based: CurrentQue 2 becomes 3 and the label
        // shows 4.
        String iPos = String.format("%01d", ++CurrentQue+1);
        String iTotal = String.format("%01d", Questions.size());
        if(progress_quiz != null) {
            progress_quiz.setMax(Questions.size());
            // Progress counts shown questions out of the total, so the third of five shows 3/5.
            progress_quiz.setProgress(CurrentQue + 1);
            if (progress_quiz.getVisibility() != View.VISIBLE)
                progress_quiz.setVisibility(View.VISIBLE);
        }
        String msg =  "Question "+ getMessage(getContext(), "APP_Question_of");
        msg = msg.replace("{POS}", ""+iPos).replace("{TOTAL}", ""+ iTotal);
        SpannableString spannable = new SpannableString(msg);
        // Text before the first "/" is enlarged 1.5x and coloured. With no "/" in the message,
        // split returns the whole string, so all of it is styled.
        spannable.setSpan(new RelativeSizeSpan(1.5f), 0, (""+msg.split("/")[0]).length(), 0);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.label_color)), 0, (""+msg.split("/")[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(txtQuestion != null) {
            txtQuestion.setText(spannable);
        }
        // The Question fragment takes the current ShowAns, so review mode must be set before this
        // call.
        que = new Question().newInstence(ShowAns,Questions.get(CurrentQue));
        LoadFragment(R.id.LlQuestions, que, true);
        // On the last question Next becomes Submit while answering, and it disappears in review
        // because there is nothing further.
        if (CurrentQue == Questions.size() - 1)
        {
            if(ShowAns) {
                if(txtNext != null){
                    txtNext.setVisibility(View.GONE);
                }
            }
            else if(txtNext != null){
                txtNext.setText(getMessage(getContext(), "APP_Submit"));
            }
        }
        else if(txtNext != null){
            txtNext.setText(getMessage(getContext(), "APP_Next"));
        }
    }
    
    /**
     * Result screen after a successful save. It hides the quiz controls, empties the question
     * container and turns txtSeeAns into a review button next to a back-to-games button.
     */
    void ShowAnswers()
    {if(txtNext != null) {
            txtNext.setVisibility(View.GONE);
        }
        if(txtQuestion != null) {
        txtQuestion.setVisibility(View.GONE);
    }
        ViewGroup QuesView = getView().findViewById(R.id.LlQuestions);
        QuesView.removeAllViews();
        if(txtSeeAns != null) {
            txtSeeAns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once review is on, the same button leaves the quiz. The first press resets
                    // CurrentQue to -1 and sets ShowAns before SetNewQuestion, so the first
                    // question opens in review mode.
                    if (ShowAns)
                        QuizHome.super.performBack();
                    else {
                        CurrentQue = -1;
                        ShowAns = true;
                        if (txtQuestion != null) {
                            txtQuestion.setVisibility(View.VISIBLE);
                        }
                        if (txtNext != null) {
                            txtNext.setVisibility(View.VISIBLE);
                        }
                        if (point_root != null) {
                            point_root.setVisibility(View.GONE);
                        }
                        SetNewQuestion();
                        txtSeeAns.setVisibility(View.GONE);
                        txtBackGame.setVisibility(View.GONE);
                        llBackButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            txtSeeAns.setText(getMessage(getContext(), "APP_Review_Ans"));
            txtSeeAns.setVisibility(View.VISIBLE);
            txtBackGame.setText(getMessage(getContext(), "APP_BackGameZone"));
            txtBackGame.setVisibility(View.VISIBLE);
            txtBackGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuizHome.super.performBack();
                }
            });
        }
    }
    
    /**
     * Only ERROR_CODE "0" continues to the GetSurvey request handled by runQue. Any other code
     * shows an alert looked up with the ERROR_MSG text as its message key, then leaves. An empty
     * response does nothing.
     */
    RunnableResponse runValidation = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String err_code = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                String err_msg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MSG");
                if (err_code.equals("0")) {
                    WSResponce Responce = new WSResponce(getContext());
                    WSRequest Requester = new WSRequest(Constants.WSUrl+"/GetData", "", runQue, WSResponce.METHOD_POST);
                    String Param = CommonFunctions.getFeedbackParam("", "", QuizHome.this.ID);
                    String body = CommonFunctions.getRequestBody(getString(R.string.GetSurvey), "", Param);
                    Requester.SetUploadJsonResponce(true);
                    Requester.AddParameters("request body", body);    // request body
                    Responce.AddRequest(Requester);
                    Responce.Start();
                }else {
                    ShowAlert(getMessage(getContext(),(err_msg)));
                    QuizHome.super.performBack();
                }
            }
        }
    };

    @Override
    public void performOncreate() {

    }
    @Override
    public boolean performBack() {
        // Confirmation is asked only while answering: not quit, questions loaded and not in
        // review. Submission does not set OverQuiz, so back on the points screen still asks.
        if (
                !OverQuiz && Questions.size() > 0 && !ShowAns
        ) {
            // Here Yes is the positive button, so quitting happens in onPositiveButtonClick.
            new CustomDialog().showAlertWithTwoButton(getContext(), null,
                    getMessage(getContext(), "QuitQuiz"),
                    getMessage(getContext(), "APP_Yes"),
                    getMessage(getContext(), "APP_No"),
                    new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            // OverQuiz is set before going back so that a later performBack no
                            // longer takes the confirmation branch.
                            OverQuiz = true;
                            if (txtNext != null) {
                                txtNext.setVisibility(View.GONE);
                            }
                            QuizHome.super.performBack();
                            QuizHome.super.setHeader("GAME");
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            // Returning true marks back as handled while the dialog waits for a choice.
            return true;
        }
        else if(ShowAns){
            super.performBack();
            return true;
        }
        // Returning false leaves back handling to the caller when no quiz state applies.
        return false;
    }
    @Override
    public void PerformLogout() {
        // Marks the quiz over before leaving, then restores the GAME header and runs the base
        // logout.
        OverQuiz = true;
        super.performBack();
        super.setHeader("GAME");
        super.PerformLogout();
    }

    @Override
    public void updateAnalytics(){
        AnalyticsDB adb = new AnalyticsDB(getContext());
        // Records a GAME ZONE CLICK row for the event with a GMT timestamp, the selected source or
        // an empty string, and the current Header.
        adb.InsertAnalytics("EVENT","GAME ZONE", GetEventCode(),"","CLICK","", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"", CommonFunctions.HasValue(Constants
            .selected_source)?
            Constants.selected_source:"","","", Header);
        adb.close();

    }
}
