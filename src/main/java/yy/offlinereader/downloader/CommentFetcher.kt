/*
 * Fetches a page as JSON, flattens its comment tree depth-first into one list, and saves that list
 * under the page URL. fetchComments calls fetchPage, then parseComments. parseComments reads the
 * children of the second top-level element and passes them to parseChildren, which recurses into
 * replies with the level raised by one. ReaderPost fields carry comment data: title holds the
 * author, width the score, height the gilded count, and score the depth.
 */
package yy.offlinereader.downloader

import com.crashlytics.android.Crashlytics
import org.json.JSONArray
import org.json.JSONObject
import yy.offlinereader.AppAnalytics
import yy.offlinereader.reader.ReaderPost

class CommentFetcher(private val url: String, private val opAuthor: String) {
    /**
     * Returns null if the structure is missing (index 1, "data", "children") or if any exception
     * escapes parseChildren.
     */
    private fun parseComments(json: String): ArrayList<ReaderPost>? {
        val result = ArrayList<ReaderPost>()

        try {
            val arr = JSONArray(json).getJSONObject(1).getJSONObject("data").getJSONArray("children")
            parseChildren(result, arr, 0)
        } catch (e: Exception) {
            Crashlytics.logException(e)
            return null
        }

        return result
    }

    /**
     * Appends to one shared list, so replies follow their parent directly. A comment A with reply
     * B, followed by C, gives [A(0), B(1), C(0)].
     */
    private fun parseChildren(parent: ArrayList<ReaderPost>, arr: JSONArray, level: Int) {
        for (i in 0 until arr.length()) {
            // Only entries of kind t1 are comments
            if (arr.getJSONObject(i).optString("kind") != null && arr.getJSONObject(i).optString("kind") == "t1") {
                val data = (arr.getJSONObject(i) as JSONObject).getJSONObject("data")
                val comment = ReaderPost()

                // Fields are read in order, and a failure is only logged. If body_html is missing,
                // title stays null and the comment is skipped below.
                try {
                    comment.html         = data.getString("body_html")
                    comment.title        = data.getString("author")
                    comment.selectable   = comment.title == opAuthor
                    comment.pinned       = data.getBoolean("score_hidden")
                    comment.width        = data.getInt("score")
                    comment.height       = data.getInt("gilded")
                    comment.timestamp    = data.getDouble("created_utc").toLong()

                    // Nesting depth
                    comment.score = level

                } catch (e: Exception) {
                    Crashlytics.logException(e)
                }

                // A comment with no author is dropped together with all its replies.
                if (comment.title != null) {
                    parent.add(comment)

                    try {
                        // An empty string means the comment has no replies. A missing key throws
                        // and is caught below.
                        if (data["replies"] != "") {
                            // Recurse into the replies one level deeper
                            val children = data.getJSONObject("replies").getJSONObject("data").getJSONArray("children")
                            parseChildren(parent, children, level + 1)
                        }
                    } catch (e: Exception) {
                        Crashlytics.logException(e)
                    }
                }
            }
        }
    }

    /**
     * Fetches the page, parses its comments and saves them for the url.
     */
    suspend fun fetchComments(): Boolean {
        // A failed fetch returns false before any parsing.
        val cppInfo = ConnectionHelper.fetchPage(url) ?: return false
        val asyncParsePostData = parseComments(cppInfo)
        return if (asyncParsePostData != null){
            AppAnalytics.saveCachedList(url, asyncParsePostData)
        } else false
    }
}
