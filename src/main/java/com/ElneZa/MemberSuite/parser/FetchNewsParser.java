/*
 * Configures MainDB for news items stored in the NEWS table keyed by NewsID. It derives a
 * plain-text list summary from each item's Article HTML and maps cursor rows back into FetchNews
 * objects, and getNews ties FetchFromID to CursorToObj for single-item lookups.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

import org.jsoup.Jsoup;

public class FetchNewsParser extends MainDB {

	@Override
	public void inisializeMainDB() {
		// ExceptionFields, ObjEndTag, tblTable and PrimaryKey are inherited. PrimaryKey is cleared
		// before NewsID is added, so it holds only that key.
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_NEWS_DETAILResult",
				"TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		ObjEndTag = "ITEM";
		tblTable = "NEWS";
		PrimaryKey.clear();
		PrimaryKey.add("NewsID");
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] { "List_Desc" };
	}

	public FetchNewsParser(Context context) {
		super(context);
	}
	
	@Override
	public void InsertDefaultValues(ContentValues cv) {

        String content = cv.getAsString("Article");
        try {
            if (CommonFunctions.HasValue(content)) {

                // Jsoup strips the HTML tags and the text is cut to 500 characters: a
                // 1,200-character article keeps its first 500, and an 80-character one is kept
                // whole. Any failure is ignored, leaving List_Desc unset.
                String shortDesc = Jsoup.parse(content).text();
                int maxLength = 500;
                cv.put("List_Desc", shortDesc.substring(0, Math.min(maxLength, shortDesc.length())));
            }
        } catch (Exception ignored) { }
    }

	public static Object CursorToObj(Cursor cursor, boolean isAllField) {
		FetchNews obj ;
		obj = new FetchNews();

		obj.NewsID = MainDB.getString(cursor, "NewsID");
		obj.Title = MainDB.getString(cursor, "Title");
		obj.Security = MainDB.getInt(cursor, "Security");
		obj.ImagePath = MainDB.getString(cursor, "ImagePath");
		obj.List_Desc = MainDB.getString(cursor, "List_Desc");

		obj.Author = MainDB.getString(cursor, "Author");
		obj.StartDate = MainDB.getDate(cursor, "StartDate");
		obj.EndDate = MainDB.getDate(cursor, "EndDate");
		obj.Article = MainDB.getString(cursor, "Article");
        obj.VideoPath = MainDB.getString(cursor, "VideoPath");
        obj.TINY_URL = MainDB.getString(cursor, "TINY_URL");

		return obj;
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	public FetchNews getNews(String id) {
		Cursor cursor = FetchFromID(id);
		// A missing cursor or an empty result yields null; otherwise only the first row is mapped.
		if ((cursor == null) || (!cursor.moveToFirst())) {
			return null;
		}

		return (FetchNews) CursorToObj(cursor,false);
	}

}
