/*
 * Binds one row of a flat comment list ordered by depth, and collapses or expands a comment's
 * descendants in that list. bind takes the comment at a position, installs fresh click listeners,
 * and then rebuilds the header HTML (author, score, age, gildings), the spoken description, the
 * trimmed body and the indentation bar from the comment's level. toggleReplies moves descendants
 * between the shared list and the comment's replies, notifies the adapter and saves through
 * PostViewModel. The companion exposes private members and toggleReplies to static callers.
 */
package yy.offlinereader.reader

import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import yy.offlinereader.R
import yy.offlinereader.ThemeHelper
import yy.offlinereader.AppPreferences
import yy.offlinereader.viewmodel.PostViewModel
import java.util.ArrayList
import java.util.Calendar

// ReaderPost fields read under what CommentFetcher stores in them: title = author, selectable = written by the OP,
// pinned = score hidden, width = points, height = gildings, timestamp = created (s), score = depth, items = replies.
private val ReaderPost.author: String get() = title
private val ReaderPost.isOp: Boolean get() = selectable
private val ReaderPost.scoreHidden: Boolean get() = pinned
private val ReaderPost.created: Long get() = timestamp
private val ReaderPost.gilded: Int get() = height
private val ReaderPost.level: Int get() = score
private val ReaderPost.points: Int get() = width
private var ReaderPost.replies: MutableList<ReaderPost>
    get() = items
    set(value) { items = value }

