/*
 * Signs in as alice, opens her profile and taps the membership card row to reach
 * MembershipCardsActivity. Its pager holds two pages, the front and back of the current card.
 * Choosing the second card from the picker swaps the front page to ShowCard2Fragment. Sharing
 * starts a chooser wrapping an image intent. Finally, the More menu's Membership Card item opens
 * the same activity from home.
 */
package com.ElneZa.MemberSuite.Member;

import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** One's membership cards from the profile: front and back, the other card, sharing a card as a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MembershipCardsTest {

    @After
    public void stopServer() {
        AppServer.stop();
    }

    @Test
    public void memberTurnsOverSwitchesAndSharesTheirCards() throws Exception {
        HomeScreen home = start();
        signIn(home, "alice", "demo1234");
        UserProfileFragment profile = openOwnProfile(home);
        profile.getView().findViewById(R.id.ll_membershipCard).performClick();
        MembershipCardsActivity cards = startNext(home, MembershipCardsActivity.class);

        // the front of the first card, with a back to turn to
        ViewPager pager = cards.findViewById(R.id.view_pager);
        // Two pages: index 0 is the card's front, index 1 its back.
        assertEquals(2, pager.getAdapter().getCount());
        String front = screenText(pager);
        assertTrue(front, front.contains("Alice Admin") && front.contains("1001"));
        // Page 1 counts as shown only when a ShowCardBackFragment among the activity's fragments
        // is resumed.
        pager.setCurrentItem(1);
        settle(1);
        assertTrue(cards.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShowCardBackFragment && f.isResumed()));

        // the member's other card
        AutoCompleteTextView picker = cards.findViewById(R.id.edit_card);
        assertEquals("Membership Card", picker.getText().toString());
        // The listener is called directly with position 1 and id 1 to choose the second card.
        // Parent and view are null, so the listener must not use them.
        picker.getOnItemClickListener().onItemClick(null, null, 1, 1);
        settle(1);
        // Back on page 0, the front of the second card must now be a resumed ShowCard2Fragment.
        pager.setCurrentItem(0);
        settle(1);
        assertTrue(cards.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShowCard2Fragment && f.isResumed()));
        assertTrue(screenText(pager), screenText(pager).contains("Alice Admin"));

        // shared as a picture of the card
        cards.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(cards).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Chapter Card"));

        // the menu's Membership Card item opens the same cards
        openFromMore(home, "Membership Card");
        // Opened from home's menu, not from the cards screen already open.
        MembershipCardsActivity fromMenu = startNext(home, MembershipCardsActivity.class);
        assertTrue(screenText(fromMenu.findViewById(R.id.view_pager)).contains("Alice Admin"));
    }
}
