/*
 * Reads and saves the event filter choices and supplies the country, region and state lists for
 * the filter screen. init must run first, because it obtains the three repositories that the list
 * and country lookups dereference. It also queues region and country downloads on one WSResponce,
 * but only for lists the repositories do not yet hold, and then starts them. The default getters
 * read keys in AppSharedPref, and the storeFilterOptions overloads write those same keys back.
 */
package com.ElneZa.MemberSuite.viewmodels;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.repositories.CountryRepository;
import com.ElneZa.MemberSuite.repositories.RegionRepository;
import com.ElneZa.MemberSuite.repositories.StatesRepository;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class EventFilterViewModel extends ViewModel {

    /**
     * Assigned in init from each repository's getInstance; the country, region and state methods
     * below throw NullPointerException if called before init.
     */
    private CountryRepository mCountryRepo;
    private StatesRepository mStateRepo;
    private RegionRepository mRegionRepo;

    /**
     * Each getter overwrites these with a fresh repository read rather than returning the stored
     * array.
     */
    private String[] mCountry;
    private String[] mRegions;
    private String[] mStates;

    public void init(Context context){

        mCountryRepo = CountryRepository.getInstance();

        if(getCountries() != null){
            int length = getCountries().length;
        }

        // Requests are added to this object and Start is called only after every AddRequest and
        // the dialog choice.
        WSResponce mResponce = new WSResponce(context);

        mRegionRepo = RegionRepository.getInstance();

        // Regions are requested only when the repository has none yet; null and an empty array
        // both count as missing.
        if(getRegions() == null || getRegions().length <= 0){
            mResponce.AddRequest(mRegionRepo.retrieveRegions());
        }

        if (getCountries() == null || getCountries().length == 0) {
            mResponce.AddRequest(mCountryRepo.retrieveCountries());
        }

        // Passes false to showProgressDialog when countries are already held and true otherwise;
        // regions play no part, so held countries with missing regions still give false.
        if(getCountries() != null && getCountries().length > 0){
            mResponce.showProgressDialog(false);
        } else {
            mResponce.showProgressDialog(true);
        }

        mResponce.Start();

        // Assigned only here; getStateCount, getStates and getCountryForStates depend on it.
        mStateRepo = StatesRepository.getInstance();

    }

    /**
     * Queries the repository on every call, so the result is whatever the repository holds at that
     * moment, including data that arrived after init's requests.
     */
    public String[] getCountries(){
        mCountry = mCountryRepo.getCountryList();
        return mCountry;
    }

    public String[] getRegions(){
        mRegions = mRegionRepo.getRegionList();
        return mRegions;
    }

    /**
     * Starts from the saved EventCountry, or empty when HasValue rejects it. A value equal to USA
     * in any letter case is replaced by the first name in getUSAList that isCountryExist accepts:
     * if the first entry is not found and the second is, the second is returned; if none is found,
     * the stored value is kept.
     */
    public String getDefaultCountry(){
        String country = "";

        if (CommonFunctions.HasValue(AppSharedPref.getString("EventCountry", ""))) {
            country = AppSharedPref.getString("EventCountry", "");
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
     * Returns defCountry unless it has zero states and isUnitedStates accepts it; then returns the
     * first name in getUSAList that has at least one state, or defCountry if none has any.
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
     * Returns the saved EventState, or empty when HasValue rejects it; the city, region and
     * chapter getters below follow the same rule for their own keys.
     */
    public String getDefaultState(){
        String state = "";

        if (CommonFunctions.HasValue(AppSharedPref.getString("EventState", ""))) {
            state = AppSharedPref.getString("EventState", "");
        }

        return state;
    }

    public String getDefaultCity(){
        String city = "";

        if (CommonFunctions.HasValue(AppSharedPref.getString("EventCity", ""))) {
            city = AppSharedPref.getString("EventCity", "");
        }

        return city;
    }

    public String getDefaultRegion(){
        String region = "";

        if (CommonFunctions.HasValue(AppSharedPref.getString("EventRegion", ""))) {
            region = AppSharedPref.getString("EventRegion", "");
        }

        return region;
    }

    public String getDefaultChapter(){
        String chapter = "";

        if (CommonFunctions.HasValue(AppSharedPref.getString("EventChapter", ""))) {
            chapter = AppSharedPref.getString("EventChapter", "");
        }

        return chapter;
    }

    /**
     * These three flags read false when the key was never stored.
     */
    public boolean getEventOnly(){
        return AppSharedPref.getBoolean("EventMyOnly", false);
    }

    public boolean getAllEvents(){
        return AppSharedPref.getBoolean("AllEvents", false);
    }

    public boolean getInviteeEventsOnly(){
        return AppSharedPref.getBoolean("InviteeEvents", false);
    }

    /**
     * Which keys are cleared is decided by CommonFunctions.resetEventFilterPref, not by this
     * class.
     */
    public void resetFilterPref(){
        CommonFunctions.resetEventFilterPref();
    }

    /**
     * Writes six keys and leaves AllEvents and InviteeEvents as they were stored before.
     */
    public void storeFilterOptions(String city, String state, String region, String country, boolean myOnly, String chapKey){

        AppSharedPref.putString("EventCity", city);
        AppSharedPref.putString("EventState", state);
        AppSharedPref.putString("EventRegion", region);
        AppSharedPref.putString("EventCountry", country);
        AppSharedPref.putBoolean("EventMyOnly", myOnly);
        AppSharedPref.putString("EventChapter", chapKey);

    }

    /**
     * Writes the same six keys plus AllEvents and InviteeEvents, so this overload replaces every
     * key the getters above read.
     */
    public void storeFilterOptions(String city, String state, String region, String country,
                                   boolean myOnly, String chapKey, boolean allEvents,
                                   boolean allInvitee){

        AppSharedPref.putString("EventCity", city);
        AppSharedPref.putString("EventState", state);
        AppSharedPref.putString("EventRegion", region);
        AppSharedPref.putString("EventCountry", country);
        AppSharedPref.putBoolean("EventMyOnly", myOnly);
        AppSharedPref.putString("EventChapter", chapKey);
        AppSharedPref.putBoolean("AllEvents", allEvents);
        AppSharedPref.putBoolean("InviteeEvents", allInvitee);

    }

}
