package yy.offlinereader.downloader;

import h.q.Continuation;
import yy.offlinereader.db.entity.PostEntity;

public final class CommentHelper {
    public final Object download(PostEntity entity, Continuation continuation) {
        // Each call builds its own Processor from the post's JSON URL and author, so no download
        // state is shared between posts.
        Processor downloader = new Processor(entity.getJsonUrl(), entity.getAuthor());
        return downloader.download(continuation);
    }

    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final CommentHelper INSTANCE;
    static {
        INSTANCE = new CommentHelper();
    }

    private CommentHelper() {
    }

}
