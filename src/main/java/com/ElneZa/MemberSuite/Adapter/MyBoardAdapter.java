/*
 * Shows board activity rows with a relative date, a description, points and a read-more toggle
 * that expands the description. The toggle's state lives in two places: the description's max line
 * count, where 3 means collapsed, and a keyed tag on the read-more view holding the label shown.
 * Binding reads that tag to restore the label on recycled rows. After each bind, a posted runnable
 * checks the laid-out text to decide whether the toggle is needed at all.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MyBoardBean;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.Date;

/**
 * Display board list
 */
public class MyBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<MyBoardBean> arrayList;
    private Context context;
    /**
     * Localized labels, fetched once; the keyed tag on the read-more view holds one of these two
     * strings and is compared with APP_Readless to detect the expanded state.
     */
    String APP_Readmore;
    String APP_Readless;

    public MyBoardAdapter(Context context, ArrayList<MyBoardBean> list) {
        this.context = context;
        this.arrayList = list;
        APP_Readmore = CommonActivity.getMessage(context,"APP_Readmore");
        APP_Readless = CommonActivity.getMessage(context,"APP_Readless");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyBoardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.myboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyBoardViewHolder MyBoardViewHolder = (MyBoardViewHolder) holder;
        MyBoardBean MyBoardBean = arrayList.get(position);
        // A date of "-1" clears the text; getACTIVITY_DATE_GMT must be non-null, since
        // equalsIgnoreCase is called on it directly.
        if (!MyBoardBean.getACTIVITY_DATE_GMT().equalsIgnoreCase("-1")) {
            if (CommonFunctions.HasValue(MyBoardBean.getACTIVITY_DATE_GMT())) {

                String date = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", MyBoardBean.getACTIVITY_DATE_GMT()), new Date());
                MyBoardViewHolder.txtDate.setText(date);
            }
        } else {
            MyBoardViewHolder.txtDate.setText("");
        }

        // The localized hint appears whenever the POINTS text is empty.
        MyBoardViewHolder.txtPoints.setHint(CommonActivity.getMessage(context,"APP_Points"));
        MyBoardViewHolder.txtDesc.setText(MyBoardBean.getDESCRIPTION());
        // This keyed tag keeps the full description on the view, apart from its plain tag.
        MyBoardViewHolder.txtDesc.setTag(R.id.contents_text_view, MyBoardBean.getDESCRIPTION());
        MyBoardViewHolder.txtPoints.setText(MyBoardBean.getPOINTS());
        // The label comes from the keyed tag, so a recycled holder shows the state of its last
        // toggle.
        String seemore_Text = MyBoardViewHolder.txtReadMore.getTag(R.id.img_selected).toString();
        MyBoardViewHolder.txtReadMore.setText(seemore_Text);
        // Posted so the check runs after layout; TextView.getLayout returns null before the view
        // has been laid out.
        MyBoardViewHolder.txtDesc.post(new RunnableResponse() {
            @Override
            public void run() {
                super.run();
                    String seemore_Text = MyBoardViewHolder.txtReadMore.getTag(R.id.img_selected).toString();
                    // When the laid-out text equals the full text and the row is not expanded, the
                    // toggle is hidden; an expanded row always keeps it so the user can collapse
                    // it.
                    if (MyBoardViewHolder.txtDesc.getLayout().getText().toString().equalsIgnoreCase(MyBoardViewHolder.txtDesc.getText().toString())
                            && !seemore_Text.equalsIgnoreCase(APP_Readless)) {
                        MyBoardViewHolder.txtReadMore.setVisibility(View.GONE);
                    } else {
                        MyBoardViewHolder.txtReadMore.setVisibility(View.VISIBLE);
                    }
                }

        });


    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        return this.arrayList != null && this.arrayList.size() > 0 ? this.arrayList.size() : 0;
    }


    protected class MyBoardViewHolder extends RecyclerView.ViewHolder {
        protected TextViewPlus txtDate;
        protected TextViewPlus txtDesc;
        protected TextViewPlus txtPoints;
        protected TextViewPlus txtReadMore;
        protected ImageView imgImage;

        public MyBoardViewHolder(View itemView) {
            super(itemView);

            txtDate = (TextViewPlus) itemView.findViewById(R.id.txtDate);
            txtDesc = (TextViewPlus) itemView.findViewById(R.id.txtDesc);
            txtPoints = (TextViewPlus) itemView.findViewById(R.id.txtPoints);
            imgImage = (ImageView) itemView.findViewById(R.id.imgImage);
            txtReadMore = (TextViewPlus) itemView.findViewById(R.id.txtReadMore);

            // Every row hides the image view and uses a transparent background.
            imgImage.setVisibility(View.GONE);
            itemView.setBackgroundColor(Color.TRANSPARENT);

            txtDate.setTag("donotchangefont");
            txtDesc.setTag("donotchangefont");
            txtPoints.setTag("donotchangefont");
            txtReadMore.setTag("donotchangefont");
            // Keyed tags are stored apart from the plain tag set above, so the marker string and
            // this label coexist; a new holder starts with the collapsed label.
            txtReadMore.setTag(R.id.img_selected, APP_Readmore);

            txtReadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exactly 3 max lines is read as collapsed and any other value as expanded;
                    // Integer.MAX_VALUE lifts the line limit.
                    if (txtDesc.getMaxLines() == 3) {
                        txtDesc.setMaxLines(Integer.MAX_VALUE);
                        txtReadMore.setText(APP_Readless);
                        txtReadMore.setTag(R.id.img_selected, APP_Readless);
                    } else {
                        txtDesc.setMaxLines(3);
                        txtReadMore.setText(APP_Readmore);
                        txtReadMore.setTag(R.id.img_selected, APP_Readmore);
                    }
                }
            });
        }
    }
}
