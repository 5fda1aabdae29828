/*
 * Stores records parsed from XML web responses in one SQLite table per subclass, and gives
 * subclasses shared read helpers. A subclass sets tblTable and its parsing settings in
 * inisializeMainDB and lists extra columns in SetRequiredFields. The constructor then creates the
 * table with a single _id column and adds those columns. SetResponse wraps the XML in a
 * ProgressFilterInputStream, and InsertRecodsFromResponce runs it through a SAX handler. The
 * handler gathers one ContentValues per record element, adds any missing text columns, and then
 * updates by primary key, inserts, or deletes when TO_DELETE is set. Static cursor getters and
 * connect-status helpers turn stored rows into UserInfo objects and icon codes.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.bean.FirepacValidationBean;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;
import com.ElneZa.MemberSuite.utility.ProgressFilterInputStream;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Subclasses must supply inisializeMainDB, SetRequiredFields, InsertDefaultValues and
 * UpdateGetCountQuery. All other behaviour is driven by the public fields that inisializeMainDB
 * sets.
 */
public abstract class MainDB {

    public static final String DATABASE_NAME = "MEMBER_CONNECT";
    public static final String COMMON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Must be set by inisializeMainDB, because the constructor builds Table_CREATE from it right
     * after that call.
     */
    public String tblTable = "";
    /**
     * The constructor overwrites this after inisializeMainDB, so a value a subclass sets there is
     * replaced. create() skips it when nothing sits between its first parentheses.
     */
    public String Table_CREATE = "";
    /**
     * Element names the handler never stores as columns. They are checked in IsIgnoreTag together
     * with the fixed wrapper prefixes and suffixes.
     */
    public List<String> ExceptionFields = new ArrayList<String>();
    /**
     * Element name that both opens and closes one record. startElement starts a fresh row on it,
     * and endElement saves the row.
     */
    protected String ObjEndTag = "";
    /**
     * Column names joined as "K1=? and K2=? " in every key-based query. Value arrays passed to
     * those queries must follow the same order and length.
     */
    public List<String> PrimaryKey = new ArrayList<String>();

    public boolean UpdateOnly = false;
    /**
     * When true and PrimaryKey is empty, PerformAction adds "ID" to PrimaryKey on the first saved
     * record. The key list then stays that way for later records.
     */
    public boolean UpdateByID = false;
    /**
     * Set to true after every InsertRecodsFromResponce call, whether or not any row was written.
     */
    public boolean RecordInsererted = false;
    public boolean DeleteAllBeforeInsert = false;
    /**
     * Extra column names that SetRequiredFields fills in. CreateRequiredFields adds each missing
     * one as a text column.
     */
    public String[] ReqFilds;
    /**
     * Stream the SAX parser reads. endDocument sets its Percentage to 100 once the whole document
     * has been parsed.
     */
    public ProgressFilterInputStream xmlResponse;
    /**
     * Refilled for each parsed record in PrimaryKey order. A missing key element leaves a null
     * entry. Subclasses can adjust it in addLocalPrimaryKeyvalue before the delete or update uses
     * it.
     */
    protected String[] PrimaryKeyValues;
    /**
     * Static and shared by all instances, so the most recently constructed object decides which
     * context the static helpers use.
     */
    public static Context context;
    /**
     * Column names already known to exist. field_exists fills it, and AdColumn adds to it. Entries
     * are only ever added here, which lets repeat lookups skip the schema query.
     */
    private HashMap<String, Boolean> colsChecked = new HashMap<String, Boolean>();

    /**
     * Codes returned by getStatusNumber. The getConnectIconColor overloads map only
     * SEND_CONNECT_REQUEST and CONNECT_REQUEST_SENT to icon colours.
     */
    public static final int SEND_CONNECT_REQUEST = 1;
    public static final int CONNECT_REQUEST_SENT = 2;
    public static final int UNBLOCK = 3;
    public static final int BLOCKED = 4;
    public static final int DISCONNECT = 5;
    public static final int BLOCK = 6;

    /**
     * Stored by the two-argument constructor before inisializeMainDB runs, so the suffix is
     * already available inside that method.
     */
    public String tblSuffix = "";

    /**
     * Same as the two-argument constructor with an empty suffix.
     */
    public MainDB(Context ctx) {
        this(ctx, "");
    }

    /**
     * Returns this so it can be chained. It must be called before parsing, because the handler
     * reads ObjEndTag at every element.
     */
    public MainDB ChangeEndTag(String Tag){
        ObjEndTag = Tag;
        return this;
    }

