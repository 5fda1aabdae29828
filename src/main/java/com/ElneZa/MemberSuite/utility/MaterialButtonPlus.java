/*
 * A MaterialButton that takes its typeface from the tvpCustomFont attribute of the TextViewPlus
 * styleable when it is inflated from XML. With Constants.useCustomFont set, the attribute names a
 * font asset to load. Otherwise, a name matching the bold or semi-bold string picks the default
 * bold face, and any other value picks the default face.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.button.MaterialButton;

public class MaterialButtonPlus extends MaterialButton
{
	private static final String TAG = "MaterialButtonPlus";

	/**
	 * Built without attributes, the button keeps its theme typeface because setCustomFont is not
	 * called.
	 */
	public MaterialButtonPlus(final Context context)
	{
		super(context);
	}

	public MaterialButtonPlus(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		setCustomFont(context, attrs);
	}

	public MaterialButtonPlus(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		setCustomFont(context, attrs);
	}

	private void setCustomFont(final Context ctx, final AttributeSet attrs)
	{
		final TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
		// The font is null when the attribute is not set.
		final String customFont = ta.getString(R.styleable.TextViewPlus_tvpCustomFont);
		setCustomFont(ctx, customFont);
		ta.recycle();
	}

	/**
	 * Returns false only when loading the asset throws, and the button then keeps its current
	 * typeface; every other path returns true.
	 */
	public boolean setCustomFont(final Context ctx, final String asset) {
		//We are using custom font
		if(Constants.useCustomFont)
		{
			final Typeface typeface;
			try
			{
				typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
			}
			catch (Exception e)
			{
				AndroidLog.e(TAG, "Could not get typeface: " + e.getMessage());
				return false;
			}

			setTypeface(typeface);

		}
		else
		{
			// Both bold and semi-bold map to the one default bold face, and the match ignores
			// case.
			if (asset != null && (asset.equalsIgnoreCase(ctx.getString(R.string.bold)) ||
					asset.equalsIgnoreCase(ctx.getString(R.string.semi_bold))))
			{
				setTypeface(Typeface.DEFAULT_BOLD);
			}
			else
			{
				setTypeface(Typeface.DEFAULT);
			}
		}
		return true;
	}
}
