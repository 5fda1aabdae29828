/*
 * Shows the detail of a regular news item by reusing the local news detail screen. newInstance
 * copies the item's shared fields into a LocalFetchNews for the base class and keeps the full
 * FetchNews in the arguments. initializeViewsAndSetListeners reads it back to add the image logo.
 * The saved flag is filled by CheckFromDB and flipped by SaveNews, and both work against
 * NewsSelectedDB by NewsID. The saved icon always follows that flag.
 */
package com.ElneZa.MemberSuite.News;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsSelectedDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;

/**
 * Detail view for a single news item (modules 7 and 48). It is the local news detail (title, date,
 * the article as HTML, its video, sharing) shown for a news item, with what news items have of
 * their own: the item's image as its logo, and saving for later in the news' saved table
 * (NewsSelectedDB).
 */
public class NewsDetail extends LocalNewsDetail {

    private FetchNews news;
    private boolean saved = false;

    /**
     * Sets the arguments on this instance and returns it. Saved value "1" (opened from the saved
     * list) makes unsaving go back; InSaved is kept only on tablets.
     */
    public NewsDetail newInstance(FetchNews NFetch, String Saved, boolean InSaved) {
        // The base call has to come first, since the arguments bundle used on the next line is the
        // one it fills.
        super.newInstance(asLocalNews(NFetch), Saved, InSaved);
        getArguments().putSerializable("fetchNews", NFetch);
        return this;
    }

    /**
     * The item's fields the detail shows, as the local news detail reads them.
     */
    private static LocalFetchNews asLocalNews(FetchNews news) {
        // Only the fields the base detail shows are copied. ImagePath is left out because this
        // class draws the image itself from the FetchNews.
        LocalFetchNews local = new LocalFetchNews();
        local.NewsID = news.NewsID;
        local.Title = news.Title;
        local.List_Desc = news.List_Desc;
        local.Article = news.Article;
        local.VideoPath = news.VideoPath;
        local.Author = news.Author;
        local.StartDate = news.StartDate;
        local.EndDate = news.EndDate;
        return local;
    }

    @Override
    public void initializeViewsAndSetListeners() {
        // news is read first, so it is set before the base setup runs.
        news = (FetchNews) getArguments().getSerializable("fetchNews");
        super.initializeViewsAndSetListeners();
        // Items with an image show it as the logo, in its frame.
        ImageView imgLogo = (ImageView) getView().findViewById(R.id.imgDetailLogo);
        // Items without an image path leave the logo and its frame as the layout has them.
        if (CommonFunctions.HasValue(news.ImagePath)) {
            imgLogo.setVisibility(View.VISIBLE);
            ((View) imgLogo.getParent()).setVisibility(View.VISIBLE);
            Glide.with(this).load(news.ImagePath).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(imgLogo);
        }
        ((ImageView) getView().findViewById(R.id.llReadLater)).setImageResource(saved ? R.drawable.news_saved : R.drawable.news_save);
    }

    /**
     * Toggles the saved state in both the icon and the news' saved table. Unsaving when opened with
     * saved "1" also goes back, since the item has left the saved list.
     */
    @Override
    public void SaveNews() {
        // The flag is flipped first, and both the icon and the database write follow its new
        // value.
        ImageView imgSaved = (ImageView) getView().findViewById(R.id.llReadLater);
        saved = !saved;
        imgSaved.setImageResource(saved ? R.drawable.news_saved : R.drawable.news_save);
        ChangeImageColor(imgSaved);
        NewsSelectedDB dbhelper = new NewsSelectedDB(getContext());
        // Saving stores the whole FetchNews with "true" as its selected value. Unsaving removes
        // the row by NewsID alone.
        if (saved)
            dbhelper.NewsInsert(news, "true");
        else
            dbhelper.NewsDelete(news.NewsID);
        dbhelper.close();
        // The item is closed only when it was opened from the saved list and has just been
        // unsaved. Saving, or unsaving from the main list, keeps the detail open.
        if (!saved && "1".equals(getArguments().getString("saved")))
            getContext().onBackPressed();
    }

    /**
     * Marks the item as saved when its row in the news' saved table says so.
     */
    @Override
    public void CheckFromDB(String NewsID) {
        NewsSelectedDB dbhelper = new NewsSelectedDB(getContext());
        Cursor c = dbhelper.NewsFetch(NewsID);
        // A null cursor leaves saved unchanged. An empty cursor, or a row whose Selected is false,
        // sets it to false.
        if (c != null) {
            saved = c.moveToFirst() && MainDB.getBoolean(c, "Selected");
            c.close();
        }
        dbhelper.close();
    }
}
