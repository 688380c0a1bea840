/*
 * Robolectric tests that drive MainActivity against the local backend and its posts.jsonl: the
 * first page, paging to the end, a failed page, refresh, row taps, the banner and the ad flags
 * read from the served preferences. Each test begins with FeedHost.launch or prepare, which
 * restore posts.jsonl and the ad flags. Waits go through FeedHost, which runs the main looper.
 */
package com.king.tok.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.facebook.ads.AdView;
import com.king.tok.videos.Utils.AdsUtil;
import com.king.tok.videos.Utils.PostsUtil;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The feed, its paging and the ad settings, against the backend stand-in's posts. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Every placement id the app ends up with is expected to start with this text, as the last
     * settings test checks.
     */
    private static final String TEST_PREFIX = "VID_HD_16_9_46S_APP_INSTALL#";

    private static LinearLayout banner(MainActivity activity) {
        return activity.findViewById(R.id.facebookBannerAdContainerLinearLayout);
    }

    /**
     * The position must already have a bound holder, otherwise findViewHolderForAdapterPosition
     * returns null and this throws.
     */
    private static TextView text(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void firstPageShowsUnescapedTitlesDescriptionsOnlyWhenGivenAndThumbnails() throws Exception {
        RecyclerView list = FeedHost.feed(FeedHost.launch(FeedHost.STUB_PREFERENCES));

        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Sunset over the lake", text(list, 0, R.id.titleTextView).getText().toString());
        assertEquals("Clip number 1 of the feed.", text(list, 0, R.id.postDescriptionTextView).getText().toString());
        assertEquals(View.VISIBLE, text(list, 0, R.id.postDescriptionTextView).getVisibility());
        assertEquals("Caf\u00e9 \"live\" session", text(list, 1, R.id.titleTextView).getText().toString());
        assertEquals(View.GONE, text(list, 2, R.id.postDescriptionTextView).getVisibility());

        // The first thumbnail (160 px wide, per FeedHost) must have loaded, so the rebind below
        // shows that an image already in place is cleared.
        FeedHost.waitFor(() -> FeedHost.thumbnailLoaded(list.findViewHolderForAdapterPosition(0).itemView));

        // The first row reused for post 9, which has neither a description nor an image.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Adapter position 8 is the ninth post.
        list.getAdapter().bindViewHolder(row, 8);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.postDescriptionTextView).getVisibility());
        assertNull(((ImageView) row.itemView.findViewById(R.id.postImageView)).getDrawable());
    }

    @Test
    public void scrollingToTheBottomPagesUntilTheEndRowThenStops() throws Exception {
        RecyclerView list = FeedHost.feed(FeedHost.launch(FeedHost.STUB_PREFERENCES));

        // Scrolling far past the tenth row reaches the bottom, and a loading row is added at once:
        // 10 posts plus 1 gives 11.
        list.scrollBy(0, 100000);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(PostsUtil.RECYCLER_ITEM_TYPE_LOADING, list.getAdapter().getItemViewType(10));
        // The second page brings posts 11 to 15 and replaces the loading row, so the count becomes
        // 15.
        FeedHost.waitFor(() -> list.getAdapter().getItemCount() == 15);
        // Follows the last post's id: 15 here, and 10 after the refresh in a later test.
        assertEquals(15, PostsUtil.RECYCLER_ITEM_LAST_ITEM_ID);

        list.scrollBy(0, 100000);
        // No post has an id above 15, so the backend answers "s":"2" and the end row is appended.
        FeedHost.waitFor(() -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1)
                == PostsUtil.RECYCLER_ITEM_TYPE_END);
        assertEquals(16, list.getAdapter().getItemCount());

        // Moving up and back to the bottom after the end row must not ask again: the count stays
        // 16.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        assertEquals(16, list.getAdapter().getItemCount());

        // A new screen in the same process, as after a rotation, starts again from the first post.
        RecyclerView again = FeedHost.feed(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Seeing the first title again shows the paging state did not carry over into the new
        // screen.
        assertEquals("Sunset over the lake", text(again, 0, R.id.titleTextView).getText().toString());
    }

    @Test
    public void failedPageRemovesTheLoadingRowAndScrollingAsksAgain() throws Exception {
        RecyclerView list = FeedHost.feed(FeedHost.launch(FeedHost.STUB_PREFERENCES));
        // With the posts file gone the backend cannot build the next page, so that request fails.
        Files.delete(FeedHost.DATA.resolve("posts.jsonl"));

        list.scrollBy(0, 100000);
        assertEquals(11, list.getAdapter().getItemCount());
        // The failure takes the loading row off again, leaving the 10 posts.
        FeedHost.waitFor(() -> list.getAdapter().getItemCount() == 10);

        // Puts posts.jsonl back, so the next request can succeed.
        FeedHost.prepare(FeedHost.STUB_PREFERENCES);
        // A small scroll up first, so the following scroll down reaches the bottom anew and asks
        // for the page again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        FeedHost.waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void refreshEmptiesTheListAndStartsFromTheFirstPost() throws Exception {
        // Threads already alive before this screen are left out of the count below.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        FeedHost.prepare(FeedHost.STUB_PREFERENCES);
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        RecyclerView list = FeedHost.feed(activity);
        list.scrollBy(0, 100000);
        FeedHost.waitFor(() -> list.getAdapter().getItemCount() == 15);

        activity.onRefresh();
        // The list is emptied at once, before the first page comes back.
        assertEquals(0, list.getAdapter().getItemCount());
        FeedHost.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Sunset over the lake", text(list, 0, R.id.titleTextView).getText().toString());
        assertEquals(10, PostsUtil.RECYCLER_ITEM_LAST_ITEM_ID);

        // The settings, both pages and the refresh share one queue, stopped with the screen.
        List<Thread> dispatchers = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher && !earlier.contains(thread))
                .collect(Collectors.toList());
        // Four new dispatchers is the thread count of one Volley request queue by default, so the
        // settings, two pages and the refresh did not each start their own.
        assertEquals(4, dispatchers.size());
        screen.destroy();
        for (Thread dispatcher : dispatchers) {
            // Each join is bounded, so a dispatcher that never stops fails the assertion instead
            // of hanging the run.
            dispatcher.join(5000);
            assertFalse(dispatcher.isAlive());
        }
    }

    @Test
    public void tappingARowOrItsWatchButtonOpensThePostUrl() throws Exception {
        MainActivity activity = FeedHost.launch(FeedHost.STUB_PREFERENCES);
        RecyclerView list = FeedHost.feed(activity);

        // A tap on the whole first row opens post 1's address as a view intent.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://videos.example/watch/1", opened.getDataString());

        // The watch button of the second row opens post 2's address.
        text(list, 1, R.id.watchButton).performClick();
        assertEquals("https://videos.example/watch/2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerIsAddedWhenItLoads() throws Exception {
        MainActivity activity = FeedHost.launch(FeedHost.STUB_PREFERENCES);
        FeedHost.feed(activity);

        // The ad view reports each load as loaded at once, so the container holds it as its only
        // child.
        assertEquals(1, banner(activity).getChildCount());
        assertTrue(banner(activity).getChildAt(0) instanceof AdView);
    }

    @Test
    public void settingsZeroTurnsOffEveryPlacementAndTheBanner() throws Exception {
        // With the master switch at "0" every placement flag turns off, including the banner.
        MainActivity activity = FeedHost.launch("{\"fb_ad\": \"0\"}");
        FeedHost.feed(activity);

        assertFalse(AdsUtil.SHOW_FACEBOOK_AUDIENCE_ADS);
        assertFalse(AdsUtil.SHOW_FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT);
        assertFalse(AdsUtil.SHOW_FACEBOOK_AUDIENCE_MEDIUM_RECTANGLE_PLACEMENT_UNIT);
        assertFalse(AdsUtil.SHOW_FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT);
        assertEquals(0, banner(activity).getChildCount());
    }

    @Test
    public void eachPlacementIsTurnedOffOrGivenItsIdOnItsOwn() throws Exception {
        // Set before launch, so the test can see whether the served settings replace this id or
        // keep it.
        AdsUtil.FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT = "kept";
        // The banner is switched off alone while the master switch stays on; the rectangle gets a
        // served id, and the interstitial entry is blank.
        MainActivity activity = FeedHost.launch("{\"fb_ad\": \"1\", \"fb_ad_ba\": \"0\", \"fb_ad_mr\": \"1\", "
                + "\"fb_ad_mr_va\": \"served\", \"fb_ad_in\": \"1\", \"fb_ad_in_va\": \"\"}");
        FeedHost.feed(activity);

        assertTrue(AdsUtil.SHOW_FACEBOOK_AUDIENCE_ADS);
        assertFalse(AdsUtil.SHOW_FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT);
        assertEquals(0, banner(activity).getChildCount());
        assertTrue(AdsUtil.SHOW_FACEBOOK_AUDIENCE_MEDIUM_RECTANGLE_PLACEMENT_UNIT);
        assertEquals(TEST_PREFIX + "served", AdsUtil.FACEBOOK_AUDIENCE_MEDIUM_RECTANGLE_PLACEMENT_UNIT);
        assertTrue(AdsUtil.SHOW_FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT);
        // The id set before launch comes back prefixed, as the settings did not replace it.
        assertEquals(TEST_PREFIX + "kept", AdsUtil.FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT);
    }

    @Test
    public void feedAndBannerStillLoadWhenTheSettingsRequestFails() throws Exception {
        // Null removes the preferences file, so the settings request finds nothing and fails;
        // posts and banner must load anyway, with the ad flags prepare left on.
        MainActivity activity = FeedHost.launch(null);

        assertEquals(10, FeedHost.feed(activity).getAdapter().getItemCount());
        assertEquals(1, banner(activity).getChildCount());
    }
}
