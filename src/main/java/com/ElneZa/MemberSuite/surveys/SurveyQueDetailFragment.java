/*
 * Shows one survey question fetched from the web service, lets the user pick choices, submits
 * them, and then reloads the question to show whether the answer was right. onCreateView reads the
 * arguments, wires the views and calls getQuestionDetail(false). The response handler fills the
 * question views, then chains getQuestionRefDetail, whose response fills a bottom sheet with
 * reference text and files. Choice taps build the pipe-separated answers string and enable the
 * header Submit button. A successful save clears answers and reloads with isSubmit true, which
 * opens the result dialog. PDF attachments are cached in internal storage through DownloadTask
 * before being opened; questionDetail, answers, isMTextCleared and selectedAttachment are the
 * state shared between these steps.
 */
package com.ElneZa.MemberSuite.surveys;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.bean.QuestionChoiceBean;
import com.ElneZa.MemberSuite.bean.SurveyQueBean;
import com.ElneZa.MemberSuite.bean.SurveyQueReferenceBean;
import com.ElneZa.MemberSuite.bean.SurveyRefFilesBean;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.SurveyQueListParser;
import com.ElneZa.MemberSuite.parser.SurveyQueRefParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomBottomSheetBehaviour;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the download listener so that a finished PDF download comes back through onCompleted
 * and is opened in the PDF viewer.
 */
public class SurveyQueDetailFragment extends MainFragment implements DownloadTask.DownloadTaskListner {
    /**
     * Only used as the tag for the attachment log lines further down.
     */
    private final String TAG = SurveyDetailFragment.class.getSimpleName();
    private View rootView;
    /**
     * survey_id and que_id are read from the arguments bundle in onCreateView and key every
     * request this class sends.
     */
    private String survey_id;
    private String que_id;
    private String total_que;
    private String que_no;
    private TextViewPlus txt_question, txtQuestionNo, txtDone, txt_que_reference, txt_que_status, txtSource;
    private LinearLayout LLHeader, ll_rdGroup, ll_bottom_sheet, ll_que_status, llRefAttachments, llQueAttachments;
    private ProgressBar progress_quiz;

    private RequestManager imageLoader;
    /**
     * First bean of the latest question response; it is replaced on every reload, including the
     * one that follows a successful submit.
     */
    private SurveyQueBean questionDetail;
    private SurveyQueReferenceBean surveyQueReferenceBean;

    private MaterialCardView bottom_sheet;
    private CustomBottomSheetBehaviour sheetBehavior;

    private ImageView img_que_status, img_que_logo;
    /**
     * Localized labels, each looked up once in onCreateView through getMessage.
     */
    private String APP_Readmore, APP_Readless, APP_Correct_Answer, APP_Incorrect_Answer, APP_Correct_Alert, APP_Incorrect_Alert, APP_Done, App_Review, APP_Reattempt, APP_Question, APP_Review_Ref;

    /**
     * Pipe-separated IDs of the selected choices, for example "12|15". Null or empty means nothing
     * is selected, which keeps Submit disabled; it is reset to null after a successful save.
     */
    private String answers;
    private LayoutInflater inflater;
    /**
     * Working copy of the question's choices, reused and refilled on each reload.
     */
    private ArrayList<QuestionChoiceBean> choiceList;

    /**
     * Letter labels for the choices by position: choice i gets sections[i], so the labels cover at
     * most 26 choices.
     */
    private String[] sections = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private ImageView view_handle;
    private WebView wv_que_desc, wv_que_ref;
    private TextViewPlus txt_readMore;
    /**
     * A question of this type takes a single choice, so a new tap replaces the answer; every other
     * type adds to answers instead.
     */
    private String QUE_TYPE_TEXT = "Text";

    private String QUE_TYPE_MTEXT = "M_Text";

    /**
     * For an already answered multi-choice question, the first new tap wipes the highlighted old
     * answers once; showQueDetails resets this to false each time it shows an answered question.
     */
    private boolean isMTextCleared = false;

    /**
     * Set just before a PDF download starts.
     */
    private String selected_attachment_url;
    /**
     * Kept so openAttachmentFile can use the attachment's name as the viewer header once an
     * asynchronous download finishes.
     */
    private SurveyRefFilesBean selectedAttachment;

    /**
     * Stores the four strings in this instance's arguments and returns the same instance, so it is
     * called on a freshly created fragment before it is shown.
     */
    public SurveyQueDetailFragment newInstance(String survey_id, String que_id, String total_que, String que_no) {
        Bundle args = new Bundle();
        args.putString("survey_id", survey_id);
        args.putString("que_id", que_id);
        args.putString("total_que", total_que);
        args.putString("que_no", que_no);
        setArguments(args);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so the fill-parent layout params are set explicitly on the
        // next line.
        rootView = inflater.inflate(R.layout.fragment_survey_que_detail, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Turns the ads flag in shared preferences off while this screen is built.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("survey_id"))
                survey_id = args.getString("survey_id");
            if (args.containsKey("que_id"))
                que_id = args.getString("que_id");
            if (args.containsKey("total_que"))
                total_que = args.getString("total_que");
            if (args.containsKey("que_no"))
                que_no = args.getString("que_no");
        }
        // Runs before sheetBehavior is assigned, so updateAnalytics' null check makes this first
        // entry log Header as the screen name.
        updateAnalytics();
        imageLoader = Glide.with(getContext());

