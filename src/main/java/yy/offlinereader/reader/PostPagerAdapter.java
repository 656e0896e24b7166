package yy.offlinereader.reader;

import androidx.fragment.app.n0;
import androidx.fragment.app.u0;

import java.util.List;

import yy.offlinereader.db.entity.PostEntity;

/**
 * One page per PostEntity in items. Each page is a new ReaderFragment.
 */
final class PostPagerAdapter extends u0 {
    private List items = h.p.e_2.e;

    public PostPagerAdapter(ReaderActivity readerActivity, n0 fm) {
        super(fm);
        h.s.c.i_2.b(fm, "fm");
    }

    /**
     * Keeps the given list itself, without copying, so later changes to it by the caller show
     * through here.
     */
    public final void setItems(List<PostEntity> list) {
        h.s.c.i_2.b(list, "list");
        this.items = list;
        e();
    }

    public final List<PostEntity> getItems() {
        return this.items;
    }

    @Override
    public androidx.fragment.app.m a(int position) {
        // Uses the post's getPosition(), not the pager index, as the fragment's id.
        ReaderFragment fragment = ReaderFragment.Companion.createFragment(((PostEntity) this.items.get(position)).getPosition());
        return fragment;
    }

    @Override
    public int a() {
        return this.items.size();
    }
}
