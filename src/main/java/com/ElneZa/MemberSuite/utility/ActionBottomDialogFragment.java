/*
 * Shows a bottom sheet whose rows are chosen by the labels passed to newInstance: the two-label
 * form fills Edit and Delete, the one-label form fills Report. newInstance stores the labels in
 * the fragment arguments and the listener in a field on the same instance, and onViewCreated reads
 * the arguments back to set each row's text and visibility. A tap on a row calls the matching
 * listener method and dismisses the sheet, which then also calls onDismiss.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet of actions on a feed post or comment: Edit and Delete for the user's own item, or
 * a single Report (or Undo report) for someone else's. An empty label hides its row. A tap tells
 * the listener and closes the sheet.
 */
public class ActionBottomDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = ActionBottomDialogFragment.class.getSimpleName();
    /**
     * Kept outside the arguments, so every use checks it for null.
     */
    private ItemClickListener mListener;
    private TextViewPlus txt_edit, txt_delete, txt_report;

    /**
     * Configures this instance and returns it, so it is called on a new fragment before show, as
     * in new ActionBottomDialogFragment().newInstance(...).show(...).
     */
    public ActionBottomDialogFragment newInstance(String EditLabel, String DeleteLabel, ItemClickListener listener) {
        mListener = listener;
        Bundle args = new Bundle();
        args.putString("EDIT", EditLabel);
        args.putString("DELETE", DeleteLabel);
        setArguments(args);
        return this;
    }

    public ActionBottomDialogFragment newInstance(String ReportLabel, ItemClickListener listener) {
        mListener = listener;
        Bundle args = new Bundle();
        args.putString("REPORT", ReportLabel);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_feed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txt_edit = (TextViewPlus) view.findViewById(R.id.txt_edit);
        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onEditClick();
                // The listener runs before dismiss, so onEditClick always comes before onDismiss.
                dismiss();
            }
        });

        txt_delete = (TextViewPlus) view.findViewById(R.id.txt_delete);
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onDeleteClick();
                dismiss();
            }
        });

        txt_report = (TextViewPlus) view.findViewById(R.id.txt_report);
        txt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onReportClick();
                dismiss();
            }
        });

        // A sheet made without newInstance has no arguments and hides all three rows.
        Bundle bundle = getArguments();
        showLabel(txt_edit, bundle, "EDIT");
        showLabel(txt_delete, bundle, "DELETE");
        showLabel(txt_report, bundle, "REPORT");
    }

    private void showLabel(TextViewPlus textView, Bundle bundle, String key) {
        if (bundle != null && CommonFunctions.HasValue(bundle.getString(key))) {
            textView.setText(bundle.getString(key));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null)
            mListener.onDismiss();
    }

    public interface ItemClickListener {
        void onEditClick();

        void onDeleteClick();

        void onReportClick();

        void onDismiss();
    }
}
