package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HLMessageInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HLMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int selectedPos = RecyclerView.NO_POSITION;
    private Context mContext;
    private boolean showUserHeader = false;
    private List<HLMessageInfo> feedInfoList;
    private ItemClickListener listener;
    private RequestManager imageLoader;
    private SearchListner searchListner;
    private UserInfo userInfo;
    private String Search;
    private boolean isHigherLogic = false;
    private boolean isForInbox = true;

    private int brandColor;
    private Drawable drawableDot;

    /**
     * Keeps the caller's list by reference, so later edits to that list show up here. The small
     * dot is tinted once with the brand color and then shared by every unread row.
     */
    public HLMessageAdapter(Context context, List<HLMessageInfo> messageList, ItemClickListener listener, SearchListner searchListner, boolean isHigherLogic, boolean isForInbox, int brandColor) {
        this.mContext = context;
        this.feedInfoList = messageList;
        this.listener = listener;
        this.searchListner = searchListner;
        this.isHigherLogic = isHigherLogic;
        this.isForInbox = isForInbox;
        this.brandColor = brandColor;
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);

        // The cast requires R.drawable.dot_small to load as a GradientDrawable, which means a
        // shape drawable. Any other drawable type makes the constructor throw ClassCastException.
        drawableDot = AppCompatResources.getDrawable(context, R.drawable.dot_small);
        ((GradientDrawable)drawableDot).setColor(brandColor);

        imageLoader =  Glide.with(mContext);
    }

    /**
     * Read only when a SearchHeaderViewHolder is constructed, so the text must be set before that
     * header is created.
     */
    public void setSearchText(String Search) {
        this.Search = Search;
    }

    /**
     * Replaces the list without calling notify, so the caller must refresh the adapter itself.
     */
    public void updateList(ArrayList<HLMessageInfo> list) {
        this.feedInfoList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 0 or 1.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messages, parent, false);
                holder = new MyViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                holder = new SearchHeaderViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so onCreateViewHolder only builds message rows here.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, int position) {
        int type = mholder.getItemViewType();
        switch (type) {
            case 0: {
                // The row's own position indexes feedInfoList, so the list and the item count must
                // stay in step.
                final HLMessageInfo info = feedInfoList.get(position);

                String photoPath = info.getPICTURE();

                // Name fallback order is first name, then last name, then display name. The title
                // text below always uses the display name.
                String displayName = null;
                if (CommonFunctions.HasValue(info.getFIRST_NAME())) {
                    displayName = info.getFIRST_NAME();
                } else if (CommonFunctions.HasValue(info.getLAST_NAME())) {
                    displayName = info.getLAST_NAME();
                } else if (CommonFunctions.HasValue(info.getDISPLAY_NAME())) {
                    displayName = info.getDISPLAY_NAME();
                }

                // "#" is the avatar letter when no name part has a value. For "  Ann " the trimmed
                // name gives initial "A".
                String initial = "#";
                if (CommonFunctions.HasValue(displayName)) {
                    displayName = displayName.trim();
                    initial = displayName.substring(0, 1);
                }
                TextDrawable drawable =
                        TextDrawable.builder()
                                .beginConfig()
                                .useFont(FontHelper.getInstance(mContext).getTypeface(Font.Regular))
                                .endConfig()
                                .buildRound(initial, MemberInitialColor.getColor(initial));

                // The generated initial avatar serves as placeholder, as error image, and as the
                // whole image when the path is empty or ends with the stock no-image file.
                if (CommonFunctions.HasValue(photoPath)
                        && !photoPath.endsWith("/no-image-person.png")) {
                    imageLoader.load(photoPath)
                            .placeholder(drawable)
                            .error(drawable)
                            .circleCrop()
                            .into(((MyViewHolder) mholder).imgUser);
                } else {
                    imageLoader.clear(((MyViewHolder) mholder).imgUser);
                    ((MyViewHolder) mholder).imgUser.setImageDrawable(drawable);
                }


                ((MyViewHolder) mholder).txt_user_name.setText(info.getDISPLAY_NAME());

                // Unread styling applies only in inbox mode. Both branches set the text color and
                // dot state, so a recycled row never keeps the previous item's styling.
                if (!info.getIS_READ() && isForInbox) {
                    ((MyViewHolder) mholder).txt_desc.setTextColor(brandColor);
                    ((MyViewHolder) mholder).imgUnreadDot.setImageDrawable(drawableDot);
                    ((MyViewHolder) mholder).imgUnreadDot.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) mholder).txt_desc.setTextColor(mContext.getResources().getColor(R.color.label_color));
                    ((MyViewHolder) mholder).imgUnreadDot.setVisibility(View.GONE);
                }

                // The description is hidden, not blanked, when there is no subject.
                if (CommonFunctions.HasValue(info.getSUBJECT())) {
                    ((MyViewHolder) mholder).txt_desc.setText(info.getSUBJECT());
                    ((MyViewHolder) mholder).txt_desc.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) mholder).txt_desc.setVisibility(View.GONE);
                }

                String feedDate = info.getSENT_ON();
                if (CommonFunctions.HasValue(feedDate)) {
                    // SENT_ON is parsed as a local time without zone, e.g. "2020-01-05T14:30:00",
                    // and then shown relative to the current time.
                    Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedDate);
                    String timePassed = CommonFunctions.getReadableDate(date, new Date());
                    ((MyViewHolder) mholder).txt_duration.setText(timePassed);
                }
                ((MyViewHolder) mholder).constraint_root.setTag(info);
            }
            break;
        }
    }

    public Drawable GetDrawable(int Res) {
        return AppCompatResources.getDrawable(mContext, Res);
    }

    /**
     * mutate() gives this drawable its own state, so the color filter does not tint other users of
     * the same resource.
     */
    private Drawable GetDrawable(int Res, int color) {
        Drawable drawable = GetDrawable(Res).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    @Override
    public int getItemCount() {
        return feedInfoList.size() > 0 ? feedInfoList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgUser,imgUnreadDot;
        TextView txt_user_name;
        TextView txt_duration;
        TextView txt_desc;
        private ConstraintLayout constraint_root;
        private View itemRow;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemRow = itemView;
            imgUser = itemView.findViewById(R.id.imgUser);
            imgUnreadDot = itemView.findViewById(R.id.imgUnreadDot);
            txt_user_name = itemView.findViewById(R.id.txt_user_name);
            txt_user_name.setTag("donotchangefont");
            txt_duration = itemView.findViewById(R.id.txt_duration);
            txt_duration.setTag("donotchangefont");

            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_desc.setTag("donotchangefont");

            constraint_root = itemView.findViewById(R.id.constraint_root);
            constraint_root.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tag is set on every bind, so it always holds the item currently shown in
                    // this row.
                    HLMessageInfo feedInfo = (HLMessageInfo) v.getTag();
                    listener.showFeedDetail(feedInfo, false);
                }
            });
        }
    }

    public interface ItemClickListener {
        void showFeedDetail(HLMessageInfo mInfo, boolean isAddPost);

        void openUserProfile(String userId, String userName);
    }

    private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {

        private EditText et_search;
        private ImageView imgClose, imgSearch;
        private boolean isSearched = false;

        public SearchHeaderViewHolder(View itemView) {
            super(itemView);
            et_search = itemView.findViewById(R.id.et_search);
            imgClose = itemView.findViewById(R.id.imgClose);
            imgSearch = itemView.findViewById(R.id.imgSearch);

            // Seeds the field from the adapter's saved search text, and shows the clear icon only
            // when that text has a value.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            } else {
                imgClose.setVisibility(View.GONE);
            }

            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PerformSearch();
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is reset before clearing the text, so the afterTextChanged call
                    // triggered by setText("") sees it false and hides the clear icon.
                    isSearched = false;
                    et_search.setText("");

                    if (searchListner != null) {
                        // Sends the now empty query with true, marking it as a clear rather than a
                        // submitted search.
                        searchListner.onSearch(et_search.getText().toString(), true);
                    }
                }
            });

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, Done and Go keys all submit, and the event is consumed. Other
                    // actions fall through to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO) {

                        PerformSearch();
                        return true;
                    }
                    return false;
                }
            });

            et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));

            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon appears on the first typed character. At zero length it hides
                    // only while no search has been submitted.
                    if (s.toString().length() == 1) {
                        imgClose.setVisibility(View.VISIBLE);
                    } else if (s.toString().length() == 0) {
                        if (!isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        void HideKeyBord() {
            try {
                InputMethodManager imm =
                        (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The keyboard is asked to hide twice, first with HIDE_IMPLICIT_ONLY and then
                    // with HIDE_NOT_ALWAYS. Focus then moves to the clear icon so the field lets
                    // go of it.
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                et_search.clearFocus();
                imgClose.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void PerformSearch() {
            // Set even when the input is empty, so clearing the field by hand keeps the clear icon
            // visible after an attempt.
            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null) {
                    // The listener gets the trimmed text, while the emptiness check above uses the
                    // untrimmed text.
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
                }
            } else {
                Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"),
                        Toast.LENGTH_SHORT).show();
            }
            HideKeyBord();
        }
    }
}
