/*
 * An abstract fragment base that shows a cursor of items as a list and sends a tapped row to a
 * subclass hook once login and membership checks pass. Bind builds a CursorAdapter: its newView
 * picks a row layout by fromModule, and its bindView calls getListItem. getListItem reads the
 * row's bean through GetObectClicked, fills the title, lock icon and logo, and tags the row with
 * the item ID and with an id equal to cursor position plus 500. On a tap, the handler looks the
 * bean up again by ID and, if the checks pass, records LastID, lastid and Pos before calling
 * OnListItemClick. Pos is saved as lastid minus 500, so Bind can scroll back to the last chosen
 * row.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.bean.GetHelp;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.bean.SocialDetail;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

public abstract class ListDetailView extends BaseEventDetailFragment
{
    /**
     * Set only when the membership level is too low; kept in a field so the join dialog's positive
     * button can read it later.
     */
    private String JoinUrl;
    public ListView twListView;
    /**
     * Selects the bean type, row layout, logo tint and click rules; -1 matches none of the module
     * branches, so rows get an empty title and the placeholder image.
     */
    public int fromModule = -1;
    private View v;
    private listAdapterCur adapter;
    private int margin = 0;
    /**
     * Position Bind scrolls to; restored from saved state, set on a successful row tap, and reset
     * to 0 once Bind has used it.
     */
    private int Pos = 0;
    /**
     * Cursor position of the last tapped row, stored before any login or membership check runs.
     */
    public int position = 0;
    public int firstPos, lastPos;
    /**
     * Shared by all rows; null until onViewCreated, so rows must not be bound before the view
     * exists.
     */
    private AbsListView.LayoutParams lp = null;
    public int mCurrentX, mCurrentY;
    private RequestManager imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);

        imageLoader = Glide.with(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.event_tabs, container, false);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Returning true consumes touches that no child handles, so they do not fall through to
        // views behind this fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Row padding for module 7: 10 dp on tablets and 5 dp otherwise, converted to pixels.
        margin = CommonFunctions.convertDpToPixel(isTablet ? 10.0F : 5.0F, getContext());
        lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState)
    {
        // Without a saved bundle, fromModule and Pos keep their current values.
        if (savedInstanceState != null)
        {
            fromModule = savedInstanceState.getInt("fromModule");
            Pos = savedInstanceState.getInt("Pos");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        outState.putInt("fromModule", fromModule);
        // Row ids are cursor position plus 500, so a saved id of 503 restores Pos 3; after Bind
        // with no row chosen, lastid is -1, so -501 is saved and Bind's Pos >= 0 check skips the
        // scroll.
        outState.putInt("Pos", lastid - 500);
        super.onSaveInstanceState(outState);
    }

    /**
     * Must run after onCreateView because it uses getView() and v; a null or empty cursor shows
     * the no-record error screen instead of rows.
     */
    public void Bind(final Cursor Inbox)
    {
        lastid = -1;
        ChangeFontSize = false;
        twListView = (ListView) getView().findViewById(R.id.twListView);
        v.findViewById(R.id.appError).setVisibility(View.GONE);

        if (Inbox != null && Inbox.getCount() > 0)
        {
            adapter = new ListDetailView.listAdapterCur(getContext(), Inbox);

            // Read before setAdapter, so these hold the visible range of the previous contents,
            // not of the new adapter.
            firstPos = twListView.getFirstVisiblePosition();
            lastPos = twListView.getLastVisiblePosition();

            twListView.setAdapter(adapter);

            // Scrolls to the restored or last tapped row; resetting Pos to 0 makes a later Bind
            // start at the top unless another row is tapped.
            if (Pos >= 0)
            {
                twListView.setSelection(Pos);
            }
            Pos = 0;
        }
        else
        {
            // Removing the adapter stops old rows from staying in the list behind the error
            // screen.
            twListView.setAdapter(null);
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError),
                    AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
        }
    }

    @Override
    public void toggleEventButtons()
    {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.toggleEventButtons();
    }

    /**
     * Receives the bean returned by GetObjFromID, only after the login and membership checks pass.
     */
    public abstract void OnListItemClick(Object obj);


    /**
     * Must return the bean class that getListItem casts for fromModule (FetchNews for 7,
     * SocialDetail for 6, EventMoreDetail for 5, GetHelp for 12, LocalFetchNews for 33); any other
     * class throws a ClassCastException.
     */
    public abstract Object GetObectClicked(Cursor Inbox);

    /**
     * Takes the ID stored in the row tag; the class of the result decides which security and link
     * fields the click handler reads.
     */
    public abstract Object GetObjFromID(String ID);

    @Override
    public void performOncreate()
    {

    }

    /**
     * Called from bindView, so views are reused; lock visibility and the tablet background are set
     * in both branches to clear what a previous row left.
     */
    public void getListItem(View convertView, Cursor Inbox)
    {
        if (fromModule == 7)
        {
            View LLItem = (convertView.findViewById(R.id.LLitem));
            LLItem.setPadding(margin, margin, margin, margin);
        }
        final Object ObjClicked = GetObectClicked(Inbox);
        final String ID, Title, Image;
        // Pos here is a local that shadows the field; the click listener needs this final copy
        // because the cursor moves on as other rows bind.
        final int Security, Pos = Inbox.getPosition();

        // Modules 6, 12 and 33 have no security field, so Security is 0 and the lock never shows
        // for them.
        if (fromModule == 7)
        {
            FetchNews fNews = ((FetchNews) ObjClicked);
            ID = fNews.NewsID;
            Security = fNews.Security;
            Title = fNews.Title;
            Image = fNews.ImagePath;
        }
        else if (fromModule == 6)
        {
            SocialDetail sObj = ((SocialDetail) ObjClicked);
            ID = sObj.MEDIA_ID;
            Image = sObj.MEDIA_LOGO;
            Title = sObj.MEDIA_NAME;
            Security = 0;
        }
        else if (fromModule == 5)
        {
            EventMoreDetail mObj = ((EventMoreDetail) ObjClicked);
            ID = mObj.ID;
            Security = mObj.Security;
            Title = mObj.Title;
            Image = mObj.Image;
        }
        else if (fromModule == 12)
        {
            GetHelp hObj = ((GetHelp) ObjClicked);
            ID = hObj.HELP_ID;
            Title = hObj.HELP_NAME;
            Image = hObj.HELP_LOGO;
            Security = 0;
        }
        else if (fromModule == 33)
        {
            LocalFetchNews lNews = ((LocalFetchNews) ObjClicked);
            ID = lNews.NewsID;
            Title = lNews.Title;
            Image = "";
            Security = 0;
        }
        else
        {
            ID = Title = Image = "";
            Security = 0;
        }

        TextView txt_title = (TextView) convertView.findViewById(R.id.txt_title);
        ImageView img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
        ImageView img_lock = (ImageView) convertView.findViewById(R.id.img_lock);

        // Same threshold as the click check: a level of 2 or more shows the lock; INVISIBLE keeps
        // the icon's space in the row.
        if (Security > 1)
        {
            img_lock.setVisibility(View.VISIBLE);
        }
        else
        {
            img_lock.setVisibility(View.INVISIBLE);
        }

        txt_title.setText(Title.trim());
        txt_title.setTag("donotchangefont");
        if (CommonFunctions.HasValue(Image))
        {
            imageLoader.load(Image)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ((DrawableImageViewTarget) target).getView().setImageDrawable(GetDrawable(R.drawable.no_img));
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource){
                            // Modules 5, 17, 18 and 42 tint with menu_icon_color, modules 6 and 12
                            // keep the image as loaded, and all others tint with ImageColor.
                            if (fromModule != 5 && fromModule != 17 && fromModule != 18 && fromModule != 42)
                            {
                                if (fromModule == 6 || fromModule == 12)
                                {
                                    // let Glide set the image as is
                                    return false;
                                }
                                else
                                {
                                    // Any drawable type is converted to a bitmap, as in the
                                    // branch below.
                                    Bitmap bmp = CommonFunctions.createBitmapFromDrawable(resource);
                                    colorImage(bmp, ((DrawableImageViewTarget) target).getView(), model.toString(), ImageColor);
                                }
                            }
                            else
                            {
                                Bitmap bmp = CommonFunctions.createBitmapFromDrawable(resource);
                                colorImage(bmp, ((DrawableImageViewTarget) target).getView(), model.toString(), getContext().getResources().getColor(R.color.menu_icon_color));

                            }
                            // Returning true tells Glide the listener has handled the target, so
                            // Glide does not set the drawable over the colorImage result.
                            return true;
                        }
                    }).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(img_logo);
        }
        else
        {
            // A reused view may still carry a colour filter from an earlier logo, so it is cleared
            // before the placeholder is shown.
            img_logo.setColorFilter(null);
            img_logo.setImageDrawable(GetDrawable(R.drawable.no_img));
        }

        if (fromModule == 7 || fromModule == 33)
        {
            txt_title.setTextColor(labelColor);
        }

        convertView.setLayoutParams(lp);
        // The click handler reads the ID back from this tag.
        convertView.setTag(ID);
        // Row at cursor position 3 gets id 503; onSaveInstanceState and the click handler subtract
        // 500 to get the position back.
        final int eventID = Pos + 500;
        convertView.setId(eventID);
        // On tablets the row whose ID equals LastID is highlighted blue; other rows are reset to
        // transparent because views are reused.
        if (isTablet)
        {
          if (LastID.equals(ID))
            {
                convertView.setBackgroundColor(getResources().getColor(R.color.Blue));
            }
            else
            {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running Constants.FragmentInstance is finished before the tap is handled, even
                // if the tap then stops at a check.
                if (Constants.FragmentInstance != null)
                {
                    if (!Constants.FragmentInstance.isFinished)
                    {
                        Constants.FragmentInstance.finish();
                    }
                }
                position = Pos;
                // On a tablet, a tap on the row already shown is ignored while detail is non-null;
                // on phones the tap always goes on.
                if (!(LastID.equalsIgnoreCase(v.getTag().toString()) && isTablet && detail != null))
                {
                    SubCode = v.getTag().toString();
                    String link = "";

                    // The bean is fetched by ID instead of from the cursor, because the cursor has
                    // moved on since this row was bound.
                    final Object BeanClicked = GetObjFromID(v.getTag().toString());


                    final int SecurityID;
                    // Only FetchNews and EventMoreDetail carry a level; any other bean counts as
                    // 0, and only EventMoreDetail supplies a link.
                    if (BeanClicked instanceof FetchNews)
                    {
                        SecurityID = ((FetchNews) BeanClicked).Security;
                    }
                    else if (BeanClicked instanceof EventMoreDetail)
                    {
                        SecurityID = ((EventMoreDetail) BeanClicked).Security;
                        if (CommonFunctions.HasValue(((EventMoreDetail) BeanClicked).URL))
                        {
                            link = ((EventMoreDetail) BeanClicked).URL;
                        }
                    }
                    else
                    {
                        SecurityID = 0;
                    }

                    // Login is asked for when there is no user ID and either the level is above 1
                    // or the link holds a placeholder; a level-0 event whose URL contains "[ENID]"
                    // still needs login.
                    if ((SecurityID > 1 || link.contains("[ENID]") || link.contains("I_M_I_S_I_D")) && !CommonFunctions.HasValue(GetUserID()))
                    {
                        //Not Logged In
                        startLoginActivityForResult();
                    }
                    else if (SecurityID > 1 && SecurityID > GetUserSecurity())
                    {
                        //Membership level too low
                        JoinUrl = ((HomeScreen) getContext()).getOrg("USER_JOIN_URL");
                        // A join URL containing "http" is offered in a two-button dialog;
                        // otherwise the alert shows JoinUrl's own text or, if it is empty, the
                        // memberOnlyResource message.
                        if (CommonFunctions.HasValue(JoinUrl)&& JoinUrl.contains("http"))
                        {
                            CustomDialog customDialog = new CustomDialog();
                            customDialog.showAlertWithTwoButton(getContext(), getMessage(getContext(), "MemberAlert"),
                                    getMessage(getContext(), "joinMemberMsg"), getMessage(getContext(), "APP_OK"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                                        @Override
                                        public void onPositiveButtonClick(Dialog dialog) {
                                            // Both placeholders are replaced with the user's ENID
                                            // before the page opens in the web view.
                                            String URL =  JoinUrl.replace("[ENID]", GetUserENID() + "").replace("U_S_E_R_I_D", GetUserENID() + "");
                                            SendAnalytic("Join", "", "");
                                            openURLInWebView(URL);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                        else
                        {
                            String msgBody;
                            if (CommonFunctions.HasValue(JoinUrl)) {
                                msgBody = JoinUrl;
                            }
                            else
                            {
                                msgBody = getMessage(getContext(), "memberOnlyResource");
                            }
                            CustomDialog customDialog = new CustomDialog();
                            customDialog.showAlert(getContext(), getMessage(getContext(), "MemberAlert"), msgBody, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                    else
                        //Secure Data
                    {
                        // Stored before the callback so the tablet highlight and the saved
                        // position follow the chosen row.
                        LastID = v.getTag().toString();

                        lastid = v.getId();
                        // Turns the row id back into its cursor position, e.g. 503 becomes 3.
                        ListDetailView.this.Pos =  lastid - 500;

                        HomeScreen.LLTabList.setTag(v.getId());
                        // Modules 7, 33 and 6 skip ResetButton.
                        if (fromModule != 7 && fromModule != 33 && fromModule != 6)
                        {
                            getHomeInstance().ResetButton();
                        }
                        OnListItemClick(BeanClicked);
                    }
                }
            }
        });
    }




    /**
     * Passes each reused row to getListItem; the view type overrides only defer to CursorAdapter.
     */
    class listAdapterCur extends CursorAdapter
    {
        public listAdapterCur(Context context, Cursor cursor)
        {
            // false turns off auto-requery, so new data appears only after another Bind.
            super(context, cursor, false);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            getListItem(view, cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            View rowView;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Modules 7 and 33 use the news layout, 6 the social layout, and 12 and all others the
            // help layout; a null parent drops the XML root layout params, which getListItem
            // replaces with lp.
            if (fromModule == 7 || fromModule == 33)
            {
                rowView = inflater.inflate(R.layout.news_item, null);
            }
            else if (fromModule == 12)
            {
                rowView = inflater.inflate(R.layout.fragment_help, null);
            }
            else if (fromModule == 6)
            {
                rowView = inflater.inflate(R.layout.fragment_social, null);
            }
            else
            {
                rowView = inflater.inflate(R.layout.fragment_help, null);
            }

            return rowView;
        }
    }
}
