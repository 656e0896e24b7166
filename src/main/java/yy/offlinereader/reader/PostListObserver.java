/*
 * Hands each new comment list from the fragment's state LiveData to the CommentsAdapter, then
 * hides the reader's progress bar. A null list fails the Kotlin null check with an exception
 * before the adapter is touched.
 */
package yy.offlinereader.reader;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import yy.offlinereader.R;

final class PostListObserver implements Observer {
    final CommentsAdapter adapter;
    final View rootView;

    @Override
    public void onChanged(Object it) {
        ArrayList list = (ArrayList) it;
        CommentsAdapter commentsAdapter = this.adapter;
        Intrinsics.checkExpressionValueIsNotNull(list, "it");
        commentsAdapter.setComments(list);
        View progressBar = this.rootView.findViewById(R.id.frag_reader_progress_bar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "rootView.findViewById<Vi\u2026frag_reader_progress_bar)");
        // 8 is View.GONE, so the bar also gives up its layout space.
        progressBar.setVisibility(8);
    }

    PostListObserver(CommentsAdapter adapter, View rootView) {

        this.adapter = adapter;
        this.rootView = rootView;
    }
}
