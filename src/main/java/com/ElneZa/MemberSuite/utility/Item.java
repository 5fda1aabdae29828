/*
 * A plain menu entry holding a title, module name and id, icon path, URL, position, group id and
 * type. Its four constructors fill different subsets, leaving the other fields null, 0, or "" for
 * MENU_TYPE. creteIntentFromMenuItem writes the fields into Intent extras and creteFromIntent
 * reads them back under the same keys, so an Item can be passed between Android components. The
 * two methods' keys must stay matched.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Intent;

public class Item {
    public String mTitle;
    public String mURL;
    public String mIconPath;
    public String mModuleName;
    public int mModule;
    /**
     * Set only by the six-argument constructor and not carried through an Intent.
     */
    public String MENU_TYPE = "";
    /**
     * These static values are shared by every Item and are not final, so reassigning one changes
     * it for all users.
     */
    public static int ItemType = 1;
    public static int CategoryType = 0;
    public int mPosition = 0;
    public String type;
    public int groupId = 0;

    public Item(String title, String moduleName, int moduleId) {
        mTitle = title;
        mModuleName = moduleName;
        mModule = moduleId;
    }

    public Item(String iconPath, String title, String moduleName, int moduleId, String url) {
        mTitle = title;
        mModuleName = moduleName;
        mIconPath = iconPath;
        mModule = moduleId;
        mURL = url;
    }

    public Item(String iconPath, String title, String moduleName, int moduleId, String url, String moduleType) {
        mTitle = title;
        mModuleName = moduleName;
        mIconPath = iconPath;
        mModule = moduleId;
        mURL = url;
        this.MENU_TYPE = moduleType;
    }

    public Item(String iconPath, String title, String moduleName, int moduleId, String url, int position, int groupId, String type) {
        mTitle = title;
        mModuleName = moduleName;
        mIconPath = iconPath;
        mModule = moduleId;
        mURL = url;
        mPosition = position;
        this.groupId = groupId;
        this.type = type;
    }

    /**
     * Missing string extras give null and missing ints give 0; MENU_TYPE comes back as "", and the
     * type field is read from the "mType" key.
     */
    public static Item creteFromIntent(Intent intent) {
        String mTitle = intent.getStringExtra("mTitle");
        String mModuleName = intent.getStringExtra("mModuleName");
        String mIconPath = intent.getStringExtra("mIconPath");
        int mModule = intent.getIntExtra("mModule", 0);
        int mPosition = intent.getIntExtra("mPosition", 0);
        int groupId = intent.getIntExtra("groupId", 0);

        String mURL = intent.getStringExtra("mURL");
        String type = intent.getStringExtra("mType");
        return new Item(mIconPath, mTitle, mModuleName, mModule, mURL, mPosition, groupId, type);
    }

    /**
     * The Intent has no target, so the caller must set a component or action before starting it.
     */
    public Intent creteIntentFromMenuItem() {
        Intent intent = new Intent();
        intent.putExtra("mTitle", mTitle);
        intent.putExtra("mModuleName", mModuleName);
        intent.putExtra("mIconPath", mIconPath);
        intent.putExtra("mModule", mModule);
        intent.putExtra("mPosition", mPosition);
        intent.putExtra("mURL", mURL);
        intent.putExtra("groupId", groupId);
        intent.putExtra("mType", type);

        return intent;
    }
}
