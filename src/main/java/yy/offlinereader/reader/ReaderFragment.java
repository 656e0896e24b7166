/*
 * Shows one post and its comments as a page of the reader. onCreateView reads the post id from the
 * ARG_PID argument, creates a PostViewModel scoped to this fragment, and wires a CommentsAdapter
 * into the RecyclerView along with a swipe-to-refresh handler. It also adds two observers under
 * the view's lifecycle: one starts comment loading from the post, and the other feeds comment
 * lists to the adapter. onDestroyView releases the view model's media player, if there is one.
 */
package yy.offlinereader.reader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import yy.offlinereader.AppAnalytics;
import yy.offlinereader.R;
import yy.offlinereader.viewmodel.PostViewModel;

public final class ReaderFragment extends Fragment {
    private PostViewModel viewModel;
    private HashMap viewCache;
    public static final ReaderFragmentFactory Companion = new ReaderFragmentFactory(null);

    /**
     * Throws UninitializedPropertyAccessException before onCreateView has created the model;
     * SwipeRefreshHandler and PostChangeObserver reach the model through here.
     */
    public static final PostViewModel getViewModel(ReaderFragment fragment) {
        PostViewModel model = fragment.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        return model;
    }

    @Override
    public void onDestroyView() {
        PostViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        // The player is released together with the view, so playback does not go on after the
        // page's views are gone.
        com.google.android.exoplayer2.SimpleExoPlayer player = model.getPlayer();
        if (player != null) {
            player.release();
        }

        super.onDestroyView();
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_reader, container, false);
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            // A fragment created without arguments fails here with NullPointerException, so
            // ARG_PID must be supplied when the fragment is built.
            Intrinsics.throwNpe();
        }

        int pid = arguments.getInt("ARG_PID");
        // Scoped to the fragment, so each page gets its own model, initialised with that page's
        // post id.
        this.viewModel = new ViewModelProvider(this).get(PostViewModel.class).initPost(pid);
        Context context = this.requireContext();
        PostViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        CommentsAdapter adapter = new CommentsAdapter(context, model);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_download_current_post);
        layout.setOnRefreshListener(new SwipeRefreshHandler(layout, this));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.frag_reader_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        Context recyclerContext = recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerContext));
        recyclerView.setAdapter(adapter);
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        LifecycleOwner owner = this.getViewLifecycleOwner();
        Intrinsics.checkExpressionValueIsNotNull(owner, "viewLifecycleOwner");
        // Id 1 makes PostChangeObserver call loadComments with the emitted post.
        AppAnalytics.observeOnceWithOwner(model.getPost(), owner, new PostChangeObserver(1, this));
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        // Registered under the view lifecycle owner, so updates stop when the view is destroyed
        // and are not doubled when the view is recreated.
        model.getState().observe(this.getViewLifecycleOwner(), new PostListObserver(adapter, view));
        return view;
    }
}
