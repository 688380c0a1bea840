/*
 * Runs MainActivity against the local backend and reports what it shows. It waits until every
 * visible post row's thumbnail has loaded and lets the animations finish. It then taps each post
 * row to read the address it opens, prints one line per row and whether the banner holds a view,
 * and draws the window's decor view into a PNG.
 */
package com.king.tok.videos;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not a test: launches MainActivity against the backend stand-in
 * serving stubs/backend/data, prints the rows the list shows and the banner's state, and writes
 * the screen to target/feed.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFeed {

    @Test
    public void start() throws Exception {
        MainActivity activity = FeedHost.launch(FeedHost.STUB_PREFERENCES);
        RecyclerView list = FeedHost.feed(activity);
        FeedHost.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Loading and end rows have no image view, and thumbnailLoaded would throw on
                // them, so they are skipped.
                if (row.findViewById(R.id.postImageView) != null && !FeedHost.thumbnailLoaded(row)) return false;
            }
            return true;
        });
        // Lets the rows' and thumbnails' fade-in animations end before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.titleTextView);
            // Rows without a title are not posts and print nothing.
            if (title == null) continue;
            TextView description = row.findViewById(R.id.postDescriptionTextView);
            // Each tap queues one started intent, read back at once below, so every line gets its
            // own row's address.
            row.performClick();
            System.out.println("row " + list.getChildAdapterPosition(row) + ": " + title.getText()
                    + (description.getVisibility() == View.VISIBLE ? " | " + description.getText() : "")
                    + " | " + shadowOf(activity).getNextStartedActivity().getDataString());
        }
        LinearLayout banner = activity.findViewById(R.id.facebookBannerAdContainerLinearLayout);
        System.out.println("banner: " + (banner.getChildCount() > 0 ? "in place" : "none"));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup has given it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream("target/feed.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen: target/feed.png");
    }
}
