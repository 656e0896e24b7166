/*
 * Reorders subreddits using the shared id list from SubredditsViewModel.getOrderIds, matching each
 * id against getSubscribers() of the entries.
 */
package yy.offlinereader.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import yy.offlinereader.db.entity.SubredditEntity;

public final class SubredditSorter {
    // saved order first, then every subreddit not in the saved order
    public final List<SubredditEntity> sortSubreddits(List<? extends SubredditEntity> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        List<SubredditEntity> orderedSubreddits = new ArrayList<>(list.size());
        ArrayList<SubredditEntity> matched = new ArrayList<>();

        // Each saved id takes the first entry whose getSubscribers() equals it. Ids with no match
        // are skipped, and an id saved twice adds its entry twice. Example: ids [7, 3] and entries
        // with 3, 5 and 7 give 7, 3, then 5.
        for (Object orderId : (Iterable) SubredditsViewModel.getOrderIds()) {
            int id = ((Number) orderId).intValue();
            Iterator iterator = list.iterator();
            Object next;

            while (true) {
                if (!iterator.hasNext()) {
                    next = null;
                    break;
                }

                next = iterator.next();
                if (((SubredditEntity) next).getSubscribers() == id) {
                    break;
                }
            }

            SubredditEntity found = (SubredditEntity) next;
            if (found != null) {
                matched.add(found);
            }
        }

        Iterator iterator2 = matched.iterator();

        while (iterator2.hasNext()) {
            Object element = iterator2.next();
            orderedSubreddits.add((SubredditEntity) element);
        }

        Collection remaining = new ArrayList();

        for (Object element : list) {
            SubredditEntity subreddit = (SubredditEntity) element;
            // contains uses equals, so an entry already placed is not appended again; this scan is
            // quadratic in list size.
            if (!orderedSubreddits.contains(subreddit)) {
                remaining.add(element);
            }
        }

        orderedSubreddits.addAll(remaining);
        return orderedSubreddits;
    }

    /**
     * The marker argument is ignored; SubredditsViewModel builds the single shared instance with
     * null.
     */
    public SubredditSorter(DefaultConstructorMarker defaultConstructorMarker) {
    }
}