        APP_Readmore = getMessage(getContext(), "APP_Readmore");
        APP_Readless = getMessage(getContext(), "APP_Readless");
        APP_Correct_Answer = getMessage(getContext(), "APP_Correct_Answer");
        APP_Incorrect_Answer = getMessage(getContext(), "APP_Incorrect_Answer");
        APP_Correct_Alert = getMessage(getContext(), "APP_Correct_Alert");
        APP_Incorrect_Alert = getMessage(getContext(), "APP_Incorrect_Alert");
        APP_Done = getMessage(getContext(), "APP_Done");
        App_Review = getMessage(getContext(), "App_Review");
        APP_Reattempt = getMessage(getContext(), "APP_Reattempt");
        APP_Question = getMessage(getContext(), "APP_Question");
        APP_Review_Ref = getMessage(getContext(), "APP_Review_Ref");

        // The header and its Submit button belong to the host activity, so they are looked up
        // there and not in rootView.
        LLHeader = (LinearLayout) getContext().findViewById(R.id.LLHeader);
        txtDone = (TextViewPlus) getContext().findViewById(R.id.txtSubmit);
        txtDone.setCustomFont(getContext(), getString(R.string.semi_bold));
        txtDone.setOnClickListener(clickListener);
        // Submit starts disabled at half opacity; only updateSubmitButton enables it, once answers
        // holds a value.
        txtDone.setEnabled(false);
        txtDone.setAlpha(0.5f);
        txtDone.setTextColor(getColor(R.color.mainheaderButtonColor));
        txtDone.setText(getMessage(getContext(), "APP_Submit"));


