package com.king.tok.videos;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.king.tok.videos.Utils.AdsUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

import backend.Backend;

/**
 * Serves a copy of stubs/backend/data from the backend stand-in, points the app at it with its
 * settings, and launches MainActivity from a known state.
 */
final class FeedHost {
    static final Path STUB_DATA = Path.of("stubs/backend/data");
    static final Path DATA = Path.of("target/backend-data");
    static final Path PREFERENCES = DATA.resolve("preferences/com.king.tok.videos/0.1.json");
    static final String STUB_PREFERENCES;

    static {
        try (Stream<Path> files = Files.walk(STUB_DATA)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = DATA.resolve(STUB_DATA.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(copy);
                else Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
            }
            STUB_PREFERENCES = Files.readString(PREFERENCES);
            String root = "http://127.0.0.1:" + Backend.start(DATA).getAddress().getPort() + "/";
            // Set before UrlsUtil first loads: its addresses are built once.
            System.setProperty("tok.api.root", root + "api/");
            System.setProperty("tok.preferences.root", root + "preferences/");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Launches MainActivity with these preferences served (none: the request fails). */
    static MainActivity launch(String preferences) throws Exception {
        prepare(preferences);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Serves these preferences and the stub's posts, and puts the ad flags back as a new process has them. */
    static void prepare(String preferences) throws Exception {
        if (preferences == null) Files.deleteIfExists(PREFERENCES);
        else Files.writeString(PREFERENCES, preferences);
        AdsUtil.SHOW_FACEBOOK_AUDIENCE_ADS = true;
        AdsUtil.SHOW_FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT = true;
        AdsUtil.SHOW_FACEBOOK_AUDIENCE_MEDIUM_RECTANGLE_PLACEMENT_UNIT = true;
        AdsUtil.SHOW_FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT = true;
        Files.copy(STUB_DATA.resolve("posts.jsonl"), DATA.resolve("posts.jsonl"), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The activity's list, once it shows rows. */
    static RecyclerView feed(MainActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Whether a post row shows its stand-in thumbnail (160 px wide) in place of the placeholder. */
    static boolean thumbnailLoaded(View row) {
        ImageView thumbnail = row.findViewById(R.id.postImageView);
        return ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 160;
    }

    /** Runs the main looper, where Volley and Picasso answer, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
