/*
 * Singleton that fetches member category validation codes from the web service and exposes them as
 * LiveData lists. loadCategories replaces the three lists and returns a POST request to the
 * caller. Its callback parses DESCRIPTION, CODE and MARKER element text into those lists in
 * document order, then posts false to mIsRetrieving whether or not parsing succeeded. The getters
 * wrap whatever list objects are current when called, and later additions to a wrapped list do not
 * notify observers.
 */
package com.ElneZa.MemberSuite.repositories;

import android.util.Xml;

import androidx.lifecycle.MutableLiveData;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CategoryRepository {

    private static CategoryRepository instance;
    /**
     * The three lists are filled independently. Index i lines up across them only if every record
     * carries all three elements.
     */
    private List<String> array = new ArrayList<String>();
    private List<String> arrayCode = new ArrayList<String>();
    private List<String> markerCode = new ArrayList<String>();
    private MutableLiveData<List<String>> mCategories, mCategoryCodes, markerCodes;
    private MutableLiveData<Boolean> mIsRetrieving;

    public static CategoryRepository getInstance() {
        if(instance == null) {
            instance = new CategoryRepository();
        }

        return instance;
    }

    public CategoryRepository(){
        mIsRetrieving = new MutableLiveData<>();
    }

    public WSRequest loadCategories(){
        // Fresh lists stop a reload from appending to earlier results. LiveData set by earlier
        // getter calls still holds the old lists.
        array = new ArrayList<String>();
        arrayCode = new ArrayList<String>();
        markerCode = new ArrayList<String>();
        return retrieveCategory();
    }

    public MutableLiveData<Boolean> getIsRetrieving(){
        return mIsRetrieving;
    }

    /**
     * Response is the reply text supplied through RunnableResponse. If it has no value, nothing is
     * parsed and only the retrieving flag is cleared.
     */
    private RunnableResponse CategoryNew = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {

                try {
                    XmlPullParser xmlParser = Xml.newPullParser();

                    xmlParser.setInput(new StringReader(Response));

                    int eventType = xmlParser.getEventType();

                    while (eventType != XmlPullParser.END_DOCUMENT) {

                        if (eventType == XmlPullParser.START_TAG) {
                            if ("DESCRIPTION".equals(xmlParser.getName()))
                                array.add(xmlParser.nextText());
                            if ("CODE".equals(xmlParser.getName()))
                                arrayCode.add(xmlParser.nextText());
                            if ("MARKER".equals(xmlParser.getName()))
                                markerCode.add(xmlParser.nextText());
                        }
                        eventType = xmlParser.next();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // postValue is used because it may be called from any thread.
            mIsRetrieving.postValue(false);

        }
    };

    private WSRequest retrieveCategory() {

        // setValue must be called on the main thread, so loadCategories must be too.
        mIsRetrieving.setValue(true);

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", CategoryNew, WSResponce.METHOD_POST);

        // The request asks for the MEMBER_CATEGORY validation codes, wrapped in the body built
        // from the GetValidationCodes string resource.
        String keys = CommonFunctions.getValidationCodeParam("MEMBER_CATEGORY");

        request.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetValidationCodes), "", keys));

        request.SetUploadJsonResponce(true);

        return request;

    }

    public MutableLiveData<List<String>> getCategories() {
        if(mCategories == null){
            mCategories = new MutableLiveData<>();
        }
        // setValue here also requires the main thread. It republishes the current list object on
        // each call.
        mCategories.setValue(array);
        return mCategories;
    }

    public MutableLiveData<List<String>> getCategoryCodes() {
        if(mCategoryCodes == null){
            mCategoryCodes = new MutableLiveData<>();
        }
        mCategoryCodes.setValue(arrayCode);
        return mCategoryCodes;
    }

    public MutableLiveData<List<String>> getMarkerCodes() {
        if(markerCodes == null){
            markerCodes = new MutableLiveData<>();
        }
        markerCodes.setValue(markerCode);
        return markerCodes;
    }
}
