/*
 * A mutable record that TabStacker keeps for each stack entry; mSavedInstance is filled by dismiss
 * when the fragment is covered and cleared by show when it is attached again.
 */
package com.ElneZa.MemberSuite.TabStacker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One entry of a tab's stack: the fragment, the animations it was pushed with (used again when it
 * is popped) and the state it saved while another fragment covered it.
 */
public class FragmentInfo {
    public Fragment mFragment;
    public AnimationSet mAnimationSet;
    public Bundle mSavedInstance;

    public FragmentInfo(Fragment fragment, AnimationSet animationSet) {
        mFragment = fragment;
        mAnimationSet = animationSet;
    }
}
