/*
 * Binds each row of a database cursor of people and company records to a staff-directory list
 * item. For each row, bind turns the cursor row into a UserInfo and fills the name, title/company
 * and address lines and the avatar. The avatar is a Glide-loaded picture or a round initial badge.
 * It also stores the UserInfo on the row view so the row click can hand it to the
 * ItemClickListener. setConnectOptions picks a message, connect or pending control from the
 * record's connection fields, but bind hides both controls again afterwards. The context must be a
 * HomeScreen, because setConnectOptions casts it; tinted icons and message labels are built once
 * in the constructor.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

public class StaffDirectoryAdapter extends CursorRecyclerViewAdapter {
    protected Context context;
    private final RequestManager imageLoader;
    private ItemClickListener itemClickListener;

    /**
     * Read only by setConnectOptions: opting out hides connect controls unless isHigherLogic is
     * also set, and isHigherLogic enables the request-status branch for records with no
     * CONNECT_ID.
     */
    private boolean isOptOut, isHigherLogic;
    /**
     * Built once and tinted with the brand colour, so every row that shows the Connect button
     * shares this one Drawable instance.
     */
    private final Drawable icPlusEnabled;
    private final Drawable icPlusDisabled;
    /**
     * Labels are looked up once here through HomeScreen.getMessage rather than per row, so a
     * change of language only shows in a new adapter.
     */
    private String strAppMessage, strAppPending, strAppConnect, strAPP_Accept;
    /**
     * Tint colour applied to the message and plus icons through GetDrawable(id, color).
     */
    private int brandcolor;

    /**
     * Callbacks the host screen implements: showDetail fires on a row tap, showMessageDetailView
     * fires from the Message button, and sendConnectReq fires from the Connect button.
     */
    public interface ItemClickListener {
        void showDetail(String contactID, String Title, boolean IS_COMPANY_RECORD, UserInfo userInfo);

        void showMessageDetailView(String id, String name);

        void sendConnectReq(String id);
    }

    public StaffDirectoryAdapter(Context context, Cursor cursor, int brandcolor, boolean isOptOut, boolean isHigherLogic, ItemClickListener itemClickListener) {
        super(context, cursor);
        setShowSearch(false);

        this.context = context;
        this.brandcolor = brandcolor;
        this.isOptOut = isOptOut;
        this.isHigherLogic = isHigherLogic;
        this.itemClickListener = itemClickListener;

        // One Glide request manager serves every row; bind uses it both to load pictures and to
        // clear a recycled row's pending load.
        this.imageLoader = Glide.with(context);

        // The disabled plus icon is tinted white from a different resource, while the enabled one
        // uses the brand colour.
        icPlusEnabled = GetDrawable(R.drawable.ic_plus_new, brandcolor);
        icPlusDisabled = GetDrawable(R.drawable.ic_plus, context.getResources().getColor(android.R.color.white));
        strAppMessage = HomeScreen.getMessage(context, "APP_Message");
        strAppPending = HomeScreen.getMessage(context, "APP_Pending");
        strAppConnect = HomeScreen.getMessage(context, "APP_Connect");
        strAPP_Accept = HomeScreen.getMessage(context, "APP_Accept");

    }

    /**
     * attachToRoot is false so the parent's layout params apply while RecyclerView itself adds the
     * view.
     */
    @Override
    public StaffViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StaffViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_staff_directory, viewGroup, false));
    }

    /**
     * Only the flag changes; rows already on screen keep their controls until they are bound
     * again.
     */
    public void updateOptOut(boolean isOptOut) {
        this.isOptOut = isOptOut;
    }

    /**
     * All row filling is delegated to the holder, which reads the record from the cursor passed
     * in.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        ((StaffViewHolder) holder).bind(cursor);
    }

    /**
     * Looks up its views once when created; bind then overwrites every field it touches, because
     * holders are reused for other rows.
     */
    protected class StaffViewHolder extends RecyclerView.ViewHolder {
        private TextViewPlus txtUserFName;
        private TextViewPlus txtConnectStatus;
        private TextViewPlus txtAddress;
        private TextViewPlus txtCompany;
        private ImageView imgUser;
        private MaterialButton btnStatus;
        private View rootView;

        public StaffViewHolder(View rootView) {
            super(rootView);
            this.txtUserFName = (TextViewPlus) rootView.findViewById(R.id.txtUserFName);
            // The plain tag holds a marker string on the text views, so per-row data uses the
            // keyed tag R.id.ConnectStatus instead of overwriting it.
            txtUserFName.setTag("donotchangefont");
            txtUserFName.setSingleLine(true);
            this.txtConnectStatus = (TextViewPlus) rootView.findViewById(R.id.txtConnectStatus);
            txtConnectStatus.setTag("donotchangefont");
            this.txtAddress = (TextViewPlus) rootView.findViewById(R.id.txtAddress);
            txtAddress.setTag("donotchangefont");
            this.txtCompany = (TextViewPlus) rootView.findViewById(R.id.txtCompany);
            txtCompany.setTag("donotchangefont");
            this.imgUser = (ImageView) rootView.findViewById(R.id.imgUser);
            this.btnStatus = (MaterialButton) rootView.findViewById(R.id.btnStatus);
            this.rootView = rootView;

            // Set once per holder, not per bind; it reads the UserInfo from the view tag, so it
            // always acts on whichever record bind attached last and relies on bind having run
            // first.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfo userInfo = (UserInfo) view.getTag();
                    itemClickListener.showDetail(userInfo.ID, MainDB.getMessage(context, "APP_Profile"), userInfo.IS_COMPANY_RECORD, userInfo);
                }
            });
        }

        protected void bind(final Cursor cursor) {
            // The row view's tag must be set here before any tap, since the click listener above
            // casts it back to UserInfo.
            UserInfo userInfo = MainDB.UserCursorToObj(cursor);
            rootView.setTag(userInfo);

            txtConnectStatus.setVisibility(View.GONE);
            final String userId = userInfo.ID;
            // The id goes into keyed tags so the button handlers read it from the clicked view at
            // click time.
            txtConnectStatus.setTag(R.id.ConnectStatus, userId);
            btnStatus.setTag(R.id.ConnectStatus, userId);

            // Set Name
            txtUserFName.setText(userInfo.FULL_NAME);

            // Every branch sets visibility explicitly because a recycled holder may still show an
            // earlier row's text; for example, TITLE "Manager" and COMPANY "Sales" give "Manager,
            // Sales", and with neither present the line is hidden.
            if (CommonFunctions.HasValue(userInfo.TITLE) && CommonFunctions.HasValue(userInfo.COMPANY)) {
                txtCompany.setText(userInfo.TITLE + ", " + userInfo.COMPANY);
                txtCompany.setVisibility(View.VISIBLE);
            } else if (CommonFunctions.HasValue(userInfo.TITLE)) {
                txtCompany.setVisibility(View.VISIBLE);
                txtCompany.setText(userInfo.TITLE);
            } else if (CommonFunctions.HasValue(userInfo.COMPANY)) {
                txtCompany.setText(userInfo.COMPANY);
                txtCompany.setVisibility(View.VISIBLE);
            } else {
                txtCompany.setVisibility(View.GONE);
            }

            // Set the Address.
            if (CommonFunctions.HasValue(userInfo.LIST_LINE_2)) {
                txtAddress.setVisibility(View.VISIBLE);
                txtAddress.setText(userInfo.LIST_LINE_2);
            } else {
                txtAddress.setVisibility(View.GONE);
            }

            final String picture = userInfo.cPICTURE;

            // Company records show their picture unless the URL contains "no-image-person",
            // falling back to a fixed company icon.
            if (userInfo.IS_COMPANY_RECORD) {
                boolean isShowDefaultIcon = true;

                if (CommonFunctions.HasValue(picture)) {
                    if (!picture.contains("no-image-person")) {
                        imageLoader.load(picture)
                                .placeholder(GetDrawable(R.drawable.icon_profile))
                                .into(imgUser);
                        isShowDefaultIcon = false;
                    }
                }

                if (isShowDefaultIcon) {
                    // Clearing cancels any load still pending from this holder's previous row,
                    // which could otherwise finish later and replace the default icon.
                    imageLoader.clear(imgUser);
                    imgUser.setImageResource(R.drawable.ic_company_default);
                }

            } else {
                // Picks the first non-empty of first name, last name and full name; for example,
                // an empty FIRST_NAME and a LAST_NAME of "Lee" give "L", and no name at all gives
                // "#".
                String firstLetter = null;
                if (CommonFunctions.HasValue(userInfo.FIRST_NAME)) {
                    firstLetter = userInfo.FIRST_NAME;
                } else if (CommonFunctions.HasValue(userInfo.LAST_NAME)) {
                    firstLetter = userInfo.LAST_NAME;
                } else if (CommonFunctions.HasValue(userInfo.FULL_NAME)) {
                    firstLetter = userInfo.FULL_NAME;
                }

                if (CommonFunctions.HasValue(firstLetter)) {
                    firstLetter = firstLetter.trim().substring(0, 1);
                } else {
                    firstLetter = "#";
                }

                // The badge colour comes from MemberInitialColor for that letter, so people with
                // the same initial share a colour.
                TextDrawable textDrawable = TextDrawable.builder().beginConfig()
                        .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                        .endConfig().buildRound(firstLetter, MemberInitialColor.getColor(firstLetter));
                // For people, the placeholder test is endsWith("/no-image-person.png"), which is
                // narrower than the contains check used for company records above.
                if (CommonFunctions.HasValue(picture) && !picture.endsWith("/no-image-person.png")) {

                    // The initial badge serves as both placeholder and error image, so the row
                    // never stays blank while a picture loads or after it fails.
                    imageLoader.load(picture)
                            .placeholder(textDrawable)
                            .error(textDrawable)
                            .circleCrop()
                            .into(imgUser);
                } else {
                    imageLoader.clear(imgUser);
                    imgUser.setImageDrawable(textDrawable);
                }

            }

            // Re-attached on every bind so the tap enlarges the current row's picture value; that
            // value may be empty or the placeholder path.
            imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUtils.enlargeImage(context, picture);
                }
            });

            // setConnectOptions still runs and may attach click handlers to btnStatus, but the two
            // lines after it override the visibility it chose.
            setConnectOptions(this, userId, userInfo);
            // Connect options are not shown in the staff directory.
            btnStatus.setVisibility(View.GONE);
            txtConnectStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Decides which connection control a person row gets; each branch makes visible only what it
     * needs after both controls are first hidden.
     */
    private void setConnectOptions(StaffViewHolder viewHolder, final String userId, final UserInfo userInfo) {
        viewHolder.btnStatus.setVisibility(View.GONE);
        viewHolder.txtConnectStatus.setVisibility(View.GONE);

        // No control is shown for the signed-in user's own record (compared with
        // HomeScreen.GetUserID), for company records, or when opted out without isHigherLogic.
        if (userId.equals(((HomeScreen) context).GetUserID()) || (isOptOut && !isHigherLogic) || (userInfo.IS_COMPANY_RECORD)) {
            viewHolder.txtConnectStatus.setVisibility(View.GONE);
        } else {
            // A non-zero CONNECT_ID means a connection record exists: contacts and request-based
            // connections use CONNECT_ICON_COLOR (1 message, 2 pending text, 3 connect), other
            // values show nothing, and any other connected record gets the Message button.
            if (userInfo.CONNECT_ID != 0) {
                if (userInfo.IS_MYCONTACT || (userInfo.cCONNECT_THRO_REQUEST)) {
                    if (userInfo.CONNECT_ICON_COLOR == 1) {
                        viewHolder.btnStatus.setVisibility(View.VISIBLE);
                        viewHolder.btnStatus.setText(strAppMessage);
                        viewHolder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                        viewHolder.btnStatus.setBackgroundColor(Color.WHITE);

                        // Show detail view.
                        viewHolder.btnStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The id comes from the button's keyed tag set in bind, so it
                                // matches the row currently bound to this holder.
                                String Clicked_UserID = v.getTag(R.id.ConnectStatus).toString();
                                // Builds "first last"; for example, "Ann" and "Lee" give "Ann
                                // Lee", only "Lee" gives " Lee" with a leading space, and neither
                                // gives an empty string.
                                String name = CommonFunctions.HasValue(userInfo.FIRST_NAME) ? userInfo.FIRST_NAME : "";
                                name = CommonFunctions.HasValue(userInfo.LAST_NAME) ? name + " " + userInfo.LAST_NAME : name;

                                itemClickListener.showMessageDetailView(Clicked_UserID, name);
                            }
                        });
                    } else if (userInfo.CONNECT_ICON_COLOR == 2) {
                        viewHolder.txtConnectStatus.setVisibility(View.VISIBLE);
                        viewHolder.txtConnectStatus.setText(strAppPending);
                    } else if (userInfo.CONNECT_ICON_COLOR == 3) {
                        viewHolder.btnStatus.setVisibility(View.VISIBLE);
                        viewHolder.btnStatus.setText(strAppConnect);
                        viewHolder.btnStatus.setBackgroundColor(Color.WHITE);
                        viewHolder.btnStatus.setIcon(icPlusEnabled);

                        viewHolder.btnStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String Clicked_UserID = v.getTag(R.id.ConnectStatus).toString();
                                itemClickListener.sendConnectReq(Clicked_UserID);
                            }
                        });
                    }
                } else {
                    // Connected but neither a contact nor connected through a request: falls back
                    // to the same Message button as CONNECT_ICON_COLOR 1.
                    viewHolder.btnStatus.setVisibility(View.VISIBLE);
                    viewHolder.btnStatus.setText(strAppMessage);
                    viewHolder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                    viewHolder.btnStatus.setBackgroundColor(Color.WHITE);

                    // Show detail view.
                    viewHolder.btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String Clicked_UserID = v.getTag(R.id.ConnectStatus).toString();
                            String name = CommonFunctions.HasValue(userInfo.FIRST_NAME) ? userInfo.FIRST_NAME : "";
                            name = CommonFunctions.HasValue(userInfo.LAST_NAME) ? name + " " + userInfo.LAST_NAME : name;

                            itemClickListener.showMessageDetailView(Clicked_UserID, name);
                        }
                    });
                }
            } else if (isHigherLogic) {
                // Without a CONNECT_ID, records whose LOGIN_USER_ID matches MainDB.GetUserID,
                // ignoring case, are skipped; this check uses MainDB rather than the HomeScreen id
                // used above.
                if (!CommonFunctions.HasValue(userInfo.LOGIN_USER_ID) || (CommonFunctions.HasValue(userInfo.LOGIN_USER_ID) && !userInfo.LOGIN_USER_ID.equalsIgnoreCase(MainDB.GetUserID()))) {
                    if (userInfo.IS_MYCONTACT) {
                        viewHolder.btnStatus.setVisibility(View.VISIBLE);
                        viewHolder.btnStatus.setText(strAppMessage);
                        viewHolder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                        viewHolder.btnStatus.setBackgroundColor(Color.WHITE);

                        // Show detail view.
                        viewHolder.btnStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String Clicked_UserID = v.getTag(R.id.ConnectStatus).toString();
                                String name = CommonFunctions.HasValue(userInfo.FIRST_NAME) ? userInfo.FIRST_NAME : "";
                                name = CommonFunctions.HasValue(userInfo.LAST_NAME) ? name + " " + userInfo.LAST_NAME : name;

                                itemClickListener.showMessageDetailView(Clicked_UserID, name);
                            }
                        });
                    } else {
                        // REQUEST_STATUS is dereferenced here, so it must be non-null for
                        // non-contact records in this branch: "X" offers Connect, "P" shows the
                        // pending label, and "RR" or any other value shows nothing.
                        if (userInfo.REQUEST_STATUS.equalsIgnoreCase("X")) {
                            viewHolder.btnStatus.setVisibility(View.VISIBLE);
                            viewHolder.btnStatus.setText(strAppConnect);
                            viewHolder.btnStatus.setBackgroundColor(Color.WHITE);
                            viewHolder.btnStatus.setIcon(icPlusEnabled);

                            viewHolder.btnStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String Clicked_UserID = v.getTag(R.id.ConnectStatus).toString();
                                    itemClickListener.sendConnectReq(Clicked_UserID);
                                }
                            });
                        } else if (userInfo.REQUEST_STATUS.equalsIgnoreCase("P")) {
                            viewHolder.txtConnectStatus.setVisibility(View.VISIBLE);
                            viewHolder.txtConnectStatus.setText(strAppPending);
                        } else if (userInfo.REQUEST_STATUS.equalsIgnoreCase("RR")) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the resource as-is, without tint; used for the company picture placeholder.
     */
    public Drawable GetDrawable(int id) {
        return AppCompatResources.getDrawable(context, id);
    }

    public Drawable GetDrawable(int id, int color) {
        // mutate gives this Drawable its own state, so the colour filter does not tint other users
        // of the same resource; SRC_IN paints the colour over the icon's shape while keeping its
        // transparency.
        Drawable drawable = AppCompatResources.getDrawable(context, id);
        drawable = drawable.mutate().mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
