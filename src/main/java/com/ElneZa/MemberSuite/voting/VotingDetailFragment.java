/*
 * Shows one voting question loaded from the web service, renders its choices as tappable cards
 * labelled A to Z, and sends the picked choice back. onCreateView reads survey_id and que_id, logs
 * analytics, hides the bottom navigation, wires the activity's imgSave view as the submit button
 * and calls getVoteDetail. Its reply reaches runVoteDetail, which parses votingDetailBean and
 * calls showQueDetails; that method decides isVotingClosed, builds the cards and may start a
 * one-second countdown. Tapping a card sets SelectedAns, and submitting posts it through
 * saveQuestionAnswers to runSaveQue. The isVotingClosed flag gates both the cards and the submit
 * button, and onDestroy stops the timer and restores the shared views.
 */
package com.ElneZa.MemberSuite.voting;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.VotingDetailBean;
import com.ElneZa.MemberSuite.parser.VoteDetailParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VotingDetailFragment extends MainFragment implements View.OnClickListener {
    private TextViewPlus txt_survey_period, txt_question, txtSubmit, txt_title_error, txt_title_error_2;
    private String SelectedAns = "", APP_Voting_close, APP_Voting_Open, APP_Error_Voting, APP_Something_Wrong, APP_Vote_Unpublished;
    private View v, view_error;
    private boolean isVotingClosed = false;
    private LinearLayout radGP;
    private ProgressBar progress_vote;
    private Timer tmr;
    private LayoutInflater inflater;
    /**
     * Labels are picked by the index of the kept option, so at most 26 options can be labelled.
     */
    private String[] sections = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * maxSec is the progress bar maximum from getMaxTimeSec, which is in milliseconds for the SEC
     * and MIN units.
     */
    private int maxSec, TIME_LIMIT_VALUE;
    private String survey_id,que_id;

    /**
     * Sets the arguments on this existing instance and returns it, so the caller constructs the
     * fragment first; onCreateView reads the same two keys back.
     */
    public VotingDetailFragment newInstance(String survey_id,String que_id) {
        Bundle args = new Bundle();
        args.putString("survey_id", survey_id);
        args.putString("que_id", que_id);
        this.setArguments(args);
        return this;
    }

    @Override
    public void performOncreate(){        /*Perform RunTime onCreate oprations here*/}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private VotingDetailBean votingDetailBean;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the layout params are set by hand on the next
        // line.
        v = inflater.inflate(R.layout.fragment_vote_detail,null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        this.inflater = inflater;
        ChangeFontSize = false; /*To Disable the DynamicConfig sizes and use default preference settings*/
        // Turns the shared ads flag off while this screen is built.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);

        // A missing key leaves survey_id or que_id null, and that value is then passed to the
        // analytics row and to both request builders.
        if (getArguments() != null) {
            if (getArguments().containsKey("survey_id")) {
                survey_id = getArguments().getString("survey_id");
            }
            if (getArguments().containsKey("que_id")) {
                que_id = getArguments().getString("que_id");
            }
        }


        // Runs only after que_id is read, because the analytics row records it.
        updateAnalytics();
        getHomeInstance().hideBottomNavigation();


        APP_Voting_close = getMessage(getContext(),"APP_Voting_close");
        APP_Voting_Open = getMessage(getContext(),"APP_Voting_Open");
        APP_Error_Voting = getMessage(getContext(),"APP_Error_Voting");
        APP_Something_Wrong = getMessage(getContext(),"APP_Something_Wrong");



        APP_Vote_Unpublished=getMessage(getContext(),"APP_Vote_Unpublished");
        txt_survey_period = v.findViewById(R.id.txt_time_limit);
        txt_question = v.findViewById(R.id.txt_question);
        // The submit button belongs to the hosting activity, not this layout, so it outlives the
        // fragment; ShowButtons re-shows it and onDestroy re-enables it.
        txtSubmit = getActivity().findViewById(R.id.imgSave);

        txtSubmit.setVisibility(View.VISIBLE);
        txtSubmit.setOnClickListener(this);
        txtSubmit.setText(getMessage(getContext(),"APP_Submit"));

        radGP = (LinearLayout) v.findViewById(R.id.radGP);

        progress_vote = (ProgressBar) v.findViewById(R.id.progress_vote);
        progress_vote.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_red)));

        view_error = v.findViewById(R.id.view_error);
        txt_title_error = (TextViewPlus) v.findViewById(R.id.txt_title_error);
        txt_title_error.setTag("donotchangefont");
        txt_title_error_2 = (TextViewPlus) v.findViewById(R.id.txt_title_error_2);
        txt_title_error_2.setTag("donotchangefont");

        // The detail request runs on each view creation, and its reply arrives in runVoteDetail.
        getVoteDetail();

        return v;
    }

    @Override
    public void ShowButtons() {
        // The null check covers a call that comes before onCreateView has assigned the
        // activity-owned button.
        super.ShowButtons();
        if (txtSubmit != null){
            txtSubmit.setVisibility(View.VISIBLE);

        }

    }

    private void getVoteDetail() {
        // With no network only an alert is shown and no request is sent, so the question and
        // options stay empty.
        if (CommonFunctions.checkNetworkRechability(getContext()) == true) {
            WSRequest req = new WSRequest(Constants.WSUrl+"/GetData","", runVoteDetail, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());
            String survey_que_detail_param = CommonFunctions.getSurveyQueDetailParam(survey_id,que_id);
            // The body combines the GetVoteDetail resource string with the survey and question
            // parameters; the POST reply goes to runVoteDetail.
            req.AddParameters("request body",CommonFunctions.getRequestBody(getResourceString(R.string.GetVoteDetail, this),"",survey_que_detail_param));

            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            responce.AddRequest(req);
            responce.showProgressDialog(true);
            responce.Start();

        } else {
            ShowAlert(getMessage(getContext(),"internetUnavailable"));

        }


    }

    private void saveQuestionAnswers() {
        if (CommonFunctions.checkNetworkRechability(getContext()) == true) {
            WSRequest req = new WSRequest(Constants.WSUrl+"/InsertUpdateRecord","", runSaveQue, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());

            // Sends the current user id with the choice id held in SelectedAns, which onClick took
            // from the tapped option's tag.
            String saveSurveyQuestionAnswersParam = CommonFunctions.getSaveSurveyQueParam(survey_id,
                    GetUserID(),
                    que_id,
                    SelectedAns);
            // The reply is handled by runSaveQue.
            req.AddParameters("request body",CommonFunctions.getRequestBody(getResourceString(R.string.SaveVoteQue, this),"","",saveSurveyQuestionAnswersParam));
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            responce.AddRequest(req);
            responce.showProgressDialog(true);
            responce.Start();

        } else {
            ShowAlert(getMessage(getContext(),"internetUnavailable"));

        }


    }


    private void showQueDetails() {

        if(votingDetailBean!=null){
            txt_question.setText(votingDetailBean.getQUESTION());
            // If the deadline string cannot be parsed into a date, only the IS_CLOSED flag decides
            // closing.
            Date last_date_of_answer_gmt = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", votingDetailBean.getLAST_DATE_OF_ANSWER_GMT());
            Date current_date_gmt = CommonFunctions.getTrueTime();

                    // An unpublished vote always counts as closed. A published one is closed when
                    // it is flagged closed or when the current true time is past a parsed
                    // deadline.
                    if(votingDetailBean.isIS_PUBLISHED()==true) {
                        if(votingDetailBean.isIS_CLOSED() || (last_date_of_answer_gmt!=null && current_date_gmt.after(last_date_of_answer_gmt))) isVotingClosed =true;
                        else isVotingClosed =false;
                    } else isVotingClosed =true;


            // At this point radGP holds no cards yet, so only the submit button changes; the call
            // after the cards are built applies the state to them.
            votingEnableDisable();

            // The live countdown runs only when a time limit is flagged and a deadline string
            // exists. Otherwise a fixed text shows closed, unpublished or open.
            if (votingDetailBean.isHAS_TIME_LIMIT() && CommonFunctions.HasValue(votingDetailBean.getLAST_DATE_OF_ANSWER_GMT())) {
                maxSec = getMaxTimeSec();
                progress_vote.setMax(maxSec);
                TIME_LIMIT_VALUE = (int) votingDetailBean.getTIME_LIMIT_VALUE();
                startUpdateTimer();
            } else {
                if (isVotingClosed) {
                    if(votingDetailBean.isIS_PUBLISHED())
                    txt_survey_period.setText(APP_Voting_close);
                    else
                        txt_survey_period.setText(APP_Vote_Unpublished);

                } else {
                txt_survey_period.setText(APP_Voting_Open);
                }
            }

            // Values and ids are split on '|' and paired by the same index i, while j advances
            // only for non-empty values. For example, values "Yes||No" with ids "1|2|3" give cards
            // A=Yes(1) and B=No(3). The ids list must have at least as many entries as the values
            // list.
            if(CommonFunctions.HasValue(votingDetailBean.getCHOICE_VALUES()) && CommonFunctions.HasValue(votingDetailBean.getCHOICE_IDS())){
                String[] strArrCHOICE_VALUES = votingDetailBean.getCHOICE_VALUES().split("\\|", 0);
                String[] strArrCHOICE_IDS = votingDetailBean.getCHOICE_IDS().split("\\|");
                int j = 0;
                for (int i = 0; i < strArrCHOICE_VALUES.length; i++) {
                    if(CommonFunctions.HasValue(strArrCHOICE_VALUES[i])) {
                        setOptions(j, strArrCHOICE_VALUES[i],strArrCHOICE_IDS[i]);j++;}
                }
                // Runs after every card is added, so each card gets its click listener or is
                // disabled according to isVotingClosed.
                enabledDisableAnswers(radGP);
            }





        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * countdown updates posted from the Timer thread run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Loop used to update the countdown display
     **/
    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            updateTimeRemaining(CommonFunctions.getTrueTime().getTime());

        }
    };

    private void startUpdateTimer() {
        // The task fires at once and then every 1000 ms on the Timer's own thread; it only posts
        // to mHandler, because views must be changed on the UI thread.
        tmr = new Timer();
        tmr.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(updateRemainingTimeRunnable);
            }
        }, 0, 1000);
    }

    public void updateTimeRemaining(long currentTime) {
        Date last_date_of_answer_gmt = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", votingDetailBean.getLAST_DATE_OF_ANSWER_GMT());
        // The gap to the deadline is in milliseconds. The seconds, minutes and hours values below
        // are whole totals of that gap, not clock fields.
        long timeDiff = last_date_of_answer_gmt.getTime() - currentTime;

        if (!votingDetailBean.isIS_CLOSED() && timeDiff>0) {
                long seconds = timeDiff / 1000;
                long minutes = timeDiff / (60 * 1000);
                long hours = timeDiff / (60 * 60 * 1000);
                long day = hours / 24;


                String remaining_time = "";
                int progress = -1;

                // Worked cases: 45,000 ms gives 0 minutes and 45 seconds, so " 45 sec left".
                // 90,000 ms gives 1 minute and 90 seconds, so it falls to the last branch. The day
                // branch needs at least 2 days, and between 1 and 2 days it shows hours, e.g. " 30
                // hour left".
                if (day > 1) {
                    remaining_time = " " + (int) day + " day left";
                    progress = (int) (maxSec - day);
                } else if (hours > 1 && minutes > 60) {
                    remaining_time = " " + hours + " hour left";
                } else if (minutes <= 1 && seconds <= 60) {
                    remaining_time = " " + seconds + " sec left";
                } else {
                    // seconds left over after the whole minutes
                    long remainingSeconds = timeDiff - 60 * minutes * 1000;
                    if (remainingSeconds > 0) remainingSeconds /= 1000;
                    remaining_time = " " + minutes + " min " + (remainingSeconds > 0 ? remainingSeconds + " sec left" : "left");
                }
                // The value -1 marks that the day branch did not set progress; other branches use
                // maxSec minus the millisecond gap, cast to int.
                if (progress == -1) progress = (int) (maxSec - timeDiff);
                progress_vote.setProgress(progress);
                txt_survey_period.setText(remaining_time);
            } else   if (timeDiff < 0){
                txt_survey_period.setText(APP_Voting_close);
                isVotingClosed = true;
                votingEnableDisable();
                progress_vote.setProgress(maxSec);
                tmr.cancel();

            }else {
                txt_survey_period.setText(APP_Voting_close);
                isVotingClosed = true;
                votingEnableDisable();
                progress_vote.setProgress(maxSec);
                tmr.cancel();

            }

    }


    /**
     * Reads votingDetailBean, so it runs only after the detail has loaded. When closed, submit is
     * dimmed and disabled, and the bar fills only for votes without a time limit. When open,
     * submit is enabled only once an answer is chosen.
     */
    private void votingEnableDisable(){
        if (isVotingClosed) {
            txtSubmit.setEnabled(false);
            txtSubmit.setAlpha(0.5f);
            enabledDisableAnswers(radGP);
           if(!votingDetailBean.isHAS_TIME_LIMIT() && progress_vote != null)  progress_vote.setProgress(progress_vote.getMax());
        } else {
            if (CommonFunctions.HasValue(SelectedAns)){
                txtSubmit.setEnabled(true);
                txtSubmit.setAlpha(1f);
            }else {
                txtSubmit.setEnabled(false);
                txtSubmit.setAlpha(0.5f);
            }
            enabledDisableAnswers(radGP);
        }

    }

    //For Options
    private boolean ShowAnswers;
    /**
     * i picks the A-Z label, answer is the shown text, and ansValue is the choice id stored as the
     * text view's tag. onClick reads that tag back into SelectedAns.
     */
    private void setOptions(int i, String answer,String ansValue)
    {
        View option_item= inflater.inflate(R.layout.option_item,null);
        option_item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView= (TextView) option_item.findViewById(R.id.txtOption);
        TextView tv_Label = (TextView) option_item.findViewById(R.id.Label);
        tv_Label.setText(""+sections[i]);
        textView.setText(answer);
        textView.setTag(ansValue);
        ImageView imgGame = option_item.findViewById(R.id.img_chk_game);
        if(ShowAnswers && getContext()!=null)
        {
            // The choice id is compared with the stored answer ignoring case, and the match gets a
            // check icon and a brand-coloured 2dp outline.
            if (CommonFunctions.HasValue(votingDetailBean.getANSWER()) && ansValue.equalsIgnoreCase(votingDetailBean.getANSWER())){
                imgGame.setVisibility(View.VISIBLE);
                int color = brandcolor;
                imgGame.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, color));
                MaterialCardView cardView = option_item.findViewById(R.id.card_que_option);
                cardView.setTag(ansValue);
                cardView.setStrokeWidth(CommonFunctions.convertDpToPixel(2F, getContext()));
                cardView.setStrokeColor(brandcolor);
                cardView.invalidate();

            }else {
                // For non-matching options the check icon is hidden only when voting is closed;
                // otherwise it keeps its layout default.
                if(isVotingClosed) imgGame.setVisibility(View.GONE);
            }

        }else{

            if(isVotingClosed) imgGame.setVisibility(View.GONE);
        }

        radGP.addView(option_item);
    }


    /**
     * Recurses depth first. A ViewGroup receives this listener and is enabled only if it is a
     * MaterialCardView that has a ViewGroup child and voting is open. Every other ViewGroup with a
     * ViewGroup child is disabled. setEnabled does not pass down to children, so each level is set
     * on its own.
     */
    private void enabledDisableAnswers(ViewGroup parent)
    {
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            if( parent.getChildAt(i) instanceof ViewGroup)
            {

                enabledDisableAnswers((ViewGroup) parent.getChildAt(i));
                if(!isVotingClosed && parent instanceof MaterialCardView )
                {
                    parent.setOnClickListener(this);
                    parent.setEnabled(true);
                }
                else
                {
                    parent.setEnabled(false);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

        // Any click that is not on the submit button comes from an option card.
        if (v == txtSubmit) {
            saveQuestionAnswers();
        } else {

            // First resets every option in radGP to the unselected look, so only the tapped card
            // keeps the brand colour.
            for(int i=0;i<radGP.getChildCount();i++)
            {
                if( radGP.getChildAt(i) instanceof ViewGroup)
                {
                    radGP.getChildAt(i).setSelected(false);
                    radGP.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    ImageView imgGame = radGP.getChildAt(i).findViewById(R.id.img_chk_game);
                    imgGame.setImageResource(R.drawable.ic_quiz_shape);
                    radGP.getChildAt(i).findViewById(R.id.divider_answer).setBackgroundColor(getResources().getColor(R.color.quiz_opt_divider_color));
                    MaterialCardView cardView=(MaterialCardView) radGP.getChildAt(i).findViewById(R.id.card_que_option);
                    cardView.setStrokeWidth(CommonFunctions.convertDpToPixel(2F,getContext()));
                    cardView.setStrokeColor(getResources().getColor(R.color.uncheck_color));
                    cardView.invalidate();
                }

            }
            TextView txtOption = ((TextView) v.findViewById(R.id.txtOption));
            // The tag holds the choice id set in setOptions; if no option text is found, the
            // selection becomes empty.
            SelectedAns = txtOption != null ? txtOption.getTag().toString() : "";
            v.setSelected(true);
            v.findViewById(R.id.divider_answer).setBackgroundColor(brandcolor);
            ImageView imgGame = v.findViewById(R.id.img_chk_game);
            imgGame.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, brandcolor));
            MaterialCardView cardView = v.findViewById(R.id.card_que_option);
            cardView.setStrokeWidth(CommonFunctions.convertDpToPixel(2F,getContext()));
            cardView.setStrokeColor(brandcolor);

            // Cards only take clicks while voting is open, so submit is enabled here without
            // checking the closed flag again.
            txtSubmit.setEnabled(true);
            txtSubmit.setAlpha(1f);
        }

    }








    /**
     * Response comes from RunnableResponse. Any non-empty reply without an ERROR_MESSAGE marker is
     * parsed as the detail. Otherwise the server's error text is shown as it is, without going
     * through getMessage.
     */
    private RunnableResponse runVoteDetail = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {

                VoteDetailParser voteDetailParser = new VoteDetailParser(Response);
                votingDetailBean = voteDetailParser.getDetail();
                // ShowAnswers must be set before showQueDetails, because setOptions reads it while
                // building the cards.
                if(votingDetailBean!=null && CommonFunctions.HasValue(votingDetailBean.getANSWER())){
                    ShowAnswers =true;
                }else ShowAnswers =false;
                showQueDetails();
            } else {
                String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                ShowAlert( errorMessage);
            }


        }
    };
    /**
     * A RESPONSE field containing SUCCESS clears the selection and offers a dialog that leaves the
     * screen. A server error key is translated through getMessage, and an empty reply or a reply
     * with no error key opens the generic error panel.
     */
    private  RunnableResponse runSaveQue = new RunnableResponse() {


        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String success = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");

                if (success.contains("SUCCESS")) {
                    SelectedAns = null;

                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showVoteSuccessAlert(getContext(), getMessage(getContext(), "APP_Vote_Success"), getMessage(getContext(), "APP_GoBack"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            onBackPressed();

                        }
                    });

                } else {

                    String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if(CommonFunctions.HasValue(errorMessage)) ShowAlert( getMessage(getContext(),errorMessage));
                    else showError();
                }
            }else{showError();}
        }
    };
    /**
     * Converts the limit from its unit: SEC multiplies by 1000, MIN by 60000, any other unit keeps
     * the raw value, and no unit gives 0. For example, 5 MIN gives 300,000. The result also
     * overwrites the maxSec field, and a long result past int range wraps when cast.
     */
    private int getMaxTimeSec(){
        long time_limit_value = votingDetailBean.getTIME_LIMIT_VALUE();
        maxSec = 0;
        if (CommonFunctions.HasValue(votingDetailBean.getTIME_LIMIT_UNIT())) {
            if(votingDetailBean.getTIME_LIMIT_UNIT().equalsIgnoreCase("SEC")) maxSec = (int)(time_limit_value*1000);
            else if(votingDetailBean.getTIME_LIMIT_UNIT().equalsIgnoreCase("MIN"))  maxSec = (int)(time_limit_value*60*1000);
            else maxSec = (int)time_limit_value;
        }
        return maxSec;
    }

    /**
     * Reveals the inline error panel with two localized messages; the close icon hides it again.
     */
    private void showError(){
        view_error.setVisibility(View.VISIBLE);
        ImageView imgClose = v.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_error.setVisibility(View.GONE);
            }
        });
        txt_title_error.setText(APP_Something_Wrong);
        txt_title_error_2.setText(APP_Error_Voting);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops new countdown ticks after the fragment is gone.
        if(tmr!=null)tmr.cancel();
        // The activity-owned submit button may have been disabled here, so it is restored for the
        // next screen, and the bottom navigation hidden in onCreateView is shown again.
        if(txtSubmit!=null){
            txtSubmit.setEnabled(true);
            txtSubmit.setAlpha(1f);
        }
        getHomeInstance().showBottomNavigation();
    }

    @Override
    public void updateAnalytics() {
        // Writes one CLICK row for the selected menu, with que_id and the current GMT time, and
        // closes the database after each insert.
        AnalyticsDB analytics=new AnalyticsDB(getContext());
        analytics.InsertAnalytics(AppSharedPref.getSelectedMenu(),"","","","CLICK", que_id,CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"","","","",Header);
        analytics.close();

    }
}
