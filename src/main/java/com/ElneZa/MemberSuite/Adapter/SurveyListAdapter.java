/*
 * Shows a list of surveys as cards, each with its title, an optional description that can be
 * expanded or collapsed, a readable expiry date, and either an enroll button or a status line. The
 * caller passes in the data and an ItemClickListener. Clicks on the card or the button hand the
 * bound SurveyBean back to that listener. The read-more toggle is the one action handled here: it
 * flips a flag on the bean and rebinds only that row. All label strings are looked up once, in the
 * constructor.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyBean;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SurveyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own copy of the rows. Both the constructor and updateList copy into a new or
     * cleared ArrayList, so later changes to the caller's list do not reach the adapter until
     * updateList is called again.
     */
    private List<SurveyBean> surveyBeanList;
    private Context mContext;
    private String App_Expires_Colon;
    private String App_View_Details;
    private String App_Enroll_Now;
    private String APP_Coming_Soon;
    private String APP_Unanswered_label;
    private String APP_Readmore;
    private String APP_Readless;
    private String App_Review;
    private String APP_Tab_Incorrect;

    public void updateList(ArrayList<SurveyBean> surveyBeanList)
    {
        // A fresh list is built on every update, and a null argument leaves it empty.
        // notifyDataSetChanged then rebinds every visible row.
        this.surveyBeanList = new ArrayList<>();
        if(surveyBeanList!=null)
        this.surveyBeanList.addAll(surveyBeanList);
        notifyDataSetChanged();
    }


    /**
     * Unlike updateList, a null arrayList here throws NullPointerException from addAll. The
     * listener must not be null, because the holders' click handlers call it without a check.
     */
    public SurveyListAdapter(Context mContext,  List<SurveyBean>arrayList,ItemClickListener listener) {
        this.mContext = mContext;
        this.surveyBeanList = new ArrayList<>();
        this.surveyBeanList.addAll(arrayList) ;
        this.listener=listener;
        // The localized labels are read once per adapter, so a label that changes afterwards shows
        // up only in a newly created adapter.
        App_Expires_Colon = CommonActivity.getMessage(mContext, "App_Expires_Colon");
        App_View_Details = CommonActivity.getMessage(mContext, "App_View_Details");
        App_Enroll_Now = CommonActivity.getMessage(mContext, "App_Enroll_Now");
        APP_Coming_Soon = CommonActivity.getMessage(mContext,"APP_Coming_Soon");
        APP_Unanswered_label = CommonActivity.getMessage(mContext,"APP_Unanswered_label");
        APP_Readmore = CommonActivity.getMessage(mContext,"APP_Readmore");
        APP_Readless = CommonActivity.getMessage(mContext,"APP_Readless");
        App_Review = CommonActivity.getMessage(mContext,"App_Review");
        APP_Tab_Incorrect = CommonActivity.getMessage(mContext,"APP_Tab_Incorrect");

    }



    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so every row is inflated from item_survey_list and cast to
        // MyViewHolder in onBindViewHolder.
        return 0;
    }

    protected ItemClickListener listener;
    public interface ItemClickListener {
        void showSurveyDetail(SurveyBean survey);
        void enrollSurvey(SurveyBean survey);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_survey_list, parent, false);
            return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SurveyBean surveyBean = surveyBeanList.get(position);

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.txt_survey_title.setText(surveyBean.getTITLE());

            if(CommonFunctions.HasValue(surveyBean.getDESCRIPTION()))
            {
                myViewHolder.txt_survey_desc.setText(surveyBean.getDESCRIPTION());
                myViewHolder.txt_survey_desc.setVisibility(View.VISIBLE);
                // Only descriptions longer than 80 characters get the read-more control. Shorter
                // ones are always shown in full, and the control is hidden.
                if(surveyBean.getDESCRIPTION().length()>80) {
                    myViewHolder.txt_readMore.setTextColor(MainFragment.brandcolor);
                    myViewHolder.txt_readMore.setVisibility(View.VISIBLE);

                    // The isReadMore flag means the text is currently collapsed. When it is false,
                    // the full text shows with the "read less" label. When it is true, the text is
                    // cut to two lines with an ellipsis and the label offers "read more".
                    if (!surveyBean.isReadMore()) {
                        myViewHolder.txt_readMore.setText(APP_Readless);
                        myViewHolder.txt_survey_desc.setMaxLines(Integer.MAX_VALUE);
                        myViewHolder.txt_survey_desc.setEllipsize(null);
                    } else {
                        myViewHolder.txt_survey_desc.setMaxLines(2);
                        myViewHolder.txt_survey_desc.setEllipsize(TextUtils.TruncateAt.END);
                        myViewHolder.txt_readMore.setText(APP_Readmore);
                    }
                }else
                {
                    myViewHolder.txt_readMore.setVisibility(View.GONE);
                }

            }else {
                myViewHolder.txt_readMore.setVisibility(View.GONE);
                myViewHolder.txt_survey_desc.setVisibility(View.GONE);
            }
            // The position is stored under the R.id.selected key on every bind, so the click
            // handler works on the row this recycled view is showing now. This keyed tag is
            // separate from the plain tag set in the holder.
            myViewHolder.txt_readMore.setTag(R.id.selected,position);
            // END_DATE_GMT is parsed with this pattern and rendered relative to the current time.
            // The result appears next to the fixed expires label that the holder sets once.
            Date expiry = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",surveyBean.getEND_DATE_GMT());
            String sDate = CommonFunctions.getReadableDateWOTime(expiry,new Date());

            myViewHolder.txt_survey_date.setText(sDate);


            // The enroll button appears only when enrollment is open and the user is not yet
            // enrolled. In that case the status line is hidden. Each other case hides the button
            // and shows a status line.
            if(surveyBean.isENROLLMENT_ENABLED() && !surveyBean.isENROLLED() )
            {
                myViewHolder.btn_detail.setBackgroundTintList(ColorStateList.valueOf(MainFragment.brandcolor));
                myViewHolder.btn_detail.setTextColor(mContext.getResources().getColor(R.color.white));
                myViewHolder.btn_detail.setText(App_Enroll_Now);
                myViewHolder.btn_detail.setStrokeWidth(0);
                myViewHolder.btn_detail.setVisibility(View.VISIBLE);
                myViewHolder.txt_unanswered.setVisibility(View.GONE);
            }else{
                myViewHolder.btn_detail.setVisibility(View.GONE);
                // txt_unanswered is set back to GONE in the enroll branch, so a recycled
                // view does not keep it visible there.
                myViewHolder.txt_unanswered.setVisibility(View.VISIBLE);

                // With zero released questions, the row shows the coming-soon label in the label
                // color, whatever the answer counts are.
                if(surveyBean.getTOTAL_RELEASED_QUESTIONS()>0) {

                    // Unanswered questions take priority over incorrect ones. For example, 3
                    // unanswered and 2 incorrect shows "3 " plus the unanswered label. The
                    // incorrect count, in red, appears only when nothing is unanswered, and the
                    // review label appears only when both counts are 0.
                    if (surveyBean.getTOTAL_UNANSWERED() > 0) {
                        String Ques = surveyBean.getTOTAL_UNANSWERED() +" "+ APP_Unanswered_label;
                        myViewHolder.txt_unanswered.setText(Ques);
                        myViewHolder.txt_unanswered.setTextColor(MainFragment.brandcolor);
                    }else {
                        if(surveyBean.getTOTAL_INCORRECT_ANSWERED() > 0) {
                            String Ques = surveyBean.getTOTAL_INCORRECT_ANSWERED() +" "+ APP_Tab_Incorrect ;
                            myViewHolder.txt_unanswered.setText(Ques);
                            myViewHolder.txt_unanswered.setTextColor(mContext.getResources().getColor(R.color.text_red));
                        }else {
                            myViewHolder.txt_unanswered.setText(App_Review);
                            myViewHolder.txt_unanswered.setTextColor(MainFragment.brandcolor);
                        }
                    }

                }else{
                    myViewHolder.txt_unanswered.setText(APP_Coming_Soon);
                    myViewHolder.txt_unanswered.setTextColor(mContext.getResources().getColor(R.color.label_color));
                }

            }

            // The holder's click listeners are attached once, so they read the bean from these
            // plain tags. Rebinding them here keeps clicks pointed at the current row's survey.
            // This also replaces the marker string the holder put on btn_detail and the card.
            myViewHolder.btn_detail.setTag(surveyBean);
            myViewHolder.card_survey_item.setTag(surveyBean);

            // The flag is flipped on the shared bean, and notifyItemChanged rebinds just this row,
            // so the collapse state and label are applied by the branch above.
            myViewHolder.txt_readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.selected);
                    SurveyBean bean = surveyBeanList.get(position);

                    if(bean.isReadMore())
                        bean.setReadMore(false);
                    else
                        bean.setReadMore(true);
                    surveyBeanList.set(position,bean);
                    notifyItemChanged(position);

                }
            });

    }



    @Override
    public int getItemCount() {
        // Returns the list size, which is 0 for an empty list.
        return surveyBeanList.size()>0 ? surveyBeanList.size() : 0;
    }


    /**
     * Looks up each child view once per inflated row and attaches the two click listeners.
     * Everything that depends on the row is set in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_survey_title, txt_survey_desc, txt_unanswered,txt_survey_date,txt_survey_expire,txt_readMore;
        private MaterialButtonPlus btn_detail;
        public MaterialCardView card_survey_item;
        public View divider_content;


        public MyViewHolder(final View itemView) {
            super(itemView);


            card_survey_item = (MaterialCardView) itemView.findViewById(R.id.card_survey_item);

            txt_survey_title = itemView.findViewById(R.id.txt_survey_title);
            txt_survey_title.setTag("donotchangefont");
            txt_survey_desc = itemView.findViewById(R.id.txt_survey_desc);
            txt_survey_desc.setTag("donotchangefont");
            txt_survey_expire = itemView.findViewById(R.id.txt_survey_expire);
            txt_survey_expire.setTag("donotchangefont");
            // The expires label is the same for every row, so it is set here rather than on each
            // bind.
            txt_survey_expire.setText(App_Expires_Colon);
            txt_survey_date = itemView.findViewById(R.id.txt_survey_date);
            txt_survey_date.setTag("donotchangefont");
            txt_readMore = itemView.findViewById(R.id.txt_readMore);
            txt_readMore.setTag("donotchangefont");

            txt_unanswered = itemView.findViewById(R.id.txt_unanswered);
            txt_unanswered.setTag("donotchangefont");
            btn_detail = (MaterialButtonPlus) itemView.findViewById(R.id.btn_detail);
            btn_detail.setTag("donotchangefont");
            // This is only the starting state. Every bind then shows or hides the button depending
            // on the enrollment flags.
            btn_detail.setVisibility(View.VISIBLE);



            // Enroll and detail are separate callbacks. The button is tappable only while it is
            // visible in the enroll branch, and a tap anywhere else on the card opens the detail
            // view.
            btn_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SurveyBean surveyBean = (SurveyBean) v.getTag();
                    listener.enrollSurvey(surveyBean);
                }
            });
            card_survey_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SurveyBean surveyBean = (SurveyBean) v.getTag();
                    listener.showSurveyDetail(surveyBean);
                }
            });
        }
    }


}
