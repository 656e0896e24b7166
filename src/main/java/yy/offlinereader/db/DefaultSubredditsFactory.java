/*
 * Zero-argument function that builds the starting list of subreddit entities, one per fixed name,
 * each using the name as its display name and a JSON listing URL capped at 20 posts;
 * OfflineDatabase wraps it in a lazy value so the list is built once.
 */
package yy.offlinereader.db;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;

import yy.offlinereader.db.entity.SubredditEntity;

final class DefaultSubredditsFactory extends Lambda implements Function0 {
    public static final DefaultSubredditsFactory INSTANCE = new DefaultSubredditsFactory();

    @Override
    public Object invoke() {
        String[] names = new String[] {"Front Page", "AskReddit", "Pics", "AskScience+ExplainLikeImFive", "RedditOffline"};
        Collection entities = new ArrayList(names.length);

        for (String name : names) {
            SubredditEntity entity = new SubredditEntity(
                    name,
                    name,
                    0,
                    1,
                    0,
                    !Intrinsics.areEqual(name, "Front Page") ?
                            "https://www.reddit.com/r/" + name + "/.json?limit=20" : "https://www.reddit.com/.json?limit=20"
            );
            entities.add(entity);
        }

        return entities;
    }

    DefaultSubredditsFactory() {
        // Arity 0 for the Kotlin Lambda base, matching Function0.
        super(0);
    }
}
