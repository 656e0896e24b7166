/*
 * Binds one subreddit row of a RecyclerView to a SubredditViewModel that is shared across the
 * activity and keyed by subreddit id. bind looks up that view model, wires the row's touch and
 * click listeners, and observes three LiveData streams with the activity as lifecycle owner. The
 * listener and observer classes call back into the row through the static accessors here.
 * refreshTimestamp turns the current subreddit and post list into a status line of coloured bars.
 * The observers belong to the activity, not the row, so removeObservers detaches them, and every
 * method that reads viewModel throws until bind has run once.
 */
package yy.offlinereader.manager;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import yy.offlinereader.AppPreferences;
import yy.offlinereader.DownloadService;
import yy.offlinereader.R;
import yy.offlinereader.ThemeHelper;
import yy.offlinereader.db.entity.PostEntity;
import yy.offlinereader.db.entity.SubredditEntity;
import yy.offlinereader.viewmodel.SubredditViewModel;

public final class SubredditViewHolder extends RecyclerView.ViewHolder {
    private final FragmentActivity activity;
    /**
     * Kotlin callbacks supplied by the owner; this class only stores them and hands them out
     * through getStartDragCallback and getOnEditCallback.
     */
    private final Function1 startDragCallback;
    private final Function1 onEditCallback;
    /**
     * Preferences, read once in the constructor for the text sizes of the three labels.
     */
    private final AppPreferences values;

    private final TextView subredditName;
    private final TextView details;
    private final TextView timestamp;

    private final View reorderHandle;
    /**
     * Null until bind, and not final because each bind replaces it with the model of the newly
     * bound subreddit.
     */
    private SubredditViewModel viewModel;

    private final ImageView expandButton;
    private final View actionsContainer;
    private final Button editButton;
    private final Button downloadButton;

    public SubredditViewHolder(@NotNull View itemView, @NotNull FragmentActivity parent, @NotNull Function1 onEdit, @NotNull Function1 startDrag) {
        super(itemView);

        activity = parent;
        onEditCallback = onEdit;
        startDragCallback = startDrag;
        // Sizes come from preferences and are applied in sp, so the row follows the user's chosen
        // text size rather than the sizes in the layout.
        values = AppPreferences.getInstance2(activity.getApplicationContext());
        subredditName = (TextView) itemView.findViewById(R.id.subreddit_name);
        subredditName.setTextSize(TypedValue.COMPLEX_UNIT_SP, values.textSizeLarge);

        details = (TextView) itemView.findViewById(R.id.subreddit_details);
        details.setTextSize(TypedValue.COMPLEX_UNIT_SP, values.textSizeMedium);

        timestamp = (TextView) itemView.findViewById(R.id.subreddit_timestamp);
        timestamp.setTextSize(TypedValue.COMPLEX_UNIT_SP, values.textSizeMedium);

        reorderHandle = itemView.findViewById(R.id.subreddit_reorder_handle);

        expandButton = (ImageView) itemView.findViewById(R.id.subreddit_expand_button);
        actionsContainer = itemView.findViewById(R.id.subreddit_actions_container);
        editButton = (Button) itemView.findViewById(R.id.subreddit_edit_button);
        downloadButton = (Button) itemView.findViewById(R.id.subreddit_download_button);
    }

    public static final View getActionsContainer(SubredditViewHolder holder) {
        return holder.actionsContainer;
    }

    public static final ImageView getExpandButton(SubredditViewHolder holder) {
        return holder.expandButton;
    }

    public static final TextView getDetails(SubredditViewHolder holder) {
        return holder.details;
    }

    public static final TextView getSubredditName(SubredditViewHolder holder) {
        return holder.subredditName;
    }

    public static final Function1 getOnEditCallback(SubredditViewHolder holder) {
        return holder.onEditCallback;
    }

    public static final FragmentActivity getActivity(SubredditViewHolder holder) {
        return holder.activity;
    }

    public static final Function1 getStartDragCallback(SubredditViewHolder holder) {
        return holder.startDragCallback;
    }

    /**
     * Throws UninitializedPropertyAccessException when called before bind.
     */
    public static final SubredditViewModel getViewModel(SubredditViewHolder holder) {
        SubredditViewModel model = holder.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        return model;
    }

