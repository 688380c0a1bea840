/*
 * Main screen that shows a paged feed of posts in a RecyclerView, plus a banner ad whose switches
 * come from a remote settings request. onCreate resets the paging state and calls getAppData,
 * which applies the ad switches from the response and then, whether the request succeeds or fails,
 * starts the first page fetch and the banner setup. fetchPopulateFeeds loads one page after the
 * cursor PostsUtil.RECYCLER_ITEM_LAST_ITEM_ID, appends its posts and advances the cursor. The
 * scroll listener calls it again when the last row comes into view, and shows a loading row while
 * it waits. The static flags stop the scroll listener from starting a second page request while
 * one is pending, and stop loading once the end row is shown; swipe-to-refresh resets them,
 * cancels pending page requests and reloads from the start.
 */
package com.king.tok.videos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.king.tok.videos.Adapters.PostsAdapter;
import com.king.tok.videos.Models.PostsModel;
import com.king.tok.videos.Utils.AdsUtil;
import com.king.tok.videos.Utils.LogUtil;
import com.king.tok.videos.Utils.MetaUtil;
import com.king.tok.videos.Utils.PostsUtil;
import com.king.tok.videos.Utils.UrlsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that the swipe layout calls onRefresh directly.
 */
public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    private Snackbar snackbar;
    public View container;
    private RecyclerView recyclerView;
    /**
     * Rows handed to the adapter: posts, followed by at most one loading row or end row. Each
     * change to this list is followed by the matching notify call so that the adapter's positions
     * stay in step.
     */
    private List<PostsModel> postsModels = new ArrayList<>();
    private LinearLayoutManager recyclerViewLinearLayoutManager;
    private RecyclerView.Adapter recyclerViewAdapter;
    private SwipeRefreshLayout recyclerViewSwipeRefreshLayout;
    private RequestQueue requestQueue;
    /**
     * Scratch values for the check in onScrolled; they hold only the last measurement.
     */
    int visible_item_count, total_item_count, past_visible_items;

    // Facebook audience
    private AdView facebookBannerAdView;
    /**
     * Looked up only when a banner is prepared, and filled only after an ad loads.
     */
    private LinearLayout facebookBannerAdContainerLinearLayout;

    /**
     * These flags are static, so they outlive this instance. onCreate and onRefresh reset both.
     */
    private static boolean SHOWING_LOAD_MORE_INDICATOR = false;
    private static boolean END_OF_LIST_REACHED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        container = findViewById(android.R.id.content);
        // Application context, used to build the banner AdView.
        context = getApplicationContext();

        MetaUtil.init(getApplicationContext());
        // One queue carries both the settings request and the page requests; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        // A new screen starts a new list, so paging starts again from the first item.
        PostsUtil.RECYCLER_ITEM_LAST_ITEM_ID = 0;
        SHOWING_LOAD_MORE_INDICATOR = false;
        END_OF_LIST_REACHED = false;

        // Views and listeners must exist before getAppData, because its callbacks use the swipe
        // layout and the adapter.
        prepareViews();
        prepareViewsListeners();

        getAppData();
    }

    private void prepareViews() {
        recyclerView = findViewById(R.id.recyclerView);
        // Tells RecyclerView that adapter changes do not resize it, so inserts need no full
        // relayout.
        recyclerView.setHasFixedSize(true);

        recyclerViewLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recyclerViewLinearLayoutManager);

        recyclerViewAdapter = new PostsAdapter(postsModels, MainActivity.this);
        recyclerView.setAdapter(recyclerViewAdapter);

        recyclerViewSwipeRefreshLayout = findViewById(R.id.recyclerViewSwipeRefreshLayout);
        recyclerViewSwipeRefreshLayout.setOnRefreshListener(this);

        snackbar = Snackbar.make(container, "Connection Error!", Snackbar.LENGTH_INDEFINITE).setAction("Action", null);
    }

    private void getAppData() {
        // The spinner is shown first so that progress is visible while the settings request runs
        // and the first page loads after it.
        recyclerViewSwipeRefreshLayout.setRefreshing(true);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlsUtil.APP_PREFERENCE_LINK,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("MainActivity getAppData onResponse: " + response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // A missing key makes getString throw, which jumps to the catch and
                            // leaves any later switches at their current values. For example, if
                            // fb_ad_mr is absent, the banner settings are applied but the medium
                            // rectangle and interstitial ones are not.
                            String fb_ad = jsonObject.getString("fb_ad");

                            // "0" turns off every ad kind at once; any other value lets each
                            // placement below be switched on its own.
                            if (fb_ad.equals("0")) {
                                AdsUtil.SHOW_FACEBOOK_AUDIENCE_ADS = false;

                                AdsUtil.SHOW_FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT = false;
                                AdsUtil.SHOW_FACEBOOK_AUDIENCE_MEDIUM_RECTANGLE_PLACEMENT_UNIT = false;
                                AdsUtil.SHOW_FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT = false;
                            } else {
                                String fb_ad_ba = jsonObject.getString("fb_ad_ba");
                                if (fb_ad_ba.equals("0")) {
                                    AdsUtil.SHOW_FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT = false;
                                } else {
                                    String fb_ad_ba_va = jsonObject.getString("fb_ad_ba_va");
                                    // An empty value keeps the placement id already held in
                                    // AdsUtil; only a non-empty value replaces it.
                                    if (!fb_ad_ba_va.equals("")) {
                                        AdsUtil.FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT = jsonObject.getString("fb_ad_ba_va");
                                    }
                                }
                                String fb_ad_mr = jsonObject.getString("fb_ad_mr");
                                if (fb_ad_mr.equals("0")) {
                                    AdsUtil.SHOW_FACEBOOK_AUDIENCE_MEDIUM_RECTANGLE_PLACEMENT_UNIT = false;
                                } else {
                                    String fb_ad_mr_va = jsonObject.getString("fb_ad_mr_va");
                                    if (!fb_ad_mr_va.equals("")) {
                                        AdsUtil.FACEBOOK_AUDIENCE_MEDIUM_RECTANGLE_PLACEMENT_UNIT = jsonObject.getString("fb_ad_mr_va");
                                    }
                                }
                                String fb_ad_in = jsonObject.getString("fb_ad_in");
                                if (fb_ad_in.equals("0")) {
                                    AdsUtil.SHOW_FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT = false;
                                } else {
                                    String fb_ad_in_va = jsonObject.getString("fb_ad_in_va");
                                    if (!fb_ad_in_va.equals("")) {
                                        AdsUtil.FACEBOOK_AUDIENCE_INTERSTITIAL_PLACEMENT_UNIT = jsonObject.getString("fb_ad_in_va");
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.i("MainActivity getAppData JSONException: " + e);
                        }

                        // Runs after parsing whether or not parsing succeeded, so the feed and ads
                        // start with whatever switches were set. prepareMonetizing has to come
                        // after the parsing because it reads those switches.
                        preparePosts();
                        prepareMonetizing();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i("MainActivity getAppData onErrorResponse: " + error);

                        // On a network failure the feed and ads start with the default AdsUtil
                        // values.
                        preparePosts();
                        prepareMonetizing();
                    }
                }
        );
        // Caching is off and the queue's cache is cleared, so no stored response is served.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        // The retry policy has a zero timeout and a negative retry count, so a failed request is
        // not retried.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    private void preparePosts() {

        // Queued on the swipe layout's message queue, so the fetch starts after the current
        // callback returns.
        recyclerViewSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fetchPopulateFeeds(PostsUtil.RECYCLER_ITEM_LAST_ITEM_ID);
                recyclerViewSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    // lastItemId = id of the last fetched item
    private void fetchPopulateFeeds(final int lastItemId) {

        // The cursor goes in the id parameter and is 0 for the first page. For example, after a
        // page whose last post had id 42, the next call sends id=42.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlsUtil.API_URL + "?fpfe=0&id=" + lastItemId + "&li=10&v=0.1&co=global&rc=0",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("MainActivity fetchPopulateFeeds onResponse: " + response);

                        recyclerViewSwipeRefreshLayout.setRefreshing(false);

                        // The loading row was appended last, so removing index size-1 and then
                        // notifying at the new size targets the same position. For example, with
                        // 11 rows, index 10 is removed and position 10 is notified.
                        if (SHOWING_LOAD_MORE_INDICATOR) {
                            postsModels.remove(postsModels.size() - 1);
                            recyclerViewAdapter.notifyItemRemoved(postsModels.size());

                            SHOWING_LOAD_MORE_INDICATOR = false;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("s");
                            // Only "1" adds posts and only "2" marks the end; "0", "3" and any
                            // other status change nothing.
                            if (status.equals("0")) {

                            } else if (status.equals("1")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("d");

                                // The cursor comes from the last element, so the server's order
                                // decides it. An empty d array makes getJSONObject(-1) throw,
                                // which lands in the catch with nothing added.
                                JSONObject lastJSONObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                                PostsUtil.RECYCLER_ITEM_LAST_ITEM_ID = Integer.parseInt(lastJSONObject.getString("id"));

                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject postJSONObject = jsonArray.getJSONObject(index);

                                    PostsModel postsModel = new PostsModel(PostsUtil.RECYCLER_ITEM_TYPE_POST,
                                            postJSONObject.getString("id"), postJSONObject.getString("title"),
                                            postJSONObject.getString("url"), postJSONObject.getString("description"),
                                            postJSONObject.getString("image"), postJSONObject.getLong("updated_at"),
                                            postJSONObject.getLong("created_at"));

                                    // Each post is appended with its own insert notification, at
                                    // the position it was just added to.
                                    postsModels.add(postsModel);
                                    recyclerViewAdapter.notifyItemInserted(postsModels.size() - 1);
                                }

                            } else if (status.equals("2")) {

                                // The guard stops a second end row from being added if "2" arrives
                                // again. Setting the flag also stops the scroll listener from
                                // asking for more pages.
                                if (!END_OF_LIST_REACHED) {

                                    END_OF_LIST_REACHED = true;

                                    // The end row carries only its type; its text fields are empty
                                    // and its times are 0.
                                    PostsModel endMsgPostsModel = new PostsModel(PostsUtil.RECYCLER_ITEM_TYPE_END, "", "", "", "", "", 0, 0);
                                    postsModels.add(endMsgPostsModel);
                                    recyclerViewAdapter.notifyItemInserted(postsModels.size() - 1);

                                }


                            } else if (status.equals("3")) {
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.i("MainActivity fetchPopulateFeeds JSONException: " + e);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i("MainActivity fetchPopulateFeeds onErrorResponse: " + error);

                        // The loading row goes as on a response, so scrolling asks for the page
                        // again. END_OF_LIST_REACHED is left as it is.
                        recyclerViewSwipeRefreshLayout.setRefreshing(false);

                        if (SHOWING_LOAD_MORE_INDICATOR) {
                            postsModels.remove(postsModels.size() - 1);
                            recyclerViewAdapter.notifyItemRemoved(postsModels.size());

                            SHOWING_LOAD_MORE_INDICATOR = false;
                        }

                    }
                }
        );
        stringRequest.setShouldCache(false);
        // Tagged so that a refresh can cancel a page still pending.
        stringRequest.setTag(this);
        requestQueue.getCache().clear();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    private void prepareMonetizing() {
        // Checked before the banner is prepared.
        if (AdsUtil.TESTING_FACEBOOK_AUDIENCE_ADS) {
            AdsUtil.useTestingFacebookAds();
        }

        // Facebook Ads
        prepareFacebookAds();
    }

    private void prepareFacebookAds() {
        // When this switch is false no AdView is created and facebookBannerAdView stays null,
        // which onDestroy checks.
        if (AdsUtil.SHOW_FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT) {
            prepareFacebookBannerAds();
        }
    }

    private void prepareFacebookBannerAds() {
        facebookBannerAdContainerLinearLayout = container.findViewById(R.id.facebookBannerAdContainerLinearLayout);
        // The placement id is read at this point, after getAppData has applied any value from the
        // settings response.
        facebookBannerAdView = new AdView(context, AdsUtil.FACEBOOK_AUDIENCE_BANNER_PLACEMENT_UNIT, AdSize.BANNER_HEIGHT_50);
        facebookBannerAdView.setAdListener(new AdListener() {

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.i("MainActivity prepareFacebookBannerAds Facebook Banner Ad" + adError.getErrorMessage());
                // A banner that failed is destroyed and never added to the layout.
                facebookBannerAdView.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.i("MainActivity prepareFacebookBannerAds Facebook Banner AdAd Loaded");

                // The view is added only once an ad has loaded, so the container stays empty until
                // then.
                facebookBannerAdContainerLinearLayout.addView(facebookBannerAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });

        facebookBannerAdView.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_private_policy) {
            // ACTION_VIEW hands the policy URL to whichever app handles it.
            Intent privatePolicyIntent = new Intent(Intent.ACTION_VIEW);
            privatePolicyIntent.setData(Uri.parse(UrlsUtil.APP_PRIVATE_POLICY_URL));
            startActivity(privatePolicyIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    private void prepareViewsListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    visible_item_count = recyclerViewLinearLayoutManager.getChildCount();
                    total_item_count = recyclerViewLinearLayoutManager.getItemCount();
                    past_visible_items = recyclerViewLinearLayoutManager.findFirstVisibleItemPosition();

                    if (SHOWING_LOAD_MORE_INDICATOR == false && !END_OF_LIST_REACHED) {
                        // For example, with first visible position 6, 4 children on screen and 10
                        // items: 6 + 4 = 10 >= 10, so the next page is requested.
                        if ((visible_item_count + past_visible_items) >= total_item_count) {

                            // Set before the fetch so that later scroll events skip this block
                            // until the response or error handler clears it.
                            SHOWING_LOAD_MORE_INDICATOR = true;

                            // Placeholder row of type LOADING with empty fields, removed when the
                            // page request finishes.
                            PostsModel postsModel = new PostsModel(PostsUtil.RECYCLER_ITEM_TYPE_LOADING, "", "", "", "", "", 0, 0);
                            postsModels.add(postsModel);
                            recyclerViewAdapter.notifyItemInserted(postsModels.size() - 1);

                            fetchPopulateFeeds(PostsUtil.RECYCLER_ITEM_LAST_ITEM_ID);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {

        // Start fetching again from the first item
        PostsUtil.RECYCLER_ITEM_LAST_ITEM_ID = 0;

        SHOWING_LOAD_MORE_INDICATOR = false;
        END_OF_LIST_REACHED = false;
        // Cancels the tagged page requests so that an old page cannot append to the fresh list;
        // Volley delivers no callback for a cancelled request. getAppData's request has no tag and
        // is not cancelled.
        requestQueue.cancelAll(this);

        // The list is emptied and the adapter told about it before the first page is fetched
        // again.
        if (!postsModels.isEmpty()) {
            postsModels.clear();
            recyclerViewAdapter.notifyDataSetChanged();
        }

        // The swipe gesture has already shown the spinner; the response or error handler hides it.
        fetchPopulateFeeds(PostsUtil.RECYCLER_ITEM_LAST_ITEM_ID);
    }

    @Override
    protected void onDestroy() {
        // Releases the request queue, and the banner if one was ever created.
        super.onDestroy();
        // Stopping the queue ends the processing of requests still waiting in it.
        requestQueue.stop();

        if (facebookBannerAdView != null) {
            facebookBannerAdView.destroy();
        }
    }
}
