/*
 * Shared base for the dashboard template fragments: it fetches home data, turns dashboard items
 * into navigation and records click analytics. An item's URL, code and module flag resolve to a
 * server-fetched event, a main-menu link or app entry, a module fragment or activity, or a web
 * view. Subclasses override refreshView, which the response callback of the server fetch calls,
 * and several methods branch on the concrete subclass type. Module visibility and access come from
 * MainMenuDB, and the menu list comes from the home activity instance.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class DashboardBase extends MainFragment {

    private final String TAG = DashboardBase.class.getSimpleName();
    /**
     * Given to the request in getDataFromServer; its run() calls refreshView so subclasses can
     * redraw from the stored data.
     */
    RunnableResponse response = new RunnableResponse() {
        @Override
        public void run() {
            refreshView();
        }
    };
    int App_Leftmenu_Color = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof DashboardT7Fragment || this instanceof DashboardT7PageFragment) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        } else {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        }
    }

    @Override
    public void onViewCreated(View CV, Bundle savedInstanceState) {
        App_Leftmenu_Color = CommonFunctions.GetColor(getMessage(getContext(), "App_Leftmenu_Color"), Color.WHITE);
        super.onViewCreated(CV, savedInstanceState);
        // The listed template types skip the fetch here; every other dashboard requests data each
        // time its view is created.
        if (!((this instanceof DashboardT3PageFragment)
                || (this instanceof DashboardT3)
                || (this instanceof DashboardT7PageFragment)
                || (this instanceof DashboardT9Widgets))) {
            getDataFromServer();
        }
    }

    public void performOncreate() {
    }

    public void refreshView() {
    }

    public void addHomeAnalytic(String AccessdMenuName) {
        AndroidLog.e(TAG, "addHomeAnalytic----" + AccessdMenuName);

        // Falls back to "HOME" when no menu is selected, so every analytics row has a source menu.
        String selectedMenu = CommonFunctions.HasValue(AppSharedPref.getSelectedMenu()) ? AppSharedPref.getSelectedMenu() : "HOME";

        // Each call opens and closes its own AnalyticsDB and writes one CLICK row with a GMT
        // timestamp.
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(selectedMenu, "",
                "", "",
                "CLICK", AccessdMenuName,
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", "", "", "", "HOME");
        db.close();
    }

    /**
     * Wires a row view from a dashboard cursor. A row whose module is hidden, or whose non-module
     * URL is not valid, gets no listener and is not clickable. The columns are read up front, so
     * the cursor may move on after this returns.
     */
    public void SetClickListner(View CV, final Cursor cr) {
        final String ITEM_URL = MainDB.getString(cr, "ITEM_URL");
        final String ITEM_CODE = MainDB.getString(cr, "ITEM_CODE");


        if (CommonFunctions.HasValue(ITEM_URL)) {
            if (MainDB.getBoolean(cr, "IS_MODULE")) {
                MainMenuDB db = new MainMenuDB(getContext());
                boolean isVisible = db.isModuleVisible(ITEM_URL);
                db.close();
                // An EVENTS item with a code points at a single event and is allowed even when the
                // Events module itself is hidden.
                if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                    isVisible = true;
                }
                if (isVisible) {
                    // When a code is present, the code is what gets opened; the URL is used as the
                    // module name only when there is no code.
                    CV.setTag(CommonFunctions.HasValue(ITEM_CODE) ? ITEM_CODE : ITEM_URL);
                    CV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                                getHomeInstance().getEventInfoFromServer(v.getTag().toString(), false);
                            } else {
                                OpenModule(v.getTag().toString());
                            }
                        }
                    });

                }
            } else if (isValidURL(ITEM_URL)) {
                CV.setTag(ITEM_URL);
                CV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        OpenURL(v.getTag().toString());

                    }
                });

            }
        }

    }

    /**
     * Works like SetClickListner but takes explicit values and dispatches more widely. At click
     * time the tag chooses the target: "LINK|" or "APP|" anywhere in it goes to openLinkApp,
     * "EVENT|" goes to openEvent, and anything else goes to OpenModule. An EVENTS URL takes the
     * module path even when IS_Module is false.
     */
    public void performClick(View CV, final String ITEM_TEXT, final String ITEM_URL, final String ITEM_CODE, boolean IS_Module) {

        if (CommonFunctions.HasValue(ITEM_URL)) {
            if (IS_Module || ITEM_URL.equalsIgnoreCase("EVENTS")) {
                MainMenuDB db = new MainMenuDB(getContext());
                boolean isVisible = db.isModuleVisible(ITEM_URL);
                db.close();
                if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                    isVisible = true;
                }
                if (isVisible) {
                    CV.setTag(CommonFunctions.HasValue(ITEM_CODE) ? ITEM_CODE : ITEM_URL);
                    CV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                                getHomeInstance().getEventInfoFromServer(view.getTag().toString(), false);
                            } else {
                                String moduleName = view.getTag().toString();
                                if (moduleName.contains("LINK|") || moduleName.contains("APP|")) {
                                    openLinkApp(moduleName, ITEM_URL, ITEM_TEXT);
                                } else {
                                    if (moduleName.contains("EVENT|")) {
                                        openEvent(moduleName);
                                    } else {
                                        OpenModule(view.getTag().toString());
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // For a hidden module, the weather template shows an access-denied toast, the
                    // T3 page and T6 templates open the module by its resolved number, and any
                    // other template sets no listener.
                    if (this instanceof DashboardT8Weather) {
                        CV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new CustomToast().showErrorToast(getActivity(), getMessage(MosaicApplication.getInstance(), "APP_Access_denied_module"));
                            }
                        });
                    } else if ((this instanceof DashboardT3PageFragment)
                            || (this instanceof DashboardT6Fragment)) {
                        CV.setTag(CommonFunctions.HasValue(ITEM_CODE) ? ITEM_CODE : ITEM_URL);
                        CV.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                                    getHomeInstance().getEventInfoFromServer(v.getTag().toString(), false);
                                } else {
                                    int m = CommonFunctions.getModule(ITEM_URL, GetUserID());
                                    Item item = new Item(null, ITEM_TEXT, ITEM_URL, m, ITEM_URL);

                                    // On tablets, module 3 opens as a popup; module 30 goes
                                    // through SetFragment; every other module opens as a detail
                                    // fragment.
                                    if (isTablet && item.mModule == 3) {
                                        getHomeInstance().OpenEventPopup(item);
                                    } else if (m == 30) {
                                        getHomeInstance().SetFragment(item);
                                    } else {
                                        Constants.selected_source = AppSharedPref.getSelectedMenu();
                                        MainFragment fragment = getHomeInstance().getModuleFragment(m, ITEM_TEXT);
                                        getHomeInstance().hideHeader();
                                        // Does not show a detail view when the resolved fragment
                                        // is this dashboard itself.
                                        if (fragment != DashboardBase.this) {
                                            ShowDetailView(fragment, ITEM_TEXT);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                // For the weather template, the web address is held in ITEM_CODE rather than
                // ITEM_URL.
                if (this instanceof DashboardT8Weather && isValidURL(ITEM_CODE)) {
                    CV.setTag(ITEM_CODE);
                    CV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            OpenURL(v.getTag().toString());
                        }
                    });
                } else {
                    if (isValidURL(ITEM_URL)) {
                        CV.setTag(ITEM_URL);
                        CV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OpenURL(v.getTag().toString());
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Acts at once instead of setting a listener: it opens the module if it is visible, otherwise
     * it opens Item_URL as a web page when that URL is valid.
     */
    public void SetClickListner(final CaruselItem Ci) {

        if (CommonFunctions.HasValue(Ci.Item_URL)) {

            if (Ci.is_module) {
                MainMenuDB db = new MainMenuDB(getContext());
                boolean isVisible = db.isModuleVisible(Ci.Item_URL);
                db.close();
                if (isVisible) {
                    OpenModule(Ci.Item_URL);
                }
            } else if (isValidURL(Ci.Item_URL)) {

                OpenURL(Ci.Item_URL);

            }

        }

    }

    /**
     * Opens the first menu item whose module name matches case-insensitively; if nothing matches,
     * nothing happens. Module 13 opens the profile screen with the Logout request code, 11 starts
     * login, 3 on a tablet opens the event popup, and any other module opens its fragment as the
     * detail view.
     */
    public void OpenModule(String ModuleName) {

        for (Item item : getHomeInstance().Menu) {
            if (item.mModuleName.equalsIgnoreCase(ModuleName)) {
                if (isTablet && item.mModule == 3) {
                    getHomeInstance().OpenEventPopup(item);
                } else if (item.mModule == 13) {
                    getActivity().startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", item.mTitle), Constants.Logout);

                } else if (item.mModule == 11) {
                    startLoginActivityForResult();
                } else {
                    Constants.selected_source = AppSharedPref.getSelectedMenu();
                    MainFragment DetailFragment = getHomeInstance().getModuleFragment(item.mModule, item.mModuleName);

                    ShowDetailView(DetailFragment, item.mTitle, true);
                }
                break;
            }
        }

    }

    public void OpenURL(String URL) {
        // The fragment's Header is used as the page title.
        ShowWebViewActivity fragmentCustom = new ShowWebViewActivity().newInstance(URL, Header);

        // On phones, ads are stopped and the showAdds flag is cleared before the web page opens;
        // tablets keep their ads.
        if (!isTablet) {
            stopAdd();
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }

        getActivity().findViewById(R.id.imgShare).setVisibility(View.GONE);

        // The widgets and weather templates push the page as a detail view with bottom navigation
        // hidden; the others load it into the detail area and pass !isTablet to ShowDetail.
        if (this instanceof DashboardT9Widgets ||
                this instanceof DashboardT8Weather) {
            getHomeInstance().hideBottomNavigation();
            ShowDetailView(fragmentCustom, Header);
        } else {
            LoadDetailFragment(fragmentCustom);
            ShowDetail(!isTablet);
        }
        ShowBackButtonInBoth();

    }

    /**
     * The request runs in the background. The DB, with DeleteAllBeforeInsert set, is handed to it
     * for the response, and the run() of response then calls refreshView.
     */
    public void getDataFromServer() {
        DashboardDB db = new DashboardDB(getContext());
        db.DeleteAllBeforeInsert = true;
        WSResponce WR = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", response, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetHomeNew, this), "", ""));
        request.SetdatabaseObj(db);
        request.SetUploadJsonResponce(true);
        WR.AddRequest(request);
        WR.StartInBackGround();
    }

    /**
     * Handles an item click directly, as the banner adapter does; ITEM_URL must not be null
     * because it is compared before any check. A visible module dispatches by prefix, as in
     * performClick. A hidden one still follows the event and link prefixes, but a plain module
     * opens only when checkModuleVisible allows it; otherwise an access-denied toast is shown.
     */
    public void performItemClick(String ITEM_TEXT, final String ITEM_URL, final String ITEM_CODE, boolean IS_Module) {

        if (IS_Module || ITEM_URL.equalsIgnoreCase("EVENTS")) {
            MainMenuDB db = new MainMenuDB(getContext());
            boolean isVisible = db.isModuleVisible(ITEM_URL);
            boolean isAccessible = db.checkModuleVisible(ITEM_URL);
            if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                isVisible = true;
            }
            db.close();

            // For example, ITEM_CODE "EVENT|42" gives moduleName "EVENT|42", which openEvent turns
            // into a fetch of event "42". With no code, the URL is used instead.
            String moduleName = CommonFunctions.HasValue(ITEM_CODE) ? ITEM_CODE : ITEM_URL;
            if (isVisible) {
                if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                    getHomeInstance().getEventInfoFromServer(moduleName, false);
                } else {
                    if (moduleName.contains("LINK|") || moduleName.contains("APP|")) {
                        openLinkApp(moduleName, ITEM_URL, ITEM_TEXT);
                    } else {
                        if (moduleName.contains("EVENT|")) {
                            openEvent(moduleName);
                        } else {
                            OpenModule(moduleName);
                        }
                    }
                }
            } else {
                if (ITEM_URL.equalsIgnoreCase("EVENTS") && CommonFunctions.HasValue(ITEM_CODE)) {
                    getHomeInstance().getEventInfoFromServer(moduleName, false);
                } else {
                    if (moduleName.contains("LINK|") || moduleName.contains("APP|")) {
                        openLinkApp(moduleName, ITEM_URL, ITEM_TEXT);
                    } else {
                        if (moduleName.contains("EVENT|")) {
                            openEvent(moduleName);
                        } else {
                            int m = CommonFunctions.getModule(ITEM_URL, GetUserID());
                            Item item = new Item(null, ITEM_TEXT, ITEM_URL, m, ITEM_URL);

                            if (isTablet && item.mModule == 3) {
                                getHomeInstance().OpenEventPopup(item);
                            } else if (m == 30) {
                                getHomeInstance().SetFragment(item);
                            } else {
                                if (isAccessible) {
                                    Constants.selected_source = AppSharedPref.getSelectedMenu();
                                    MainFragment fragment = getHomeInstance().getModuleFragment(m, ITEM_TEXT);
                                    getHomeInstance().hideHeader();

                                    ShowDetailView(fragment, ITEM_TEXT);
                                } else {
                                    new CustomToast().showErrorToast(getActivity(), getMessage(MosaicApplication.getInstance(), "APP_Access_denied_module"));
                                }
                            }
                        }
                    }
                }
            }
        } else if (ITEM_URL.equalsIgnoreCase("URL") || isValidURL(ITEM_CODE)) {
            // A non-module item opens ITEM_CODE as a web page when ITEM_URL is "URL" or the code
            // is itself a valid URL; otherwise nothing happens.
            OpenURL(ITEM_CODE);
        }
    }

    private void openEvent(String ITEM_URL) {
        // split drops trailing empty parts, so "EVENT|" yields a single element and nothing is
        // fetched; only the second part is ever used.
        String arr[] = ITEM_URL.split("\\|");
        if (arr.length > 1) {
            String module = arr[1];
            getHomeInstance().getEventInfoFromServer(module, false);
        }
    }

    /**
     * Builds a menu item whose module name is the part after the first "|" and whose number comes
     * from ITEM_URL, then opens it as if it were picked from the main menu. A value with nothing
     * after "|" is ignored.
     */
    private void openLinkApp(String moduleName, String ITEM_URL, String ITEM_TEXT) {
        String arr[] = moduleName.split("\\|");
        if (arr.length > 1) {
            String module = arr[1];
            int m = CommonFunctions.getModule(ITEM_URL, GetUserID());
            Item item = new Item(null, ITEM_TEXT, ITEM_URL, m, module);
            getHomeInstance().onMainMenuClick(item);
        }
    }

    /**
     * Returns true when back was used up by leaving a detail view and restoring the list and
     * buttons; false lets the caller handle back. DashboardT1_New uses the parent's handling
     * instead.
     */
    public boolean performBack() {
        if (this instanceof DashboardT1_New) {
            return super.performBack();
        } else {
            if (inDetail()) {
                getHomeInstance().ResetButtonExceptMenu();
                ShowButtons();

                ShowList(true);

                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // When the user comes back to this tab with back navigation, the widgets template drops
        // its detail reference and the weather template fetches its data again.
        if (reason == TabStacker.PresentReason.BACK) {
            if (this instanceof DashboardT9Widgets) {
                detail = null;
            }
            if (this instanceof DashboardT8Weather) {
                getDataFromServer();
            }
        }
    }

}
