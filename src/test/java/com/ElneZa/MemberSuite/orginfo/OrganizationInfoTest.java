/*
 * Opens the organisation info module through OrgApp and checks the contact rows and the staff
 * directory. The member lists are visible only when the stored user id is set. The staff list is
 * narrowed through the HomeScreen search field, and tapping a row opens the tapped person's
 * profile.
 */
package com.ElneZa.MemberSuite.orginfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.OrganizationInfoList;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.info.StaffDirectoryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Module 4: the organisation's contact rows and description, its staff, chapter and board lists. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationInfoTest {

    @After
    public void stop() {
        OrgApp.stop();
    }

    @Test
    public void aboutUsShowsContactsAndOpensTheStaffList() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        AppSharedPref.putString(AppSharedPref.UserID, "1002");   // Bob Member signs in
        Fragment info = OrgApp.openMenu(home, "INFO");
        assertTrue(info instanceof OrganizationInfoList);
        View v = info.getView();
        assertEquals("Demo Members Association", ((TextView) v.findViewById(R.id.txt_org_name)).getText().toString());
        assertEquals("+1 555 0100", ((TextView) v.findViewById(R.id.txt_org_phone)).getText().toString());
        assertEquals("info@example.org", ((TextView) v.findViewById(R.id.txt_org_mail)).getText().toString());
        // the three lists are shown once the server sent their members
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_staff_main).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_chapter_main).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_board_main).getVisibility());

        v.findViewById(R.id.txt_staff_dir).performClick();
        OrgApp.settle(2);
        Fragment staff = home.mTabStacker.getCurrentTopFragment();
        assertTrue(staff instanceof StaffDirectoryFragment);
        RecyclerView list = staff.getView().findViewById(R.id.sectioned_recycler_view);
        // The staff adapter reports three items for the data the server sends.
        assertEquals(3, list.getAdapter().getItemCount());
        String shown = OrgApp.screenText(staff.getView());
        assertTrue(shown, shown.contains("Dana Reyes") && shown.contains("Membership Manager, Demo Members Association"));
        assertTrue(shown, !shown.contains("Helen Ito"));

        // a staff member's row opens their profile: Bob Baker's, not Bob Member's own
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertTrue(OrgApp.screenText(row.itemView), OrgApp.screenText(row.itemView).contains("Bob Baker"));
        row.itemView.performClick();
        OrgApp.settle(2);
        Fragment profile = home.mTabStacker.getCurrentTopFragment();
        // Compared with the class that ClientMappingProxyClass maps profiles to, so the check
        // follows that mapping rather than a fixed class.
        assertEquals(ClientMappingProxyClass.getNewMemberProfile().getClass(), profile.getClass());
        // The "ID" argument carries the tapped staff member's id, not the stored user id.
        assertEquals("4001", profile.getArguments().getString("ID"));
    }

    @Test
    public void staffSearchNarrowsTheList() throws Exception {
        HomeScreen home = OrgApp.startToHome();
        OrgApp.signIn();
        OrgApp.openMenu(home, "INFO").getView().findViewById(R.id.txt_staff_dir).performClick();
        OrgApp.settle(2);
        Fragment staff = home.mTabStacker.getCurrentTopFragment();
        RecyclerView list = staff.getView().findViewById(R.id.sectioned_recycler_view);
        // The search field belongs to HomeScreen's bar, not to the staff fragment's view.
        EditText search = home.findViewById(R.id.et_search);

        search.setText("Reyes");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OrgApp.settle(2);
        assertEquals(1, list.getAdapter().getItemCount());

        search.setText("Nobody");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OrgApp.settle(2);
        // A word with no match empties the list rather than leaving the earlier result.
        assertEquals(0, list.getAdapter().getItemCount());

        // an empty search is not sent: the app asks for something to search
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // idle only runs pending main-looper work; no server answer is awaited, because none is
        // requested.
        OrgApp.idle();
        assertEquals(HomeScreen.getMessage(home, "enterSomething"), ShadowToast.getTextOfLatestToast());
        // The count stays at the previous result's 0, showing that the empty search did not reload
        // the list.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void signedOutSeesNoMemberLists() throws Exception {
        // No user id is stored, so the module opens as for a guest.
        HomeScreen home = OrgApp.startToHome();
        Fragment info = OrgApp.openMenu(home, "INFO");
        View v = info.getView();
        assertEquals(View.GONE, v.findViewById(R.id.ll_staff_main).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ll_board_main).getVisibility());
    }
}
