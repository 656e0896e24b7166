/*
 * Shows one subreddit's posts in a RecyclerView and wires a drawer toggle, a read-toggle button
 * and pull-to-refresh around them. onCreateView reads srId from the arguments, binds a
 * SubredditViewModel to it and attaches observers for its hidden, subreddit and posts LiveData.
 * updateStatus reads both the subreddit and posts values to set the status text and to switch
 * between the list and the empty view. openReader is handed to PostsAdapter, so a tap on a post
 * starts ReaderActivity. The lateinit views and viewModel are set only in onCreateView, so
 * updateStatus and openReader rely on it having run first.
 */
package yy.offlinereader.surfer

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import yy.offlinereader.AppPreferences
import yy.offlinereader.DownloadService
import yy.offlinereader.R
import yy.offlinereader.reader.ReaderActivity
import yy.offlinereader.viewmodel.SubredditViewModel

/**
 * Fragment displaying "subreddit" content in a RecyclerView.
 */
class SurferFragment : Fragment() {

    internal val prefs = AppPreferences.getInstance2(context)

    private lateinit var statusText: TextView
    private lateinit var progressBar: View
    private lateinit var nothingFound: View
    private lateinit var recyclerView: RecyclerView
    internal lateinit var viewModel: SubredditViewModel
    /**
     * Stays 0 until onCreateView reads ARG_SR. RefreshListener and openReader both read it.
     */
    @JvmField internal var srId = 0
    /**
     * Held in a field so that onDestroyView removes the same listener instance that onCreateView
     * added to the drawer.
     */
    private lateinit var toggle: ActionBarDrawerToggle

    override fun onDestroyView() {
        // The drawer outlives this view, so the toggle added in onCreateView is taken off it here.
        (activity as SurferActivity).findViewById<DrawerLayout>(R.id.surferDrawerLayout).removeDrawerListener(toggle)
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.fragment_surfer, container, false)

        statusText = v.findViewById(R.id.frag_surfer_status_text)
        progressBar = v.findViewById(R.id.frag_surfer_progress_bar)
        nothingFound = v.findViewById(R.id.frag_surfer_nothing_found)
        // retrieve the subreddit's id from the arguments
        srId = arguments!!.getInt(ARG_SR)
        // srId must be assigned before this line, because initSubreddit receives it.
        // ViewModelProvider(this) scopes the model to this fragment, so it is reused when the view
        // is recreated.
        viewModel = ViewModelProvider(this).get(
                SubredditViewModel::class.java).initSubreddit(srId)

        // Set up the toolbar
        val toolbar = v.findViewById<View>(R.id.frag_surfer_toolbar) as Toolbar
        val drawer = (activity as SurferActivity).findViewById<DrawerLayout>(R.id.surferDrawerLayout)
        toggle = ActionBarDrawerToggle(
                requireActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        // Brings the toolbar's drawer icon in line with the drawer's current open or closed state.
        toggle.syncState()

        // Toggle read button ------------------------------------------------------------------------------------------
        val toggleHidden = v.findViewById<ImageButton>(R.id.frag_surfer_toggle_read)
        toggleHidden.setOnClickListener(ToggleClickListener(this, toggleHidden))
        // The button's look follows the hidden LiveData. The click listener gets both the fragment
        // and the button.
        viewModel.hidden.observe(viewLifecycleOwner, ToggleReadObserver(toggleHidden))

        // SwipeRefreshLayout ------------------------------------------------------------------------------------------
        val refreshLayout = v.findViewById<SwipeRefreshLayout>(R.id.frag_surfer_refresher)
        // Gets the layout itself so it can turn the spinner off after asking for confirmation.
        refreshLayout.setOnRefreshListener(RefreshListener(refreshLayout, this))

        // Recycler View -----------------------------------------------------------------------------------------------
        val adapter = PostsAdapter(prefs, ::openReader)
        recyclerView = v.findViewById(R.id.frag_surfer_recycler_view)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Tells the RecyclerView that item changes never alter its own size.
        recyclerView.setHasFixedSize(true)

        // Set the other data observers to listen to the ViewModel
        viewModel.subreddit.observe(viewLifecycleOwner, SubredditObserver(this, toolbar))
        // Both observers use viewLifecycleOwner, so they stop once the view is destroyed and never
        // touch views that have been released.
        viewModel.posts.observe(viewLifecycleOwner, PostsObserver(this, adapter))
        return v
    }

    internal fun updateStatus() {
        // Until both values have loaded and the subreddit has been fetched at least once, nothing
        // changes here, so the progress bar stays visible.
        if (viewModel.subreddit.value != null && viewModel.posts.value != null
                && !viewModel.subreddit.value!!.isNeverFetched) {
            val text: String?
            val subreddit = viewModel.subreddit.value!!
            val posts = viewModel.posts.value!!
            // if the subreddit is being downloaded, the status view says this
            text = if (DownloadService.isDownloading(subreddit.subscribers)) {
                context?.getString(R.string.downloading_sr)
            } else if (posts.isEmpty()) {
                context?.getString(R.string.download_sr_pull)
            } else {
                // Counts the posts not yet downloaded. For example, with 3 of 12 posts not
                // downloaded, 3 <= 5 shows "Last updated", while with 8 not downloaded the pull
                // prompt appears instead.
                val showPostCount = posts.filter { post -> post.isDownloaded.not() }.size
                if (showPostCount <= 5) {
                    "Last updated: ${DateUtils.getRelativeTimeSpanString(subreddit.lastFetched.time)}"
                } else {
                    context?.getString(R.string.download_sr_pull)
                }
            }
            statusText.text = text
            progressBar.visibility = View.GONE
            // An empty list becomes INVISIBLE rather than GONE, so it keeps its place in the
            // layout while the nothing-found view shows.
            if (posts.isNotEmpty()) {
                recyclerView.visibility = View.VISIBLE
                nothingFound.visibility = View.GONE
            } else {
                recyclerView.visibility = View.INVISIBLE
                nothingFound.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Does nothing when the fragment has no context. Otherwise it passes the subreddit id, the
     * tapped position and the list of post ids to the reader as extras.
     */
    internal fun openReader(positionClicked: Int, postsListIds: IntArray) {
        context?.let {
            val intent = Intent(it, ReaderActivity::class.java)
            intent.putExtra("BUNDLE_READER_SR", srId)
            intent.putExtra("BUNDLE_READER_POS", positionClicked)
            intent.putExtra("BUNDLE_READER_PLI", postsListIds)
            it.startActivity(intent)
        }
    }

    companion object {
        /**
         * Every SurferFragment needs an int under this key in its arguments, because onCreateView
         * reads them with !!.
         */
        const val ARG_SR = "SURFER_FRAG_ARG_SR"

        /**
         * The preferences of a fragment, for the Java classes of this package.
         */
        @JvmStatic
        fun getPrefs(fragment: SurferFragment) = fragment.prefs
    }
}
