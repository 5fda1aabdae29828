/*
 * Fills a shared empty-state layout inside a given view: an image with id imgError and a text with
 * id txtNoResult. Both public entry points look up a localized message by key through
 * CommonActivity.getMessage, make the view visible, set the text at size 20 and tint the image
 * with MainFragment.brandcolor. showErrorScreen then picks the image, and sometimes replaces the
 * text, from the message content and network state, using the Error constant only as the last
 * resort. showErrorScreenWithoutChange always takes the image straight from the Error constant
 * through showEmptyStateImage.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.ElneZa.MemberSuite.R;

public class AppErrorUtility {

    /**
     * Each constant maps to exactly one drawable in showEmptyStateImage.
     */
    public enum Error {
        NO_NETWORK,
        NO_DATA,
        NO_PHOTO,
        NO_LIVE_SESSION,
        NO_DOCUMENT,
        NO_LOCATION,
        NO_SEARCH,
        SOMETHING_WENT_WRONG
    }

    public static void showErrorScreen(View view, Error error,String appConstant) {
        // A null container returns silently, so nothing is shown and no lookup happens.
        if(view == null)
            return;

        String strerror = CommonActivity.getMessage(view.getContext(),appConstant);

        view.setVisibility(View.VISIBLE);
        ImageView imgError;
        TextView txtErrorMsg;
        imgError = view.findViewById(R.id.imgError);
        txtErrorMsg = view.findViewById(R.id.txtNoResult);
        txtErrorMsg.setText(strerror);
        txtErrorMsg.setTextSize(20);
        ImageViewCompat.setImageTintList(imgError, ColorStateList.valueOf(MainFragment.brandcolor));
        // The checks run in order and the first match wins, so a no-result message keeps the
        // search icon even when offline; for example "No Results Found..." lowercases to a match.
        if (strerror.equals(CommonActivity.getMessage(view.getContext(), "APP_No_Result")) || strerror.toLowerCase().contains("no results found...")) {
            imgError.setImageResource(R.drawable.ic_empty_no_search_result);
            txtErrorMsg.setText(strerror);
        } else if (!CommonFunctions.checkNetworkRechability(view.getContext())) {
            imgError.setImageResource(R.drawable.ic_something_went_wrong);
            txtErrorMsg.setText(CommonActivity.getMessage(view.getContext(),"internetUnavailable"));
        } else if (strerror.toLowerCase().contains(CommonActivity.getMessage(view.getContext(),"NotRegInSession").toLowerCase()) || (strerror.toLowerCase().contains("logged")) || (strerror.toLowerCase().contains("login"))) {
            imgError.setImageResource(R.drawable.ic_empty_error);
            txtErrorMsg.setText(strerror);
        } else {
            // Only when no message rule applies does the Error constant decide the image.
            showEmptyStateImage(error,imgError);
        }

    }

    public static void showEmptyStateImage(Error error,ImageView imgError){
        switch (error) {
            case NO_NETWORK:
                imgError.setImageResource(R.drawable.ic_empty_error);
                break;
            case NO_DATA:
                imgError.setImageResource(R.drawable.ic_no_data_found);
                break;
            case NO_PHOTO:
                imgError.setImageResource(R.drawable.ic_empty_no_post);
                break;
            case NO_LIVE_SESSION:
                imgError.setImageResource(R.drawable.ic_no_live_session);
                break;
            case NO_DOCUMENT:
                imgError.setImageResource(R.drawable.ic_empty_no_documents);
                break;
            case NO_LOCATION:
                imgError.setImageResource(R.drawable.ic_empty_no_gps);
                break;
            case NO_SEARCH:
                imgError.setImageResource(R.drawable.ic_empty_no_search_result);
                break;
            case SOMETHING_WENT_WRONG:
                imgError.setImageResource(R.drawable.ic_something_went_wrong);
                break;
            // Unreachable for the declared constants, and it would leave the current image
            // unchanged.
            default:
                break;
        }
    }

    public static void showErrorScreenWithoutChange(View view, Error error, String appConstant) {
        if(view == null)
            return;

        String strerror = CommonActivity.getMessage(view.getContext(),appConstant);

        view.setVisibility(View.VISIBLE);
        ImageView imgError;
        TextView txtErrorMsg;
        imgError = view.findViewById(R.id.imgError);
        txtErrorMsg = view.findViewById(R.id.txtNoResult);
        txtErrorMsg.setText(strerror);
        txtErrorMsg.setTextSize(20);
        ImageViewCompat.setImageTintList(imgError, ColorStateList.valueOf(MainFragment.brandcolor));
        // Skips the message and network checks, so the image always follows the Error constant.
        showEmptyStateImage(error,imgError);

    }
}
