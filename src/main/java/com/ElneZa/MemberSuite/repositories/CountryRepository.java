/*
 * Singleton giving country names read from the local CountriesDB and a fixed set of United States
 * aliases. It also builds a request that refreshes the country table. Each database read opens its
 * own CountriesDB and closes it before returning.
 */
package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class CountryRepository {

    private String[] mCountry;

    /**
     * Returned by reference from getUSAList, so a caller that edits the array changes it for every
     * later caller.
     */
    private String[] USA = {"US", "USA", "United States", "United States of America"};
    private static CountryRepository instance;

    public CountryRepository(){
    }

    public static CountryRepository getInstance(){
        if(instance == null){
            instance = new CountryRepository();
        }
        return instance;
    }

    public String[] getCountryList(){
        CountriesDB Db = new CountriesDB(MosaicApplication.getInstance());
        // The result is kept in mCountry, but each call reads the database again.
        mCountry = Db.GetCountries();
        Db.close();
        return mCountry;
    }

    public String[] getUSAList() {
        return USA;
    }

    public boolean isCountryExist(String country){
        CountriesDB db = new CountriesDB(MosaicApplication.getInstance());
        boolean res = db.IsCountryExist(country);
        db.close();
        return res;
    }

    public WSRequest retrieveCountries(){

        CountriesDB db = new CountriesDB(MosaicApplication.getInstance());
        // No callback is passed to this request. The response reaches storage through the database
        // object attached below, with DeleteAllBeforeInsert set on it first.
        db.DeleteAllBeforeInsert = true;

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);

        request.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.FetchCountries), "", ""));

        request.SetUploadJsonResponce(true);

        request.SetdatabaseObj(db);

        return request;
    }
}