    /**
     * Order matters here. DBtracker and the static context are ready before inisializeMainDB, and
     * tblTable must be known before Table_CREATE is built. A null context falls back to the
     * application instance. Any failure during setup is printed and swallowed, so the object is
     * still returned.
     */
    public MainDB(Context ctx, String tblSufFix) {
        tblSuffix = tblSufFix;
        UpdateByID = false;
        if (ctx == null) {
            ctx = MosaicApplication.getInstance();
        }

        DBtracker = new CustomSQLiteDatabase(ctx);
        context = ctx;
        inisializeMainDB();
        try {
            // For example, tblTable "EVENTS" gives "create table if not exists EVENTS(_id
            // Integer)". Every other column is added later as text.
            Table_CREATE = "create table if not exists " + tblTable
                    + "(_id Integer)";
            create();

            // SetRequiredFields must fill ReqFilds before CreateRequiredFields reads it.
            SetRequiredFields();
            CreateRequiredFields();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds each missing name in ReqFilds as a text column. The first field_exists call loads all
     * current column names into colsChecked, so the later checks are map lookups.
     */
    public void CreateRequiredFields() {
        if (ReqFilds != null)
            for (int i = 0; i < ReqFilds.length; i++) {
                if (!field_exists(ReqFilds[i])) {
                    ExecuteQuery("alter table " + tblTable + " add column "
                            + ReqFilds[i] + " text");
                }
            }
    }

    public abstract void inisializeMainDB();

    public abstract void SetRequiredFields();

    /**
     * Re-runs inisializeMainDB so the subclass can reset its parsing settings before the new
     * stream is parsed.
     */
    public void SetResponse(ProgressFilterInputStream responsexml) {
        xmlResponse = responsexml;
        inisializeMainDB();
    }

    /**
     * A null string leaves the previous stream in place. The byte length is passed to the stream
     * as its total size for progress reporting.
     */
    public void SetResponse(String res) {

        if (res != null) {
            xmlResponse = new ProgressFilterInputStream(
                    new ByteArrayInputStream(res.getBytes()), res.getBytes().length);
        }
        inisializeMainDB();
    }

    public CustomSQLiteDatabase DBtracker;
    /**
     * Running total of rows updated or inserted by PerformAction. It is not reset here, so a
     * second parse on the same object adds to the earlier figure.
     */
    int inserted = 0;
    /**
     * Retry depth for ExecuteRawQuery. It is shared by the instance and set back to 0 after each
     * retry chain.
     */
    int tried = 0;

    /**
     * Parses xmlResponse synchronously and returns the cumulative count of rows written. This
     * includes updates that matched an existing key.
     */
    public int InsertRecodsFromResponce() {
        StoreToDatabaseSAX();
        RecordInsererted = true;
        log(tblTable + " = " + inserted);
        return inserted;
    }


    public static String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    /**
     * Any exception from the preference store yields an empty string.
     */
    public String GetGameID() {
        String gameID = "";
        try {
            gameID = AppSharedPref.getString("GAME_ID", "");
        } catch (Exception ex) {
        }

        return gameID;
    }

    public static String GetUserID() {
        String userid = "";
        try {
            userid = AppSharedPref.getUserID();
        } catch (Exception ex) {
        }

        return userid;
    }

    /**
     * Opens a UserInfoParser, reads POSITION and closes it. Any failure yields an empty string.
     */
    public String GetUserPosition() {
        String Position = "";

        try {
            UserInfoParser parser = new UserInfoParser(context);
            Position = parser.getString("POSITION");
            parser.close();
        } catch (Exception ex) {
        }

        return Position;
    }

    /**
     * Keys are joined with an underscore, so category "MENU" and key "TITLE" read the preference
     * "MENU_TITLE".
     */
    public String getFromPref(String category, String key) {
        return AppSharedPref.getString(category + "_" + key, "");
    }

    public String getSortingOrder(String DynamicInfoType, boolean Is_AppInfoRecoreds) {
        return formatSortColumn(getSortColumns(DynamicInfoType), Is_AppInfoRecoreds);
    }

    /**
     * For columns "A,B": with Is_AppInfoRecoreds true the result is "A||B", which sorts on the
     * concatenation. With false it is "LOWER(A),LOWER(B)", which sorts case-insensitively per
     * column. True with no configured columns gives an empty string.
     */
    public String formatSortColumn(String columnName, boolean Is_AppInfoRecoreds) {
        if (CommonFunctions.HasValue(columnName) && Is_AppInfoRecoreds) {
            return columnName.replaceAll(",", "||");
        } else
            return Is_AppInfoRecoreds ? "" : "LOWER(" + columnName.replaceAll(",", "),LOWER(") + ")";
    }


    /**
     * Alias "t" and columns "A,B" first become "t.A, t.B". With the flag true this yields "t.A||
     * t.B". With it false it yields "LOWER(t.A),LOWER( t.B)".
     */
    public String getSortingOrder(String DynamicInfoType, boolean Is_AppInfoRecoreds, String tableNameAlias) {
        String columnToBesorted = "";
        if (CommonFunctions.HasValue(tableNameAlias)) {
            columnToBesorted = getSortColumns(DynamicInfoType).replaceAll(",", ", " + tableNameAlias + ".");
            columnToBesorted = tableNameAlias + "." + columnToBesorted;
        } else
            columnToBesorted = getSortColumns(DynamicInfoType);

        if (CommonFunctions.HasValue(columnToBesorted) && Is_AppInfoRecoreds) {
            return columnToBesorted.replaceAll(",", "||");
        } else
            return Is_AppInfoRecoreds ? "" : "LOWER(" + columnToBesorted.replaceAll(",", "),LOWER(") + ")";

    }

    /**
     * Only 0 means ascending. Every other value, including negatives, gives "DESC".
     */
    public String getSortBy(int sortBy) {
        String sortOrder = "";
        if (sortBy == 0) {
            sortOrder = "ASC";
        } else {
            sortOrder = "DESC";
        }

        return sortOrder;
    }

    /**
     * For configured columns "A,B" this returns "A". A single column is returned unchanged, and
     * any exception gives an empty string.
     */
    public String getFirstSortColumn(String Sortcolumn) {
        String columnName = "";
        try {
            columnName = getSortColumns(Sortcolumn);
            if (CommonFunctions.HasValue(columnName) && columnName.contains(",")) {
                columnName = columnName.substring(0, columnName.indexOf(","));
            }

        } catch (Exception ex) {
        }

        return columnName;
    }

    /**
     * Looks up the sort setting for the current event code in NewEventInfoParser and closes the
     * parser before returning.
     */
    public String getSortColumns(String Sortcolumn) {
        String SortColumn = "";
        NewEventInfoParser parser = new NewEventInfoParser(context);
        SortColumn = parser.getString(GetEventCode(), Sortcolumn);
        parser.close();

        return SortColumn;
    }

    /**
     * Hook that does nothing by default. PerformAction calls it right before a key-based delete or
     * update so subclasses can alter PrimaryKeyValues.
     */
    public void addLocalPrimaryKeyvalue() {
    }

    /**
     * Returns every row with the cursor already on the first row, or null if the query throws. The
     * caller must close the cursor.
     */
    public Cursor Fetch() {
        Cursor mCursor = null;
        try {
            mCursor = DBtracker.query(tblTable,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            mCursor.moveToFirst();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }

    /**
     * With PrimaryKey ["ID","TYPE"] the selection is "ID=? and TYPE=? ", so ID must hold one value
     * per key in the same order.
     */
    public Cursor FetchFromID(String[] ID) {
        Cursor mCursor = null;
        try {
            String PrimaryKeySelection = "";
            for (String k : PrimaryKey) {
                if (CommonFunctions.HasValue(PrimaryKeySelection)) {
                    PrimaryKeySelection += "and ";
                }
                PrimaryKeySelection += k + "=? ";
            }

            mCursor = DBtracker.query(tblTable, null, PrimaryKeySelection, ID,
                    null, null, null);
            mCursor.moveToFirst();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }

    /**
     * Binds exactly one value, so it matches only when PrimaryKey has a single column.
     */
    public Cursor FetchFromID(String ID) {
        Cursor mCursor = null;
        try {
            String PrimaryKeySelection = "";
            for (String k : PrimaryKey) {
                if (CommonFunctions.HasValue(PrimaryKeySelection)) {
                    PrimaryKeySelection += "and ";
                }
                PrimaryKeySelection += k + "=? ";
            }
            mCursor = DBtracker.query(tblTable, null, PrimaryKeySelection,
                    new String[]{ID}, null, null, null);
            mCursor.moveToFirst();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }

    /**
     * Returns without deleting when PrimaryKey is empty, so keyless tables are never touched here.
     * Database errors are swallowed.
     */
    public void DeleteFromId(String[] ID) {

        try {
            String PrimaryKeySelection = "";
            for (String k : PrimaryKey) {
                if (CommonFunctions.HasValue(PrimaryKeySelection)) {
                    PrimaryKeySelection += "and ";
                }
                PrimaryKeySelection += k + "=? ";
            }
            if (!CommonFunctions.HasValue(PrimaryKeySelection))
                return;
            DBtracker.delete(tblTable, PrimaryKeySelection, ID);
        } catch (Exception ex) {
        }

    }

    /**
     * Returns the number of rows changed, 0 when no row matches, and -1 when the update throws.
     * PerformAction relies on the 0 or -1 result to fall back to an insert.
     */
    public int UpdateFromId(ContentValues values, String[] ID) {

        int Updated = -1;
        try {
            String PrimaryKeySelection = "";
            for (String k : PrimaryKey) {
                if (CommonFunctions.HasValue(PrimaryKeySelection)) {
                    PrimaryKeySelection += "and ";
                }
                PrimaryKeySelection += k + "=? ";
            }

            Updated = DBtracker.update(tblTable, values, PrimaryKeySelection, ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return Updated;

    }

    /**
     * Called for every record before its columns are created. Any column a subclass puts here is
     * therefore added to the table as well.
     */
    public abstract void InsertDefaultValues(ContentValues Con);

    /**
     * Returned text is appended after "select count(*) from <table>", for example a where clause.
     * Empty or null adds nothing.
     */
    public abstract String UpdateGetCountQuery();

    /**
     * cursorDeactivate closes the database helper along with the cursor. Any exception leaves the
     * total at 0.
     */
    public int GetCount() {

        int total = 0;
        Cursor mCursor = null;
        try {
            String morequeries = UpdateGetCountQuery();
            mCursor = ExecuteRawQuery("select count(*) from " + tblTable + (CommonFunctions.HasValue(morequeries) ? " " + morequeries : ""));
            if (mCursor != null) {
                mCursor.moveToFirst();
                total = mCursor.getInt(0);
            }

            cursorDeactivate(mCursor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return total;
    }

    /**
     * Opens its own CustomSQLiteDatabase from the given context, so it works for any table without
     * an instance. Returns 0 on failure.
     */
    public static int GetRecordsCount(String tableName, Context context) {

        int total = 0;
        Cursor mCursor = null;
        try {
            mCursor = new CustomSQLiteDatabase(context).rawQuery("select count(*) from " + tableName, null);
            mCursor.moveToFirst();

            if (mCursor != null) {
                total = mCursor.getInt(0);
                mCursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return total;
    }


    /**
     * One handler per instance. Its fields carry the record currently being built across
     * callbacks, so one object should parse one stream at a time.
     */
    DefaultHandler handler = new DefaultHandler() {

        // Reset at every element start, so after a leaf element ends it holds just that element's
        // text.
        private StringBuilder Value = new StringBuilder();
        ContentValues objContent = null;
        boolean TO_DELETE = false;

        // Starts a new row only on a record tag. The TO_DELETE flag from the previous record is
        // cleared there as well.
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            Value = new StringBuilder();


            if ((CommonFunctions.HasValue(qName)) && (IsStartTag(qName))) {

                objContent = new ContentValues();
                TO_DELETE = false;
            }

        }

        // Skips wrapper elements such as names beginning "ArrayOf" or "soap", or ending "Response"
        // or "Result", along with subclass-listed ExceptionFields.
        boolean IsIgnoreTag(String qName) {
            return (CommonFunctions.HasValue(qName) && (ExceptionFields.contains(qName) || qName.startsWith("ArrayOf")
                    || qName.startsWith("soap") || qName.endsWith("Response") || qName.endsWith("Result")));
        }


        // A record is delimited by ObjEndTag or by any "DIS_…Result" or "APP_LOGIN…Result"
        // element. For those the whole result element is treated as one row.
        boolean IsStartTag(String qName) {
            return (CommonFunctions.HasValue(qName) && (ObjEndTag.equals(qName) || ((qName.endsWith("Result")) && qName.startsWith("DIS_")) || ((qName.endsWith("Result")) && qName.startsWith("APP_LOGIN"))));
        }

        // The record-end test comes first, so a record tag with collected fields is saved rather
        // than being treated as a wrapper. An empty record is never written.
        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            if (CommonFunctions.HasValue(qName)) {
                if (IsStartTag(qName) && objContent != null && objContent.valueSet().size() > 0) {
                    PerformAction(new DbRows(objContent, TO_DELETE));
                    objContent = null;
                    TO_DELETE = false;
                } else if (qName.equals("TO_DELETE")) {
                    try {
                        // "1" gives true and any other number false. Non-numeric text falls back
                        // to Boolean.parseBoolean, so "true" in any case gives true and anything
                        // else false.
                        TO_DELETE = Integer.parseInt(Value.toString()) == 1;
                    } catch (NumberFormatException ex) {
                        TO_DELETE = Boolean.parseBoolean(Value.toString());
                    }

                } else if (!IsIgnoreTag(qName) && objContent != null) {
                    // Values are trimmed and stored under the element name. Elements outside a
                    // record are dropped because objContent is then null.
                    objContent.put(qName, Value.toString().trim());
                }
            }

        }

        // external entities in the response are never loaded
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException {
            // The default implementation rethrows, which stops the parse. StoreToDatabaseSAX
            // catches it, and rows written before the error remain.
            super.fatalError(e);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
            // Marks the progress stream complete only when the document ended normally.
            xmlResponse.Percentage = 100;

        }

        // Writes one record. It gathers key values, then either deletes by key, or adds missing
        // columns and tries an update by key before falling back to an insert. Both successful
        // updates and inserts increase inserted.
        private void PerformAction(DbRows objdbRow) {

            if (objdbRow.objContent != null) {
                // Counted before InsertDefaultValues and the _id copy, so a record with no parsed
                // fields is never inserted.
                int NumberOfFieldsInstoreTasg = objdbRow.objContent.size();

                // This changes the shared PrimaryKey list, so "ID" stays the key for every later
                // record and query.
                if (UpdateByID && PrimaryKey.size() == 0)
                    PrimaryKey.add("ID");

                if (PrimaryKey.size() > 0) {
                    PrimaryKeyValues = new String[PrimaryKey.size()];
                    int co = 0;

                    for (String k : PrimaryKey) {
                        PrimaryKeyValues[co] = objdbRow.objContent
                                .getAsString(k);
                        if (co == 0) {
                            // _id mirrors the first key, so a record with ID "42" also stores _id
                            // "42".
                            objdbRow.objContent.put("_id", objdbRow.objContent.getAsString(k));
                        }
                        co++;
                    }
                }

                if (objdbRow.TO_DELETE) {
                    addLocalPrimaryKeyvalue();
                    DeleteFromId(PrimaryKeyValues);
                } else {
                    long RecordUpdated = -1;

                    InsertDefaultValues(objdbRow.objContent);

                    // The table starts with only _id, so every field must exist as a column before
                    // the update or insert can use it.
                    for (String Column : objdbRow.objContent.keySet()) {
                        AdColumn(Column);
                    }

                    // Example: a record whose ID already exists updates that row and counts 1. A
                    // new ID updates 0 rows and falls through to the insert below.
                    if (PrimaryKey.size() > 0) {
                        addLocalPrimaryKeyvalue();
                        RecordUpdated = UpdateFromId(objdbRow.objContent, PrimaryKeyValues);
                        if (RecordUpdated > 0)
                            inserted++;
                    }

                    // Tables with no key always insert, so re-parsing the same data adds duplicate
                    // rows unless the subclass clears the table.
                    if ((RecordUpdated < 1) && NumberOfFieldsInstoreTasg > 0) {
                        long status = DBtracker.insert(tblTable, null,
                                objdbRow.objContent);
                        if (status > 0)
                            inserted++;
                    }

                }

            }
        }

        // SAX may deliver one element's text in several chunks, so the pieces are appended rather
        // than assigned.
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            try {
                Value.append(ch, start, length);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Pairs a parsed row with its delete flag for PerformAction.
     */
    class DbRows {
        ContentValues objContent = null;
        boolean TO_DELETE = false;

        DbRows(ContentValues Query, boolean DeleteQuery) {
            super();
            this.TO_DELETE = DeleteQuery;
            this.objContent = Query;
        }

    }


    /**
     * field_exists("") loads the current column names into colsChecked before parsing. Any parser
     * or I/O error is printed, and the running count is returned.
     */
    private int StoreToDatabaseSAX() {
        try {

            /* Get a SAXParser from the SAXPArserFactory. */
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            field_exists("");

            sp.parse(xmlResponse, handler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inserted;
    }

    // ---closes the database---
    public void close() {
        DBtracker.close();
    }


    /**
     * Errors are ignored. For example, an alter table for a column that already exists simply has
     * no effect.
     */
    public void ExecuteQuery(String Query) {
        try {
            DBtracker.execSQL(Query);
        } catch (Exception ex) {

        }
    }

    /**
     * A failing query is retried recursively. Each level increases tried, so at most six attempts
     * run before null is returned, and tried then goes back to 0. A returned cursor sits on its
     * first row and must be closed by the caller.
     */
    public Cursor ExecuteRawQuery(String Query) {
        Cursor mCursor = null;
        try {
            mCursor = DBtracker.rawQuery(Query, null);
            mCursor.moveToFirst();
        } catch (Exception ex) {
            ex.printStackTrace();
            AndroidLog.e("MaindDB", ex.getMessage() + "");
            if (mCursor != null) {
                mCursor.close();
            }
            if (tried < 5) {
                tried++;
                mCursor = ExecuteRawQuery(Query);
                tried = 0;
                if (mCursor != null)
                    mCursor.moveToFirst();
            } else
                mCursor = null;
        }
        return mCursor;
    }

    /**
     * Removes every row but keeps the table and its columns.
     */
    public void DeleteAll() {
        try {
            DBtracker.delete(tblTable, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Skips the statement when the first parentheses are empty. In "create table t()" the ")"
     * index minus the "(" index is 1. The default "(_id Integer)" always runs.
     */
    public void create() {
        boolean Create = true;
        if (CommonFunctions.HasValue(Table_CREATE)) {
            int starindex = Table_CREATE.indexOf("(");
            int endindex = Table_CREATE.indexOf(")");
            Create = (endindex - starindex) != 1;

        }
        if (Create)
            ExecuteQuery(Table_CREATE);
    }

    public void upgrade() {
        create();
    }

    /**
     * Closes the database helper before the cursor, so any method that calls this leaves DBtracker
     * closed for the caller too.
     */
    public void cursorDeactivate(Cursor CR) {

        DBtracker.close();
        if (CR != null) {
            CR.deactivate();
            CR.close();
        }

    }

    /**
     * Errors are ignored. colsChecked keeps its cached names after the table is dropped.
     */
    public void DropTable() {
        try {

            DBtracker.execSQL("DROP TABLE IF EXISTS " + tblTable);
        } catch (Exception ex) {

        }
    }


    /**
     * The "1=2" query returns no rows but exposes all column names, which are cached. Lookups are
     * case-sensitive against that cache, and an empty name returns false unless cached.
     */
    public boolean field_exists(String Field_Name) {
        boolean exists = false;

        if (colsChecked.containsKey(Field_Name))
            return true;

        Cursor CR = DBtracker.query(tblTable, null, "1=2", null, null, null,
                null);
        if (CR != null) {
            String[] cols = CR.getColumnNames();

            for (String c : cols) {
                colsChecked.put(c, true);
            }

            if (colsChecked.containsKey(Field_Name))
                return true;
        }
        CR.close();

        return exists;
    }

    /**
     * Checks any table without touching the cache, and compares names ignoring case.
     */
    public boolean field_exists(String tableName, String Field_Name) {
        boolean exists = false;

        Cursor CR = DBtracker.query(tableName, null, "1=2", null, null, null,
                null);
        if (CR != null) {
            String[] colls = CR.getColumnNames();
            for (String col : colls) {
                if (col.equalsIgnoreCase(Field_Name)) {
                    return true;
                }
            }
        }
        CR.close();
        return exists;
    }

    /**
     * The first lookup matches any schema entry named TableName, including indexes and views. The
     * second matches entries whose tbl_name is TableName, such as the table's indexes.
     */
    public boolean Table_exists(String TableName) {

        Cursor cr = DBtracker.rawQuery("select * from sqlite_master where name = ?", new String[]{String.valueOf(TableName)});
        if ((cr != null) && cr.moveToFirst()) {
// table exists
            cr.close();
            return true;
        } else {
            cr.close();

            cr = DBtracker.rawQuery("select * from sqlite_master where tbl_name = ?", new String[]{String.valueOf(TableName)});
            if ((cr != null) && cr.moveToFirst()) {
                cr.close();
                return true;
            } else {
                cr.close();
                return false;
            }
        }

    }


    /**
     * Deletes only rows whose MEETING_CONF equals mtgConf. Errors are ignored.
     */
    public void DeleteAllOrg(String mtgConf) {
        try {
            DBtracker.delete(tblTable, "MEETING_CONF=?",
                    new String[]{mtgConf});
        } catch (Exception ex) {
        }
    }

    /**
     * Matches by substring and returns the first hit. For example, asking for "ID" returns the
     * SENDERID column if it comes before any column containing "ID".
     */
    public static int getColumnIndex(Cursor c, String column) {
        for (int i = 0; i < c.getColumnCount(); i++) {
            if (c.getColumnName(i).contains(column)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tries an exact column name first, then the substring match. Only "true" or "1", ignoring
     * case, give true. A cursor that is not on a row is caught and gives false.
     */
    public static boolean getBoolean(Cursor CR, String FieldName) {
        boolean bool = false;
        try {
            if (CR != null) {

                int colIndex = CR.getColumnIndex(FieldName);
                if (colIndex == -1) {
                    colIndex = getColumnIndex(CR, FieldName);
                    if (colIndex != -1) {
                        bool = (CR.getString(colIndex) != null && (CR
                                .getString(colIndex).equalsIgnoreCase("true") || CR
                                .getString(colIndex).equalsIgnoreCase("1")));
                    }

                } else if (colIndex != -1
                        && CommonFunctions.HasValue(CR.getString(colIndex))) {
                    bool = CR.getString(colIndex)
                            .equalsIgnoreCase("true")
                            || CR.getString(colIndex).equalsIgnoreCase("1");
                }
            }
        }catch (CursorIndexOutOfBoundsException e){

        }
        return bool;
    }

    /**
     * Returns "" when the column is missing or empty. On the substring path the stored value is
     * returned as is, so it can be null.
     */
    public static String getString(Cursor CR, String FieldName) {
        String Value = "";
        try {
            if (CR != null) {
                int colIndex = CR.getColumnIndex(FieldName);
                if (colIndex == -1) {
                    colIndex = getColumnIndex(CR, FieldName);
                    if (colIndex != -1) {
                        Value = CR.getString(colIndex);
                    }
                } else if (colIndex != -1
                        && CommonFunctions.HasValue(CR.getString(colIndex))) {
                    Value = CR.getString(colIndex);
                }
            }
        } catch (Exception ex) {

        }
        return Value;
    }

    /**
     * Parses with COMMON_DATE_FORMAT. Returns null when the column is missing or empty, or when
     * conversion throws.
     */
    public static Date getDate(Cursor CR, String FieldName) {
        Date Value = null;
        try {
            if (CR != null) {
                int colIndex = CR.getColumnIndex(FieldName);
                if (colIndex == -1) {
                    colIndex = getColumnIndex(CR, FieldName);
                    if (colIndex != -1) {
                        Value = CommonFunctions.convertStringToDate(COMMON_DATE_FORMAT,
                                CR.getString(colIndex));
                    }
                } else if (colIndex != -1
                        && CommonFunctions.HasValue(CR.getString(colIndex))) {
                    Value = CommonFunctions.convertStringToDate(COMMON_DATE_FORMAT, CR
                            .getString(colIndex));
                }
            }
        } catch (Exception ex) {
        }
        return Value;
    }

    /**
     * Defaults to 0.0 when the column is missing or empty, or when reading fails.
     */
    public static Double getDouble(Cursor CR, String FieldName) {
        Double Value = 0.0;
        try {
            if (CR != null) {
                int colIndex = CR.getColumnIndex(FieldName);
                if (colIndex == -1) {
                    colIndex = getColumnIndex(CR, FieldName);
                    if (colIndex != -1) {
                        Value = CR.getDouble(colIndex);
                    }
                } else if (colIndex != -1
                        && CommonFunctions.HasValue(CR.getString(colIndex))) {
                    Value = CR.getDouble(colIndex);
                }
            }
        } catch (Exception ex) {
        }
        return Value;
    }

    /**
     * Defaults to 0 when the column is missing or empty, or when reading fails.
     */
    public static Float getFloat(Cursor CR, String FieldName) {
        float Value = 0;
        try {
            if (CR != null) {
                int colIndex = CR.getColumnIndex(FieldName);
                if (colIndex == -1) {
                    colIndex = getColumnIndex(CR, FieldName);
                    if (colIndex != -1) {
                        Value = CR.getFloat(colIndex);
                    }
                } else if (colIndex != -1
                        && CommonFunctions.HasValue(CR.getString(colIndex))) {
                    Value = CR.getFloat(colIndex);
                }
            }
        } catch (Exception ex) {
        }
        return Value;
    }

    /**
     * Defaults to 0 when the column is missing or empty, or when reading fails.
     */
    public static long getLong(Cursor CR, String FieldName) {
        long Value = 0;
        try {
            if (CR != null) {
                int colIndex = CR.getColumnIndex(FieldName);
                if (colIndex == -1) {
                    colIndex = getColumnIndex(CR, FieldName);
                    if (colIndex != -1) {
                        Value = CR.getLong(colIndex);
                    }
                } else if (colIndex != -1
                        && CommonFunctions.HasValue(CR.getString(colIndex))) {
                    Value = CR.getLong(colIndex);
                }
            }
        } catch (Exception ex) {
        }
        return Value;
    }

    /**
     * Defaults to 0 when the column is missing or empty, or when reading fails.
     */
    public static int getInt(Cursor CR, String FieldName) {
        int Value = 0;
        try {
            if (CR != null) {

                int colIndex = CR.getColumnIndex(FieldName);

                if (colIndex == -1) {
                    colIndex = getColumnIndex(CR, FieldName);
                    if (colIndex != -1) {
                        Value = CR.getInt(colIndex);
                    }
                } else if (colIndex != -1
                        && CommonFunctions.HasValue(CR.getString(colIndex))) {
                    Value = CR.getInt(colIndex);
                }
            }
        } catch (Exception ex) {
        }
        return Value;
    }


    /**
     * Adds a missing text column for a parsed field name. Trimming makes " NAME " and "NAME" refer
     * to the same column.
     */
    void AdColumn(String Column) {
        int i = 0;
        try {
            // retries the column creation until it shows up, at most 5 times
            for (; i < 5 && !field_exists(Column.trim()); i++) {
                ExecuteQuery("alter table " + tblTable + " add column "
                        + Column.trim() + " text");


                // Existing rows get '' instead of NULL in the new column, so reads through
                // getString see an empty value.
                ExecuteQuery("UPDATE " + tblTable + " SET "
                        + Column.trim() + " = IFNULL(" + Column.trim() + ",'')");
            }
        } catch (Exception e) {
        }

        // Records the untrimmed name as checked, so the next record with the same field skips the
        // schema lookup.
        colsChecked.put(Column, true);

    }

    /**
     * Looks up a single key value, converts the first row, then closes both the cursor and the
     * database helper. Any failure returns an empty UserInfo.
     */
    public UserInfo getFromID(String ID) {

        Cursor CR = null;
        UserInfo userobj = new UserInfo();

        try {

            CR = FetchFromID(ID);
            userobj = UserCursorToObj(CR);

        } catch (Exception ex) {
        }
        cursorDeactivate(CR);
        return userobj;
    }

    /**
     * Reads the cursor's current row. Columns the table lacks leave their getter defaults, such as
     * "" or 0.
     */
    public static UserInfo UserCursorToObj(Cursor CR) {
        UserInfo userobj = new UserInfo();


        if (CR != null) {
            userobj.ID = getString(CR, "ID");
            userobj.SENDERID = getString(CR, "SENDERID");
            userobj.FIRST_NAME = getString(CR, "FIRST_NAME");
            userobj.LAST_NAME = getString(CR, "LAST_NAME");
            userobj.COMPANY = getString(CR, "COMPANY");
            userobj.WORK_PHONE = getString(CR, "WORK_PHONE");
            userobj.EMAIL = getString(CR, "EMAIL");
            userobj.ADDRESS_1 = getString(CR, "ADDRESS_1");
            userobj.ADDRESS_2 = getString(CR, "ADDRESS_2");
            userobj.CITY = getString(CR, "CITY");
            userobj.STATE_PROVINCE = getString(CR, "STATE_PROVINCE");
            userobj.ZIP = getString(CR, "ZIP");
            userobj.COUNTRY = getString(CR, "COUNTRY");
            userobj.LATITUDE = getDouble(CR, "LATITUDE");
            userobj.LONGITUDE = getDouble(CR, "LONGITUDE");
            userobj.DISTANCE = getDouble(CR, "DISTANCE");
            userobj.DISPLAY_PIN = getString(CR, "DISPLAY_PIN");
            userobj.FULL_NAME = getString(CR, "FULL_NAME");
            userobj.FAX = getString(CR, "FAX");
            userobj.WEBSITE = getString(CR, "WEBSITE");
            userobj.CATEGORY = getString(CR, "CATEGORY");
            userobj.CATEGORY_TEXT = getString(CR, "CATEGORY_TEXT");
            userobj.CATEGORY_NO = getInt(CR, "CATEGORY_NO");
            userobj.HOME_PHONE = getString(CR, "HOME_PHONE");
            userobj.cPROFILE_DESCRIPTION = getString(CR, "PROFILE_DESCRIPTION");
            userobj.cCONNECT_THRO_REQUEST = getBoolean(CR, "CONNECT_THRO_REQUEST");
            userobj.CDO_NOT_DISTURB = getBoolean(CR, "DO_NOT_DISTURB");
            userobj.IS_MYCONTACT = getBoolean(CR, "IS_MYCONTACT");
            userobj.cPICTURE = getString(CR, "PICTURE");
            userobj.IS_COMPANY_RECORD = getBoolean(CR, "IS_COMPANY_RECORD");
            userobj.TITLE = getString(CR,
                    "TITLE");
            userobj.DESIGNATION = getString(CR,
                    "DESIGNATION");
            userobj.CONTACT_PHONE = getString(CR,
                    "CONTACT_PHONE");
            userobj.CONNECT_ID = getInt(CR, "CONNECT_ID");
            userobj.MESSAGE = getString(CR,
                    "MESSAGE");

            userobj.USERID = getString(CR,
                    "USERID");
            userobj.LAST_UPDATED = getDate(CR,
                    "LAST_UPDATED");
            userobj.SENT_DATE = getString(CR,
                    "SENT_DATE");

            userobj.REQUEST_STATUS = getString(CR,
                    "REQUEST_STATUS");
            userobj.STATUS = getString(CR,
                    "STATUS");
            userobj.LIST_LINE_2 = getString(CR,
                    "LIST_LINE_2");
            userobj.LIST_LINE_3 = getString(CR,
                    "LIST_LINE_3");
            userobj.MAP_PINS = getString(CR,
                    "MAP_PINS");
            userobj.TOTAL_COUNT = getString(CR,
                    "TOTAL_COUNT");
            userobj.TOTAL_PAGE = getString(CR,
                    "TOTAL_PAGE");

            userobj.ROW_NUM = getString(CR,
                    "ROW_NUM");
            userobj.IS_ENCRYPTED = getBoolean(CR, "IS_ENCRYPTED");
            // Looks up the licence and request status for this row, which opens other databases
            // each time it is called.
            userobj.CONNECT_ICON_COLOR = MainDB.getConnectIconColor(CR);
            userobj.DISPLAY_NAME = getString(CR, "DISPLAY_NAME");
            userobj.PRACTICE_AREA = getString(CR, "PRACTICE_AREA");
            userobj.JURISDICTION = getString(CR, "JURISDICTION");
            userobj.MEMBERFIRM_PROFILE = getString(CR, "MEMBERFIRM_PROFILE");
            userobj.BIOGRAPHY = getString(CR, "BIOGRAPHY");
            userobj.PRACTICE_AREA_DESCRIPTION = getString(CR, "PRACTICE_AREA_DESCRIPTION");
            userobj.FACEBOOK = getString(CR, "FACEBOOK");
            userobj.TWITTER = getString(CR, "TWITTER");
            userobj.LINKEDIN = getString(CR, "LINKEDIN");
            userobj.DATE_OF_BIRTH = getDate(CR, "DATE_OF_BIRTH");
            userobj.FIRM_OVERVIEW = getString(CR, "FIRM_OVERVIEW");
            userobj.IS_SPEAKER = getBoolean(CR, "IS_SPEAKER");
            userobj.FULL_ADDRESS = getString(CR, "FULL_ADDRESS");
            userobj.DISPLAY_CERTIFICATES = getString(CR, "DISPLAY_CERTIFICATES");
            userobj.INFORMAL = getString(CR, "INFORMAL");
            userobj.JOIN_DATE = getDate(CR, "JOIN_DATE");
            // JOIN_DATE is kept both parsed as a Date and as its raw text.
            userobj.JOINDATE = getString(CR, "JOIN_DATE");
            userobj.PRACTICE_AREAS = getString(CR, "PRACTICE_AREAS");
            userobj.FIRM_PRACTICE_AREAS = getString(CR, "FIRM_PRACTICE_AREAS");
            userobj.PRACTICE_AREA = getString(CR, "PRACTICE_AREA");
            userobj.FIRM_PRACTICE_AREA = getString(CR, "FIRM_PRACTICE_AREA");
            userobj.PRACTICE_AREA_DESCRIPTION = getString(CR, "PRACTICE_AREA_DESCRIPTION");
            userobj.FIRM_PRACTICE_AREA_DESCRIPTION = getString(CR, "FIRM_PRACTICE_AREA_DESCRIPTION");
            userobj.MEMBER_TYPE = getString(CR, "MEMBER_TYPE");
            userobj.MOBILE_PHONE = getString(CR, "MOBILE_PHONE");
            userobj.LOCAL_NUMBER = getString(CR, "LOCAL_NUMBER");

            userobj.INDIVIDUAL_SEEKING = getString(CR, "INDIVIDUAL_SEEKING");
            userobj.INDIVIDUAL_BIO = getString(CR, "INDIVIDUAL_BIO");
            userobj.SPECIALITY = getString(CR, "SPECIALITY");
            userobj.PAPROGRAM = getString(CR, "PAPROGRAM");
            userobj.FACEBOOK = getString(CR, "FACEBOOK");
            userobj.TWITTER = getString(CR, "TWITTER");
            userobj.YOUTUBE = getString(CR, "YOUTUBE");
            userobj.LINKEDIN = getString(CR, "LINKEDIN");

        }

        return userobj;
    }

    /**
     * Reads the smaller field set used for connect requests. It includes RECEIVERID and
     * REQUEST_DATE_GMT, which UserCursorToObj does not read.
     */
    public static UserInfo getUserInfoForRequest(Cursor CR) {
        UserInfo userobj = new UserInfo();
        if (CR != null) {
            userobj.ID = getString(CR, "ID");
            userobj.SENDERID = getString(CR, "SENDERID");
            userobj.RECEIVERID = getString(CR, "RECEIVERID");
            userobj.FIRST_NAME = getString(CR, "FIRST_NAME");
            userobj.LAST_NAME = getString(CR, "LAST_NAME");
            userobj.cPICTURE = getString(CR, "PICTURE");
            userobj.FULL_NAME = getString(CR, "FULL_NAME");
            userobj.STATUS = getString(CR, "STATUS");
            userobj.USERID = getString(CR, "USERID");
            userobj.LAST_UPDATED = getDate(CR,
                    "LAST_UPDATED");
            userobj.SENT_DATE = getString(CR,
                    "SENT_DATE");

            userobj.REQUEST_STATUS = getString(CR,
                    "REQUEST_STATUS");
            userobj.STATUS = getString(CR,
                    "STATUS");
            userobj.CONNECT_ID = getInt(CR, "CONNECT_ID");
            userobj.REQUEST_DATE_GMT = getString(CR,
                    "REQUEST_DATE_GMT");
        }
        return userobj;
    }


    /**
     * All messages go to logcat at debug level under the tag "test".
     */
    public void log(String msg) {
        Log.d("test", msg);
    }

    /**
     * Opens and closes a MainMenuDB on every call, using the static context.
     */
    public static boolean isConnectLicenced() {

        MainMenuDB DBMain = new MainMenuDB(context);
        boolean isLisenced = DBMain.isModuleLicenced("CONNECT");
        DBMain.close();
        return isLisenced;
    }

    /**
     * Returns 1 for an existing contact, 2 for a request already sent, 3 when a request can be
     * sent, and 0 otherwise. A code is returned only when the connect module is licensed, the row
     * is not the current user, and either no event is selected or the event shows DISPLAY_CONNECT.
     */
    public static int getConnectIconColor(Cursor CR) {

        int color = 0;

        if (isConnectLicenced() && !getString(CR, "ID").equalsIgnoreCase(GetUserID()) && (!CommonFunctions.HasValue(GetEventCode())
                || (CommonFunctions.HasValue(GetEventCode()) && isSpecificFooterVisible("DISPLAY_CONNECT")))) {

            int statusnumber = getStatusNumber(CR);
            if (getBoolean(CR, "IS_MYCONTACT")) {
                return 1;
            } else if (statusnumber == MainDB.CONNECT_REQUEST_SENT) {
                return 2;
            } else if (statusnumber == MainDB.SEND_CONNECT_REQUEST) {
                return 3;
            }
        }

        return color;
    }

    /**
     * Same rules as the one-argument version, but the licence and footer checks are passed in, so
     * callers can compute them once for a whole list.
     */
    public static int getConnectIconColor(Cursor CR, boolean isConnectLicenced, boolean isFooterVisible) {

        int color = 0;

        if (isConnectLicenced && !getString(CR, "ID").equalsIgnoreCase(GetUserID()) && (!CommonFunctions.HasValue(GetEventCode())
                || (CommonFunctions.HasValue(GetEventCode()) && isFooterVisible))) {


            int statusnumber = getStatusNumber(CR);
            if (getBoolean(CR, "IS_MYCONTACT")) {
                return 1;
            } else if (statusnumber == MainDB.CONNECT_REQUEST_SENT) {
                return 2;
            } else if (statusnumber == MainDB.SEND_CONNECT_REQUEST) {
                return 3;
            }
        }

        return color;
    }


    /**
     * Example: with CONNECT_THRO_REQUEST true, not yet a contact, and a request status "Sent"
     * whose SENDERID is the current user, the first letter 'S' gives CONNECT_REQUEST_SENT. The
     * same status sent by someone else falls through to 0. A row whose CONNECT_ID is 0 returns
     * before any database is opened.
     */
    public static int getStatusNumber(Cursor CR) {
        if (getInt(CR, "CONNECT_ID") == 0) {
            return 0;
        }
        RequestsDB DbRequestRecord = new RequestsDB(context);
        String reqstatus = "";

        Cursor mCursor = DbRequestRecord.GetStatus(getString(CR, "ID"));
        boolean RequestedByMe = false;
        char ReqstatuChar = ' ';
        // Only the first row GetStatus returns is considered. The status is reduced to its
        // upper-cased first letter.
        if (mCursor != null && mCursor.getCount() > 0) {
            reqstatus = MainDB.getString(mCursor, "REQUEST_STATUS");
            RequestedByMe = MainDB.getString(mCursor, "SENDERID").equals(MainDB.GetUserID());

            if (CommonFunctions.HasValue(reqstatus)) {
                ReqstatuChar = CommonFunctions.convertStringToUpperCase(reqstatus).charAt(0);
            }

        }
        DbRequestRecord.cursorDeactivate(mCursor);
        // 0 =None
        // 1= Send connect request
        // 2 = Cancel request
        // 3 = unblock
        // 4 = blocked
        // 5 = dis connect
        // 6 = block

        if (ReqstatuChar == 'B') {
            return RequestedByMe ? MainDB.UNBLOCK : MainDB.BLOCKED;
        } else if (MainDB.getBoolean(CR, "CONNECT_THRO_REQUEST") && !MainDB.getBoolean(CR, "IS_MYCONTACT")) {

            if (ReqstatuChar == 'R' || ReqstatuChar == ' ') {
                return MainDB.SEND_CONNECT_REQUEST;
            } else if (ReqstatuChar == 'D') {
                return MainDB.SEND_CONNECT_REQUEST;

            } else if ((ReqstatuChar == 'S' || ReqstatuChar == 'P') && RequestedByMe) {
                return MainDB.CONNECT_REQUEST_SENT;
            }

        } else if (MainDB.getBoolean(CR, "IS_MYCONTACT")) {
            // An existing contact gets DISCONNECT when connections go through requests, otherwise
            // BLOCK.
            return MainDB.getBoolean(CR, "CONNECT_THRO_REQUEST") ? MainDB.DISCONNECT : MainDB.BLOCK;
        }

        return 0;
    }


    /**
     * Same as the cursor-based version, but reads IS_MYCONTACT and ID from an already-filled
     * UserInfo.
     */
    public static int getConnectIconColor(UserInfo CR, boolean isConnectLicenced, boolean isFooterVisible) {

        int color = 0;

        if (isConnectLicenced && !CR.ID.equalsIgnoreCase(GetUserID()) && (!CommonFunctions.HasValue(GetEventCode())
                || (CommonFunctions.HasValue(GetEventCode()) && isFooterVisible))) {


            int statusnumber = getStatusNumber(CR);
            if (CR.IS_MYCONTACT) {
                return 1;
            } else if (statusnumber == MainDB.CONNECT_REQUEST_SENT) {
                return 2;
            } else if (statusnumber == MainDB.SEND_CONNECT_REQUEST) {
                return 3;
            }
        }

        return color;
    }


    /**
     * Same decision table as the cursor version, using the UserInfo fields. It opens RequestsDB
     * with the application instance instead of the static context.
     */
    public static int getStatusNumber(UserInfo CR) {
        if (CR.CONNECT_ID == 0) {
            return 0;
        }
        RequestsDB DbRequestRecord = new RequestsDB(MosaicApplication.getInstance());
        String reqstatus = "";

        Cursor mCursor = DbRequestRecord.GetStatus(CR.ID);
        boolean RequestedByMe = false;
        char ReqstatuChar = ' ';
        if (mCursor != null && mCursor.getCount() > 0) {
            reqstatus = MainDB.getString(mCursor, "REQUEST_STATUS");
            RequestedByMe = MainDB.getString(mCursor, "SENDERID").equals(MainDB.GetUserID());

            if (CommonFunctions.HasValue(reqstatus)) {
                ReqstatuChar = CommonFunctions.convertStringToUpperCase(reqstatus).charAt(0);
            }

        }
        DbRequestRecord.cursorDeactivate(mCursor);
        // 0 =None
        // 1= Send connect request
        // 2 = Cancel request
        // 3 = unblock
        // 4 = blocked
        // 5 = dis connect
        // 6 = block

        if (ReqstatuChar == 'B') {
            return RequestedByMe ? MainDB.UNBLOCK : MainDB.BLOCKED;
        } else if (CR.cCONNECT_THRO_REQUEST && !CR.IS_MYCONTACT) {

            if (ReqstatuChar == 'R' || ReqstatuChar == ' ') {
                return MainDB.SEND_CONNECT_REQUEST;
            } else if (ReqstatuChar == 'D') {
                return MainDB.SEND_CONNECT_REQUEST;

            } else if ((ReqstatuChar == 'S' || ReqstatuChar == 'P') && RequestedByMe) {
                return MainDB.CONNECT_REQUEST_SENT;
            }

        } else if (CR.IS_MYCONTACT) {
            return CR.cCONNECT_THRO_REQUEST ? MainDB.DISCONNECT : MainDB.BLOCK;
        }

        return 0;
    }


    /**
     * Asks NewEventInfoParser whether the given field is visible for the current event code.
     */
    public static boolean isSpecificFooterVisible(String field) {
        boolean isSpecificFooterVisible = false;

        NewEventInfoParser parser = new NewEventInfoParser(context);
        isSpecificFooterVisible = parser.isVisible(GetEventCode(), field);
        parser.close();

        return isSpecificFooterVisible;
    }

    public static String getMessage(Context mContext, String message) {
        return getResourceMessage(mContext, message).RESOURCE_TEXT;
    }

    /**
     * Returns an empty ResourceMessages when no row matches. The cursor and the database are both
     * closed before returning.
     */
    public static ResourceMessages getResourceMessage(Context mContext, String message) {
        ResourceMessagesDB db = new ResourceMessagesDB(mContext);
        Cursor CR = db.FetchResourceMessages(message);
        ResourceMessages resourceMsg = new ResourceMessages();
        if (CR != null) {
            try {
                if (CR.getCount() > 0) {
                    resourceMsg.RESOURCE_CODE = getString(CR, "RESOURCE_CODE");
                    resourceMsg.RESOURCE_TEXT = getString(CR, "RESOURCE_TEXT");
                }
            } catch (Exception ex) {

            }
        }
        db.cursorDeactivate(CR);
        db.close();

        return resourceMsg;
    }

    /**
     * Builds one bean per row of the whole table in cursor order. Any failure returns the beans
     * collected so far.
     */
    public ArrayList<FirepacValidationBean> getValidationData() {
        ArrayList<FirepacValidationBean> listdata = new ArrayList<FirepacValidationBean>();
        Cursor CR = null;
        try {
            CR = DBtracker.query(tblTable, null, null, null,
                    null, null, null);
            if (CR != null && CR.getCount() > 0) {
                CR.moveToFirst();
                do {
                    FirepacValidationBean bean = new FirepacValidationBean();
                    bean.setDESCRIPTION(getString(CR, "DESCRIPTION"));
                    bean.setDISPLAY_FIELD(getString(CR, "DISPLAY_FIELD"));
                    bean.setMARKER(getString(CR, "MARKER"));
                    bean.setSORT_ORDER(getString(CR, "SORT_ORDER"));
                    listdata.add(bean);
                } while (CR.moveToNext());
            }
            cursorDeactivate(CR);

        } catch (Exception ex) {

        }

        return listdata;
    }


    /**
     * Returns the largest TOTAL_COUNT stored in the table, or 0 when the table is empty or the
     * query fails.
     */
    public int getTotalCount() {

        int count = 0;
        String query = "SELECT max(TOTAL_COUNT) as TOTAL_COUNT  from " + tblTable + " LIMIT 1";
        Cursor CR = null;
        try {
            CR = ExecuteRawQuery(query);

            if (CR != null && CR.moveToFirst()) {
                count = getInt(CR, "TOTAL_COUNT");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return count;
    }

    /**
     * Returns the largest ROW_NUM stored in the table, or 0 when the table is empty or the query
     * fails.
     */
    public int getMaxRowNum() {

        int rownum = 0;
        String query = "SELECT max(ROW_NUM) as ROW_NUM  from " + tblTable + " LIMIT 1";
        Cursor CR = null;
        try {
            CR = ExecuteRawQuery(query);

            if (CR != null && CR.moveToFirst()) {
                rownum = getInt(CR, "ROW_NUM");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rownum;
    }


}
