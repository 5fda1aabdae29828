/*
 * Shows a survey's questions as cards, each labelled with its number and its text. An answered
 * question shows a correct or incorrect badge, and an unanswered one shows an "unanswered" button.
 * Tapping a card passes that question's bean to the ItemClickListener given at construction. The
 * constructor copies the caller's list and loads the localized labels once. updateList replaces
 * the contents and refreshes every row.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQueBean;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class SurveyQueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SurveyQueBean> queBeanList;
    private Context mContext;
    private String APP_Que,APP_Unanswered_label,APP_Credit_colon,APP_Correct,APP_Tab_Incorrect;

    /**
     * The existing list is cleared in place rather than replaced. A null argument throws
     * NullPointerException from addAll after the clear, which leaves the adapter empty.
     */
    public void updateList(ArrayList<SurveyQueBean> queBeanList)
    {
        if(this.queBeanList==null)
            this.queBeanList = new ArrayList<>();
        else
            this.queBeanList.clear();

        this.queBeanList.addAll(queBeanList);
        notifyDataSetChanged();
    }


    /**
     * The list passed in must not be null, because addAll would throw. The listener must not be
     * null either, because each card click calls it directly.
     */
    public SurveyQueListAdapter(Context mContext, List<SurveyQueBean> arrayList, ItemClickListener list) {
        this.mContext = mContext;
        this.queBeanList = new ArrayList<>();
        this.queBeanList.addAll(arrayList) ;
        this.listener=list;
        APP_Que = CommonActivity.getMessage(mContext,"APP_Que");
        APP_Unanswered_label = CommonActivity.getMessage(mContext,"APP_Unanswered_label") ;
        APP_Credit_colon = CommonActivity.getMessage(mContext,"APP_Credit_colon") ;
        APP_Correct = CommonActivity.getMessage(mContext,"APP_Correct") ;
        APP_Tab_Incorrect = CommonActivity.getMessage(mContext,"APP_Tab_Incorrect");

    }



    protected ItemClickListener listener;
    public interface ItemClickListener {
        void showQueDetail(SurveyQueBean que);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_survey_ques, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SurveyQueBean queBean = queBeanList.get(position);

        // The row title is the question label, a space, the number and a period. For example,
        // question 7 becomes the APP_Que text followed by " 7.".
        String QueNo = APP_Que + " " + queBean.getQUESTION_NUMBER()+".";
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.txt_que_title.setText(QueNo);

        if(CommonFunctions.HasValue(queBean.getQUESTION()))
        {
            myViewHolder.txt_que_detail.setText(queBean.getQUESTION());
        }

        // An answered question swaps the unanswered button for the ll_correct block, whose icon,
        // label and color show whether the answer was correct.
        if(queBean.isIS_ANSWERED())
        {
            myViewHolder.btn_unanswered.setVisibility(View.GONE);
            myViewHolder.ll_correct.setVisibility(View.VISIBLE);

            if(queBean.isIS_CORRECT())
            {
                myViewHolder.img_correct.setImageResource(R.drawable.ic_correct_que);
                myViewHolder.txt_que_correct.setText(APP_Correct);
                myViewHolder.txt_que_correct.setTextColor(mContext.getResources().getColor(R.color.quiz_header));
            }else {
                myViewHolder.img_correct.setImageResource(R.drawable.ic_incorrect_que);
                myViewHolder.txt_que_correct.setText(APP_Tab_Incorrect);
                myViewHolder.txt_que_correct.setTextColor(mContext.getResources().getColor(R.color.text_red));
                myViewHolder.txt_que_credit.setVisibility(View.GONE);
            }
        }else{
            myViewHolder.btn_unanswered.setText(APP_Unanswered_label);
            myViewHolder.btn_unanswered.setVisibility(View.VISIBLE);
            myViewHolder.ll_correct.setVisibility(View.GONE);
        }



        // The bean is stored as the card's tag, and the listener reads it back at click time. The
        // listener is created again on every bind, so it always passes the question currently
        // shown.
        myViewHolder.card_survey_item.setTag(queBean);
        myViewHolder.card_survey_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SurveyQueBean bean = (SurveyQueBean) v.getTag();
                listener.showQueDetail(bean);
            }
        });


    }



    @Override
    public int getItemCount() {
        // Returns 0 if the list is null. Otherwise it returns the number of questions.
        return queBeanList!=null ? queBeanList.size() : 0;
    }


    /**
     * Finds each child view once per inflated row and marks the text views and the button with the
     * "donotchangefont" tag. No click handling is set up here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextViewPlus txt_que_title, txt_que_detail,txt_que_credit,txt_que_correct;
        public MaterialButtonPlus btn_unanswered;
        public MaterialCardView card_survey_item;
        public ImageView img_correct;
        public LinearLayout ll_correct;

        public MyViewHolder(final View itemView) {
            super(itemView);

            txt_que_title = itemView.findViewById(R.id.txt_que_title);
            txt_que_title.setTag("donotchangefont");
            txt_que_detail = itemView.findViewById(R.id.txt_que_detail);
            txt_que_detail.setTag("donotchangefont");
            txt_que_credit = itemView.findViewById(R.id.txt_que_credit);
            txt_que_credit.setTag("donotchangefont");
            txt_que_correct = itemView.findViewById(R.id.txt_que_correct);
            txt_que_correct.setTag("donotchangefont");

            btn_unanswered = itemView.findViewById(R.id.btn_unanswered);
            btn_unanswered.setTag("donotchangefont");
            img_correct = itemView.findViewById(R.id.img_correct);
            ll_correct = itemView.findViewById(R.id.ll_correct);

            card_survey_item = (MaterialCardView) itemView.findViewById(R.id.card_survey_item);



        }
    }

    /**
     * Loads the drawable for id, resolving it against the context's theme on Lollipop and later
     * and with no theme before that. It returns null when there is no context.
     */
    public Drawable GetDrawableMutate(int id, int color) {

        Drawable wrapDrawable= null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mContext!=null)
            wrapDrawable = mContext.getResources().getDrawable(id, mContext.getTheme());
        else if(mContext!=null)
            wrapDrawable = mContext.getResources().getDrawable(id);

         return wrapDrawable ;
    }

}
