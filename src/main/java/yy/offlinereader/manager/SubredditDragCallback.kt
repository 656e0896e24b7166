/*
 * Lets a RecyclerView reorder subreddit rows by dragging: each move step is handed to the
 * SubredditAdapter, and swiping does nothing.
 */
package yy.offlinereader.manager

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SubredditDragCallback(dragDirs: Int, swipeDirs: Int) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // The cast throws unless the list's adapter is a SubredditAdapter; returning true tells
        // ItemTouchHelper that the move was applied.
        val adapter = recyclerView.adapter as SubredditAdapter
        adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }
}
