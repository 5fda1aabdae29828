/*
 * Reads the app's menu from MenuTable and turns rows into Item objects, deciding which entries to
 * show for the current device and licence. Rows are filtered by a visibility flag and by
 * TABLET_ENABLED or ANDROID_ENABLED, depending on CommonFunctions.isTablet. Entries of type
 * LICENSE also need their MENU_NAME in the comma-separated MODULE_LICENSE of the tblOrganization
 * row where isSetDefault is '1'. FromDatabase applies both filters to build a list,
 * getExploreItems trims that list further, and cursorToObj maps each MENU_NAME to a module number
 * held on the Item.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MainMenuDB extends MainDB
{
    public MainMenuDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_MAINMENU_SPResult", "TO_DELETE", "ROOT", "ITEM","ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag="ITEM";
        tblTable = "MenuTable";
        PrimaryKey.clear();
    }

    @Override
    public Cursor Fetch() {

        Cursor xcursor = null;
        try {
            // The full clause reads ((MENU_VISIBILITY true and device flag true) OR MENU_TYPE =
            // 'SYSTEM'), so SYSTEM rows are returned even when they are hidden or disabled on this
            // device. Flags are accepted either as the text 'true' or as the number 1.
            String strSql = "select DISTINCT * from " + tblTable + " where ("
                    + "(MENU_VISIBILITY = 'true' OR MENU_VISIBILITY = 1)";
            if (CommonFunctions.isTablet(context)) {
                strSql += " and (TABLET_ENABLED = 'true' OR TABLET_ENABLED = 1))";
            }
            else {
                strSql +=  " and (ANDROID_ENABLED = 'true' OR ANDROID_ENABLED = 1))";
            }
            strSql +=  " OR MENU_TYPE ='SYSTEM'";
            // The cast sorts MENU_ORDER numerically, so "9" comes before "10"; compared as text,
            // "10" would sort first.
            strSql =  strSql                    + " Order by CAST(MENU_ORDER as integer) ";

            xcursor = ExecuteRawQuery(strSql);
            xcursor.moveToFirst();
        } catch (Exception ex) {
            // If building or running the query throws, the cursor is released before it is
            // returned.
            cursorDeactivate(xcursor);
        }
       return xcursor;
    }

    public String FetchName(String name) {
        String Val="";
        Cursor xcursor = null;
        try {
            // The opening parenthesis here is closed by the device clause, giving (MENU_NAME = ?
            // and (flag true)). When several rows share the name, the lowest MENU_ORDER supplies
            // MENU_TEXT, and no match gives "".
            String Where = "(MENU_NAME = ?";
            if (CommonFunctions.isTablet(context)) {
                Where +=  " and (TABLET_ENABLED = 'true' OR TABLET_ENABLED = 1))";
            } else {
                Where +=  " and (ANDROID_ENABLED = 'true' OR ANDROID_ENABLED = 1))";
            }
            xcursor = DBtracker.query(tblTable, null, Where, new String[]{name}, null, null, "CAST(MENU_ORDER as integer)");

            xcursor.moveToFirst();

            if (xcursor!=null && xcursor.getCount()>0)
                Val     =   MainDB.getString(xcursor, "MENU_TEXT");

        } catch (Exception ex) {

        }
        cursorDeactivate(xcursor);
        return Val;
    }

    /**
     * Mirror of FetchName: looks up by MENU_TEXT and returns the MENU_NAME of the lowest-ordered
     * enabled row, or "" when none matches.
     */
    public String FetchModuleName(String menuText) {
        String Val="";
        Cursor xcursor = null;
        try {
            String Where = "(MENU_TEXT = ?";
            if (CommonFunctions.isTablet(context)) {
                Where +=  " and (TABLET_ENABLED = 'true' OR TABLET_ENABLED = 1))";
            } else {
                Where +=  " and (ANDROID_ENABLED = 'true' OR ANDROID_ENABLED = 1))";
            }
            xcursor = DBtracker.query(tblTable, null, Where, new String[]{menuText}, null, null, "CAST(MENU_ORDER as integer)");

            xcursor.moveToFirst();

            if (xcursor!=null && xcursor.getCount()>0)
                Val     =   MainDB.getString(xcursor, "MENU_NAME");

        } catch (Exception ex) {

        }
        cursorDeactivate(xcursor);
        return Val;
    }

    public boolean isModuleLicenced(String menuName)
    {
        // Reads the licence list of the default organization. A null cursor or a missing row
        // leaves the result false.
        Cursor cur=ExecuteRawQuery("select MODULE_LICENSE from tblOrganization where isSetDefault = '1'");
        boolean status = false;
        if(cur!=null && cur.moveToFirst())
        {
            if(CommonFunctions.HasValue(cur.getString(0))) {
                // Entries are compared untrimmed and ignoring case, so "NEWS,JOBS" licenses "jobs"
                // but "NEWS, JOBS" does not, because its second entry is " JOBS".
                String[] mLicenceList = cur.getString(0).split(",");
                for (String licence : mLicenceList) {
                    if (licence.equalsIgnoreCase(menuName)) {
                        status = true;
                        break;
                    }
                }
            }
        }
        cursorDeactivate(cur);
        return status;
    }

    /**
     * Returns false when no row has this name. A LICENSE-type module is visible only if its device
     * flag is true and its name is in the default organization's licence list. Any other type is
     * visible exactly when its device flag is true.
     */
    public boolean isModuleVisible(String menuName) {
        Cursor xcursor = null;
        boolean status = false, bolenabled=false, isMLicense=false;
        try {
            String Where = "MENU_NAME = ?";
             xcursor = DBtracker.query(tblTable,  null, Where
                    , new String[]{menuName}, null, null, null);

            if(xcursor.moveToFirst()) {
                String mFeild=CommonFunctions.isTablet(context)?"TABLET_ENABLED":"ANDROID_ENABLED";
                bolenabled  = MainDB.getBoolean(xcursor,mFeild);
                isMLicense  =   MainDB.getString(xcursor, "MENU_TYPE").equalsIgnoreCase("LICENSE");
            }
        } catch (Exception ex) {
        }
        if(bolenabled && isMLicense)
        {

            Cursor cur=ExecuteRawQuery("select MODULE_LICENSE from tblOrganization where isSetDefault = '1'");
            if(cur!=null && cur.moveToFirst())
            {
                if(CommonFunctions.HasValue(cur.getString(0))) {
                    String[] mLicenceList = cur.getString(0).split(",");
                    for (String licence : mLicenceList) {
                        if (licence.equalsIgnoreCase(menuName)) {
                            status = true;
                            break;
                        }
                    }
                }
            }
            cursorDeactivate(cur);
        }
        else
        {
            status = bolenabled;
        }
        cursorDeactivate(xcursor);
        return status;
    }

    public boolean checkModuleVisible(String menuName) {
        Cursor xcursor = null;
        boolean status = false;
        try {
            String Where = "MENU_NAME = ?";
            xcursor = DBtracker.query(tblTable,  null, Where
                    , new String[]{menuName}, null, null, null);

            if(xcursor.moveToFirst()) {
                String mFeild=CommonFunctions.isTablet(context)?"TABLET_ENABLED":"ANDROID_ENABLED";
                // Gives the same answer as isModuleVisible in one expression. Short-circuiting
                // means isModuleLicenced queries tblOrganization only for enabled LICENSE rows.
                status  = MainDB.getBoolean(xcursor, mFeild) && (!MainDB.getString(xcursor, "MENU_TYPE").equalsIgnoreCase("LICENSE") || isModuleLicenced(menuName));
            }
        } catch (Exception ex) {
        }
        cursorDeactivate(xcursor);
        return status;
    }

    public List<Item> FromDatabase() {
        List<Item> xMenuItems = new ArrayList<Item>();
        Cursor xcursor = null;
        xcursor = Fetch();
        if(xcursor==null || xcursor.getCount()==0) {
            // A null or empty first result triggers exactly one more Fetch, and the second result
            // is used whatever it holds.
            xcursor = Fetch();
        }
        String[] mLicenceList=new String[0];
        // The licence list is read once here and reused for every row, instead of being queried
        // per row as isModuleLicenced does. It stays empty when the organization row or its value
        // is missing, which hides every LICENSE entry.
        Cursor cur=ExecuteRawQuery("select MODULE_LICENSE from tblOrganization where isSetDefault = '1'");
        if(cur!=null && cur.moveToFirst())
        {
            if(CommonFunctions.HasValue(cur.getString(0))) {
                mLicenceList = cur.getString(0).split(",");
            }
        }
        // Only the licence cursor is closed here; the menu cursor is released in the finally
        // block.
        if(cur!=null)
        cur.close();
        try {

            if(xcursor!=null && xcursor.getCount()>0) {
                xcursor.moveToFirst();
                do {
                    String mName = MainDB.getString(xcursor, "MENU_NAME");
                    // LICENSE rows are added only when their MENU_NAME is in the list. All other
                    // rows are always added, in menu order.
                    if(MainDB.getString(xcursor, "MENU_TYPE").equalsIgnoreCase("LICENSE") && mLicenceList!=null) {
                        for (String licence : mLicenceList) {
                            if (licence.equalsIgnoreCase(mName)) {
                                // The user ID is read for each added row so cursorToObj can choose
                                // the PROFILE and LOCALS behaviour.
                                xMenuItems.add(cursorToObj(xcursor,GetUserID()));
                                break;
                            }
                        }
                    }
                    else
                    xMenuItems.add(cursorToObj(xcursor,GetUserID()));

                } while (xcursor.moveToNext());
            }
        }
        catch (Exception e) {

        }finally {
            cursorDeactivate(xcursor);
        }
        return xMenuItems;
    }

    /**
     * Drops the first three items, in menu order, whose type is LICENSE, SYSTEM or LINK, and keeps
     * everything else. For types [SYSTEM, EVENT, LINK, LICENSE, SYSTEM], the first SYSTEM, LINK
     * and LICENSE are dropped, giving [EVENT, SYSTEM]. Type matching ignores case.
     */
    public List<Item> getExploreItems(){
        List<Item> xMenuItems = new ArrayList<Item>();
        List<Item> xTempItems = FromDatabase();
        int iBottomCount = 0;
        for (int ia = 0; ia < xTempItems.size(); ia++) {
            if((xTempItems.get(ia).type.equalsIgnoreCase("LICENSE")) || xTempItems.get(ia).type.equalsIgnoreCase("SYSTEM") || xTempItems.get(ia).type.equalsIgnoreCase("LINK")){
                if(iBottomCount < 3){
                    iBottomCount++;
                }
                else{
                    xMenuItems.add(xTempItems.get(ia));
                }
            }
            else{
                xMenuItems.add(xTempItems.get(ia));
            }
        }
        return xMenuItems;
    }

    /**
     * Linear scan for the first Item whose mModule equals module; a null or empty list gives
     * false.
     */
    public boolean isModuleExist(List<Item> list, int module) {
        if (list!=null && list.size()>0){
            for (Item result : list) {
                if (result.mModule==module)
                    return true;
            }
        }
        return false;
    }
    /**
     * Same scan as isModuleExist, but it returns the matching Item, or null.
     */
    public Item getModule(List<Item> list, int module) {
        if (list!=null && list.size()>0) {
            for (Item result : list) {
                if (result.mModule==module)
                    return result;
            }
        }
        return null;
    }
    /**
     * Builds an Item from the current row. A MENU_TYPE of EVENT wins over any name and gives 30.
     * Otherwise MENU_NAME, compared ignoring case, picks the module number, and unknown names get
     * 16. Some names share a number: DIRECTORY2 and DIRECTORY_2 both give 40, and FFFM and
     * MEMBERCARD both give 47. It uses the shared static context for the login label and for
     * getLocalName, and any exception returns null.
     */
    public static Item cursorToObj(Cursor cursor, String userID) {

        Item xitem = null;

        try {
            int mModuleType = 0;
            String mLable = MainDB.getString(cursor, "MENU_TEXT");
            String mImage = MainDB.getString(cursor, "MENU_ICON_PATH");
            String mUrl = MainDB.getString(cursor, "MENU_URL");
            String mName = MainDB.getString(cursor, "MENU_NAME");
            String mType = MainDB.getString(cursor, "MENU_TYPE");
            // SECTION_NO and MENU_ORDER are read as integers and passed with the text fields to
            // the Item constructor.
            int mLayOutNo = MainDB.getInt(cursor, "SECTION_NO");
            int order = MainDB.getInt(cursor, "MENU_ORDER");

                if (mType.equalsIgnoreCase("EVENT")) {
                    mModuleType = 30;
                }
                else if(mName.equalsIgnoreCase("PROFILE")) {
                    // With a non-empty userID the entry gets 13. Otherwise its label is replaced
                    // by the APP_Login message text and it gets 11.
                    if (CommonFunctions.HasValue(userID)) {
                        mModuleType = 13;
                    } else {
                        mLable = getMessage(context,"APP_Login");
                        mModuleType = 11;
                    }
                }
                else if(mName.equalsIgnoreCase("SOCIAL")) {
                    mModuleType = 6;
                }
                else if(mName.equalsIgnoreCase("EVENTS")) {
                    mModuleType = 3;
                }
                else if(mName.equalsIgnoreCase("INFO")) {
                    mModuleType = 4;
                }
                else if(mName.equalsIgnoreCase("DIRECTORY")) {
                    mModuleType = 29;
                }
                else if(mName.equalsIgnoreCase("ALERTS")) {
                    mModuleType = 2;
                }
                else if(mName.equalsIgnoreCase("DIRECTORY_OLD")) {
                    mModuleType = 8;
                }
                else if(mName.equalsIgnoreCase("SETTINGS")) {
                    mModuleType = 10;
                }
                else if(mName.equalsIgnoreCase("MORE")) {
                    mModuleType = 5;
                }
                else if(mName.equalsIgnoreCase("MORE2")) {
                    mModuleType = 17;
                }
                else if(mName.equalsIgnoreCase("MORE3")) {
                    mModuleType = 18;
                }
                else if(mName.equalsIgnoreCase("MORE4")) {
                    mModuleType = 42;
                }
                else if(mName.equalsIgnoreCase("HELP")) {
                    mModuleType = 12;
                }
                else if(mName.equalsIgnoreCase("NEWS")) {
                    mModuleType = 7;
                }
                else if(mName.equalsIgnoreCase("HOME")) {
                    mModuleType = 1;
                }
                else if(mName.equalsIgnoreCase("CONNECT")) {
                    mModuleType = 14;
                }
                else if(mName.equalsIgnoreCase("EVENT_LOCATOR")) {
                    mModuleType = 15;
                }
                else if(mName.equalsIgnoreCase("GAMIFICATION")) {
                    mModuleType = 26;
                }
                else if(mName.equalsIgnoreCase("RESOURCE_LIB")) {
                    mModuleType = 28;
                }
                else if(mName.equalsIgnoreCase("RESOURCE_LIB2")) {
                    mModuleType = 51;
                }
                else if(mName.equalsIgnoreCase("MEMBER_LOCATOR")) {
                    mModuleType = 9;
                }
                else if(mName.equalsIgnoreCase("LOCALS")) {
                    mModuleType = 33;
                    // The label becomes the user's COMPANY value only when both the user ID and
                    // that value are non-empty. getLocalName is called twice, building a new
                    // parser each time.
                    if(CommonFunctions.HasValue(userID) && CommonFunctions.HasValue(getLocalName())) {
                        mLable = getLocalName();
                    }
                }
                else if(mName.equalsIgnoreCase("JOBS")) {
                    mModuleType = 38;
                }
                else if(mName.equalsIgnoreCase("DIRECTORY2")) {
                    mModuleType = 40;
                }
                else if(mName.equalsIgnoreCase("HL_DIRECTORY")) {
                    mModuleType = 39;
                }
                else if(mName.equalsIgnoreCase("HL_LIBRARY")) {
                    mModuleType = 44;
                }
                else if(mName.equalsIgnoreCase("DIRECTORY_2")) {
                    mModuleType = 40;
                }
                else if(mName.equalsIgnoreCase("FFFM")) {
                    mModuleType = 47;
                }
                else if(mName.equalsIgnoreCase("CALENDAR")) {
                    mModuleType = 46;
                }
                else if(mName.equalsIgnoreCase("MEMBERCARD")) {
                    mModuleType = 47;
                }
                else if(mName.equalsIgnoreCase("NEWS2")) {
                    mModuleType = 48;
                }
                else if(mName.equalsIgnoreCase("PODCASTS")) {
                    mModuleType = 49;
                }
                else if(mName.equalsIgnoreCase("SURVEYS")) {
                    mModuleType = 50;
                }
                else if(mName.equalsIgnoreCase("VOTING")) {
                    mModuleType = 52;
                }
                else {
                    mModuleType = 16;
                }

            xitem = new Item(mImage, mLable, mName, mModuleType, mUrl, order,mLayOutNo,mType);
        } catch (Exception ex) {

        }

        return xitem;
    }
    /**
     * Reads COMPANY through a fresh UserInfoParser on the shared context; any exception yields "".
     */
    private static String getLocalName() {
        String LocalName="";
        UserInfoParser userInfoParser=null;
        try {
            userInfoParser=new UserInfoParser(context);
            LocalName =userInfoParser.getString("COMPANY");
        }catch (Exception ex){ }
        return LocalName;
    }

    /**
     * No required fields, no default values and no count query are defined for the menu table.
     */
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
}
