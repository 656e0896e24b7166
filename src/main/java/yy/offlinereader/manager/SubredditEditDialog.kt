/*
 * Shows a dialog that adds a subreddit (argument id 0) or edits an existing one, and writes the
 * result through SubredditViewModel. onCreateDialog inflates the form, keeps its views in fields,
 * hooks a URL watcher to the name field and picks the title and buttons from the id; in edit mode
 * it also observes the view model's subreddit. onClick then reads the form. The positive button
 * cleans the name, builds the fetch URL from the sort and limit spinners, and then adds or updates
 * an entity, while the neutral button deletes the held entity. Whether `subreddit` is null decides
 * between add and update.
 */
package yy.offlinereader.manager

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import yy.offlinereader.R
import yy.offlinereader.ThemeHelper
import yy.offlinereader.db.entity.SubredditEntity
import yy.offlinereader.viewmodel.SubredditViewModel

class SubredditEditDialog : DialogFragment(), DialogInterface.OnClickListener {

    /**
     * Braces, angle brackets and the pipe are removed from both the name and the display name.
     */
    private val invalidCharsRegex = "[\\{\\}<>|]"
    private lateinit var viewModel: SubredditViewModel
    lateinit var inputSub: EditText
    lateinit var inputDisplayName: EditText
    lateinit var spinnerSort: Spinner
    lateinit var spinnerLimit: Spinner
    lateinit var spinnerSync: Spinner
    lateinit var textDebug: TextView
    /**
     * Null means add mode for onClick; nothing in this class assigns it, so edit mode depends on
     * it being set from outside.
     */
    var subreddit: SubredditEntity? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = ThemeHelper.createDialogBuilder(activity)
        val inflater = activity!!.layoutInflater
        val layout = inflater.inflate(R.layout.subreddit_edit, null)
        inputDisplayName = layout.findViewById(R.id.edit_display_name)
        spinnerSort = layout.findViewById(R.id.edit_sort_spinner)
        spinnerLimit = layout.findViewById(R.id.edit_limit_spinner)
        spinnerSync = layout.findViewById(R.id.edit_sync_spinner)
        textDebug = layout.findViewById(R.id.edit_debugtv)
        inputSub = layout.findViewById<EditText>(R.id.edit_sub)
        inputSub.addTextChangedListener(UrlTextWatcher(UrlHintUpdater(this)))

        // Bundle.getInt returns 0 for a missing key, so a dialog without an id opens in add mode.
        val id = arguments!!.getInt("id")
        viewModel = ViewModelProvider(this).get(SubredditViewModel::class.java).initSubreddit(id)
        if (id == 0) {
            builder.setTitle("Add new subreddit")
            builder.setView(layout)
            builder.setPositiveButton("Add", this)
            builder.setNegativeButton("Cancel", this)
            // New subreddits start on the second limit entry.
            spinnerLimit.setSelection(1)
        } else {
            builder.setTitle("Edit")
            builder.setView(layout)
            builder.setPositiveButton("OK", this)
            builder.setNegativeButton("Cancel", this)
            builder.setNeutralButton("Delete", this)
            viewModel.subreddit.observe(this, SubredditObserver(0, this))
        }
        return builder.create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        var newSubreddit: SubredditEntity? = null
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                var cleanName: String = inputSub.text.toString()
                // All whitespace is stripped, so "ask science" becomes "askscience" before the
                // invalid characters are removed.
                cleanName = cleanName.replace(Regex("\\s"), "")
                cleanName = cleanName.replace(Regex(this.invalidCharsRegex), "")
                if (cleanName.isNotEmpty()) {
                    val ordering = spinnerSort.selectedItemPosition
                    // Spinner positions index the values arrays directly, so each array must line
                    // up with its spinner's entries.
                    val sort = resources.getStringArray(R.array.fetchSortValues)[ordering]
                    val limitSelectedItem = spinnerLimit.selectedItemPosition
                    val limit = resources.getStringArray(R.array.fetchPostsLimitValues)[limitSelectedItem]
                    val accessTypeSelectedItem = spinnerSync.selectedItemPosition
                    val url: String
                    // A pasted full URL is stored as typed; sort and limit then do not change the
                    // URL.
                    if (cleanName.startsWith("https://www.reddit.com")) {
                        url = cleanName
                    } else {
                        val sb = StringBuilder("https://www.reddit.com")
                        if (cleanName.equals("frontpage", true)) {
                            cleanName = "Front Page"
                        } else {
                            sb.append("/r/")
                            sb.append(cleanName)
                        }
                        sb.append("/").append(sort)
                        var str = sb.toString()
                        // If the sort value already carries a query, the limit is joined with "&"
                        // instead of starting a new query.
                        if (str.contains("?")) sb.append("&") else sb.append("?")
                        sb.append("limit=").append(limit)
                        url = sb.toString()
                    }


                    // Only the invalid characters are removed here, so spaces stay; an empty
                    // result falls back to the cleaned name.
                    val displayName = inputDisplayName.text.toString().
                            replace(Regex(invalidCharsRegex), "")
                    // Edit mode mutates the held entity in place. It stores spinner positions:
                    // sort goes into activeUsers, limit into order and sync into accessType, while
                    // the resolved sort and limit survive only inside url.
                    if (subreddit != null) {
                        newSubreddit = subreddit
                        newSubreddit!!.displayName = displayName.ifEmpty { cleanName }
                        newSubreddit!!.name = cleanName
                        newSubreddit!!.activeUsers = ordering
                        newSubreddit!!.order = limitSelectedItem
                        newSubreddit!!.accessType = accessTypeSelectedItem
                        newSubreddit!!.url = url
                    } else {
                        newSubreddit = SubredditEntity(cleanName,
                                displayName.ifEmpty { cleanName },
                                ordering, limitSelectedItem,
                                accessTypeSelectedItem, url)
                    }
                }

                // If the name cleaned to empty, add mode does nothing and edit mode deletes the
                // held entity.
                if (subreddit == null) {
                    if (newSubreddit != null) viewModel.addSubreddit(newSubreddit)
                } else {
                    if (newSubreddit != null)
                        viewModel.updateSubreddit(newSubreddit)
                    else
                        viewModel.deleteSubreddit(subreddit!!)
                }
            }
            // Only edit mode shows this button, but the null check still guards the delete.
            DialogInterface.BUTTON_NEUTRAL ->
                if (subreddit != null) {
                    viewModel.deleteSubreddit(subreddit!!)
                }
            DialogInterface.BUTTON_NEGATIVE -> {
            }
        }
    }
}