class CommentViewHolder(
        private val view: View,
        private val mValues: AppPreferences,
        private val mViewModel: PostViewModel
) : RecyclerView.ViewHolder(view) {

    private val commentLayout = view.findViewById<RelativeLayout>(R.id.comment_layout)
    private val header = view.findViewById<TextView>(R.id.comment_header)
    private val body = view.findViewById<TextView>(R.id.comment_body)
    private val levelView = view.findViewById<View>(R.id.comment_level)

    /**
     * Text sizes and the URL touch listener are set once per holder, not on every bind.
     */
    init {
        header.setTextSize(mValues.textSizeMedium)
        body.setTextSize(mValues.textSizeLarge)
        body.setOnTouchListener(UrlTouchListener())
    }

    /**
     * Listeners are rebuilt with the current position on every call. When invalidate is true the
     * call stops after that, so text, indentation and colors keep the values from the last full
     * bind.
     */
    fun bind(position: Int, adapter: CommentsAdapter, mComments: ArrayList<ReaderPost>, invalidate: Boolean = false) {
        val post = mComments[position]
        val selectionAction = TextSelectionAction(this)
        body.setTextIsSelectable(false)
        body.setBackgroundColor(Color.TRANSPARENT)
        commentLayout.setOnClickListener(PostClickListener(this, post, position, mComments, adapter, selectionAction))
        commentLayout.setOnLongClickListener(PostLongClickListener(this, post, position, mComments, adapter, selectionAction))

        if (invalidate) return

        val sb = StringBuilder(150)
        val headerText: Spanned
        // The count is replies.size, which holds every collapsed descendant and not only direct
        // replies: one reply with two nested replies reads "Show this comment and 3 more."
        if (post.hidden) {
            headerText = Html.fromHtml((if (post.replies.size > 0)
                "<b>[+]&nbsp</b>Show this comment and ${post.replies.size} more"
            else
                "<b>[+]&nbsp</b>Show this comment") + ".")
        } else {
            sb.append("<b>")
            sb.append(post.author)
            sb.append("</b>")
            sb.append("&nbsp;")
            sb.append("<font color='")
            // Scores below 1 and above 10 get their own color; scores from 1 to 10 leave the color
            // attribute empty.
            if (post.points < 1) {
                sb.append("#9494ff")
            } else if (post.points > 10) {
                sb.append("#ff8b60")
            }
            sb.append("'>")
            if (post.scoreHidden) {
                sb.append("[score hidden]")
            } else {
                sb.append(post.points)
                sb.append(" pt")
                // "pt" stays singular only for 1 and -1, giving 1 pt, -1 pt, 0 pts and 12 pts.
                if (post.points != 1 && post.points != -1) {
                    sb.append("s")
                }
            }
            sb.append("</font>")
            sb.append("&nbsp;")
            // created holds seconds, so it is scaled to milliseconds for DateUtils.
            val timeSpan = DateUtils.getRelativeTimeSpanString(post.created * 1000L) as String
            val calendar = Calendar.getInstance()
            // on April 1st relative times are shown as if they were in the future
            sb.append(if (AppPreferences.requireInstance().viewedPostsCount > 1000L
                    && calendar.get(Calendar.MONTH) + 1 == 4 && calendar.get(Calendar.DAY_OF_MONTH) == 1)
                timeSpan.replace("ago", "in the future").replace("Yesterday", "Tomorrow")
            else
                timeSpan)
            sb.append("&nbsp;")
            if (post.gilded > 0) {
                sb.append("&nbsp;")
                sb.append("<font color='#cc8800'><b>")
                // One gilding shows "(G)" and three show "3x (G)".
                if (post.gilded > 1) {
                    sb.append(post.gilded.toString())
                    sb.append("x ")
                }
                sb.append("(G)</b></font>")
            }
            val spannable = Html.fromHtml(sb.toString()) as Spannable
            headerText = spannable
            // The highlight covers 0 to author.length because the parsed text starts with the
            // author; the bold tag adds no characters.
            if (post.isOp) {
                spannable.setSpan(ForegroundColorSpan(ThemeHelper.authorHighlightColor), 0, post.author.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                spannable.setSpan(BackgroundColorSpan(ThemeHelper.authorHighlightBackground), 0, post.author.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        header.text = headerText

        val description = StringBuilder(100)
        if (post.gilded > 0) {
            description.append("Gilded ")
        }
        // For example, a gilded top-level comment reads "Gilded Top level comment: Posted by …",
        // and a depth-2 one reads "Level 2 reply: …".
        if (post.level == 0) {
            description.append("Top level comment: ")
        } else {
            description.append("Level ")
            description.append(post.level)
            description.append(" reply: ")
        }
        header.contentDescription = if (post.hidden)
            description.append(" Collapsed. Tap here to show this comment and its replies.").toString()
        else
            description.append("Posted by ").append(post.author).append(". Received ").append(post.points)
                    .append(" points, since ")
                    .append(DateUtils.getRelativeTimeSpanString(post.created * 1000L) as String)
                    .append(".").toString()
        header.alpha = if (post.hidden) 0.7f else 1.0f

        if (post.hidden) {
            body.visibility = View.GONE
        } else {
            val txt: CharSequence = post.getSpannedText()
            var end = txt.length
            // This scans back past trailing whitespace; an all-whitespace body leaves end at -1
            // and shows empty text.
            while (--end >= 0 && Character.isWhitespace(txt.get(end))) {}
            body.text = txt.subSequence(0, end + 1)
            body.visibility = View.VISIBLE
        }

        val indentSize = mValues.dpToPx(mValues.commentIndent.toFloat())
        // With indentSize 20 px, a level-3 comment gets 40 px of left padding and a bar 20 px
        // wide.
        val indent = (post.level - 1) * indentSize // 1st level wont be indented
        val layoutParams = levelView.layoutParams
        layoutParams.width = indentSize
        levelView.layoutParams = layoutParams
        commentLayout.setPadding(indent, 0, 0, 0)
        // Bar colors repeat every six levels, so level 7 matches level 1; top-level comments get
        // no color.
        levelView.setBackgroundColor(if (post.level == 0) Color.TRANSPARENT else when (post.level % 6) {
            0 -> 0x80e5e000.toInt()
            1 -> 0x800096e5.toInt()
            2 -> 0x80d100e5.toInt()
            3 -> 0x80e5b200.toInt()
            4 -> 0x8000e5b6.toInt()
            5 -> 0x80e50017.toInt()
            else -> Color.TRANSPARENT
        })
    }

    /**
     * Collapsing lifts every following comment deeper than cmt into a new replies list. A
     * descendant that was already collapsed keeps its own replies and comes back still collapsed.
     */
    private fun toggleReplies(cmt: ReaderPost, position: Int, mComments: ArrayList<ReaderPost>, adapter: CommentsAdapter) {
        if (!cmt.hidden) {
            cmt.replies = ArrayList<ReaderPost>()
            // removed replies shift the following ones up, so the next reply is always right after the comment
            val i = position + 1
            while (i < mComments.size) {
                val post = mComments[i]
                // This stops at the first comment at cmt's level or shallower. At position 4 with
                // level 1, followed by levels 2, 3 and 1, the two deeper comments are moved.
                if (post.level > cmt.level) {
                    cmt.replies.add(post)
                    mComments.remove(post)
                    adapter.handleKeyEvent(i, 22)
                } else {
                    break
                }
            }
            cmt.hidden = true
        } else {
            // Replies go back in stored order right after the comment; the list itself is kept
            // until the next collapse replaces it.
            val c = cmt.replies.size
            for (inserted in 0 until c) {
                val index = position + inserted + 1
                mComments.add(index, cmt.replies.get(inserted))
                adapter.handleKeyEvent(index, 21)
            }
            cmt.hidden = false
        }
        // Both branches finish by notifying the toggled row and row 0, and then call
        // saveCommentsAsync.
        adapter.handleKeyEvent(position, 23)
        adapter.handleKeyEvent(0, 24)
        mViewModel.saveCommentsAsync()
    }

    // Static forms of the private members for the Java listeners of this package.
    companion object {
        @JvmStatic
        fun getValues(holder: CommentViewHolder): AppPreferences = holder.mValues

        @JvmStatic
        fun getBodyView(holder: CommentViewHolder): TextView = holder.body

        @JvmStatic
        fun getRootView(holder: CommentViewHolder): View = holder.view

        @JvmStatic
        fun toggleReplies(holder: CommentViewHolder, cmt: ReaderPost, position: Int, mComments: ArrayList<ReaderPost>, adapter: CommentsAdapter) =
                holder.toggleReplies(cmt, position, mComments, adapter)
    }
}