        txt_question = (TextViewPlus) rootView.findViewById(R.id.txt_question);
        txt_question.setTag("donotchangefont");
        txtQuestionNo = (TextViewPlus) rootView.findViewById(R.id.txtQuestionNo);
        txtQuestionNo.setTag("donotchangefont");
        txt_que_status = (TextViewPlus) rootView.findViewById(R.id.txt_que_status);
        txt_que_status.setTag("donotchangefont");
        txt_que_reference = (TextViewPlus) rootView.findViewById(R.id.txt_que_reference);
        txt_que_reference.setTag("donotchangefont");
        txt_que_reference.setTextColor(brandcolor);
        txt_que_reference.setText(APP_Review_Ref);
        // OR-ing the underline flag into the current flags keeps any paint flags already set.
        txt_que_reference.setPaintFlags(txt_que_reference.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txt_que_reference.setOnClickListener(clickListener);

        wv_que_desc = (WebView) rootView.findViewById(R.id.wv_que_desc);
        wv_que_desc.getSettings().setJavaScriptEnabled(true);
        wv_que_desc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));

        wv_que_ref = (WebView) rootView.findViewById(R.id.wv_que_ref);
        WebSettings webSettings = wv_que_ref.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        wv_que_ref.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));

        ll_rdGroup = (LinearLayout) rootView.findViewById(R.id.ll_rdGroup);
        progress_quiz = (ProgressBar) rootView.findViewById(R.id.progress_quiz);
        progress_quiz.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.label_color)));

        ll_bottom_sheet = (LinearLayout) rootView.findViewById(R.id.bottom_sheet);
        bottom_sheet = (MaterialCardView) rootView.findViewById(R.id.bottom_sheet_card);

        // Rounds only the top two corners, by 30dp, so the sheet reads as rising from the bottom
        // edge.
        ShapeAppearanceModel shapeAppearanceModel = bottom_sheet.getShapeAppearanceModel();
        bottom_sheet.setShapeAppearanceModel(
                shapeAppearanceModel.toBuilder()
                        .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30, getContext()))
                        .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30, getContext()))
                        .setBottomRightCornerSize(0)
                        .setBottomLeftCornerSize(0)
                        .build());

        // The cast needs the sheet's behaviour in the layout to be a CustomBottomSheetBehaviour.
        // With a peek height of 0, the collapsed sheet is fully hidden.
        sheetBehavior = (CustomBottomSheetBehaviour) BottomSheetBehavior.from(ll_bottom_sheet);
        sheetBehavior.setPeekHeight(0);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Every state change is logged; updateAnalytics names the screen "Reference
                // details" while the sheet is expanded.
                updateAnalytics();
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        view_handle = (ImageView) rootView.findViewById(R.id.view_handle);
        view_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handle toggles the sheet: any state other than expanded expands it, and
                // expanded collapses it.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        txtSource = (TextViewPlus) rootView.findViewById(R.id.txtSource);
        txtSource.setTag("donotchangefont");
        txtSource.setOnClickListener(clickListener);

        txt_readMore = (TextViewPlus) rootView.findViewById(R.id.txt_readMore);
        txt_readMore.setTag("donotchangefont");
        txt_readMore.setOnClickListener(clickListener);
        txt_readMore.setTextColor(brandcolor);
        txt_readMore.setText(APP_Readmore);
        // Hidden until showQueDetails finds a description to show.
        txt_readMore.setVisibility(View.GONE);

        ll_que_status = (LinearLayout) rootView.findViewById(R.id.ll_que_status);
        llRefAttachments = (LinearLayout) rootView.findViewById(R.id.llRefAttachments);
        llQueAttachments = (LinearLayout) rootView.findViewById(R.id.llQueAttachments);
        img_que_status = (ImageView) rootView.findViewById(R.id.img_que_status);
        img_que_logo = (ImageView) rootView.findViewById(R.id.img_que_logo);
        img_que_logo.setOnClickListener(clickListener);

        // First load passes false, so no result dialog appears when the screen opens.
        getQuestionDetail(false);

        return rootView;
    }

    /**
     * Makes the header Submit button visible again; performBack hides it when leaving the screen.
     */
    @Override
    public void ShowButtons() {
        if (txtDone != null) {
            txtDone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without network it shows the error screen and returns, so no response handler runs. It posts
     * to /GetData using the GetSurveyQueDetail pattern, with the survey and question IDs as
     * parameters.
     */
    private void getQuestionDetail(boolean isSubmit) {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
            return;
        }

        // The flag travels on the shared runnable's object field and is read back when the
        // response runs.
        runSurveyQues.object = isSubmit;
        WSRequest wr = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyQues, WSResponce.METHOD_POST);
        WSResponce rp = new WSResponce(getContext());
        String singleObjParams = CommonFunctions.getSurveyQueDetailParam(survey_id, que_id);
        String paternName = getResourceString(R.string.GetSurveyQueDetail, this);
        wr.AddParameters("request body", CommonFunctions.getRequestBody(paternName, "", singleObjParams));
        wr.SetUploadJsonResponce(true);
        wr.SetReadResponse(true);
        WSResponce.currentReq = wr;
        rp.AddRequest(wr);
        rp.showProgressDialog(true);
        rp.Start();
    }

    /**
     * A response that is empty or contains ERROR_MESSAGE is ignored without feedback. Only the
     * first parsed bean is used. The reference request is chained here, so it is repeated on every
     * reload. After a submit, updateSubmitButton runs against the reloaded bean with answers
     * already null, which disables Submit before the result dialog opens.
     */
    private RunnableResponse runSurveyQues = new RunnableResponse() {
        @Override
        public void run() {
            boolean isSubmit = (boolean) object;
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {

                SurveyQueListParser queListParser = new SurveyQueListParser(Response);
                ArrayList<SurveyQueBean> questionBeans = (ArrayList<SurveyQueBean>) queListParser.getList();
                if (questionBeans != null && questionBeans.size() > 0) {
                    questionDetail = questionBeans.get(0);
                    if (questionDetail != null) {
                        showQueDetails();
                    }
                    getQuestionRefDetail();

                    if (isSubmit) {
                        updateSubmitButton();
                        showQueSubmitAlert();
                    }
                }
            }
        }
    };

    /**
     * Same error rule as the question handler; the first reference bean fills the bottom sheet.
     */
    private RunnableResponse runSurveyQuesRef = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {

                SurveyQueRefParser parser = new SurveyQueRefParser(Response);
                ArrayList<SurveyQueReferenceBean> questionBeans = (ArrayList<SurveyQueReferenceBean>) parser.GetList();
                if (questionBeans != null && questionBeans.size() > 0) {
                    surveyQueReferenceBean = questionBeans.get(0);
                    if (surveyQueReferenceBean != null) {
                        showReferenceDetails();
                    }
                }
            }
        }
    };

    /**
     * An expired survey only shows an alert. Otherwise a single-choice question clears all marks
     * and sets answers to the tapped ID. Any other type appends it: with answers "3", tapping 5
     * gives "3|5", and tapping 3 again leaves "3|5" unchanged. The tapped card is then highlighted
     * and Submit re-evaluated.
     */
    private View.OnClickListener clickListenerChoice = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (questionDetail.isIS_EXPIRED()) {
                ShowAlert(getMessage(getContext(), "APP_Survey_Expired"));
            } else {
                QuestionChoiceBean choiceBean = (QuestionChoiceBean) view.getTag();

                if (questionDetail != null && CommonFunctions.HasValue(questionDetail.getQUESTION_TYPE()) && questionDetail.getQUESTION_TYPE().equalsIgnoreCase(QUE_TYPE_TEXT)) {
                    clearChoice();
                    answers = choiceBean.getCHOICE_ID();
                } else {
                    // An answered question arrives with its old choices highlighted by
                    // showChoices; the first tap clears those marks so that only new picks stay
                    // visible.
                    if (questionDetail.isIS_ANSWERED() && !isMTextCleared) {
                        clearChoice();
                        isMTextCleared = true;
                    }
                    // A choice already in answers is not appended again, and there is no
                    // deselect.
                    if (CommonFunctions.HasValue(answers)) {
                        // Wrapping both sides in pipes matches whole IDs only: "1" is not found in
                        // "|12|", but "12" is.
                        if (!("|" + answers + "|").contains("|" + choiceBean.getCHOICE_ID() + "|"))
                            answers = answers + "|" + choiceBean.getCHOICE_ID();
                    } else
                        answers = choiceBean.getCHOICE_ID();
                }
                updateSubmitButton();

                onChoiceSelected(view);

            }
        }
    };

    /**
     * Shared handler for the header and text controls, dispatched by comparing the clicked view
     * with each field.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == txtDone) {
                saveQuestionAnswers();
            } else if (view == txt_que_reference) {
                // The reference link expands the bottom sheet only when the question reports a
                // reference.
                if ((questionDetail != null) && (questionDetail.isIS_REFERENCE_AVAILABLE())) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            } else if ((view == img_que_logo) || (view == txtSource)) {
                if (questionDetail != null && CommonFunctions.HasValue(questionDetail.getEXT_SOURCE_LINK())) {
                    openURLInWebView(questionDetail.getEXT_SOURCE_LINK(), questionDetail.getEXT_SOURCE_TITLE());
                }

            } else if (view == txt_readMore) {
                // Read more toggles the description web view and swaps the label between the
                // read-more and read-less texts.
                if (wv_que_desc.getVisibility() == View.VISIBLE) {
                    wv_que_desc.setVisibility(View.GONE);
                    txt_readMore.setText(APP_Readmore);
                } else {
                    wv_que_desc.setVisibility(View.VISIBLE);
                    txt_readMore.setText(APP_Readless);
                }
            }
        }
    };

    /**
     * Success means the RESPONSE field of the XML reply contains "SUCCESS". It then sets
     * SurveyDetailFragment's static isQueAnswered flag, clears answers and reloads with isSubmit
     * true, which leads to showQueSubmitAlert; any other reply shows the submit error alert.
     */
    private RunnableResponse runSaveQue = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && CommonFunctions.GetFieldFromXML(Response, "RESPONSE").contains("SUCCESS")) {
                SurveyDetailFragment.isQueAnswered = true;

                answers = null;
                getQuestionDetail(true);

            } else {
                ShowAlert(getMessage(getContext(), "APP_Que_Submit_Error"));
            }
        }
    };

    /**
     * Chooses one of four dialogs from the bean reloaded after the save. If correct with a
     * reference, Review expands the sheet and Done goes back. If correct without one, only Done,
     * which goes back. If wrong with attempts left, Reattempt dismisses and stays, and Done goes
     * back. If wrong with none left, only Done.
     */
    private void showQueSubmitAlert() {
        if (questionDetail.isIS_CORRECT()) {
            if ((questionDetail != null) && (questionDetail.isIS_REFERENCE_AVAILABLE())) {
                new CustomDialog().showAlertWithTwoButton(getContext(), "", APP_Correct_Alert, App_Review, APP_Done, new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if ((questionDetail != null) && (questionDetail.isIS_REFERENCE_AVAILABLE())) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
            } else {
                new CustomDialog().showAlert(getContext(), "", APP_Correct_Alert, APP_Done, new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
            }
        } else {
            // MAX_ATTEMPTS 0 means unlimited attempts. Otherwise attempts remain while
            // MAX_ATTEMPTS is above ATTEMPT: with a max of 3, ATTEMPT 2 offers Reattempt and
            // ATTEMPT 3 does not.
            if ((questionDetail != null) && ( (questionDetail.getMAX_ATTEMPTS() == 0) || (questionDetail.getMAX_ATTEMPTS() > questionDetail.getATTEMPT())))  {
                new CustomDialog().showAlertWithTwoButton(getContext(), "", APP_Incorrect_Alert, APP_Reattempt, APP_Done, new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
            } else {
                new CustomDialog().showAlert(getContext(), "", APP_Incorrect_Alert, APP_Done, new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * Same request shape as getQuestionDetail, but with the GetSurveyQueReference pattern; the
     * reply goes to runSurveyQuesRef.
     */
    private void getQuestionRefDetail() {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
            return;
        }

        WSRequest wr = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyQuesRef, WSResponce.METHOD_POST);
        WSResponce rp = new WSResponce(getContext());
        String singleObjParams = CommonFunctions.getSurveyQueDetailParam(survey_id, que_id);
        String paternName = getResourceString(R.string.GetSurveyQueReference, this);
        wr.AddParameters("request body", CommonFunctions.getRequestBody(paternName, "", singleObjParams));
        wr.SetUploadJsonResponce(true);
        wr.SetReadResponse(true);
        WSResponce.currentReq = wr;
        rp.AddRequest(wr);
        rp.showProgressDialog(true);
        rp.Start();
    }

    /**
     * Fills the header, source, description and status views, then rebuilds the choice and
     * attachment lists from questionDetail.
     */
    private void showQueDetails() {
        if (CommonFunctions.HasValue(questionDetail.getQUESTION_NUMBER())) {
            String questionNo = APP_Question + " " + questionDetail.getQUESTION_NUMBER();
            txtQuestionNo.setText(questionNo);

            if (progress_quiz != null) {
                // QUESTION_NUMBER must be numeric for parseInt. Both max and progress get the same
                // value, so question "4" gives max 4 and progress 4, and the bar is shown full.
                progress_quiz.setMax(Integer.parseInt(questionDetail.getQUESTION_NUMBER()));
                progress_quiz.setProgress(Integer.parseInt(questionDetail.getQUESTION_NUMBER()));
                if (progress_quiz.getVisibility() != View.VISIBLE) {
                    progress_quiz.setVisibility(View.VISIBLE);
                }
            }
        }

        txt_question.setText(questionDetail.getQUESTION());

        if (CommonFunctions.HasValue(questionDetail.getEXT_SOURCE_ICON())) {
            // On failure the listener hides the logo. Both callbacks return false, so Glide still
            // does its normal target handling.
            imageLoader.load(questionDetail.getEXT_SOURCE_ICON())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            img_que_logo.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(img_que_logo);
        } else {
            img_que_logo.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(questionDetail.getEXT_SOURCE_TITLE())) {
            txtSource.setText(questionDetail.getEXT_SOURCE_TITLE());
        } else {
            txtSource.setVisibility(View.GONE);
        }
        if (CommonFunctions.HasValue(questionDetail.getDESCRIPTION())) {
            txt_readMore.setVisibility(View.VISIBLE);

            // The load is posted to the web view's queue so that it runs on the UI thread after
            // the current pass. A null base URL and an about:blank history URL are used for the
            // HTML built by getHTMLString.
            wv_que_desc.post(new Runnable() {
                @Override
                public void run() {
                    wv_que_desc.loadDataWithBaseURL(null, CommonFunctions.getHTMLString(getContext(), questionDetail.getDESCRIPTION()), "text/html", "utf-8", "about:blank");
                }
            });
        } else {
            txt_readMore.setVisibility(View.GONE);
        }

        // Answered questions show a correct or incorrect status row; the reference link appears
        // only when the answer was correct and a reference exists.
        if (questionDetail.isIS_ANSWERED()) {

            isMTextCleared = false;

            ll_que_status.setVisibility(View.VISIBLE);

            if (questionDetail.isIS_CORRECT()) {

                img_que_status.setImageResource(R.drawable.ic_correct_que);
                img_que_status.setVisibility(View.VISIBLE);
                txt_que_status.setText(APP_Correct_Answer);
                txt_que_status.setTextColor(getResources().getColor(R.color.quiz_header));

                if (questionDetail.isIS_REFERENCE_AVAILABLE()) {
                    txt_que_reference.setVisibility(View.VISIBLE);
                } else {
                    txt_que_reference.setVisibility(View.GONE);
                }

            } else {

                img_que_status.setImageResource(R.drawable.ic_incorrect_que);
                img_que_status.setVisibility(View.VISIBLE);
                txt_que_status.setText(APP_Incorrect_Answer);
                txt_que_status.setTextColor(getResources().getColor(R.color.text_red));
                txt_que_reference.setVisibility(View.GONE);
            }

        } else {
            // INVISIBLE keeps the status row's space, so the layout does not shift once an answer
            // is shown.
            ll_que_status.setVisibility(View.INVISIBLE);
        }

        showChoices();
        showQueAttachments();
    }

    /**
     * Rebuilds every choice row from scratch, only when the question has choices.
     */
    private void showChoices() {
        if (questionDetail.getChoiceList() != null && questionDetail.getChoiceList().size() > 0) {

            if (ll_rdGroup.getChildCount() > 0) ll_rdGroup.removeAllViews();

            if (choiceList != null && choiceList.size() > 0) {
                choiceList.clear();
            } else {
                choiceList = new ArrayList<QuestionChoiceBean>();
            }
            choiceList.addAll(questionDetail.getChoiceList());
            boolean isMaxAttemptReached;

            // Attempts count as used up only when MAX_ATTEMPTS is non-zero and no greater than
            // ATTEMPT; for example, max 2 with ATTEMPT 2 gives true.
            if (((questionDetail.getMAX_ATTEMPTS() != 0) && (questionDetail.getMAX_ATTEMPTS() <= questionDetail.getATTEMPT())))  {
                isMaxAttemptReached = true;
            } else {
                isMaxAttemptReached = false;
            }

            for (int i = 0; i < choiceList.size(); i++) {

                QuestionChoiceBean choiceBean = choiceList.get(i);

                View option_view = inflater.inflate(R.layout.option_item, null);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                option_view.setLayoutParams(params);

                TextView txtOption = (TextView) option_view.findViewById(R.id.txtOption);
                TextView Label = (TextView) option_view.findViewById(R.id.Label);

                Label.setText(sections[i] + "");

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) Label.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                Label.setLayoutParams(layoutParams);

                txtOption.setText(choiceBean.getCHOICE());
                // The text holds the choice ID as its tag, while the card holds the whole bean,
                // which clickListenerChoice reads back.
                txtOption.setTag(choiceBean.getCHOICE_ID());

                ImageView img_chk_game = (ImageView) option_view.findViewById(R.id.img_chk_game);

                MaterialCardView card_que_option = (MaterialCardView) option_view.findViewById(R.id.card_que_option);
                card_que_option.setStrokeWidth(CommonFunctions.convertDpToPixel(1, getContext()));

                card_que_option.setTag(choiceBean);

                // Rows take taps only when the question is unanswered, or answered wrongly with
                // attempts left; correct or exhausted questions are read-only.
                if (!questionDetail.isIS_ANSWERED() || (!questionDetail.isIS_CORRECT() && !isMaxAttemptReached))
                    card_que_option.setOnClickListener(clickListenerChoice);



                // The stored ANSWER is split on "|", so "7|9" marks choices 7 and 9 through
                // updateChoice, in brand color if the answer was correct and red if not.
                if (CommonFunctions.HasValue(questionDetail.getANSWER())) {
                    String ansArray[] = questionDetail.getANSWER().split("\\|");
                    for (String answer : ansArray) {
                        if (answer.equals(choiceBean.getCHOICE_ID())) {
                            updateChoice(option_view);
                        }

                        // This sits inside the loop over stored answers, so correct choices are
                        // revealed only when ANSWER has a value.
                        if (isMaxAttemptReached && !questionDetail.isIS_CORRECT() && choiceBean.isIS_CORRECT()) { // no attempts left: show the correct answer
                            updateCorrectChoice(option_view);
                        }
                    }
                }

                ll_rdGroup.addView(option_view);
            }
        }
    }

    /**
     * Clears and rebuilds the question's attachment cards. Entries without a value are skipped. A
     * tap routes by type, ignoring case: PDF goes to the download-or-open path, VIDEO to the
     * streaming activity, and anything else to the host activity's web view. That last case needs
     * the host to be a BaseActivity.
     */
    private void showQueAttachments() {
        llQueAttachments.removeAllViews();

        if(questionDetail != null && questionDetail.getATTACHMENTS() != null){

            SurveyRefFilesBean attachment;

            for (int i = 0; i < questionDetail.getATTACHMENTS().size(); i++) {

                attachment = questionDetail.getATTACHMENTS().get(i);

                if (CommonFunctions.HasValue(attachment.getValue())) {

                    View view = LayoutInflater.from(getContext()).inflate(R.layout.attachment_news_item, null, false);

                    TextViewPlus txt_attachment_title = (TextViewPlus) view.findViewById(R.id.txt_attachment_title);
                    txt_attachment_title.setText(attachment.getName());
                    txt_attachment_title.setTag(attachment.getValue());
                    txt_attachment_title.setPaintFlags(txt_attachment_title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    txt_attachment_title.setTextColor(getColor(R.color.link_color));

                    MaterialCardView card_attachment = (MaterialCardView) view.findViewById(R.id.card_attachment);

                    card_attachment.setTag(attachment);
                    card_attachment.setVisibility(View.VISIBLE);
                    card_attachment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SurveyRefFilesBean selectedAttachment = (SurveyRefFilesBean) v.getTag();

                            // Stored on the fragment because the PDF header is read later, after a
                            // download that may be asynchronous.
                            SurveyQueDetailFragment.this.selectedAttachment = selectedAttachment;
                            String url = selectedAttachment.getValue();

                            if (CommonFunctions.HasValue(selectedAttachment.getType()) && selectedAttachment.getType().equalsIgnoreCase("PDF")) {
                                performDownloadAttachment(url);
                            } else if (CommonFunctions.HasValue(selectedAttachment.getType()) && selectedAttachment.getType().equalsIgnoreCase("VIDEO")) {
                                Intent intent = new Intent(getContext(), VideoStreamingActivity.class);
                                intent.putExtra("video_url", selectedAttachment.getValue());
                                startActivity(intent);
                            } else {
                                ((BaseActivity) getContext()).openURLInWebView(url, selectedAttachment.getName());
                            }
                        }
                    });

                    ImageView imgAttachment = (ImageView) view.findViewById(R.id.img_attachment);

                    String fileExt = "";
                    if (CommonFunctions.HasValue(attachment.getValue())) {
                        fileExt = CommonFunctions.getFileExtension(attachment.getValue());
                    }
                    AndroidLog.i(TAG, attachment.getType() + " file extension: " + fileExt);

                    // The icon is picked from the extension of the attachment URL, not from its
                    // declared type.
                    imgAttachment.setImageResource(FileTypeIcon.getColor(fileExt));

                    llQueAttachments.addView(view);
                }
            }
        }
    }

    /**
     * The description is loaded only when present, but the file list is always rebuilt.
     */
    private void showReferenceDetails() {
        if (CommonFunctions.HasValue(surveyQueReferenceBean.getREFERENCE_DESCRIPTION())) {
            wv_que_ref.post(new Runnable() {
                @Override
                public void run() {
                    wv_que_ref.loadDataWithBaseURL(null, CommonFunctions.getHTMLString(getContext(), surveyQueReferenceBean.getREFERENCE_DESCRIPTION()), "text/html", "utf-8", "about:blank");
                }
            });
        }

        showRefAttachments();
    }

    /**
     * Same card building and click routing as showQueAttachments, but for the reference files
     * inside the bottom sheet.
     */
    private void showRefAttachments() {
        llRefAttachments.removeAllViews();

        if(surveyQueReferenceBean != null && surveyQueReferenceBean.getREFERENCE_FILES() != null){

            SurveyRefFilesBean attachment;

            for (int i = 0; i < surveyQueReferenceBean.getREFERENCE_FILES().size(); i++) {

                attachment = surveyQueReferenceBean.getREFERENCE_FILES().get(i);

                if (CommonFunctions.HasValue(attachment.getValue())) {

                    View view = LayoutInflater.from(getContext()).inflate(R.layout.attachment_news_item, null, false);

                    TextViewPlus txt_attachment_title = (TextViewPlus) view.findViewById(R.id.txt_attachment_title);
                    txt_attachment_title.setText(attachment.getName());
                    txt_attachment_title.setTag(attachment.getValue());
                    txt_attachment_title.setPaintFlags(txt_attachment_title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    txt_attachment_title.setTextColor(getColor(R.color.link_color));

                    MaterialCardView card_attachment = (MaterialCardView) view.findViewById(R.id.card_attachment);

                    card_attachment.setTag(attachment);
                    card_attachment.setVisibility(View.VISIBLE);
                    card_attachment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SurveyRefFilesBean selectedAttachment = (SurveyRefFilesBean) v.getTag();

                            SurveyQueDetailFragment.this.selectedAttachment = selectedAttachment;
                            String url = selectedAttachment.getValue();

                            if (CommonFunctions.HasValue(selectedAttachment.getType()) && selectedAttachment.getType().equalsIgnoreCase("PDF")) {
                                performDownloadAttachment(url);
                            } else if (CommonFunctions.HasValue(selectedAttachment.getType()) && selectedAttachment.getType().equalsIgnoreCase("VIDEO")) {
                                Intent intent = new Intent(getContext(), VideoStreamingActivity.class);
                                intent.putExtra("video_url", selectedAttachment.getValue());
                                startActivity(intent);
                            } else {
                                ((BaseActivity) getContext()).openURLInWebView(url, selectedAttachment.getName());
                            }
                        }
                    });

                    ImageView imgAttachment = (ImageView) view.findViewById(R.id.img_attachment);

                    String fileExt = "";
                    if (CommonFunctions.HasValue(attachment.getValue())) {
                        fileExt = CommonFunctions.getFileExtension(attachment.getValue());
                    }
                    AndroidLog.i(TAG, attachment.getType() + " file extension: " + fileExt);

                    imgAttachment.setImageResource(FileTypeIcon.getColor(fileExt));

                    llRefAttachments.addView(view);
                }
            }
        }
    }

    /**
     * Submit is disabled when nothing is selected, or when the question is answered and its
     * attempts are used up. With max 2, ATTEMPT 2 and answered true, it stays disabled even with a
     * selection; a max of 0 never blocks.
     */
    private void updateSubmitButton() {
        if (!CommonFunctions.HasValue(answers) || (questionDetail.isIS_ANSWERED() && (questionDetail.getMAX_ATTEMPTS() != 0) && (questionDetail.getMAX_ATTEMPTS() <= questionDetail.getATTEMPT()))) {
            txtDone.setAlpha(0.5f);
            txtDone.setEnabled(false);
        } else {
            txtDone.setAlpha(1f);
            txtDone.setEnabled(true);
        }
    }

    /**
     * Only marks the tapped row. For single-choice questions, clearChoice has already reset the
     * other rows before this runs.
     */
    private void onChoiceSelected(View choiceView) {
        ImageView imageView = (ImageView) choiceView.findViewById(R.id.img_chk_game);
        imageView.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, brandcolor));

        MaterialCardView card_que_option = (MaterialCardView) choiceView.findViewById(R.id.card_que_option);
        card_que_option.setStrokeColor(brandcolor);
    }

    /**
     * Colors a previously chosen row by the question's overall result: brand color with a tick if
     * it was correct, red with the wrong-answer icon if not.
     */
    private void updateChoice(View choiceView) {
        ImageView imgTick = (ImageView) choiceView.findViewById(R.id.img_chk_game);
        MaterialCardView card_que_option = (MaterialCardView) choiceView.findViewById(R.id.card_que_option);

        if (questionDetail.isIS_CORRECT()) {
            imgTick.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, brandcolor));
            card_que_option.setStrokeColor(brandcolor);
        } else {
            imgTick.setImageResource(R.drawable.ic_quiz_wrong_ans);
            card_que_option.setStrokeColor(getResources().getColor(R.color.text_red));
        }
    }

    /**
     * Marks a correct choice in the quiz header color, used to reveal the answer once no attempts
     * remain.
     */
    private void updateCorrectChoice(View choiceView) {
        ImageView imgTick = (ImageView) choiceView.findViewById(R.id.img_chk_game);
        MaterialCardView card_que_option = (MaterialCardView) choiceView.findViewById(R.id.card_que_option);

        imgTick.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, getResources().getColor(R.color.quiz_header)));
        card_que_option.setStrokeColor(getResources().getColor(R.color.quiz_header));
    }

    /**
     * Resets every row to the unchecked icon and stroke color; invalidate forces the card to
     * redraw with the new stroke.
     */
    private void clearChoice() {
        for (int i = 0; i < ll_rdGroup.getChildCount(); i++) {
            View option_view = ll_rdGroup.getChildAt(i);
            ImageView imageView = (ImageView) option_view.findViewById(R.id.img_chk_game);
            imageView.setImageResource(R.drawable.ic_quiz_shape);

            MaterialCardView card_que_option = (MaterialCardView) option_view.findViewById(R.id.card_que_option);
            card_que_option.setStrokeColor(getContext().getResources().getColor(R.color.uncheck_color));
            card_que_option.invalidate();
        }
    }

    /**
     * Without network this shows an alert, not the error screen. It sends the survey ID, user ID,
     * question ID and answers to /InsertUpdateRecord, and the reply goes to runSaveQue.
     */
    private void saveQuestionAnswers() {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
            return;
        }

        WSRequest wr = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSaveQue, WSResponce.METHOD_POST);
        WSResponce rp = new WSResponce(getContext());
        String singleObjParams = CommonFunctions.getSaveSurveyQueParam(survey_id, GetUserID(), que_id, answers);
        String paternName = getResourceString(R.string.SaveSurveyQue, this);
        wr.AddParameters("request body", CommonFunctions.getRequestBody(paternName, "", "", singleObjParams));
        wr.SetUploadJsonResponce(true);
        wr.SetReadResponse(true);
        WSResponce.currentReq = wr;
        rp.AddRequest(wr);
        rp.showProgressDialog(true);
        rp.Start();
    }

    /**
     * The local file is named from the URL inside internal storage. If it already exists it is
     * opened without any network check; otherwise it is downloaded to that path and opened from
     * onCompleted.
     */
    private void performDownloadAttachment(String url) {
        File appFilePath = CommonFunctions.getInternalFilePath(CommonFunctions.getFileName(url), getContext());

        if (appFilePath.exists()) {
            openAttachmentFile(appFilePath);
        } else if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        } else {
            selected_attachment_url = url;
            DownloadTask dt = new DownloadTask(getContext(), appFilePath, 0L);
            dt.SetListner(this);
            dt.execute(url);
        }
    }

    /**
     * With the sheet expanded, back only collapses it and reports the event as handled. Otherwise
     * it hides the activity's Submit button and defers to the parent.
     */
    @Override
    public boolean performBack() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        } else {
            txtDone.setVisibility(View.GONE);
            return super.performBack();
        }
    }

    @Override
    public void onCompleted(File downloadedFile) {
        openAttachmentFile(downloadedFile);
    }

    /**
     * The extension is read from the file URI, and only "pdf" files are opened. From Android N on,
     * the viewer gets a FileProvider content URI with a read grant instead of a file URI.
     */
    private void openAttachmentFile(File downloadedFile) {
        Uri uri = Uri.fromFile(downloadedFile);
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

        if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {

            Intent pdfIntent = new Intent(getContext(), PdfViewerActivity.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getHomeInstance(), "com.elneza.mosaic365.provider", downloadedFile);
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(downloadedFile);
            }

            pdfIntent.putExtra("uri", uri);
            pdfIntent.putExtra("header", selectedAttachment.getName());
            startActivity(pdfIntent);

        }
    }

    /**
     * Dismiss, error and cancel callbacks are left empty, so a failed or cancelled download opens
     * nothing.
     */
    @Override
    public void onDismiss() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void oncancel() {

    }

    @Override
    public void performOncreate() {

    }

    /**
     * Writes one CLICK row with the selected menu, the question ID, a GMT timestamp, the selected
     * source or an empty string, and the screen name. It opens and closes the database on each
     * call.
     */
    @Override
    public void updateAnalytics() {

        String screenName = Header;

        if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            screenName = "Reference details";
        }

        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu() , "", "", "", "CLICK",
                que_id, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", (CommonFunctions.HasValue(Constants.selected_source)) ? Constants.selected_source : "", "", "", screenName);
        db.close();
    }
}
