/*
 * Shows a list of ValidationCodeBean choices as dropdown rows and reports the tapped one through
 * ClickListener.onItemSelected. onBindViewHolder writes each bean's description and stores the
 * bean as the row's tag. The click handler, set once per holder, reads that tag back, so the
 * reported bean is always the one last bound to that row.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ValidationCodeBean;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

public class OrgFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * Copies the given items into a new list, so later changes to the caller's list do not affect
     * the rows, then redraws all rows.
     */
    public void updateList(ArrayList<ValidationCodeBean> filteredList) {
        this.dropDownList = new ArrayList<>();
        this.dropDownList.addAll(filteredList);
        notifyDataSetChanged();
    }


    public interface ClickListener {
        void onItemSelected(ValidationCodeBean obj);
    }

    private ClickListener clickListener;

    private ArrayList<ValidationCodeBean> dropDownList;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View viewRoot;
        public TextViewPlus txt_title;


        public MyViewHolder(View view) {
            super(view);
            this.viewRoot = view;

            txt_title = (TextViewPlus) view.findViewById(R.id.txt_title);
            txt_title.setTag("donotchangefont");

            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ValidationCodeBean bean = (ValidationCodeBean) view.getTag();
                    clickListener.onItemSelected(bean);

                }
            });
        }
    }

    public OrgFilterAdapter(Context context, ArrayList<ValidationCodeBean> dropDownList, ClickListener listener) {
        mContext = context;
        // The constructor keeps the caller's list reference as it is, unlike updateList, which
        // copies.
        this.dropDownList = dropDownList;
        this.clickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;


        View viewCurrent = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dropdown_menu_popup_item, parent, false);
        holder = new MyViewHolder(viewCurrent);


        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ValidationCodeBean bean = dropDownList.get(position);
        // A null entry leaves the text in place from the row's earlier use, and its null tag is
        // passed to the listener when tapped.
        if (bean != null) {
            ((MyViewHolder) holder).txt_title.setText(bean.getDESCRIPTION());

        }
        ((MyViewHolder) holder).viewRoot.setTag(bean);


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dropDownList == null ? 0 : dropDownList.size();


    }
}
