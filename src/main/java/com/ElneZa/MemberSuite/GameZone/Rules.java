/*
 * Shows a game's scoring rules as a vertical list of rows, each with a description, points and an
 * icon. onViewCreated swaps a fresh RecyclerView into the LLEvent container, then either binds
 * straight away from GameRulesDB or first posts a GetData request whose response is saved into
 * that table. The responce callback then calls Bind. Bind reads the table and attaches a
 * GameRuleAdapter, or hides the list and shows a "noRecord" alert when the table is empty. Opening
 * the screen also turns the ads flag off and writes a GAME ZONE analytics row.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.ElneZa.MemberSuite.Adapter.CursorRecyclerViewAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GameRulesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;

public class Rules extends MainFragment {

    RecyclerView recyclerView;
    View appError;
    private RequestManager imageLoader;
    private boolean local;
    RelativeLayout cl_rules;
    LinearLayout LLEvent;
    MaterialCardView rules_card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ads flag is cleared before super.onCreate, so the base fragment already sees ads
        // switched off while it creates itself.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        trackView("Event-Game Rules - " + GetEventCode());
        View rootView = inflater.inflate(R.layout.fragment_rules, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        // Header must be set before updateAnalytics runs a few lines below, because the analytics
        // row records it as its last value.
        Header = getMessage(getContext(),"APP_Rules");
        setHeader(Header);
        super.onCreateView(inflater, container, savedInstanceState);
        updateAnalytics();
        imageLoader = Glide.with(this);
        appError = rootView.findViewById(R.id.appError);

        return rootView;
    }

    @Override
    public void changeTheme() {
        // The header view is looked up through getContext() and null-checked, so no colour is
        // applied if the fragment is detached or the layout has no LLHeader.
        if(getContext()!=null && getContext().findViewById(R.id.LLHeader)!=null)
        getContext().findViewById(R.id.LLHeader).
                setBackgroundColor( getResources().getColor(R.color.rules_header));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChangeFontSize=false;
        LLEvent = (LinearLayout) view.findViewById(R.id.LLEvent);
        // Old children are cleared so that a repeated view creation leaves exactly one
        // RecyclerView in LLEvent.
        LLEvent.removeAllViews();
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        LLEvent.addView(recyclerView);

        GameRulesDB db = new GameRulesDB(getContext());
        // With this flag set, the stored rules are replaced rather than appended when the web
        // response is written through SetdatabaseObj.
        db.DeleteAllBeforeInsert = true;
        // With local set, the rows already stored in GameRulesDB are shown without a network call;
        // otherwise Bind waits for the request to finish and the responce callback to fire.
        if(local)
            Bind();
        else
        {
            WSResponce ws = new WSResponce(getContext());
            WSRequest WSreqGet1 = new WSRequest(Constants.WSUrl+"/GetData", "", responce, WSResponce.METHOD_POST);
            String sRequest = CommonFunctions.getGameRuleParam(GetGameID());
            // The body is built from the GetGameRules resource name plus the game-specific
            // parameter from getGameRuleParam(GetGameID()), so the server returns rules for the
            // current game only.
            WSreqGet1.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetGameRules,Rules.this),"",sRequest));
            WSreqGet1.SetUploadJsonResponce(true);
            WSreqGet1.SetdatabaseObj(db);
            ws.AddRequest(WSreqGet1);
            ws.Start();
        }

    }

    @Override
    public void performOncreate() {
    }

    /**
     * Run by the web layer once the response has been uploaded into GameRulesDB, so Bind always
     * reads the freshly stored rows.
     */
    RunnableResponse responce = new RunnableResponse() {

        @Override
        public void run() {

            Bind();
        }
    };

    /**
     * Reads a new GameRulesDB connection rather than the request's instance and branches on the
     * row count: any rows show the list, and zero rows show the localized noRecord alert.
     */
    private void Bind()
    {
        GameRulesDB db = new GameRulesDB(getContext());
      if(db.GetCount()>0)
        {
            LLEvent.setVisibility(View.VISIBLE);
            appError.setVisibility(View.GONE);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.game_rules_header,null,false);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView txtDesc = (TextView)view.findViewById(R.id.txtDesc);
            TextView txtPoints = (TextView)view.findViewById(R.id.txtRank);
            txtDesc.setTag("donotchangefont");
            txtPoints.setTag("donotchangefont");
            txtDesc.setText(getMessage(getContext(),"APP_Description"));
            txtDesc.setHint(getMessage(getContext(),"APP_Points"));
            txtPoints.setHint(getMessage(getContext(),"APP_Points"));
            txtPoints.setText(getMessage(getContext(),"APP_Points"));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
            recyclerView.setAdapter(new GameRuleAdapter(getContext(),db.Fetch()));
        }
        else
        {
            String s = getMessage(getContext(), "noRecord");
            LLEvent.setVisibility(View.GONE);
            // Both the list and the error view are hidden here, so the alert is the only feedback
            // on an empty result.
            appError.setVisibility(View.GONE);
            ShowAlertSingleButton(s, getMessage(getContext(), "APP_OK"));
        }

        db.close();
    }

    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        // Leaves the rules screen after the base neutral-button handling has run.
        performBack();
    }
    /**
     * Row binder for a CursorAdapter, filling the same game_rules_item layout as GameRuleAdapter
     * with description, hidden points and an icon.
     */
    private class ListAdapter extends CursorAdapter {

        private ListAdapter(Context context, Cursor c) {
            super(context, c, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.game_rules_item, parent, false);

        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImageView imgImage = view.findViewById(R.id.imgImage);
            TextView txtDesc = view.findViewById(R.id.txtDesc);
            TextView txtPoints = view.findViewById(R.id.txtPoints);

            view.setBackgroundColor(Color.TRANSPARENT);
            txtDesc.setText(MainDB.getString(cursor,"DESCRIPTION"));
            txtPoints.setVisibility(View.GONE);
            txtPoints.setHint(getMessage(context,"APP_Points"));
            txtPoints.setText(MainDB.getString(cursor,"POINTS"));
            imageLoader.load(MainDB.getString(cursor, "ICON_PATH"))
                    .apply(getGlideRequestOptions(getContext())).into(imgImage);

        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0 whatever its position.
            return 0;
        }
    }

    public void showErrorMsg(AppErrorUtility.Error error, String strLocalError)
    {
        AppErrorUtility.showErrorScreen(appError,error,strLocalError);
    }

    @Override
    public void ShowButtons() {
        // The back button is requested before the base class runs its own button setup.
        ShowBackButtonInBoth();
        super.ShowButtons();
    }

    @Override
    public void PerformLogout() {
        // Pops this screen before the base logout handling runs.
        performBack();
        super.PerformLogout();
    }

    /**
     * Builds Glide options that show a spinning progress ring (stroke 5, radius 30) while the
     * image loads, and cache the fetched source data on disk.
     */
    public static RequestOptions getGlideRequestOptions(Context context)
    {
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();
        RequestOptions requestOptions    = new RequestOptions()
                .placeholder(circularProgressDrawable) ;
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        return requestOptions;
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        // Logs an EVENT / GAME ZONE click with the event code, a GMT timestamp, the selected
        // source (or empty when it has no value) and the screen header.
        db.InsertAnalytics("EVENT","GAME ZONE",GetEventCode(),"","CLICK","", CommonFunctions.
                getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"",CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"","","" ,Header);
        db.close();
    }

    //----------------------------GameRule Adapter----------------------------------//

    private class GameRuleAdapter extends CursorRecyclerViewAdapter {

        /**
         * Localized "APP_Points" text, read once when the adapter is built.
         */
        String APP_Points;

        public GameRuleAdapter(Context context, Cursor cursor) {
            super(context, cursor);
            setShowSearch(false);
            APP_Points = Rules.this.getMessage(MosaicApplication.getInstance(),"APP_Points");
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {

            final GameRuleViewHolder holder = (GameRuleViewHolder)viewHolder;
            holder.txtDesc.setText(MainDB.getString(cursor, "DESCRIPTION"));
            // The points view is hidden, but its hint and text are still filled, so showing it
            // again would display the POINTS column.
            holder.txtPoints.setVisibility(View.GONE);
            holder.txtPoints.setHint(Rules.this.getMessage(MosaicApplication.getInstance(),"APP_Points"));
            holder.txtPoints.setText(MainDB.getString(cursor,"POINTS"));
            imageLoader.load(MainDB.getString(cursor, "ICON_PATH"))
                    .apply(CommonFunctions.getGlideRequestOptions(Rules.this.getContext())).into(holder.imgImage);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.game_rules_item, viewGroup, false);
            return new GameRuleViewHolder(view);
        }

        /**
         * Looks up the three row views once per created row and makes the row background
         * transparent, so recycled rows only need their text and image reset.
         */
        protected class GameRuleViewHolder extends RecyclerView.ViewHolder
        {
            protected ImageView imgImage;
            protected TextView txtDesc,txtPoints;

            public GameRuleViewHolder(View itemView) {
                super(itemView);
                imgImage = (ImageView) itemView.findViewById(R.id.imgImage);
                txtDesc=(TextView)itemView.findViewById(R.id.txtDesc);
                txtPoints=(TextView)itemView.findViewById(R.id.txtPoints);
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }

        }
    }
}
