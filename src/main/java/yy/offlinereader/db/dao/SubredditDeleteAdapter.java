package yy.offlinereader.db.dao;

import androidx.room.i0;

import yy.offlinereader.db.entity.SubredditEntity;

/**
 * Only sid is bound, so the other fields of the entity have no effect on which row is removed.
 */
class SubredditDeleteAdapter extends androidx.room.f_2 {
    SubredditDeleteAdapter(SubredditDao dao, i0 database) {
        super(database);
    }

    @Override
    public void a(b.o.a.j_2 statement, Object item) {
        statement.b(1, ((SubredditEntity) item).getSubscribers());
    }

    @Override
    public String b() {
        return "DELETE FROM `subreddit_table` WHERE `sid` = ?";
    }
}
