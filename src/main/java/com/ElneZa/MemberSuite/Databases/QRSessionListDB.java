/*
 * Subclass of MainDB for the fixed table QRSessionListDB. getSessionList returns an open cursor
 * over the sessions whose NAME contains a search text. The static cursorToObj turns the cursor's
 * current row into a QRSessionList bean.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.QRSessionList;

public class QRSessionListDB extends MainDB {
	
	public QRSessionListDB(Context context) {
		super(context);
	}

    @Override
    public void inisializeMainDB() {
        tblTable="QRSessionListDB";
        ObjEndTag = "ITEM";
        }

    @Override
    public void SetRequiredFields() {
    }

	@Override
	public void InsertDefaultValues(ContentValues ToInsert) {

	}



    public Cursor getSessionList( String searchInputStr) {
        Cursor dr = null;

        try {
            // The search text is bound as a parameter inside % wildcards, so "key" matches any
            // name that contains it. Rows with an empty NAME are excluded, and results sort by
            // begin time and then by name, ignoring case.
            dr = DBtracker.query(tblTable, null, "NAME != '' AND NAME LIKE ?", new String[]{"%" + searchInputStr + "%"}, null, null, "datetime(BEGIN_DATE_TIME) ASC, NAME COLLATE NOCASE ASC");
            dr.moveToFirst();
        }
        catch (Exception we){
        	cursorDeactivate(dr);
        }

        // The caller owns the returned cursor, already moved to its first row, and must close it.
        return dr;
    }

    
    public static QRSessionList cursorToObj(Cursor cur) {
    	QRSessionList qrSessionList = new QRSessionList();
		qrSessionList.ICON_PATH = getString(cur, "ICON_PATH");
		qrSessionList.NAME = getString(cur, "NAME");
		qrSessionList.BEGIN_DATE_TIME = getDate(cur, "BEGIN_DATE_TIME");
		qrSessionList.END_DATE_TIME = getDate(cur, "END_DATE_TIME");
		qrSessionList.QR_CODE = getString(cur, "QR_CODE");
		qrSessionList.COMPLIMENTARY = getBoolean(cur, "COMPLIMENTARY");
		qrSessionList.SUB_CODE = getString(cur, "SUB_CODE");
		qrSessionList.QR_TYPE = getString(cur, "QR_TYPE");
		qrSessionList.LOCATION = getString(cur, "LOCATION");
		qrSessionList.FLOORMAP_NUMBER = getString(cur, "FLOORMAP_NUMBER");
		qrSessionList.IS_SCANED = getBoolean(cur, "IS_SCANED");
		return qrSessionList;
	}

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

}
