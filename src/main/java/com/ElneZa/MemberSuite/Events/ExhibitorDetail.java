/*
 * Shows one exhibitor or sponsor and lets the user mark it, take notes and reach its handouts,
 * booth, address, phone, email and website. onCreateView reads the id and flags from saved state
 * or arguments, loads the row from the sponsor or exhibitor table and, on the floor-map route,
 * swaps the booth mapping code for the exhibitor's own id. onViewCreated then binds the loaded
 * row, and every clickable part goes through the single onClick. Mark toggles write straight to
 * MyExhibitorDB_16, while notes are saved by the save button and again on pause when the text has
 * changed.
 */
package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.HandOutDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.Databases.NotesDB_16;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;

/**
 * Detail of one exhibitor (or sponsor) of the open event, read from the synced Exhibitor table:
 * logo, company, booth, contact rows, description, the "selected" (favourite) and "visited" marks
 * (MyExhibitorDB_16, sent up by InsertUserEXBInfo on the next sync), handouts, notes, and the
 * booth on the floor map. Opened from the exhibitor list, the sponsor grid (isSponsor) and the
 * floor map popup (fromMap: the booth link is not offered, the map is already open).
 */
public class ExhibitorDetail extends BaseEventDetailFragment implements View.OnClickListener {

    /**
     * True when opened from the sponsor list; handout analytics then count as SPONSORS.
     */
    public boolean isSponsor = false;
    /**
     * Set from arguments or saved state; it removes the booth link and makes the first lookup use
     * the booth mapping code.
     */
    private boolean fromMap = false;
    /**
     * Holds the booth mapping code on a first open from the map and the exhibitor's own EXB_ID
     * once resolved; notes and handouts are keyed by it.
     */
    private String exhibitorID = "";
    /**
     * Once true, exhibitorID already holds the real id, so a recreated fragment looks it up with
     * getExhibitorDetails instead of treating it as a mapping code again.
     */
    private boolean idResolved = false;
    private ExhibitorsList exhibitor;

    private ImageView imgSelected, imgVisited;
    private EditText etNotes;
    /**
     * Notes text as last read from or written to NotesDB_16, possibly Base64; used to skip saves
     * that would change nothing.
     */
    private String storedNotes = "";
    /**
     * Tells whether storedNotes must be Base64-decoded before it is shown or compared.
     */
    private boolean notesEncrypted = false;

    /**
     * Sets arguments on this instance and returns it rather than creating a new fragment; this
     * overload opens it as a non-sponsor.
     */
    public ExhibitorDetail newInstance(String id, boolean fromMap) {
        return newInstance(id, fromMap, false);
    }

