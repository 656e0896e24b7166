/*
 * Backs a pager with one ReaderFragment per post in the list given to setItems. Each fragment is
 * created with the post's position value as its id.
 */
package yy.offlinereader.reader;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import yy.offlinereader.db.entity.PostEntity;

final class PostPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Empty until setItems is called, so the pager starts with no pages.
     */
    private List items = kotlin.collections.CollectionsKt.emptyList();

    public PostPagerAdapter(ReaderActivity readerActivity, FragmentManager fm) {
        super(fm);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fm, "fm");
    }

    public final void setItems(List<PostEntity> list) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(list, "list");
        // The list is kept by reference, and the pager is told to rebuild its pages.
        this.items = list;
        notifyDataSetChanged();
    }

    public final List<PostEntity> getItems() {
        return this.items;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        // Passes the post's own position field to the fragment, not the pager index.
        ReaderFragment fragment = ReaderFragment.Companion.createFragment(((PostEntity) this.items.get(position)).getPosition());
        return fragment;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }
}
