/*
 * Callback interface with a single hook for deleting the current picture.
 */
package com.ElneZa.MemberSuite.utility;

/**
 * Told by the picture picker (CommonFunctions.ImagePicker) when the user chose to delete the
 * current picture.
 */
public interface ChangePicOptListener {
    void onDeletePicture();
}
