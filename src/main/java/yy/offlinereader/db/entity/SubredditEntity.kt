/*
 * Holds one subreddit with its counts, ordering, access type and fetch times. Date(0), the epoch,
 * means the subreddit has never been fetched. equals and hashCode use only a subset of the fields.
 */
package yy.offlinereader.db.entity

import java.util.Date

class SubredditEntity(

    var sub: String,
    var displayName: String,
    var activeUsers: Int,
    var order: Int,
    var accessType: Int,
    var url: String
) {
    var subscribers = 0
    /**
     * Defaults to the moment of construction, while lastFetched defaults to the epoch that
     * isNeverFetched checks for.
     */
    var createdAt = Date()
    var lastFetched = Date(0)

    /** The subreddit name (column sub) under the name the rest of the app uses. */
    var name: String
        get() = sub
        set(value) { sub = value }

    val isPublic: Boolean
        get() = this.accessType == 0

    val isNeverFetched: Boolean
        get() = this.lastFetched == Date(0)

    /**
     * Only sub, activeUsers, order, url and subscribers are compared, and hashCode mixes the same
     * five; displayName, accessType and both dates are ignored.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        } else if (obj == null || SubredditEntity::class.java != obj::class.java) {
            return false
        }

        val that = obj as SubredditEntity?
        if (this.sub != that!!.sub) return false
        if (this.activeUsers != that.activeUsers) return false
        if (this.order != that.order) return false
        if (this.url != that.url) return false
        return this.subscribers == that.subscribers

    }

    override fun hashCode(): Int {
        var result = sub.hashCode()
        result = 31 * result + activeUsers
        result = 31 * result + order
        result = 31 * result + url.hashCode()
        result = 31 * result + subscribers
        return result
    }

}
