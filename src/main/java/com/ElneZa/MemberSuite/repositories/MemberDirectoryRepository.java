/*
 * Lazily created singleton that empties the member locator database by opening a MemberLocatorDB
 * on the application context, calling DeleteAll and closing it.
 */
package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.MosaicApplication;

public class MemberDirectoryRepository {

    private static MemberDirectoryRepository instance;

    public static MemberDirectoryRepository getInstance(){
        if(instance == null)
            instance = new MemberDirectoryRepository();

        return instance;
    }

    public void clearMemberDirectory(){
        MemberLocatorDB db = new MemberLocatorDB(MosaicApplication.getInstance());
        db.DeleteAll();
        db.close();
    }
}
