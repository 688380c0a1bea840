/*
 * Robolectric checks of the launch screen and of the two player screens. The first test stops
 * MainActivity right after create to see the refresh spinner on before any page arrives, then
 * finishes the lifecycle and waits for rows, after which the spinner is off. The others read the
 * intent the policy menu item starts and the root view each player screen inflates.
 */
package com.king.tok.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launchShowsListSpinnerBannerContainerAndActionBar() throws Exception {
        // Only prepare here, not launch, since launch runs the full setup and the spinner must be
        // seen after create alone.
        FeedHost.prepare(FeedHost.STUB_PREFERENCES);
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = launch.get();

        SwipeRefreshLayout refresh = activity.findViewById(R.id.recyclerViewSwipeRefreshLayout);
        // Nothing has run the main looper yet, so the first page cannot have been delivered.
        assertTrue(refresh.isRefreshing());
        launch.start().resume().visible();
        assertNotNull(activity.findViewById(R.id.facebookBannerAdContainerLinearLayout));
        assertTrue(activity.getSupportActionBar().isShowing());

        // Running the looper until rows show is what delivers the first page and ends the refresh.
        FeedHost.feed(activity);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void policyMenuItemOpensPolicyUrl() throws Exception {
        MainActivity activity = FeedHost.launch(FeedHost.STUB_PREFERENCES);
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // The toolbar's menu is filled only after launch, so the item is polled for before it is
        // invoked.
        FeedHost.waitFor(() -> actionBar.getMenu().findItem(R.id.action_private_policy) != null);

        actionBar.getMenu().performIdentifierAction(R.id.action_private_policy, 0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://developer-blog.example/2019/01/privacy-policy-body-font-family.html",
                opened.getDataString());
    }

    @Test
    public void videoAndYoutubeScreensInflateTheirLayouts() {
        for (Class<? extends android.app.Activity> screen : new Class[] {VideoActivity.class, YoutubeActivity.class}) {
            ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
            // The first child of the content frame is the root of the layout the screen set.
            assertTrue(content.getChildAt(0) instanceof FrameLayout);
        }
    }
}