    /**
     * Leaves the status line unchanged until both the subreddit and its post list have values, so
     * a call from whichever observer fires first writes nothing.
     */
    public static final void refreshTimestamp(SubredditViewHolder holder) {
        SubredditViewModel model = holder.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        SubredditEntity subreddit = (SubredditEntity) model.getSubreddit().getValue();
        model = holder.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        List posts = (List) model.getPosts().getValue();
        if (subreddit != null && posts != null) {
            // one bar per post, coloured by the post's state
            int size = posts.size();
            // Each post gets one '|' character, so span index i lines up with post i; with three
            // posts the string is '|||'.
            StringBuilder bars = new StringBuilder(size);
            for (int i = 0; i < size; i++) {
                bars.append("|");
            }

            SpannableString barText = new SpannableString(bars.toString());
            for (int i = 0; i < posts.size(); i++) {
                PostEntity post = (PostEntity) posts.get(i);
                // A read post takes the faded colour even if it is also downloaded, because isRead
                // is checked first; posts that are neither read nor downloaded use the plain text
                // colour.
                if (post.isRead()) {
                    // accent colour with reduced alpha
                    barText.setSpan(new ForegroundColorSpan(ThemeHelper.accentColor - 0x7F000000), i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (post.isDownloaded()) {
                    barText.setSpan(new ForegroundColorSpan(ThemeHelper.accentColor), i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    barText.setSpan(new ForegroundColorSpan(ThemeHelper.textColor), i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

            barText.setSpan(new ForegroundColorSpan(ThemeHelper.accentColor), posts.size(), posts.size(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            TextView timestampView = holder.timestamp;
            CharSequence text;
            // Priority order: a never-fetched subreddit shows 'Listing...' even if it has posts,
            // then an empty list shows 'No posts found.', and only otherwise do the bars appear.
            if (subreddit.isNeverFetched()) {
                text = "Listing...";
            } else if (posts.isEmpty()) {
                text = "No posts found.";
            } else {
                // Example: three posts last fetched two hours ago give '|||, 2 hours ago'. While
                // DownloadService reports a download for the subreddit's getSubscribers() value,
                // 'Downloading...' takes the place of the time.
                CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(subreddit.getLastFetched().getTime());
                text = TextUtils.concat(barText, ", ",
                        DownloadService.Companion.isDownloading(subreddit.getSubscribers()) ? "Downloading..." : relativeTime);
            }

            timestampView.setText(text);
        }
    }

    // The names the listener and observer classes of this package call the accessors above by.
    static View access$getActionsContainer$p(SubredditViewHolder holder) {
        return getActionsContainer(holder);
    }

    static ImageView access$getExpandButton$p(SubredditViewHolder holder) {
        return getExpandButton(holder);
    }

    static TextView access$getDetails$p(SubredditViewHolder holder) {
        return getDetails(holder);
    }

    static TextView access$getSubredditName$p(SubredditViewHolder holder) {
        return getSubredditName(holder);
    }

    static Function1 access$getOnEdit$p(SubredditViewHolder holder) {
        return getOnEditCallback(holder);
    }

    static FragmentActivity access$getActivity$p(SubredditViewHolder holder) {
        return getActivity(holder);
    }

    static Function1 access$getStartDrag$p(SubredditViewHolder holder) {
        return getStartDragCallback(holder);
    }

    static SubredditViewModel access$getViewModel$p(SubredditViewHolder holder) {
        return getViewModel(holder);
    }

    static void access$updateTimestamp(SubredditViewHolder holder) {
        refreshTimestamp(holder);
    }

    /**
     * LiveData.removeObservers works per owner, so this drops every observer registered under the
     * activity on these three streams, including those of any other row bound to the same shared
     * model. Throws if bind never ran.
     */
    public final void removeObservers() {
        SubredditViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        model.getSubreddit().removeObservers(this.activity);
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        model.getLoading().removeObservers(this.activity);
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        model.getPosts().removeObservers(this.activity);
    }

    /**
     * ViewModelProvider on the activity, keyed by the id string, returns the same model for the
     * same subreddit across rows and rebinds; initSubreddit is called on it each time and its
     * return value is what gets stored.
     */
    public final void bind(int subredditId) {
        this.viewModel = new ViewModelProvider(this.activity).get(String.valueOf(subredditId), SubredditViewModel.class).initSubreddit(subredditId);
        SubredditViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // Observers are tied to the activity's lifecycle, not the row's, so they keep delivering
        // to this holder after it is recycled until removeObservers runs.
        model.getSubreddit().observe(this.activity, new SubredditObserver(1, this));
        this.reorderHandle.setOnTouchListener(new DragTouchListener(this));
        this.itemView.setOnClickListener(new DialogClickListener(1, this));
        // Both buttons share ActionClickListener, with 0 for the edit button and 1 for the
        // download button, and the subreddit id captured at bind time.
        this.editButton.setOnClickListener(new ActionClickListener(0, subredditId, this));
        this.downloadButton.setOnClickListener(new ActionClickListener(1, subredditId, this));
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        model.getLoading().observe(this.activity, new ExpandedObserver(this));
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // refreshTimestamp needs both subreddit and posts, so the status line is not written until
        // both streams have delivered a value.
        model.getPosts().observe(this.activity, new RefreshObserver(this));
    }

}
