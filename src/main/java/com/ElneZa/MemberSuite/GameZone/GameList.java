/*
 * Shows the stored games at once and refreshes them from the server. onViewCreated binds the
 * cached rows, then getGames posts the GetGames request with the event's meeting parameters,
 * letting the request write its JSON into GameDB. runGames rebinds when the request returns. Each
 * row carries its game id and title in its tag for onClick, which stores the id before pushing the
 * game home.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * The game zone entry of an event (event item GAME_ZONE): downloads the event's games into
 * Games_<event> (GameDB) and lists them; a tap stores the game as GAME_ID and opens its game home
 * (GameZomeHomeFragment), where the board, rules, leaderboard, quiz and QR zone are.
 */
public class GameList extends BaseEventDetailFragment implements View.OnClickListener {

    /**
     * Rebuilt from the database on every bind; its child count serves as the "anything shown" test
     * in both getGames and bindGames.
     */
    private LinearLayout llGames;
    private TextView txtMessage;

    /**
     * Runs after the download; the fragment may be gone by then, so it binds only while it still
     * has a context and is added.
     */
    RunnableResponse runGames = new RunnableResponse() {
        @Override
        public void run() {
            if (getContext() != null && isAdded())
                bindGames();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ads are switched off before the base onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Game List - " + GetEventCode());
        View view = inflater.inflate(R.layout.game_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llGames = view.findViewById(R.id.ll_game_list);
        txtMessage = view.findViewById(R.id.txt_game_list_message);
        // Binding first shows the cached games while the refresh is in flight, and the refresh
        // then decides how to start from what got shown.
        bindGames();
        getGames();
    }

    private void getGames() {
        GameDB db = new GameDB(getContext());
        // The download replaces the stored games of this event.
        db.DeleteAllBeforeInsert = true;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runGames, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetGames, this), "",
                CommonFunctions.getMeetingParam(GetEventCode())));
        request.SetUploadJsonResponce(true);
        // The request is handed the database object, so the response rows are written into GameDB
        // directly.
        request.SetdatabaseObj(db);
        responce.AddRequest(request);
        // With games already on screen the refresh runs in the background; an empty list uses the
        // foreground start.
        if (llGames.getChildCount() > 0)
            responce.StartInBackGround();
        else
            responce.Start();
    }

    private void bindGames() {
        llGames.removeAllViews();
        GameDB db = new GameDB(getContext());
        // An empty search term matches every game of the event.
        Cursor c = db.Search("");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (c != null && c.getCount() > 0) {
            // The count check above guarantees a first row for the do/while.
            c.moveToFirst();
            do {
                View row = inflater.inflate(R.layout.game_list_item, llGames, false);
                String gameID = MainDB.getString(c, "GAME_ID");
                String title = MainDB.getString(c, "TITLE");
                ((TextView) row.findViewById(R.id.txt_game_title)).setText(title);
                TextView txtDesc = row.findViewById(R.id.txt_game_desc);
                String desc = MainDB.getString(c, "DESCRIPTION");
                if (CommonFunctions.HasValue(desc))
                    txtDesc.setText(desc);
                else
                    txtDesc.setVisibility(View.GONE);
                // Index 0 is the game id and index 1 the title; onClick reads them back in that
                // order.
                row.setTag(new String[]{gameID, title});
                row.setOnClickListener(this);
                llGames.addView(row);
            } while (c.moveToNext());
        }
        db.cursorDeactivate(c);
        db.close();

        // Zero rows, whether from an empty table or no cursor at all, show the no-result message
        // instead.
        if (llGames.getChildCount() == 0) {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(getMessage(getContext(), "APP_No_Result"));
        } else {
            txtMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only game rows carry a String[] tag, so any other click is ignored.
        if (v.getTag() instanceof String[]) {
            String[] game = (String[]) v.getTag();
            // GAME_ID is stored before the game home is pushed, with the game's title as its
            // screen title.
            AppSharedPref.putString("GAME_ID", game[0]);
            ShowDetailView(new GameZomeHomeFragment(), game[1]);
        }
    }
}
