/*
 * Reads and updates the billing-cycle product rows of one SQLite table for a member's bill. It
 * lists the rows grouped by section, tracks which products are selected and their ordered
 * quantity, and sums the selected amounts. Each query is built as a raw SQL string through the
 * inherited ExecuteRawQuery and ExecuteQuery, with text values passed through escapeLiteral, and
 * product rows are turned into beans by cursorToBean. Selection and quantity live only in the
 * IS_SELECTED and QUANTITY_ORDERED columns, so the update methods change what the fetch, check and
 * total methods return afterwards.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.MemberBillProductBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MemberBillingProductsDB extends MainDB {

	private final String TAG = MemberBillingProductsDB.class.getSimpleName();

	public MemberBillingProductsDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		this.ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		// Must match the name returned by GetTableName, which repeats the same literal.
		this.tblTable = "APP_BILLING_CYCLE_PRODUCTS";
		// No primary key columns are declared for this table.
		this.PrimaryKey.clear();
		this.ObjEndTag = "ITEM";
	}

	@Override
	public void SetRequiredFields() {

	}

	@Override
	public void InsertDefaultValues(ContentValues values) {
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	/**
	 * Runs one query for the section names, then one query per section, mapping each section to
	 * its rows ordered by ROW_NUM as a number, so '10' sorts after '9' rather than before '2'. A
	 * HashMap keeps no key order, so the section order is lost here and getSectionList must be
	 * used to get it. Any exception is logged and the map built so far is returned.
	 */
	public HashMap<String, ArrayList<MemberBillProductBean>> fetchData() {
		HashMap<String, ArrayList<MemberBillProductBean>> hashMap = new HashMap<>();
		try {
			MemberBillProductBean memberBillProductBean;
			ArrayList<MemberBillProductBean> arrayList;

			ArrayList<String> sectionList = new ArrayList<>();
			Cursor cursor = ExecuteRawQuery(getSectionListQuery());
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					sectionList.add(cursor.getString(cursor.getColumnIndex("SECTION")));
				} while (cursor.moveToNext());
			}
			cursor.close();

			for (String section : sectionList) {

				arrayList = new ArrayList<>();
				// LIKE with no wildcard matches the whole section name, but any % or _ inside the
				// name still acts as a wildcard, and SQLite ignores ASCII case.
				cursor = ExecuteRawQuery("SELECT * FROM " + this.tblTable + " WHERE SECTION like '" + escapeLiteral(section) + "' ORDER BY CAST (ROW_NUM AS INTEGER)");
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						memberBillProductBean = cursorToBean(cursor);
						arrayList.add(memberBillProductBean);
					} while (cursor.moveToNext());
				}
				cursor.close();
				hashMap.put(section, arrayList);
			}

		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return hashMap;
	}

	/**
	 * Same two-step query as fetchData, but it keeps only selected rows; a section with no
	 * selected rows still maps to an empty list, because the sections come from all rows.
	 */
	public HashMap<String, ArrayList<MemberBillProductBean>> fetchSelectedData() {
		HashMap<String, ArrayList<MemberBillProductBean>> hashMap = new HashMap<>();
		try {
			MemberBillProductBean memberBillProductBean;
			ArrayList<MemberBillProductBean> arrayList;

			ArrayList<String> sectionList = new ArrayList<>();
			Cursor cursor = ExecuteRawQuery(getSectionListQuery());
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					sectionList.add(cursor.getString(cursor.getColumnIndex("SECTION")));
				} while (cursor.moveToNext());
			}
			cursor.close();

			for (String section : sectionList) {

				arrayList = new ArrayList<>();
				// Selection is compared as the text '1', which is what updateProductSelection
				// writes for a selection of 1.
				cursor = ExecuteRawQuery("SELECT * FROM " + this.tblTable + " WHERE SECTION like '" + escapeLiteral(section) + "' AND IS_SELECTED = '1' ORDER BY CAST (ROW_NUM AS INTEGER)");
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						memberBillProductBean = cursorToBean(cursor);
						arrayList.add(memberBillProductBean);
					} while (cursor.moveToNext());
				}
				cursor.close();
				hashMap.put(section, arrayList);
			}

		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return hashMap;
	}

	/**
	 * Returns the distinct section names in query order; unlike fetchData it has no catch, so any
	 * exception here is thrown to the caller.
	 */
	public ArrayList<String> getSectionList() {
		ArrayList<String> stringArrayList = new ArrayList<>();
		Cursor cursor = ExecuteRawQuery(getSectionListQuery());
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				stringArrayList.add(cursor.getString(cursor.getColumnIndex("SECTION")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return stringArrayList;
	}

	private String getSectionListQuery() {
		// ROW_NUM is not in the select list, so SQLite orders each distinct section by the ROW_NUM
		// of one of its rows.
		return "SELECT DISTINCT SECTION FROM " + this.tblTable + " ORDER BY CAST (ROW_NUM AS INTEGER)";
	}

	// double single quotes so the value stays inside the SQL literal
	private static String escapeLiteral(String value) {
		// String.valueOf turns a null value into the text null, so the query runs with that text
		// instead of failing; for example O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}

	public ArrayList<MemberBillProductBean> getSelectedItems() {
		ArrayList<MemberBillProductBean> arrayList = new ArrayList<>();
		try {
			// The != '' test also drops rows where QUANTITY_ORDERED is NULL, since a comparison
			// with NULL is not true in SQL; rows reset to 0 or '-1' by updateQuantity still match.
			Cursor cursor = ExecuteRawQuery("SELECT * FROM " + this.tblTable + " WHERE  QUANTITY_ORDERED != ''");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					arrayList.add(cursorToBean(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return arrayList;
	}

	/**
	 * Each matching row is read in turn and only the last one is kept; null comes back when no
	 * product code matches or the query fails.
	 */
	public MemberBillProductBean getProductItem(String productCode) {

		MemberBillProductBean memberBillProductBean = null;

		try {
			Cursor cursor = ExecuteRawQuery("SELECT * FROM " + this.tblTable + " WHERE PRODUCT_CODE LIKE '" + escapeLiteral(productCode) + "'");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					memberBillProductBean = cursorToBean(cursor);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}

		return memberBillProductBean;
	}

	/**
	 * Returns the section of the last DUES row read, or null when there is none.
	 */
	public String getDueSectionName() {

		MemberBillProductBean memberBillProductBean = null;

		try {
			Cursor cursor = ExecuteRawQuery("SELECT * FROM " + this.tblTable + " WHERE PROD_TYPE LIKE 'DUES'");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					memberBillProductBean = cursorToBean(cursor);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return (memberBillProductBean == null) ? null : memberBillProductBean.getSECTION();
	}

	/**
	 * Same DUES lookup as getDueSectionName, but it returns that row's NOTES instead.
	 */
	public String getCycleNoteValue() {

		MemberBillProductBean memberBillProductBean = null;

		try {
			Cursor cursor = ExecuteRawQuery("SELECT * FROM " + this.tblTable + " WHERE PROD_TYPE LIKE 'DUES'");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					memberBillProductBean = cursorToBean(cursor);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return (memberBillProductBean == null) ? null : memberBillProductBean.getNOTES();
	}

	/**
	 * For example, two DUES rows that both have IS_SELECTED '0' give false, one selected DUES row
	 * gives true, and a table with no DUES rows gives true.
	 */
	public boolean isDueItemSelected() {
		Cursor cursor = ExecuteRawQuery("SELECT * FROM " + this.tblTable + " WHERE IS_SELECTED = '1' AND PROD_TYPE LIKE 'DUES'");
		boolean value = cursor != null && cursor.getCount() > 0;
		if (!value) {
			// no dues item selected: only true when there are no dues items at all
			Cursor duesCursor = ExecuteRawQuery("SELECT * FROM " + this.tblTable + " WHERE PROD_TYPE LIKE 'DUES'");
			value = !(duesCursor != null && duesCursor.getCount() > 0);
			duesCursor.close();
		}
		cursor.close();
		return value;
	}

	public boolean isEditableItemSelected() {
		// True as soon as one row is both selected and editable.
		Cursor cursor = ExecuteRawQuery("SELECT * FROM " + this.tblTable + " WHERE IS_SELECTED = '1' AND IS_EDITABLE = '1'");
		boolean value = cursor != null && cursor.getCount() > 0;
		cursor.close();
		return value;
	}

	/**
	 * For a single-selection product, it first clears every selected row of the same PROD_TYPE and
	 * then writes the given selection to this product. The clearing must come first, or it would
	 * undo the selection just written.
	 */
	public void updateProductSelection(MemberBillProductBean memberBillProductBean, int selection) {
		if (memberBillProductBean.isIS_SINGLE_SELECTION()) {
			// Cleared rows get QUANTITY_ORDERED '-1' when they carry an invoice reference other
			// than empty or '0', and 0 otherwise; for example reference A12 gives '-1', while NULL
			// or '0' gives 0.
			String query = "Update " + this.tblTable + " set IS_SELECTED='0', QUANTITY_ORDERED = " +
					"CASE WHEN IFNULL(INVOICE_REFERENCE_NUM,'') <> '' AND INVOICE_REFERENCE_NUM <> '0' " +
					"THEN '-1' ELSE 0 END" +
					" where PROD_TYPE LIKE '" + escapeLiteral(memberBillProductBean.getPROD_TYPE()) + "' AND IS_SELECTED='1'";
			ExecuteQuery(query);
		}
		String query = "Update " + this.tblTable + " set IS_SELECTED  = '" + selection + "' where PRODUCT_CODE LIKE '" + escapeLiteral(memberBillProductBean.getPRODUCT_CODE()) + "'";
		ExecuteQuery(query);
	}

	public void updateQuantity(MemberBillProductBean memberBillProductBean, boolean isChecked) {
		// Checking sets the quantity to '1'; unchecking uses the same invoice-reference rule as
		// updateProductSelection, so an invoiced product gets '-1' rather than 0.
		String LastUpdateQuery = "Update " + this.tblTable +
				(isChecked ? " set QUANTITY_ORDERED = '1'" :
						" set QUANTITY_ORDERED = " +
								"CASE WHEN IFNULL(INVOICE_REFERENCE_NUM,'') <> '' " +
								"AND INVOICE_REFERENCE_NUM <> '0' " +
								"THEN '-1' ELSE 0 END")
				+ " where PRODUCT_CODE LIKE '" + escapeLiteral(memberBillProductBean.getPRODUCT_CODE()) + "'";
		ExecuteQuery(LastUpdateQuery);
	}

	public void updateQuantityForSelected() {
		// Sets quantity '1' on every selected row in one statement and leaves rows that are not
		// selected as they are.
		String query = "Update " + this.tblTable + " set QUANTITY_ORDERED = '1' where IS_SELECTED='1'";
		ExecuteQuery(query);
	}

	public float fetchTotalPrice() {
		// SUM over the selected rows always returns one row, so the count check passes even when
		// nothing is selected.
		Cursor cursor = ExecuteRawQuery("SELECT SUM(CART_EXTENDED_AMOUNT) FROM " + this.tblTable + " WHERE IS_SELECTED = '1'");
		float sum = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			sum = cursor.getFloat(0);
		}
		cursor.close();
		return sum;
	}

	/**
	 * Create an instance of the Member Bill bean from the inputed cursor;
	 *
	 * @param cursor
	 */
	public MemberBillProductBean cursorToBean(Cursor cursor) {

		MemberBillProductBean objMemberBillBean = null;

		try {
			// The bean is created before any column is read, so if a read throws, the bean comes
			// back with only the fields set so far, not null.
			objMemberBillBean = new MemberBillProductBean();
			objMemberBillBean.setROW_NUM(getInt(cursor, "ROW_NUM"));
			objMemberBillBean.setTOTAL_COUNT(getInt(cursor, "TOTAL_COUNT"));
			objMemberBillBean.setSUB_ROW_NUM(getInt(cursor, "SUB_ROW_NUM"));
			objMemberBillBean.setCYCLE_NAME(getString(cursor, "CYCLE_NAME"));
			objMemberBillBean.setPRICE_RULE_EXISTS(getBoolean(cursor, "PRICE_RULE_EXISTS"));
			objMemberBillBean.setCOMPLEMENTRY(getBoolean(cursor, "COMPLEMENTRY"));

			objMemberBillBean.setIS_DISABLED(getBoolean(cursor, "IS_DISABLED"));
			objMemberBillBean.setIS_SELECTED(getBoolean(cursor, "IS_SELECTED"));
			objMemberBillBean.setIS_EDITABLE(getBoolean(cursor, "IS_EDITABLE"));
			objMemberBillBean.setIS_SINGLE_SELECTION(getBoolean(cursor, "IS_SINGLE_SELECTION"));

			objMemberBillBean.setPROD_TYPE(getString(cursor, "PROD_TYPE"));
			objMemberBillBean.setPRODUCT_CODE(getString(cursor, "PRODUCT_CODE"));
			objMemberBillBean.setTITLE(getString(cursor, "TITLE"));
			objMemberBillBean.setSECTION(getString(cursor, "SECTION"));

			objMemberBillBean.setPRICE(getFloat(cursor, "PRICE"));
			objMemberBillBean.setRENEW_MONTHS(getInt(cursor, "RENEW_MONTHS"));
			objMemberBillBean.setPAY_PRIORITY(getInt(cursor, "PAY_PRIORITY"));

			objMemberBillBean.setCART_UNIT_PRICE(getFloat(cursor, "CART_UNIT_PRICE"));
			objMemberBillBean.setCART_EXTENDED_AMOUNT(getFloat(cursor, "CART_EXTENDED_AMOUNT"));
			objMemberBillBean.setCART_ID(getInt(cursor, "CART_ID"));
			objMemberBillBean.setBILL_AMOUNT(getFloat(cursor, "BILL_AMOUNT"));

			objMemberBillBean.setINVOICE_REFERENCE_NUM(getString(cursor, "INVOICE_REFERENCE_NUM"));
			objMemberBillBean.setIMIS_INVOICE_NUMBER(getString(cursor, "IMIS_INVOICE_NUMBER"));
			objMemberBillBean.setQUANTITY_ORDERED(getString(cursor, "QUANTITY_ORDERED"));
			objMemberBillBean.setNOTES(getString(cursor, "NOTES"));

		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return objMemberBillBean;
	}

	/**
	 * Get the name of the billing cycle products table;
	 *
	 * @return
	 */
	public static String GetTableName() {
		// Same literal that inisializeMainDB assigns to tblTable; the two must change together.
		return "APP_BILLING_CYCLE_PRODUCTS";
	}

}
