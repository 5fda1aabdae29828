/*
 * Shows one image from a URL, scaled to fit. newInstance puts the URL in the fragment arguments,
 * and onViewCreated reads it back and hands it to Glide.
 */
package com.ElneZa.MemberSuite.EnlargeImage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.R;
import com.bumptech.glide.Glide;

/**
 * One page of ImageEnlarge: the image at the given URL, fitted to the screen.
 */
public class ImageEnlargeFragment extends Fragment {

    private static final String ARG_IMAGE_URL = "image_url";

    /**
     * The URL travels in the arguments Bundle, which the system restores when it recreates the
     * fragment; a plain field would be lost.
     */
    public static ImageEnlargeFragment newInstance(String imageUrl) {
        ImageEnlargeFragment fragment = new ImageEnlargeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_enlarge_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imgEnlarge = view.findViewById(R.id.imgEnlarge);
        // Missing arguments give a null URL, which ends in the no_img image instead of a crash.
        String imageUrl = getArguments() != null ? getArguments().getString(ARG_IMAGE_URL) : null;
        // no_img is used both while loading and on failure. fitCenter scales the whole image into
        // the view without cropping.
        Glide.with(this).load(imageUrl).placeholder(R.drawable.no_img).error(R.drawable.no_img).fitCenter().into(imgEnlarge);
    }
}
