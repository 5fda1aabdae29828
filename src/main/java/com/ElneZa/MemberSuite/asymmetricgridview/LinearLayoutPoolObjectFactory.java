/*
 * Supplies fresh LinearLayout instances to a pool through the PoolObjectFactory contract, each one
 * built from the single stored Context.
 */
package com.ElneZa.MemberSuite.asymmetricgridview;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutPoolObjectFactory implements PoolObjectFactory<LinearLayout>{
    private final Context context;

    public LinearLayoutPoolObjectFactory(Context context){
        this.context = context;
    }

    @Override
    public LinearLayout createObject() {
        // Passing null as the attribute set builds a layout with no XML attributes applied.
        return new LinearLayout(context, null);
    }
}