    public ExhibitorDetail newInstance(String id, boolean fromMap, boolean isSponsor) {
        Bundle arguments = new Bundle();
        arguments.putString("exhibitorID", id);
        arguments.putBoolean("fromMap", fromMap);
        arguments.putBoolean("isSponsor", isSponsor);
        this.setArguments(arguments);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class runs its
        // own onCreate.
        is5050View = true;
        super.onCreate(savedInstanceState);
        // Ads are switched off for this screen.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("exhibitorID", exhibitorID);
        outState.putBoolean("fromMap", fromMap);
        outState.putBoolean("isSponsor", isSponsor);
        // idResolved is saved with the id, so a restored fragment treats the saved id as an EXB_ID
        // and not as a booth code.
        outState.putBoolean("idResolved", idResolved);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
        super.onCreateView(inflater, container, inState);
        // Saved state wins over the original arguments because, after a map open, it holds the
        // resolved id while the arguments still hold the mapping code.
        Bundle args = inState != null ? inState : getArguments();
        if (args != null) {
            exhibitorID = getValueIfNotNull(args.getString("exhibitorID"));
            fromMap = args.getBoolean("fromMap", false);
            isSponsor = args.getBoolean("isSponsor", false);
            idResolved = args.getBoolean("idResolved", false);
        }
        // SubCode and SubModule identify this item to the base class; sponsors are counted under
        // SPONSORS.
        SubCode = exhibitorID;
        SubModule = isSponsor ? "SPONSORS" : "EXHIBITOR";
        trackView((isSponsor ? "Event-Sponsor Details - " : "Event-Exhibitor Details - ") + GetEventCode());

        // A sponsor is read from the sponsors' table, where the grid found it.
        if (isSponsor) {
            EventSponsorDB sponsorDB = new EventSponsorDB(getContext());
            exhibitor = sponsorDB.getSponsorDetails(exhibitorID);
            sponsorDB.close();
        } else {
            // The floor map names its exhibitor by the booth's mapping code (FloorMap.onclick found
            // it by BOOTH_NUMBER); the exhibitor's own id is taken from the row found.
            ExhibitorDB db = new ExhibitorDB(getContext());
            // Example: opened from the map with a booth code, getExhibitor finds the row by it;
            // after a rotation idResolved is true and the stored EXB_ID goes to
            // getExhibitorDetails instead.
            exhibitor = fromMap && !idResolved ? db.getExhibitor(exhibitorID) : db.getExhibitorDetails(exhibitorID);
            db.close();
            // Only the map route swaps the id; when no row is found, exhibitorID stays as given
            // and idResolved stays false.
            if (fromMap && exhibitor != null) {
                exhibitorID = exhibitor.EXB_ID;
                idResolved = true;
            }
        }

        View view = inflater.inflate(R.layout.exhibitor_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView txtCompany = view.findViewById(R.id.txt_exb_company);
        // With no row, the company line shows the no-exhibitors message and the content block is
        // hidden; no listener is set, so no later code reads a null exhibitor.
        if (exhibitor == null) {
            txtCompany.setText(getMessage(getContext(), "noExhibitors"));
            view.findViewById(R.id.ll_exb_content).setVisibility(View.GONE);
            return;
        }

        txtCompany.setText(exhibitor.COMPANY);
        ImageView imgLogo = view.findViewById(R.id.img_exb_logo);
        // A logo URL loads with the placeholder shown meanwhile; without one the placeholder is
        // set directly.
        if (CommonFunctions.HasValue(exhibitor.LOGO))
            Glide.with(this).load(exhibitor.LOGO).placeholder(R.drawable.exh_place_holder).into(imgLogo);
        else
            imgLogo.setImageDrawable(GetDrawable(R.drawable.exh_place_holder));

        TextView txtBooth = view.findViewById(R.id.txt_exb_booth);
        if (CommonFunctions.HasValue(exhibitor.BOOTH_NUMBER)) {
            txtBooth.setText(getMessage(getContext(), "APP_Booth") + " " + exhibitor.BOOTH_NUMBER);
            // The booth opens the floor map on it, except from the map itself.
            if (!fromMap) {
                txtBooth.setTextColor(brandcolor);
                txtBooth.setOnClickListener(this);
            }
        } else {
            txtBooth.setVisibility(View.GONE);
        }

        setRow(view, R.id.txt_exb_category, exhibitor.CATEGORY, false);
        // The two address lines are joined by a newline, and the second is dropped when empty;
        // trim turns an all-empty address into an empty string, so the row hides.
        String address = getValueIfNotNull(exhibitor.FULLADDRESS_1)
                + (CommonFunctions.HasValue(exhibitor.FULLADDRESS_2) ? "\n" + exhibitor.FULLADDRESS_2 : "");
        setRow(view, R.id.txt_exb_address, address.trim(), true);
        setRow(view, R.id.txt_exb_phone, exhibitor.WORK_PHONE, true);
        setRow(view, R.id.txt_exb_email, exhibitor.EMAIL, true);
        setRow(view, R.id.txt_exb_website, exhibitor.WEBSITE, true);
        setRow(view, R.id.txt_exb_contact, exhibitor.CONTACT_PERSON, false);

        TextView txtDescription = view.findViewById(R.id.txt_exb_description);
        if (CommonFunctions.HasValue(exhibitor.DESCRIPTION))
            txtDescription.setText(Html.fromHtml(exhibitor.DESCRIPTION));
        else
            txtDescription.setVisibility(View.GONE);

        imgSelected = view.findViewById(R.id.img_exb_selected);
        imgVisited = view.findViewById(R.id.img_exb_visited);
        imgSelected.setOnClickListener(this);
        imgVisited.setOnClickListener(this);
        // Both marks are drawn from the loaded row's SELECTED and VISITED values.
        showMarks();

        TextView txtHandouts = view.findViewById(R.id.txt_exb_handouts);
        HandOutDB handOutDB = new HandOutDB(getContext());
        // Handouts are looked up under type "E" with the exhibitor id; the link appears only when
        // at least one exists.
        boolean hasHandouts = handOutDB.FromDatabase(exhibitorID, "E").size() > 0;
        handOutDB.close();
        if (hasHandouts) {
            txtHandouts.setText(getMessage(getContext(), "APP_Handouts"));
            txtHandouts.setOnClickListener(this);
        } else {
            txtHandouts.setVisibility(View.GONE);
        }

        etNotes = view.findViewById(R.id.et_exb_notes);
        etNotes.setHint(getMessage(getContext(), "APP_Session_Note"));
        view.findViewById(R.id.txt_exb_save_notes).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.txt_exb_save_notes)).setText(getMessage(getContext(), "APP_Save"));
        // Notes need a signed-in user; without one the notes block is hidden and saveNotes returns
        // early.
        if (CommonFunctions.HasValue(GetUserID())) {
            NotesDB_16 notesDB = new NotesDB_16(getContext());
            storedNotes = getValueIfNotNull(notesDB.GetNotes(exhibitorID, NotesDB_16.TYPE_EXHIBITOR, GetUserID()));
            notesEncrypted = notesDB.isEncrypted(exhibitorID, NotesDB_16.TYPE_EXHIBITOR, GetUserID());
            notesDB.close();
            // Only rows flagged encrypted are decoded; unflagged rows are shown as stored.
            etNotes.setText(notesEncrypted ? CommonFunctions.convertBase64ToString(storedNotes) : storedNotes);
        } else {
            view.findViewById(R.id.ll_exb_notes).setVisibility(View.GONE);
        }
    }

    /**
     * Fills one contact row or hides it when empty; clickable rows take the brand colour and route
     * taps to onClick by their view id.
     */
    private void setRow(View view, int id, String value, boolean clickable) {
        TextView row = view.findViewById(id);
        if (CommonFunctions.HasValue(value)) {
            row.setText(value);
            if (clickable) {
                row.setTextColor(brandcolor);
                row.setOnClickListener(this);
            }
        } else {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * Each icon is tinted with the brand colour when its value is 1 and with the label colour
     * otherwise.
     */
    private void showMarks() {
        imgSelected.setImageDrawable(exhibitor.SELECTED == 1 ? GetDrawableMutate(R.drawable.ic_star_white, brandcolor) : GetDrawableMutate(R.drawable.ic_star_white, getResources().getColor(R.color.label_color)));
        imgVisited.setImageDrawable(exhibitor.VISITED == 1 ? GetDrawableMutate(R.drawable.ic_check_white, brandcolor) : GetDrawableMutate(R.drawable.ic_check_white, getResources().getColor(R.color.label_color)));
    }

    /**
     * Saves both marks together, as the exhibitor list does, so the other one keeps its value.
     */
    private void saveMarks() {
        MyExhibitorDB_16 db = new MyExhibitorDB_16(getContext());
        // Keyed by EXB_ID from the row, which matches exhibitorID once a map open is resolved.
        db.updateSelectedVisited(exhibitor.EXB_ID, exhibitor.SELECTED, exhibitor.VISITED, true);
        db.close();
        showMarks();
    }

    /**
     * Notes are kept Base64 encoded and flagged encrypted, like session notes.
     */
    private void saveNotes(boolean showToast) {
        // Nothing is saved before the view exists or when no user is signed in.
        if (etNotes == null || !CommonFunctions.HasValue(GetUserID()))
            return;
        String text = etNotes.getText().toString().trim();
        String shown = notesEncrypted ? CommonFunctions.convertBase64ToString(storedNotes) : storedNotes;
        // Trimmed input is compared with the decoded stored text, so an unchanged note, including
        // one left empty, writes nothing and shows no toast.
        if (text.equals(getValueIfNotNull(shown)))
            return;
        // Whatever the stored form was, the note is now written as Base64; the local copy and flag
        // follow, so the next comparison decodes it.
        String notes = CommonFunctions.convertStringToBase64(text);
        NotesDB_16 notesDB = new NotesDB_16(getContext());
        notesDB.NotesInsert(GetUserID(), GetEventCode(), NotesDB_16.TYPE_EXHIBITOR, exhibitorID, "", notes, true, true);
        notesDB.close();
        storedNotes = notes;
        notesEncrypted = true;
        if (showToast)
            Toast.makeText(getContext(), getMessage(getContext(), "APP_Save"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        // Edited notes are saved without a toast when the screen is left.
        saveNotes(false);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_exb_booth:
                // Opens the floor map on this booth; this listener is only set when the screen was
                // not opened from the map.
                ShowFloorMapID(exhibitor.BOOTH_NUMBER, exhibitor.FLOORPLAN_NUMBER, false, true);
                break;
            case R.id.txt_exb_address:
                // The address row's own text, with both lines, is passed to the map.
                ShowMap(((TextView) v).getText().toString());
                break;
            case R.id.txt_exb_phone:
                call(exhibitor.WORK_PHONE);
                break;
            case R.id.txt_exb_email:
                Email(exhibitor.EMAIL);
                break;
            case R.id.txt_exb_website:
                openURLInWebView(exhibitor.WEBSITE, exhibitor.COMPANY);
                break;
            case R.id.img_exb_selected:
                // Flips between 0 and 1 in the in-memory row; saveMarks then writes both values
                // and redraws the icons.
                exhibitor.SELECTED = exhibitor.SELECTED == 1 ? 0 : 1;
                saveMarks();
                break;
            case R.id.img_exb_visited:
                exhibitor.VISITED = exhibitor.VISITED == 1 ? 0 : 1;
                saveMarks();
                break;
            case R.id.txt_exb_handouts:
                // Without storage permission a tap only requests it; the handouts open on a later
                // tap.
                if (!CommonActivity.isStorageGranted())
                    requestStoragePermission();
                else
                    performHandOut(exhibitorID, "E", true);
                break;
            case R.id.txt_exb_save_notes:
                // If both the input and the stored text are empty, the user is asked for text. An
                // emptied note that had stored text still goes to saveNotes, which then stores the
                // empty text.
                if (!CommonFunctions.HasValue(etNotes.getText().toString().trim()) && !CommonFunctions.HasValue(storedNotes))
                    Toast.makeText(getContext(), getMessage(getContext(), "enterNotes"), Toast.LENGTH_SHORT).show();
                else
                    saveNotes(true);
                break;
        }
    }
}
