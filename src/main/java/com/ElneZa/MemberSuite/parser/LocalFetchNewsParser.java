/*
 * Maps the local news table to LocalFetchNews objects on top of MainDB. The overrides supply the
 * inherited settings and derive a default list description from the article HTML, while
 * CursorToObj and getNews turn stored rows back into objects.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

import org.jsoup.Jsoup;

public class LocalFetchNewsParser  extends MainDB {

    public LocalFetchNewsParser(Context context) {
        super(context);
    }

    /**
     * Reads each column by name through the inherited getString and getDate helpers. The cursor
     * must already be positioned on a row.
     */
    public static Object CursorToObj(Cursor cursor, boolean blnShallowLoad)
    {
        LocalFetchNews objNews = new LocalFetchNews();
        objNews.NewsID = getString(cursor, "NewsID");
        objNews.Title = getString(cursor, "Title");
        objNews.List_Desc = getString(cursor, "List_Desc");
        objNews.Author = getString(cursor, "Author");
        objNews.StartDate = getDate(cursor, "StartDate");
        objNews.EndDate = getDate(cursor, "EndDate");
        objNews.Article = getString(cursor, "Article");
        objNews.VideoPath = getString(cursor, "VideoPath");
        return objNews;
    }

    @Override
    public void inisializeMainDB() {
        // Sets up the inherited configuration: the element names listed in ExceptionFields, ITEM
        // as the record end tag, the table name, and NewsID as the key column.
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_NEWS_DETAILResult",
                "TO_DELETE","ROOT","ERROR_MESSAGE",
                "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "APP_GET_LOCAL_NEWS_DETAIL";
        // The key list is cleared first, so running this setup more than once still leaves NewsID
        // as its only entry.
        PrimaryKey.clear();
        PrimaryKey.add("NewsID");
    }

    @Override
    public void SetRequiredFields() {
        // List_Desc is the one required field, and InsertDefaultValues fills it from Article.
        ReqFilds=new String[]{"List_Desc"};
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {
        String article = values.getAsString("Article");
        if (CommonFunctions.HasValue(article)) {
            // List description is the plain text of the article, cut to 500 characters
            String body = Jsoup.parse(article).text();
            // Jsoup reduces the article HTML to its text. A 1200-character body keeps its first
            // 500 characters, while an 80-character body is kept whole.
            values.put("List_Desc",body.substring(0, Math.min(500, body.length())));
        }
    }

    public LocalFetchNews getNews(String newsID) {
        LocalFetchNews news = null;
        Cursor cursor = FetchFromID(newsID);
        // Returns null when FetchFromID gives no cursor or an empty one. Otherwise only the first
        // row is mapped.
        if(cursor != null && cursor.moveToFirst()) {
            news = (LocalFetchNews) CursorToObj(cursor,false);
        }
        return news;
    }

}
