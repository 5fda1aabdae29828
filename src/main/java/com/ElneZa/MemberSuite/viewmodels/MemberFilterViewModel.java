/*
 * Backs the member directory filter screen: it supplies category lists as LiveData, country and
 * state lists as arrays, and the saved member filter values. init must run before the other
 * methods, because it obtains the category, country, state and directory repositories that they
 * use. It always queues a category download and queues a country download only when no countries
 * are held, then starts them on one WSResponce. Saved filter values are read from and written to
 * AppSharedPref under Mem keys, and resetMemberFilterPref puts them back to empty or false.
 */
package com.ElneZa.MemberSuite.viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.ValidationCodeBean;
import com.ElneZa.MemberSuite.repositories.CategoryRepository;
import com.ElneZa.MemberSuite.repositories.CountryRepository;
import com.ElneZa.MemberSuite.repositories.MemberDirectoryRepository;
import com.ElneZa.MemberSuite.repositories.StatesRepository;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.List;

public class MemberFilterViewModel extends ViewModel {

    /**
     * Assigned in init through getInstance; every method that uses one of these throws
     * NullPointerException if init has not run.
     */
    private CategoryRepository mCategoryRepo;
    private CountryRepository mCountryRepo;
    private StatesRepository mStateRepo;
    private MemberDirectoryRepository memberDirectoryRepository;

    /**
     * Hold the latest LiveData objects from the category repository; each getter replaces the
     * field with a fresh call.
     */
    private MutableLiveData<List<String>> mCategories;
    private MutableLiveData<List<String>> mCategoryCodes;
    private MutableLiveData<List<String>> markerCodes;

    private String[] mCountry;
    private String[] mStates;

    public void init(Context context){

        mCategoryRepo = CategoryRepository.getInstance();

        if(getCategories().getValue() != null){
            int length = getCategories().getValue().size();
        }

        mCountryRepo = CountryRepository.getInstance();

        if(getCountries() != null){
            int length = getCountries().length;
        }

        WSResponce responce = new WSResponce(context);
        // Categories are requested on every init, unlike countries, which are requested only while
        // the list is empty.
        responce.AddRequest(mCategoryRepo.loadCategories());

        if (getCountries() == null || getCountries().length == 0) {
            responce.AddRequest(mCountryRepo.retrieveCountries());
        }

        // The dialog choice depends only on countries: false when some are held, true otherwise,
        // even though a category request is always queued.
        if(getCountries() != null && getCountries().length > 0){
            responce.showProgressDialog(false);
        } else {
            responce.showProgressDialog(true);
        }

        responce.Start();

        // The state and directory repositories are assigned after Start; getStates, getStateCount,
        // getCountryForStates and clearMemberDirData need them.
        mStateRepo = StatesRepository.getInstance();

        memberDirectoryRepository = MemberDirectoryRepository.getInstance();

    }

    /**
     * Comes from the category repository only, so it follows category loading and not the country
     * request.
     */
    public LiveData<Boolean> isRetrieving(){
        return mCategoryRepo.getIsRetrieving();
    }

    public LiveData<List<String>> getCategories(){
        mCategories = mCategoryRepo.getCategories();
        return mCategories;
    }

    public LiveData<List<String>> getCategoryCodes(){
        mCategoryCodes = mCategoryRepo.getCategoryCodes();
        return mCategoryCodes;
    }

    public LiveData<List<String>> getMarkerCodes(){
        markerCodes = mCategoryRepo.getMarkerCodes();
        return markerCodes;
    }

    /**
     * Queries the repository on each call, so it reflects data that arrived after init's requests.
     */
    public String[] getCountries(){
        mCountry = mCountryRepo.getCountryList();
        return mCountry;
    }

    /**
     * Same rule as the event filter, applied to MemCountry: a stored USA in any letter case
     * becomes the first getUSAList name that isCountryExist accepts, and otherwise the stored
     * value is kept.
     */
    public String getDefaultCountry(){
        String country = "";

        if (CommonFunctions.HasValue(AppSharedPref.getString("MemCountry", ""))) {
            country = AppSharedPref.getString("MemCountry", "");
        }

        if(country.equalsIgnoreCase("USA")) {
            String[] usaArray = mCountryRepo.getUSAList();
            for(int i = 0; i < usaArray.length; i++) {
                if (mCountryRepo.isCountryExist(usaArray[i])) {
                    country = usaArray[i];
                    break;
                }
            }
        }

        return country;
    }

