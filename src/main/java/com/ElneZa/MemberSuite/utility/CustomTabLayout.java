/*
 * Wraps a Material TabLayout that is inflated from a layout resource into this LinearLayout, and
 * builds every tab from a custom item layout holding a text label and an optional badge image.
 * init runs from each constructor, so the inner tabLayout field is found and given a transparent
 * pill background before any public method uses it. Each added tab gets its own pill background,
 * which is white while its view is activated or checked and transparent otherwise. Once
 * addOnTabSelectedListener registers this object, selection changes reach onTabSelected and
 * onTabUnselected, which restyle the tab's label through setTabTypeface.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends LinearLayout implements TabLayout.OnTabSelectedListener {

    /**
     * Inner tab strip found by id in the inflated layout; every public method forwards to it, so a
     * layout without the tab_layout id leaves it null and the first call throws a
     * NullPointerException.
     */
    TabLayout tabLayout;

    public CustomTabLayout(Context context) {
        super(context);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called by all four constructors; inflate attaches the layout to this view, which is what
     * lets findViewById locate the inner TabLayout right after it.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_custom_tablayout, this);

        tabLayout = findViewById(R.id.tab_layout);
        ViewCompat.setBackground(tabLayout, createTabLayoutBackground());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void removeAllTabs() {
        tabLayout.removeAllTabs();
    }

    public void addTab(String title) {
        addTab(title, false);
    }

    public void addTab(String title, boolean selected) {
        addTab(title, selected, false);
    }

    /**
     * Builds the tab completely before tabLayout.addTab, so the custom view, padding, font,
     * colours, badge and background are already in place when the tab first appears; when selected
     * is true the TabLayout selects it as it is inserted.
     */
    public void addTab(String title, boolean selected, boolean showbadge) {
        TabLayout.Tab newTab = tabLayout.newTab();
        newTab.setCustomView(R.layout.layout_tab_item);
        newTab.setText(title);
        // Clears the tab view's own padding so that only the custom layout and the inset
        // background set below define the spacing.
        newTab.view.setPadding(0, 0, 0, 0);
        ImageView ivBadge = newTab.view.findViewById(R.id.ivBadge);
        // android.R.id.text1 is the id TabLayout looks for in a custom tab view to show the tab
        // text, so the title set above lands in this TextView.
        TextView txtTab = newTab.view.findViewById(android.R.id.text1);
        if (newTab.isSelected())
            txtTab.setTypeface(getCustomFont(getResources().getString(R.string.semi_bold)));
        else txtTab.setTypeface(getCustomFont(getResources().getString(R.string.semi_bold)));
        // Reuses the TabLayout's colour state list so the label colour still follows the selected
        // and unselected states.
        txtTab.setTextColor(tabLayout.getTabTextColors());
        // A hidden badge is set to GONE rather than INVISIBLE, so it takes no room in the tab.
        if (showbadge) {
            ivBadge.setVisibility(View.VISIBLE);
            ivBadge.setImageResource(R.drawable.badge_icon);
        } else {
            ivBadge.setVisibility(View.GONE);
        }

        ViewCompat.setBackground(newTab.view, createTabItemBackground());

        tabLayout.addTab(newTab, selected);
    }

    /**
     * Positions at or beyond the tab count are ignored.
     */
    public void removeBadge(int position) {
        if (position < tabLayout.getTabCount()) {
            TabLayout.Tab selectedTab = tabLayout.getTabAt(position);
            ImageView ivBadge = selectedTab.view.findViewById(R.id.ivBadge);
            ivBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same bounds check as removeBadge; the image is set again so the badge also shows on
     * a tab that was added without one.
     */
    public void showBadge(int position) {
        if (position < tabLayout.getTabCount()) {
            TabLayout.Tab selectedTab = tabLayout.getTabAt(position);
            ImageView ivBadge = selectedTab.view.findViewById(R.id.ivBadge);
            ivBadge.setImageResource(R.drawable.badge_icon);
            ivBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also registers this object, so onTabSelected and onTabUnselected keep the label size in step
     * with the selection; selection changes only restyle tabs after this method has been called.
     */
    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * Sets the font, then picks the text size from the tabSelectedTextSize or tabTextSize
     * dimension according to the tab's current selection state.
     */
    private void setTabTypeface(TabLayout.Tab tab) {
        TextView txtTab = tab.view.findViewById(android.R.id.text1);
        if (tab.isSelected())
            txtTab.setTypeface(getCustomFont(getResources().getString(R.string.semi_bold)));
        else txtTab.setTypeface(getCustomFont(getResources().getString(R.string.semi_bold)));
        // getDimension already returns pixels, hence COMPLEX_UNIT_PX; any other unit would scale
        // the value a second time.
        txtTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.isSelected() ? getResources().getDimension(R.dimen.tabSelectedTextSize) : getResources().getDimension(R.dimen.tabTextSize));
    }

    /**
     * Convert fonts according to retrieved Font name
     *
     * @param strFontName -- Font name
     * @return -- Custom font according to passed font name
     */
    private Typeface getCustomFont(String strFontName) {
        Typeface typeFont = null;
        // When the Constants flag is set, the name is used as an asset path, and any failure to
        // load that asset yields null.
        if (Constants.useCustomFont) {
            try {
                typeFont = Typeface.createFromAsset(getContext().getAssets(), strFontName);
            } catch (Exception ex) {
                typeFont = null;
            }
        } else {
            // Without custom fonts, names that equal the bold or semi_bold string resource,
            // ignoring case, map to the platform bold face, and anything else, null included, maps
            // to the regular face.
            if (strFontName != null &&
                    (strFontName.equalsIgnoreCase(getResources().getString(R.string.bold)) ||
                            strFontName.equalsIgnoreCase(getResources().getString(R.string.semi_bold)))
            ) {
                typeFont = Typeface.DEFAULT_BOLD;
            } else {
                typeFont = Typeface.DEFAULT;
            }
        }

        return typeFont;
    }

    public void removeOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.removeOnTabSelectedListener(listener);
    }

    /**
     * This also removes this object's own registration, so label sizes stop following the
     * selection until addOnTabSelectedListener is called again.
     */
    public void clearOnTabSelectedListeners() {
        tabLayout.clearOnTabSelectedListeners();
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Background for each tab item: a pill shape with a small elevation, inset by the dp_5
     * dimension on all four sides, so neighbouring tabs show a gap between their pills.
     */
    @NonNull
    protected final Drawable createTabItemBackground() {
        int topMargin = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_5);

        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                .build();

        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        // The fill follows the tab view's state: white while it is activated or checked,
        // transparent otherwise.
        materialShapeDrawable.setFillColor(createBackgroundColorStateList(Color.WHITE, Color.TRANSPARENT));
        materialShapeDrawable.setElevation(MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_2));

        int insetLeft = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_5);
        int insetTop = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_5);
        int insetRight = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_5);
        int insetBottom = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_5);
        return new InsetDrawable(materialShapeDrawable, insetLeft, insetTop, insetRight, insetBottom);
    }

    @NonNull
    protected final Drawable createTabLayoutBackground() {
        int drawerLeftMargin = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_7);

        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                .build();

        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));

        int insetLeft = 0;
        int insetTop = 0;
        int insetRight = 0;
        int insetBottom = 0;
        return new InsetDrawable(materialShapeDrawable, insetLeft, insetTop, insetRight, insetBottom);
    }

    /**
     * ColorStateList takes the first row that matches, and the empty state set matches every view,
     * so it has to stay last; for example an activated view gets activeColor from the first row,
     * while a view with neither state falls through to normalColor.
     */
    protected ColorStateList createBackgroundColorStateList(int activeColor, int normalColor){
        final int[][] states = new int[][] {
                new int[] {android.R.attr.state_activated},
                new int[] {android.R.attr.state_checked},
                new int[] {}
        };

        final int[] colors = new int[] {
                activeColor,
                activeColor,
                normalColor
        };

        return new ColorStateList(states, colors);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setTabTypeface(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabTypeface(tab);
    }

    /**
     * Reselecting a tab leaves its style unchanged, so there is nothing to do here.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
