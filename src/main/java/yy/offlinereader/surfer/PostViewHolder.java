/*
 * Holds the views of one row in the posts list and fills them from a PostEntity. It sets the title
 * and detail text and an NSFW marker, fades saved posts, and shows a type icon that is either the
 * post's own tinted drawable or a download icon. The constructor looks up five child views once
 * and applies text sizes from AppPreferences. bind runs each time the row is reused and installs a
 * fresh PostClickListener, which reaches the adapter's callback and posts through the adapter
 * field.
 */
package yy.offlinereader.surfer;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import yy.offlinereader.AppPreferences;
import yy.offlinereader.R;
import yy.offlinereader.ThemeHelper;
import yy.offlinereader.db.entity.PostEntity;

public final class PostViewHolder extends RecyclerView.ViewHolder {
    /**
     * Not private, because PostClickListener reads it to get the adapter's callback and post list.
     */
    final PostsAdapter adapter;
    private final View itemView;
    private final RelativeLayout postLayout;
    private final TextView titleView;
    private final TextView footerView;
    private final ImageView typeIcon;
    private final ImageView nsfwIcon;
    private final AppPreferences values;

    public PostViewHolder(PostsAdapter adapter, View view, AppPreferences mValues) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(mValues, "mValues");
        this.adapter = adapter;
        this.itemView = view;
        this.values = mValues;
        // Each of the five views must exist in the row layout. If any lookup returns null, the
        // constructor ends with a NullPointerException from throwNpe.
        View findViewById = this.itemView.findViewById(R.id.post_layout);
        if (findViewById != null) {
            this.postLayout = (RelativeLayout) findViewById;
            View findViewById2 = this.itemView.findViewById(R.id.post_title);
            if (findViewById2 != null) {
                this.titleView = (TextView) findViewById2;
                View findViewById3 = this.itemView.findViewById(R.id.post_footer);
                if (findViewById3 != null) {
                    this.footerView = (TextView) findViewById3;
                    View findViewById4 = this.itemView.findViewById(R.id.post_type);
                    if (findViewById4 != null) {
                        this.typeIcon = (ImageView) findViewById4;
                        View findViewById5 = this.itemView.findViewById(R.id.post_nsfw);
                        if (findViewById5 != null) {
                            this.nsfwIcon = (ImageView) findViewById5;
                            // Text sizes are set only when the holder is created, so a later
                            // preference change reaches only newly created rows.
                            this.titleView.setTextSize(this.values.textSizeXLarge);
                            this.footerView.setTextSize(this.values.textSizeMedium);
                            return;
                        }
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.throwNpe();
            throw null;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public final void bind(PostEntity post) {
        Intrinsics.checkNotNullParameter(post, "post");
        this.titleView.setText(post.buildTitleHtml());
        this.footerView.setText(post.buildDetailsHtml());
        this.footerView.setContentDescription(post.getDetailsForListingDescription());
        // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift between
        // NSFW and other posts.
        this.nsfwIcon.setVisibility(post.isNsfw() ? View.VISIBLE : View.INVISIBLE);
        // Saved posts are drawn at half opacity, and all others fully opaque.
        this.postLayout.setAlpha(post.isSaved() ? 0.5f : 1.0f);
        // A new listener on each bind ties the click to this post, because the holder is reused
        // for other posts.
        this.postLayout.setOnClickListener(new PostClickListener(this, post));
        // Hidden or saved posts show their type drawable in the foreground color. All other posts
        // show the download icon in the accent color.
        if (post.isHidden() || post.isSaved()) {
            this.typeIcon.setImageResource(post.getTypeDrawable());
            Drawable drawable = this.typeIcon.getDrawable();
            if (drawable != null) {
                // mutate gives this drawable its own state, so the color filter does not spread to
                // other users of the same resource.
                drawable.mutate();
                drawable.setColorFilter(ThemeHelper.foregroundColor, PorterDuff.Mode.SRC_ATOP);
                return;
            }
            return;
        }
        this.typeIcon.setImageResource(R.drawable.ic_cloud_download_24dp);
        this.typeIcon.getDrawable().setColorFilter(ThemeHelper.accentColor, PorterDuff.Mode.SRC_ATOP);
    }
}
