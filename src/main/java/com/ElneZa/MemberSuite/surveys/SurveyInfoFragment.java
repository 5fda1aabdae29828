/*
 * Shows the description of a survey, or of the survey module when no survey is passed in, inside a
 * WebView. newInstance stores the survey in the fragment arguments, and onCreateView reads it
 * back, hides ads and bottom navigation, sets up the WebView and sends a POST to the GetData
 * endpoint. The response callback takes the DESCRIPTION field from the reply and loads it as HTML
 * into the same WebView.
 */
package com.ElneZa.MemberSuite.surveys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyBean;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class SurveyInfoFragment extends MainFragment {
    private final String TAG = SurveyInfoFragment.class.getSimpleName();
    private SurveyBean surveySelected;

    private View v;
    private WebView wv_survey_desc;

    @Override
    public void performOncreate() {

    }
    /**
     * Instance method rather than a factory: it puts the survey under the key survey_detail on
     * this fragment and returns this, so it has to run before onCreateView reads that key.
     */
    public SurveyInfoFragment newInstance(SurveyBean selSurvey)
    {
        Bundle args = new Bundle();
        args.putSerializable("survey_detail", selSurvey);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's layout params from the XML, so
        // match_parent is set explicitly on the next line.
        v = inflater.inflate(R.layout.fragment_survey_info, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        //Hide ads and bottom navigation
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        getHomeInstance().hideBottomNavigation();


        // When the key is absent, surveySelected stays null and getSurveyDescription asks for the
        // module description instead.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("survey_detail")) {
                surveySelected = (SurveyBean) args.getSerializable("survey_detail");
            }
        }

        //web-view
        wv_survey_desc = (WebView) v.findViewById(R.id.wv_survey_desc);
        WebSettings webSettings = wv_survey_desc.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        wv_survey_desc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));

        // Runs on every view creation, so each time the view is rebuilt the description is fetched
        // again.
        getSurveyDescription();

        return v;
    }

    //request the description of the selected survey, or of the survey module when none is selected
    private void getSurveyDescription() {
        // With no network nothing is requested and the WebView stays blank.
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSRequest mRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runSurveyDescription, WSResponce.METHOD_POST);
            WSResponce mWSReqResp = new WSResponce(getContext());
            // surveykey stays empty for the module query, so only the survey query sends a survey
            // parameter.
            String strQuery_ID = "", surveykey = "";
            if (surveySelected != null) {
                surveykey = CommonFunctions.getSurveyDetailParam(surveySelected.getSURVEY_ID());
                strQuery_ID = getResourceString(R.string.GetSurveyDescription, this);
            }else{
                strQuery_ID = getResourceString(R.string.GetSurveyModuleDescription, this);
            }

            mRequest.AddParameters("request body", CommonFunctions.getRequestBody(strQuery_ID, "", surveykey));

            mRequest.SetUploadJsonResponce(true);
            mRequest.SetReadResponse(true);
            WSResponce.currentReq = mRequest;
            mWSReqResp.AddRequest(mRequest);
            mWSReqResp.showProgressDialog(true);
            mWSReqResp.Start();

        }
    }

    private RunnableResponse runSurveyDescription = new RunnableResponse() {
        @Override
        public void run() {
            // An empty reply, or one containing ERROR_MESSAGE anywhere, leaves the WebView
            // unchanged.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                String description = CommonFunctions.GetFieldFromXML(Response, "DESCRIPTION");
                if (CommonFunctions.HasValue(description)) {
                    // The description is wrapped by getHTMLString before loading, with no base URL
                    // and about:blank as the history entry.
                    wv_survey_desc.loadDataWithBaseURL(null, CommonFunctions.getHTMLString(getContext(), description), "text/html", "utf-8", "about:blank");
                }
            }
        }
    };


}
