/*
 * Feeds a RecyclerView from a list of PostsModel entries, where each entry's type picks one of
 * three rows: a post, an end marker or a loading indicator. getItemViewType reports that type,
 * onCreateViewHolder inflates the matching layout and wraps it in a holder, and onBindViewHolder
 * fills in post rows only. A post row loads its thumbnail with Picasso, shows the unescaped title
 * and hides an empty description. Tapping the row or its watch button opens the post's link in
 * whatever app handles an ACTION_VIEW intent.
 */
package com.king.tok.videos.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.tok.videos.Models.PostsModel;
import com.king.tok.videos.R;
import com.king.tok.videos.RoundedTransformation;
import com.king.tok.videos.Utils.PostsUtil;
import com.king.tok.videos.Utils.UrlsUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

public class PostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is stored as is, not copied, so positions here are
     * indices into the caller's list.
     */
    private List<PostsModel> postsModelList;
    private Context context;

    public PostsAdapter(List<PostsModel> allPostsModels, Context c) {
        this.postsModelList = allPostsModels;
        this.context = c;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type is returned unchanged as the view type, so it has to be one of the
        // PostsUtil RECYCLER_ITEM_TYPE codes for onCreateViewHolder to match a layout.
        return postsModelList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated with attachToRoot false because RecyclerView attaches the row to
        // the parent itself.
        switch (viewType) {
            case PostsUtil.RECYCLER_ITEM_TYPE_POST:
                View view0 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.posts_recycler_item_post, parent, false);
                return new ViewHolderItem(view0);

            case PostsUtil.RECYCLER_ITEM_TYPE_END:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.posts_recycler_item_end, parent, false);
                return new ViewHolderNoMore(view1);

            case PostsUtil.RECYCLER_ITEM_TYPE_LOADING:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.posts_recycler_item_loading, parent, false);
                return new ViewHolderLoadingMore(view2);

            default:

                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the model because end and loading rows have nothing to bind.
        if (postsModelList.get(position).getType() == PostsUtil.RECYCLER_ITEM_TYPE_POST) {
            ViewHolderItem viewHolderItem = (ViewHolderItem)holder;
            viewHolderItem.postsModel = postsModelList.get(position);

            // The image name is appended to the thumbnail base, so "a.jpg" loads API_ROOT_URL +
            // "uploads/images/items/thumbnails/a.jpg". The same drawable shows while loading and
            // on failure. getImage must not return null, or isEmpty throws.
            if (!viewHolderItem.postsModel.getImage().isEmpty()) {

                Picasso.with(context)
                        .load(UrlsUtil.POST_IMAGE_THUMBNAIL_URL +
                                viewHolderItem.postsModel.getImage())
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .transform(new RoundedTransformation(10, 10))
                        .into(viewHolderItem.postImageView);

            } else {
                // A reused row drops the thumbnail of the post it showed before.
                Picasso.with(context).cancelRequest(viewHolderItem.postImageView);
                viewHolderItem.postImageView.setImageDrawable(null);
            }

            viewHolderItem.titleTextView.setText(
                    StringEscapeUtils.unescapeJava(viewHolderItem.postsModel.getTitle()));

            // Visibility is set in both branches because holders are reused: without VISIBLE here,
            // a row hidden for one post would stay hidden for the next.
            if (!viewHolderItem.postsModel.getDescription().isEmpty()) {
                viewHolderItem.postDescriptionTextView.setVisibility(View.VISIBLE);
                viewHolderItem.postDescriptionTextView.setText(
                        viewHolderItem.postsModel.getDescription());
            } else {
                viewHolderItem.postDescriptionTextView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * If no installed app handles the parsed link, startActivity throws ActivityNotFoundException.
     */
    private void openPost(Context c, PostsModel postsModel) {
        Intent openPostIntent = new Intent(Intent.ACTION_VIEW);
        openPostIntent.setData(Uri.parse(postsModel.getLink()));
        c.startActivity(openPostIntent);
    }

    /**
     * Holds a post row's views. postsModel is replaced on every bind, so a click always opens the
     * post the row currently shows.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        PostsModel postsModel;
        private LinearLayout postLinearLayout;
        private ImageView postImageView;
        private TextView titleTextView;
        private TextView postDescriptionTextView;
        private Button watchButton;

        public ViewHolderItem(View itemView) {
            super(itemView);
            postLinearLayout = itemView.findViewById(R.id.postLinearLayout);
            postImageView = itemView.findViewById(R.id.postImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            postDescriptionTextView = itemView.findViewById(R.id.postDescriptionTextView);
            watchButton = itemView.findViewById(R.id.watchButton);

            postLinearLayout.setOnClickListener(this);
            watchButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both the row and the watch button lead to the same openPost call.
            if (v == postLinearLayout) {
                openPost(v.getContext(), postsModel);
            } else if (v == watchButton) {
                openPost(v.getContext(), postsModel);
            }
        }
    }

    /**
     * Wraps the end-of-list layout, which has no data to bind.
     */
    public class ViewHolderNoMore extends RecyclerView.ViewHolder {
        public ViewHolderNoMore(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps the loading layout, which has no data to bind.
     */
    public class ViewHolderLoadingMore extends RecyclerView.ViewHolder {
        public ViewHolderLoadingMore(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the end and loading rows, because they sit in the same list as the
        // posts.
        return postsModelList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
