/*
 * Row type codes used by PostsAdapter, plus a mutable static last item ID.
 */
package com.king.tok.videos.Utils;

public class PostsUtil {
    public static int RECYCLER_ITEM_LAST_ITEM_ID = 0;
    public static final int RECYCLER_ITEM_TYPE_POST = 0;
    public static final int RECYCLER_ITEM_TYPE_END = 1;
    public static final int RECYCLER_ITEM_TYPE_LOADING = 2;
}
