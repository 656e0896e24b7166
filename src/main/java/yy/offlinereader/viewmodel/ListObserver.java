/*
 * Reacts to LiveData changes in one of two ways, chosen by kind. Kind 0 reorders a subreddit list
 * and posts it to a MediatorLiveData, and kind 1 filters a post list for a SubredditViewModel.
 * target is cast according to kind, so it must be that MediatorLiveData for 0 and the view model
 * for 1. Any other kind throws a NullPointerException on the first change.
 */
package yy.offlinereader.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import yy.offlinereader.AppPreferences;
import yy.offlinereader.db.entity.PostEntity;

public final class ListObserver implements Observer {
    public final int kind;
    public final Object target;

    @Override
    public final void onChanged(Object it) {
        switch (this.kind) {
            case 0:
                // sorts the subreddit list into the saved order
                MutableLiveData liveData = (MediatorLiveData) this.target;
                List list = (List) it;
                SubredditSorter subredditSorter = SubredditsViewModel.sorter;
                // A null list here throws before any sorting happens.
                Intrinsics.checkNotNullExpressionValue(list, "list");
                liveData.setValue(subredditSorter.sortSubreddits(list));
                return;
            case 1:
                // filters the posts of a subreddit by the NSFW and read settings
                Iterable posts = (List) it;
                // The NSFW preference is read on every change rather than cached, so a new setting
                // applies with the next list.
                if (AppPreferences.requireInstance().hideNsfw) {
                    Intrinsics.checkNotNullExpressionValue(posts, "list");
                    ArrayList visiblePosts = new ArrayList<>();
                    for (Object post : posts) {
                        if (!((PostEntity) post).isNsfw()) {
                            visiblePosts.add(post);
                        }
                    }
                    posts = visiblePosts;
                }
                Object hideReadPosts = ((SubredditViewModel) this.target).getHidden().getValue();
                // hidden must hold a value; SubredditViewModel starts it at false, but a null
                // value makes this throw.
                if (hideReadPosts == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkNotNullExpressionValue(hideReadPosts, "hideReadPosts.value!!");
                // Runs after the NSFW pass, so with both settings on, a post is kept only when it
                // is neither NSFW nor read. With both settings off, the incoming list instance is
                // posted as is.
                if ((Boolean) hideReadPosts) {
                    Intrinsics.checkNotNullExpressionValue(posts, "hideNsfw");
                    ArrayList unreadPosts = new ArrayList<>();
                    for (Object post : posts) {
                        if (!((PostEntity) post).isRead()) {
                            unreadPosts.add(post);
                        }
                    }
                    posts = unreadPosts;
                }
                ((SubredditViewModel) this.target).getPosts().setValue((List) posts);
                return;
            default:
                throw null;
        }
    }

    public ListObserver(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
