/*
 * Every constructor chains to the three-argument one, so the helper is attached exactly once per
 * list. The helper field is initialised after super returns and before the attach call, and it
 * stays tied to this list for the list's whole life.
 */
package com.ElneZa.MemberSuite.gravitysnaphelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that snaps its items with its own {@link GravitySnapHelper} (start edge by
 * default); screens reach the helper with {@link #getSnapHelper()} to change the gravity.
 */
public class GravitySnapRecyclerView extends RecyclerView {

    private final GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);

    public GravitySnapRecyclerView(Context context) {
        this(context, null);
    }

    public GravitySnapRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GravitySnapRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching stores this list in the helper, which setGravity needs in order to scroll.
        snapHelper.attachToRecyclerView(this);
    }

    public GravitySnapHelper getSnapHelper() {
        return snapHelper;
    }
}
