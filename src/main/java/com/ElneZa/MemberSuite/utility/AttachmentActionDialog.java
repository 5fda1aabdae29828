/*
 * Bottom sheet that offers gallery, camera and file attachment choices. A caller builds an
 * instance, calls newInstance on it to store the three labels as arguments and to keep the
 * listener in a field, and then shows it. onViewCreated wires each row to its listener callback
 * followed by dismiss. Every dismissal, whether from a pick or a cancel, ends with the listener's
 * onDismiss.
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

public class AttachmentActionDialog extends BottomSheetDialogFragment {
    public static final String TAG = AttachmentActionDialog.class.getSimpleName();
    /**
     * The listener is kept only in this field, not in the arguments, so a fragment recreated by
     * the system has none; the null checks then skip every callback.
     */
    private ItemClickListener mListener;
    private TextViewPlus txt_camera,txt_files,txt_gallery;

    /**
     * This is an instance method that fills this object and returns it, so the dialog must be
     * constructed before it is called.
     */
    public AttachmentActionDialog newInstance(String GalleryLabel, String CameraLabel,String Others, ItemClickListener listener){
        mListener = listener;
        Bundle args = new Bundle();
        args.putString("GALLERY", GalleryLabel);
        args.putString("CAMERA", CameraLabel);
        args.putString("FILES", Others);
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


        // The layout's ids are reused: txt_edit holds gallery, txt_delete holds camera and
        // txt_report holds files. Each icon comes from Constants.HomeInstance.GetDrawable with the
        // text_label color.
        txt_gallery = (TextViewPlus) view.findViewById(R.id.txt_edit);
        txt_gallery.setCompoundDrawablesRelativeWithIntrinsicBounds(Constants.HomeInstance.GetDrawable(R.drawable.ic_baseline_photo_library_24,getResources().getColor(R.color.text_label)),null,null,null);
        txt_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onGalleryClick();
                // Dismissing after the callback also triggers onDismiss, so each pick reaches the
                // listener twice: first the choice, then onDismiss.
                dismiss();
            }
        });

        txt_camera = (TextViewPlus) view.findViewById(R.id.txt_delete);
        txt_camera.setCompoundDrawablesRelativeWithIntrinsicBounds(Constants.HomeInstance.GetDrawable(R.drawable.ic_baseline_photo_camera_24,getResources().getColor(R.color.text_label)),null,null,null);
        txt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onCameraClick();
                dismiss();
            }
        });

        txt_files = (TextViewPlus) view.findViewById(R.id.txt_report);
        txt_files.setCompoundDrawablesRelativeWithIntrinsicBounds(Constants.HomeInstance.GetDrawable(R.drawable.ic_baseline_insert_drive_file_24,getResources().getColor(R.color.text_label)),null,null,null);
        txt_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onFilesClick();
                dismiss();
            }
        });
        Bundle bundle = getArguments();
        // Only rows whose key is present are shown. newInstance always puts all three keys, even
        // when a label is null, so all three rows become visible.
        if (bundle!=null){
            if(bundle.containsKey("GALLERY")){
                txt_gallery.setText(bundle.getString("GALLERY"));
                txt_gallery.setVisibility(View.VISIBLE);
            }
            if(bundle.containsKey("CAMERA")){
                txt_camera.setText(bundle.getString("CAMERA"));
                txt_camera.setVisibility(View.VISIBLE);
            }
            if(bundle.containsKey("FILES")){
                txt_files.setText(bundle.getString("FILES"));
                txt_files.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including after an item click, outside taps and back presses.
        if (mListener != null) mListener.onDismiss();
    }

    public interface ItemClickListener{
        void onGalleryClick();
        void onCameraClick();
        void onFilesClick();

        void onDismiss();
    }

}
