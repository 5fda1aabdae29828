/*
 * Lazily created singleton that reads a country's state names and state count from StatesDB. It
 * opens a new database helper on each call and closes it before returning.
 */
package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.MosaicApplication;

public class StatesRepository {
    /**
     * Holds only the list from the most recent getStatesList call; each call replaces it.
     */
    private String[] mStates;
    private static StatesRepository instance;
    public static StatesRepository getInstance(){
        if(instance==null){
            instance=new StatesRepository();
        }
        return instance;
    }

    public String[] getStatesList(String country) {
        StatesDB objState = new StatesDB(MosaicApplication.getInstance());
        mStates = objState.GetStates(country);
        // Closed before returning, so no database handle is held between calls.
        objState.close();

        return mStates;
    }

    public int getStatesCount(String country) {
        StatesDB objState = new StatesDB(MosaicApplication.getInstance());
        int count = objState.GetStateCount(country);
        objState.close();
        return count;
    }
}
