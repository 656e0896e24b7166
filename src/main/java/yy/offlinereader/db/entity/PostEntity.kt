/*
 * Holds one listed post and turns its raw fields into display text, mostly through Html.fromHtml.
 * The literal text "null" in selfTextHtml or linkFlairText marks a missing value. The constructor
 * fields are fixed, while position, the flags, thumbnailUrl and voteState can change later. Most
 * display values are lazy and computed once per instance; typeDrawable and jsonUrl are recomputed
 * on every read. equals and hashCode cover the same stored fields.
 */
package yy.offlinereader.db.entity

import android.text.Html
import android.text.Spanned
import android.text.format.DateUtils
import yy.offlinereader.AppPreferences
import yy.offlinereader.R
import yy.offlinereader.ThemeHelper
import yy.offlinereader.media.ContentType

class PostEntity(
    val rank: Int,
    val titleHtml: String,
    val author: String,
    val createdUtc: Long,
    val domain: String,
    val commentCount: Int,
    val isNsfw: Boolean,
    val permalink: String,
    val score: Int,
    val subreddit: String,
    val linkFlairText: String,
    val selfTextHtml: String,
    val url: String
) {

    /**
     * This field and the four below are mutable but still take part in equals and hashCode, so
     * changing one changes the post's hash while it sits in a hash-based collection.
     */
    var position = 0
    @get:JvmName("isSaved")
    var saved: Boolean = false
    var thumbnailUrl: String? = null
    @get:JvmName("isHidden")
    var hidden: Boolean = false
    var voteState = ContentType.UNKNOWN

    /** The read flag (column read) under the name the rest of the app uses. */
    var isRead: Boolean
        get() = saved
        set(value) { saved = value }

    /** The downloaded flag (column cached): post and media are in the cache. */
    var isDownloaded: Boolean
        get() = hidden
        set(value) { hidden = value }

    /**
     * Worked out by TypeDrawableLambda from voteState on every read, so it follows the current state.
     */
    val typeDrawable: Int
        get() = TypeDrawableLambda(this).invoke() as Int
    /**
     * This is null when selfTextHtml is the literal "null". Otherwise it is computed once, on
     * first read.
     */
    val selfText: Spanned? by lazy {
        var selfText: Spanned? = null
        if (this.selfTextHtml != "null") {
            // Two passes: the inner one turns escaped text such as &lt;b&gt; into a literal <b>,
            // and the outer one renders that as markup.
            selfText = Html.fromHtml(Html.fromHtml(this.selfTextHtml).toString())
            if (selfText != null) {
                // drop trailing whitespace
                var end = selfText.length
                while (--end >= 0 && Character.isWhitespace(selfText[end]));
                selfText = selfText.subSequence(0, end + 1) as Spanned
            }
        }
        selfText
    }

    /**
     * createdUtc is multiplied by 1000 because DateUtils takes milliseconds. Since the value is
     * lazy, the relative time is fixed at first read and does not advance afterwards.
     */
    val detailsForListingDescription: String by lazy {
        StringBuilder(150)
            .append("Posted to ")
            .append(this.subreddit)
            .append(" by ")
            .append(this.author)
            .append(". Received ")
            .append(this.score)
            .append(" points, and ")
            .append(this.commentCount)
            .append(" comments, since ")
            .append(DateUtils.getRelativeTimeSpanString(this.createdUtc * 1000) as String)
            .toString()
    }
    /**
     * The separators are HTML entities, so Html.fromHtml renders them as non-breaking spaces
     * around middle dots.
     */
    val detailsForOP: Spanned by lazy {
        Html.fromHtml(
            StringBuilder()
                .append(this.author)
                .append("&nbsp;&middot;&nbsp;")
                .append(this.score)
                .append(" pts")
                .append("&nbsp;&middot;&nbsp;")
                .append(DateUtils.getRelativeTimeSpanString(this.createdUtc * 1000) as String)
                .append("&nbsp;&middot;&nbsp;")
                .append(this.subreddit)
                .toString()
        )
    }
    val detailsDescriptionForOP: String by lazy {
        StringBuilder()
            .append("Posted by ")
            .append(this.author)
            .append('.')
            .append(DateUtils.getRelativeTimeSpanString(this.createdUtc * 1000) as String)
            .append(" to subreddit: ")
            .append(this.subreddit)
            .append('.')
            .toString()
    }
    /**
     * The original-link part is left out when typeDrawable is R.drawable.post_text. This value is
     * lazy while typeDrawable follows voteState, so that choice is made on first read and then
     * kept. The Share href puts a Reddit_Offline_Share: prefix before the full URL.
     */
    val permalinkForOP: Spanned by lazy {
        Html.fromHtml(
            StringBuilder()
                .append(if (this.typeDrawable != R.drawable.post_text) "<a href=" + this.url + ">Original link on " + this.domain + "</a>\u00A0|\u00A0" else "")
                .append("<a href=https://www.reddit.com")
                .append(this.permalink)
                .append(">Permalink</a>\u00A0|\u00A0")
                .append("<a href=Reddit_Offline_Share:https://www.reddit.com")
                .append(this.permalink)
                .append(">Share</a>\u00A0")
                .toString()
        )
    }

    val jsonUrl: String
        get() = if (AppPreferences.requireInstance().sortByTop) "https://www.reddit.com" + this.permalink + ".json?sort=top"
        else "https://www.reddit.com" + this.permalink + ".json"

    /**
     * The flair prefix, small and in the theme accent color, is added only when linkFlairText is
     * not the literal "null".
     */
    fun buildTitleHtml(): Spanned {
        return Html.fromHtml(
            (if (linkFlairText != "null")
                "<small><font color='${ThemeHelper.accentColorHex}'>[$linkFlairText]</font></small> "
            else "") +
                    titleHtml
        )
    }

    /**
     * Builds two HTML lines: the first has the author in accent color, the subreddit and the
     * domain; the second has the age, comment count and score, with both counts in accent color.
     */
    fun buildDetailsHtml(): Spanned {
        val extraDetailsSb = StringBuilder(150)
        extraDetailsSb.append("<font color='")
        extraDetailsSb.append(ThemeHelper.accentColorHex)
        extraDetailsSb.append("'>")
        extraDetailsSb.append(this.author)
        extraDetailsSb.append("</font>")
        extraDetailsSb.append("&nbsp;&middot;&nbsp;")
        extraDetailsSb.append(this.subreddit)
        extraDetailsSb.append("&nbsp;&middot;&nbsp;")
        extraDetailsSb.append(this.domain)
        extraDetailsSb.append("<br>")
        extraDetailsSb.append(DateUtils.getRelativeTimeSpanString(this.createdUtc * 1000) as String)
        extraDetailsSb.append("&nbsp;&middot;&nbsp;")
        extraDetailsSb.append("<font color='")
        extraDetailsSb.append(ThemeHelper.accentColorHex)
        extraDetailsSb.append("'>")
        extraDetailsSb.append(this.commentCount)
        extraDetailsSb.append("</font>")
        extraDetailsSb.append(" comment")
        // The plural is used for every count except 1, so 0 gives "0 comments".
        if (this.commentCount != 1) {
            extraDetailsSb.append('s')
        }
        extraDetailsSb.append("&nbsp;&middot;&nbsp;")
        extraDetailsSb.append("<font color='")
        extraDetailsSb.append(ThemeHelper.accentColorHex)
        extraDetailsSb.append("'>")
        extraDetailsSb.append(this.score)
        extraDetailsSb.append("</font>")
        extraDetailsSb.append(" point")
        // The plural is added only above 1, so scores of 1, 0 or below read as "point".
        if (this.score > 1) {
            extraDetailsSb.append('s')
        }

        return Html.fromHtml(extraDetailsSb.toString())
    }

    /**
     * The exact class must match, so a subclass instance never equals a PostEntity. Lazy display
     * values are derived and not compared.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || PostEntity::class.java != obj::class.java) {
            return false
        }

        val post = obj as PostEntity?
        if (this.rank != post!!.rank) return false
        if (this.titleHtml != post.titleHtml) return false
        if (this.author != post.author) return false
        if (this.createdUtc != post.createdUtc) return false
        if (this.domain != post.domain) return false
        if (this.commentCount != post.commentCount) return false
        if (this.isNsfw != post.isNsfw) return false
        if (this.permalink != post.permalink) return false
        if (this.score != post.score) return false
        if (this.subreddit != post.subreddit) return false
        if (this.linkFlairText != post.linkFlairText) return false
        if (this.selfTextHtml != post.selfTextHtml) return false
        if (this.url != post.url) return false
        if (this.position != post.position) return false
        if (this.saved != post.saved) return false
        if (this.voteState != post.voteState) return false
        if (this.thumbnailUrl != post.thumbnailUrl) return false
        return this.hidden == post.hidden

    }

    /**
     * Mixes the same fields as equals in a 31-multiplier chain, so equal posts hash equally; a
     * null thumbnailUrl contributes 0.
     */
    override fun hashCode(): Int {
        var result = rank
        result = 31 * result + titleHtml.hashCode()
        result = 31 * result + author.hashCode()
        result = 31 * result + createdUtc.hashCode()
        result = 31 * result + domain.hashCode()
        result = 31 * result + commentCount
        result = 31 * result + isNsfw.hashCode()
        result = 31 * result + permalink.hashCode()
        result = 31 * result + score
        result = 31 * result + subreddit.hashCode()
        result = 31 * result + linkFlairText.hashCode()
        result = 31 * result + selfTextHtml.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + position
        result = 31 * result + saved.hashCode()
        result = 31 * result + voteState.hashCode()
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + hidden.hashCode()
        return result
    }
}
