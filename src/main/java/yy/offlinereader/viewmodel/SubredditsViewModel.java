/*
 * Backs the subreddit list screen and keeps its user-chosen order. The order is a comma-separated
 * string of ids in AppPreferences, parsed once into the static orderIds list that SubredditSorter
 * reads. ordering re-sorts every page list the repository emits, and swapSubreddits rewrites the
 * ids, re-sorts and saves the string back.
 */
package yy.offlinereader.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import yy.offlinereader.AppPreferences;
import yy.offlinereader.CacheRepository;
import yy.offlinereader.db.entity.SubredditEntity;

public final class SubredditsViewModel extends AndroidViewModel {
    public static final SubredditSorter sorter;
    /**
     * Static, so every instance and the sorter share this one list, which swapSubreddits clears
     * and refills in place.
     */
    private static final ArrayList orderIds;
    private final MediatorLiveData ordering;
    private final CacheRepository repository;

    static {
        sorter = new SubredditSorter(null);

        // reads the saved comma-separated subreddit order
        ArrayList<Integer> orderIdsList = new ArrayList<>();
        String subredditOrdering = AppPreferences.requireInstance().subredditOrdering;
        Intrinsics.checkNotNullExpressionValue(subredditOrdering, "ordering");

        // Example: "12,,7" splits into "12", "" and "7"; the blank part is dropped, giving [12,
        // 7], and an empty string gives an empty list. A part that is not a plain integer makes
        // parseInt throw during class initialization.
        Iterable parts = StringsKt.split(subredditOrdering, new char[]{','}, false, 0);
        ArrayList nonBlankParts = new ArrayList();

        for (Object part : parts) {
            if (!StringsKt.isBlank((String) part)) {
                nonBlankParts.add(part);
            }
        }

        Collection ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(nonBlankParts, 10));

        for (Object item : nonBlankParts) {
            ids.add(Integer.parseInt((String) item));
        }

        orderIdsList.addAll(ids);

        orderIds = orderIdsList;
    }

    public static final ArrayList getOrderIds() {
        return orderIds;
    }

    public final void swapSubreddits(int start, int end) {
        List<SubredditEntity> subreddits;

        // With no list loaded yet, the call does nothing.
        if (((Collection)(subreddits = (List<SubredditEntity>) this.ordering.getValue())) != null) {
            orderIds.clear();
            Intrinsics.checkNotNullExpressionValue(subreddits, "list");

            // Rebuilds the ids from the shown list with positions start and end exchanged. For ids
            // [4, 8, 2] with start 0 and end 2, the new order is [2, 8, 4].
            for (int i = 0; i < subreddits.size(); i++) {
                orderIds.add(subreddits.get(i == start ? end : i == end ? start : i).getSubscribers());
            }

            MediatorLiveData liveData = this.ordering;
            SubredditSorter subredditSorter = sorter;

            Object value = liveData.getValue();
            if (value == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkNotNullExpressionValue(value, "subreddits.value!!");
            List<SubredditEntity> ordered = subredditSorter.sortSubreddits((List) value);

            liveData.setValue(ordered);

            // Persists the new order with no prefix, suffix or length limit, so the next class
            // load reads the same ids.
            AppPreferences.requireInstance().setSubredditOrdering(CollectionsKt.joinToString(orderIds, ",", "", "", -1, "...", null));
        }
    }

    public final MediatorLiveData getSubreddits() {
        return this.ordering;
    }

    public SubredditsViewModel(Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "application");
        this.repository = CacheRepository.Companion.create(app);

        MediatorLiveData ordered = new MediatorLiveData();
        ordered.addSource(this.repository.livePages(), new ListObserver(0, ordered));

        this.ordering = ordered;
    }
}
