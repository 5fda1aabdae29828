/*
 * Subclass of MainDB bound to a per-event photo table that offers one update for a photo's like
 * state. inisializeMainDB sets the inherited tblTable from the event code, and
 * updatePhotoLikeStatus writes to that table, so it relies on tblTable having been set.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class PhotosDB extends MainDB {

	public PhotosDB(Context context) {
		super(context);
	}

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_PHOTO_GALLERY_SPResult","ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        if (!CommonFunctions.HasValue(ObjEndTag)) {
            ObjEndTag = "ITEM";
        }
        // Hyphens and spaces are removed from the event code, so the code "AB-1 2" gives the table
        // Photos_AB12.
        tblTable = "Photos_"+ GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        }

    public void updatePhotoLikeStatus(String photoId, String isLiked, String totalLikes) {
        try {
            ContentValues dr = new ContentValues();
            dr.put("IS_LIKED", isLiked);
            dr.put("TOTAL_LIKES", totalLikes);
            DBtracker.update(tblTable, dr, "PHOTO_ID='" + photoId + "'",
                    null);
            dr.clear();
        } catch (Exception e) {

        }
    }

    @Override
    public void SetRequiredFields() {
    }

	@Override
	public void InsertDefaultValues(ContentValues ToInsert) {
		
	}

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }


}