    /**
     * Returns defCountry unless it has no states and isUnitedStates accepts it; then returns the
     * first getUSAList name that has at least one state, or defCountry if none has any.
     */
    public String getCountryForStates(String defCountry){
        String country, currentCountry;
        country = currentCountry = defCountry;

        if(getStateCount(currentCountry) == 0 && CommonFunctions.isUnitedStates(currentCountry)) {

            String[] usaArray = mCountryRepo.getUSAList();

            for(int i = 0; i < usaArray.length; i++) {
                if (mStateRepo.getStatesCount(usaArray[i]) > 0) {
                    country = usaArray[i];
                    break;
                }
            }

        }

        return country;
    }

    public int getStateCount(String defCountry){
        return mStateRepo.getStatesCount(defCountry);
    }

    public String[] getStates(String country){
        mStates = mStateRepo.getStatesList(country);
        return mStates;
    }

    /**
     * Returns the saved MemState, or empty when HasValue rejects it; getDefaultCity follows the
     * same rule for MemCity.
     */
    public String getDefaultState(){
        String state = "";

        if (CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))) {
            state = AppSharedPref.getString("MemState", "");
        }

        return state;
    }

    public String getDefaultCity(){
        String city = "";

        if (CommonFunctions.HasValue(AppSharedPref.getString("MemCity", ""))) {
            city = AppSharedPref.getString("MemCity", "");
        }

        return city;
    }

    /**
     * Builds a new bean on each call. Code and description fall back to empty independently, so a
     * saved code without a description gives a bean whose description is empty.
     */
    public ValidationCodeBean getDefaultOrg(){
        ValidationCodeBean org = new ValidationCodeBean();

        String code = "";
        String description = "";

        if (CommonFunctions.HasValue(AppSharedPref.getString("MemOrgCode", ""))) {
            code = AppSharedPref.getString("MemOrgCode", "");
        }

        if (CommonFunctions.HasValue(AppSharedPref.getString("MemOrgDesc", ""))) {
            description = AppSharedPref.getString("MemOrgDesc", "");
        }

        org.setCODE(code);
        org.setDESCRIPTION(description);

        return org;
    }

    /**
     * Empties the location, category, title, address and organisation strings, turns off the four
     * enable flags and the chapter-only flag, and sets currentSortBy back to 0.
     */
    public void resetMemberFilterPref(){
        AppSharedPref.putString("MemZip","");
        AppSharedPref.putString("MemCity","");
        AppSharedPref.putString("MemState","");
        AppSharedPref.putString("MemCountry","");

        AppSharedPref.putBoolean("MemRadiusEnabled",false);

        AppSharedPref.putBoolean("MemLocationEnabled",false);
        AppSharedPref.putBoolean("MemZipEnabled",false);
        AppSharedPref.putBoolean("MemCountryEnabled",false);

        AppSharedPref.putString("MemCategory","");
        AppSharedPref.putBoolean("MemChapterOnly",false);
        AppSharedPref.putString("MemCategoryDesc","");
        AppSharedPref.putString("MemTitle","");

        AppSharedPref.putString("MemAddress","");

        AppSharedPref.putString("MemOrgCode", "");
        AppSharedPref.putString("MemOrgDesc", "");

        AppSharedPref.putInt("currentSortBy",0);
    }

    /**
     * Writes ten values. MemZip, the enable flags and currentSortBy are not written here, so they
     * keep their earlier values. searchKey is stored under MemCategoryDesc.
     */
    public void storeFilterOptions(String title, String city, String state, String country,
                                   boolean chapter, String address, String selectedCategory,
                                   String searchKey, String orgCode, String orgDesc){

        AppSharedPref.putString("MemTitle", title);
        AppSharedPref.putString("MemCity", city);
        AppSharedPref.putString("MemState", state);
        AppSharedPref.putString("MemCountry", country);

        AppSharedPref.putBoolean("MemChapterOnly", chapter);
        AppSharedPref.putString("MemAddress", address);

        AppSharedPref.putString("MemCategory", selectedCategory);
        AppSharedPref.putString("MemCategoryDesc", searchKey);

        AppSharedPref.putString("MemOrgCode", orgCode);
        AppSharedPref.putString("MemOrgDesc", orgDesc);

    }

    /**
     * Clearing is done entirely by the directory repository obtained in init.
     */
    public void clearMemberDirData() {
        memberDirectoryRepository.clearMemberDirectory();
    }
}
