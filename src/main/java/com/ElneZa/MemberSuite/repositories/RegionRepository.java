/*
 * Singleton giving event region names read from the local RegionDB, plus a request that refreshes
 * that table. Reads open a RegionDB for each call and close it before returning.
 */
package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.RegionDB;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class RegionRepository {

    private String[] mRegions;

    private static RegionRepository instance;

    public RegionRepository(){
    }

    public static RegionRepository getInstance(){
        if(instance == null){
            instance = new RegionRepository();
        }
        return instance;
    }

    public String[] getRegionList(){
        RegionDB Db = new RegionDB(MosaicApplication.getInstance());
        // The array is also kept in mRegions, but every call reads the database again.
        mRegions = Db.GetRegions();
        Db.close();
        return mRegions;
    }

    public WSRequest retrieveRegions(){

        RegionDB db = new RegionDB(MosaicApplication.getInstance());
        db.DeleteAllBeforeInsert = true;

        // The null callback means the reply is handled through the RegionDB attached below, with
        // DeleteAllBeforeInsert set. The request is returned to the caller rather than sent here.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);

        request.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetEventRegions), "", ""));

        request.SetUploadJsonResponce(true);

        request.SetdatabaseObj(db);

        return request;
    }
}
