/*
 * Checks WalkthroughScreen on its own, without a server or splash: six pages, Continue moves to
 * the next page, and Skip stores IS_FIRST_LAUNCH, starts Root and finishes the walkthrough.
 */
package ru.lanmeren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.lanmeren.R;
import ru.lanmeren.helpers.SPHelper;

@RunWith(RobolectricTestRunner.class)
public class WalkthroughScreenTest {

    @Test
    public void continueTurnsThePageAndSkipStoresTheFlagAndOpensRoot() {
        WalkthroughScreen activity = Robolectric.buildActivity(WalkthroughScreen.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        // Continue on the first page moves the pager from item 0 to item 1.
        activity.Continue();
        assertEquals(1, pager.getCurrentItem());

        activity.Skip();
        // Skip writes the flag as true before it starts Root; the splash relies on that flag to
        // skip the walkthrough later.
        assertTrue(new SPHelper(activity).getFromPrefsBoolean("IS_FIRST_LAUNCH"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Root.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
