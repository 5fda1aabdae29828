/*
 * Shows voting questions as cards with a number, title, optional question text, a status line and
 * an admin-only button, and keeps a live countdown on open time-limited items. onBindViewHolder
 * works out each item's state from its published and closed flags and its last answer date,
 * compared with CommonFunctions.getTrueTime(). Open time-limited items have their position string
 * added to lstHolders, and every bound holder is stored in mapHolder under that same string. A
 * Timer started in the constructor fires every second and posts updateRemainingTimeRunnable to
 * mHandler, which redraws each registered countdown until endTimer is called. Button and card
 * clicks reach ItemClickListener with the bean read from the view's tag.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.VotingListBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VotingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the bean of a tapped button or card; the holders call it without a null check.
     */
    protected ItemClickListener listener;

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
     * adapter; Timer ticks run on the Timer's own thread and are posted here before they touch any
     * view.
     */
    private Handler mHandler = new Handler();
    /**
     * Created and scheduled once in the constructor; a cancelled Timer cannot be scheduled again,
     * so after endTimer no countdown moves.
     */
    private Timer tmr;
    private Context mContext;
    private List<VotingListBean> votingListBeans;
    private int brandColor;


    /**
     * Localized labels read once in the constructor, so they keep the language current at
     * construction time.
     */
    private String APP_Enable_Voting, APP_Start_Voting, APP_Disable_Voting, APP_Reset_Voting, APP_Voting_close, APP_Voting_Open, APP_Remaining_Time,
            APP_Vote_Time, APP_Voting_Submitted;

    /**
     * Applied to a closed item's root only for non-admin users; admins always see full opacity.
     */
    private float disableAlpha = 0.5F;
    private float enableAlpha = 1.0F;

    /**
     * Position strings of items with a running countdown; it is added to, removed from and
     * iterated only inside synchronized(lstHolders).
     */
    private final List<String> lstHolders;
    /**
     * Maps a position string to the last holder bound at that position, so the tick can find the
     * views to update.
     */
    private HashMap<String, MyViewHolder> mapHolder;

    /**
     * Copies the caller's list, so later changes to it show only through updateList; the timer
     * starts at once, so the owner must call endTimer when the list goes away.
     */
    public VotingListAdapter(Context context, int brandColor, List<VotingListBean> votingListBeans, ItemClickListener listener) {
        this.mContext = context;
        this.brandColor = brandColor;
        this.votingListBeans = new ArrayList<>();
        this.votingListBeans.addAll(votingListBeans);
        this.listener = listener;
        this.lstHolders = new ArrayList<>();
        this.mapHolder = new HashMap<>();

        APP_Enable_Voting = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Enable_Voting");
        APP_Start_Voting = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Start_Voting");
        APP_Disable_Voting = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Disable_Voting");
        APP_Reset_Voting = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Reset_Voting");
        APP_Voting_close = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Voting_close");
        APP_Voting_Open = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Voting_Open");
        APP_Remaining_Time = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Remaining_Time");
        APP_Vote_Time = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Vote_Time");
        APP_Voting_Submitted = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Voting_Submitted");

        startUpdateTimer();
    }

    /**
     * schedule(task, delay, period) runs at a fixed delay: the first tick comes after 1000 ms,
     * then one tick roughly every 1000 ms.
     */
    private void startUpdateTimer() {
        tmr = new Timer();
        tmr.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(updateRemainingTimeRunnable);
            }
        }, 1000L, 1000L);
    }

    /**
     * Safe to call more than once; the adapter never restarts the timer afterwards.
     */
    public void endTimer() {
        AndroidLog.e("VotingAdapter", "----endTimer----");
        if (tmr != null) tmr.cancel();
    }

    /**
     * A null argument leaves an empty list; both position collections are cleared because
     * positions may now point at other items, and notifyDataSetChanged rebinds and re-registers
     * them.
     */
    public void updateList(ArrayList<VotingListBean> votingListBeans) {
        this.votingListBeans = new ArrayList<>();
        if (votingListBeans != null) this.votingListBeans.addAll(votingListBeans);
        if (lstHolders != null) lstHolders.clear();
        if (mapHolder != null) mapHolder.clear();
        notifyDataSetChanged();
    }

    /**
     * Any unit other than SEC or MIN, compared case-insensitively, is shown as days. Example: unit
     * "min", value 5 gives APP_Vote_Time + " 5 min", and the span from APP_Vote_Time.length() to
     * the end colours " 5 min" in brandColor.
     */
    private SpannableString getTimeValue(VotingListBean votingListBean) {
        String time_limit_val;
        if (votingListBean.getTIME_LIMIT_UNIT().equalsIgnoreCase("SEC")) {
            time_limit_val = votingListBean.getTIME_LIMIT_VALUE() + " sec";
        } else if (votingListBean.getTIME_LIMIT_UNIT().equalsIgnoreCase("MIN")) {
            time_limit_val = votingListBean.getTIME_LIMIT_VALUE() + " min";
        } else {
            time_limit_val = votingListBean.getTIME_LIMIT_VALUE() + " day";
        }

        SpannableString time_value = new SpannableString(APP_Vote_Time + " " + time_limit_val);
        time_value.setSpan(new ForegroundColorSpan(brandColor), APP_Vote_Time.length(),
                time_value.length(), 0);
        return time_value;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VotingListBean votingListBean = votingListBeans.get(position);

        String item_no = "#" + votingListBean.getQUESTION_NUM();

        ((MyViewHolder) holder).txt_survey_no.setText(item_no);
        ((MyViewHolder) holder).txt_survey_title.setText(votingListBean.getTITLE());

        // The description row is hidden when the question has no value, so the card shrinks
        // instead of leaving a blank line.
        if (CommonFunctions.HasValue(votingListBean.getQUESTION())) {
            ((MyViewHolder) holder).txt_survey_desc.setText(votingListBean.getQUESTION());
            ((MyViewHolder) holder).txt_survey_desc.setVisibility(View.VISIBLE);
        } else {
            ((MyViewHolder) holder).txt_survey_desc.setVisibility(View.GONE);
        }

        // The button's tag is replaced with the bean so its click handler can pass it on;
        // non-admins get no button.
        if (votingListBean.isIS_ADMIN()) {
            ((MyViewHolder) holder).btn_enable.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).btn_enable.setTag(votingListBean);
        } else {
            ((MyViewHolder) holder).btn_enable.setVisibility(View.GONE);
        }

        // The null check below treats a null result as having no deadline, so only the closed flag
        // can close such an item.
        Date lastData = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", votingListBean.getLAST_DATE_OF_ANSWER_GMT());

        Date curData = CommonFunctions.getTrueTime();


        // Three states: published and closed or past its deadline, published and still open, or
        // not yet published; the button text moves between Reset, Disable and Enable accordingly.
        if (votingListBean.isIS_PUBLISHED()) {
            if (votingListBean.isIS_CLOSED() || ((lastData != null) && curData.after(lastData))) {
                if (votingListBean.isIS_ADMIN()) {
                    ((MyViewHolder) holder).btn_enable.setText(APP_Reset_Voting);
                    if (votingListBean.isHAS_TIME_LIMIT()) {
                        ((MyViewHolder) holder).txt_survey_period
                                .setText(getTimeValue(votingListBean));
                        ((MyViewHolder) holder).item_root.setAlpha(enableAlpha);
                    } else {
                        ((MyViewHolder) holder).txt_survey_period.setText(APP_Voting_close);
                        ((MyViewHolder) holder).item_root.setAlpha(enableAlpha);
                    }
                } else {
                    ((MyViewHolder) holder).txt_survey_period.setText(APP_Voting_close);
                    ((MyViewHolder) holder).item_root.setAlpha(disableAlpha);
                }
                // The string position is removed as an object, so a closed item stops ticking; the
                // size check avoids needless work on an empty list.
                synchronized (lstHolders) {
                    if (lstHolders.size() > 0) lstHolders.remove(Integer.toString(position));
                }
            } else {
                ((MyViewHolder) holder).item_root.setAlpha(enableAlpha);
                // For an open item, an admin sees the Disable label and everyone sees full
                // opacity.
                if (votingListBean.isIS_ADMIN()) {
                    ((MyViewHolder) holder).btn_enable.setText(APP_Disable_Voting);
                }

                // The countdown text for this case is painted by updateTimeRemaining at the end of
                // this method and then on each tick.
                if (votingListBean.isHAS_TIME_LIMIT()) {
                    synchronized (lstHolders) {
                        lstHolders.add(Integer.toString(position));
                    }
                } else {
                    // Open items without a limit show either the submitted label or the open
                    // label, coloured in full with text_time_remaining.
                    if (votingListBean.isIS_SUBMITTED()) {
                        ((MyViewHolder) holder).txt_survey_period.setText(APP_Voting_Submitted);
                    } else {
                        SpannableString time_value = new SpannableString(APP_Voting_Open);
                        time_value.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_time_remaining)), 0, time_value.length(), 0);
                        ((MyViewHolder) holder).txt_survey_period.setText(time_value);
                    }
                }
            }
        } else {
            ((MyViewHolder) holder).item_root.setAlpha(enableAlpha);
            // An unpublished item shows its configured limit to admins, or the close label when it
            // has no limit.
            if (votingListBean.isIS_ADMIN()) {
                ((MyViewHolder) holder).btn_enable.setText(APP_Enable_Voting);
                if (votingListBean.isHAS_TIME_LIMIT()) {
                    ((MyViewHolder) holder).txt_survey_period
                            .setText(getTimeValue(votingListBean));
                } else {
                    ((MyViewHolder) holder).txt_survey_period.setText(APP_Voting_close);
                }
            } else {
                ((MyViewHolder) holder).txt_survey_period.setText(APP_Voting_close);
            }

            // The position may still be registered from an earlier bind of another item, so it is
            // removed here.
            synchronized (lstHolders) {
                if (lstHolders.size() > 0) lstHolders.remove(Integer.toString(position));
            }
        }

        ((MyViewHolder) holder).card_survey_item.setTag(votingListBean);
        ((MyViewHolder) holder).votingListBean = votingListBean;
        // Stored for every item, not only counting ones, so the tick can find any holder that
        // lstHolders names.
        mapHolder.put(Integer.toString(position), ((MyViewHolder) holder));

        // Paints the countdown at once instead of waiting up to a second for the first tick; for
        // closed or unpublished items updateTimeRemaining falls into its else branch and shows the
        // limit or close text.
        if (votingListBean.isHAS_TIME_LIMIT() && CommonFunctions.HasValue(votingListBean.getLAST_DATE_OF_ANSWER_GMT())) {
            ((MyViewHolder) holder).updateTimeRemaining(CommonFunctions.getTrueTime().getTime(), Integer.toString(position));
        }

    }

    @Override
    public int getItemCount() {
        // A size is never negative, so this returns the list size.
        return votingListBeans.size() > 0 ? votingListBeans.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same item_vote_list layout.
        return 0;
    }

    public interface ItemClickListener {
        void enableDisableVote(VotingListBean votingListBean);

        void showSurveyDetail(VotingListBean votingListBean);
    }

    /**
     * The click listeners read the bean from each view's tag, so every bind must set those tags
     * before a click can work.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public VotingListBean votingListBean;
        private MaterialButtonPlus btn_enable;
        public ConstraintLayout item_root;
        public MaterialCardView card_survey_item;
        public TextView txt_survey_title, txt_survey_desc, txt_survey_no, txt_survey_period;
        public View divider_desc;

        public MyViewHolder(View view) {
            super(view);

            item_root = itemView.findViewById(R.id.item_root);
            card_survey_item = itemView.findViewById(R.id.card_survey_item);
            txt_survey_title = itemView.findViewById(R.id.txt_survey_title);
            // Each text view gets the same string tag; for btn_enable that tag is replaced by the
            // bean in onBindViewHolder.
            txt_survey_title.setTag("donotchangefont");
            txt_survey_desc = itemView.findViewById(R.id.txt_survey_desc);
            txt_survey_desc.setTag("donotchangefont");
            txt_survey_no = itemView.findViewById(R.id.txt_survey_no);
            txt_survey_no.setTag("donotchangefont");
            txt_survey_period = itemView.findViewById(R.id.txt_survey_period);
            txt_survey_period.setTag("donotchangefont");
            divider_desc = itemView.findViewById(R.id.divider_desc);
            btn_enable = itemView.findViewById(R.id.btn_enable);
            btn_enable.setTag("donotchangefont");
            // The button text and outline take the brand colour passed to the adapter.
            btn_enable.setTextColor(brandColor);
            btn_enable.setStrokeColor(ColorStateList.valueOf(brandColor));

            btn_enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This relies on onBindViewHolder having tagged the button with a bean, which
                    // only happens for admin items, the only ones where the button is visible.
                    VotingListBean votingListBean = (VotingListBean) view.getTag();
                    listener.enableDisableVote(votingListBean);
                }
            });

            card_survey_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VotingListBean votingListBean = (VotingListBean) view.getTag();
                    listener.showSurveyDetail(votingListBean);
                }
            });
        }

        /**
         * Splits the time left into the largest fitting unit. Example: timeDiff 3,725,000 ms gives
         * sec 3725, min 62, hour 1, day 0; the day and hour tests fail, min > 1 holds, the
         * leftover 3,725,000 − 3,720,000 = 5000 ms gives 5 sec, so the text is " 62 min 5 sec
         * left" for non-admins.
         */
        public void updateTimeRemaining(long curTime, String pos) {
            Date lastData = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", votingListBean.getLAST_DATE_OF_ANSWER_GMT());
            if (lastData == null) return;
            long timeDiff = lastData.getTime() - curTime;
            long min = 0;
            long sec = 0;
            long hour = 0;
            int day = 0;

            String text = "";
            // Admins get the remaining-time label as a prefix with no "left" word; other users get
            // "left" as a suffix and no prefix.
            String remainingTime = !votingListBean.isIS_ADMIN() ? "" : APP_Remaining_Time;

            // The counters are totals, not remainders: 51 hours gives day 2 and shows " 2 day"; 30
            // hours gives day 1, which fails day > 1, so it shows " 30 hour".
            if ((!votingListBean.isIS_CLOSED()) && timeDiff > 0) {
                sec = timeDiff / 1000;
                min = timeDiff / (1000 * 60);
                hour = timeDiff / (1000 * 60 * 60);
                day = (int) (hour / 24);

                // Show the largest fitting unit; minutes also show the leftover seconds
                if (day > 1 && hour > 24) {
                    text += " " + day + " day " + (!votingListBean.isIS_ADMIN() ? "left" : "");
                } else if (hour > 1 && min > 60) {
                    text += " " + hour + " hour " + (!votingListBean.isIS_ADMIN() ? "left" : "");
                } else if (min > 1 || sec > 60) {
                    String minText = "left";
                    if (votingListBean.isIS_ADMIN()) minText = "";
                    timeDiff = timeDiff - (min * 60 * 1000);
                    sec = 0;
                    if (timeDiff > 0) sec = timeDiff / 1000;
                    text += " " + min + " min " + (sec > 0 ? (sec + " sec " + minText) : minText);
                } else {
                    text += " " + sec + " sec " + (!votingListBean.isIS_ADMIN() ? "left" : "");
                }

                // Only the part after the prefix is coloured, starting at remainingTime.length().
                SpannableString time_value = new SpannableString(remainingTime + text);
                time_value.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_time_remaining)),
                        remainingTime.length(), time_value.length(), 0);
                txt_survey_period.setText(time_value);
            } else {
                // Both branches set the same texts; only a deadline that passed while the item was
                // registered for ticks also dims a non-admin card.
                if (timeDiff < 0 && lstHolders.contains(pos)) {
                    if (votingListBean.isIS_ADMIN()) {
                        txt_survey_period.setText(getTimeValue(votingListBean));
                        if (!votingListBean.isIS_PUBLISHED()) {
                            btn_enable.setText(APP_Enable_Voting);
                        } else {
                            btn_enable.setText(APP_Reset_Voting);
                        }
                    } else {
                        txt_survey_period.setText(APP_Voting_close);
                        item_root.setAlpha(disableAlpha);
                    }
                } else {
                    if (votingListBean.isIS_ADMIN()) {
                        txt_survey_period.setText(getTimeValue(votingListBean));
                        if (!votingListBean.isIS_PUBLISHED()) {
                            btn_enable.setText(APP_Enable_Voting);
                        } else {
                            btn_enable.setText(APP_Reset_Voting);
                        }
                    } else {
                        txt_survey_period.setText(APP_Voting_close);
                    }
                }
            }
        }
    }

    // Refreshes the countdown of every bound item that has a time limit
    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the clock once per tick so every countdown in this pass uses the same moment.
            synchronized (lstHolders) {
                long curTime = CommonFunctions.getTrueTime().getTime();
                Iterator itrObj = lstHolders.iterator();
                while (itrObj.hasNext()) {
                    String pos = (String) itrObj.next();
                    // Each registered position was put into mapHolder in the same bind, and
                    // updateList clears both together, so a holder is found for it.
                    MyViewHolder myViewHolder = mapHolder.get(pos);
                    // A recycled holder now bound at another position fails the getAdapterPosition
                    // check and is skipped, so it cannot draw another item's countdown.
                    if (myViewHolder.getAdapterPosition() == Integer.parseInt(pos) && myViewHolder.votingListBean != null && myViewHolder.votingListBean.isHAS_TIME_LIMIT()) {
                        myViewHolder.updateTimeRemaining(curTime, pos);
                    }
                }
            }
        }
    };

}
