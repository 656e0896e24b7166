/*
 * Shows the opening post of a thread: its title, details and permalink text views, and a media
 * area that is either an ExoPlayer video or a WebView page. The text views are sized from
 * AppPreferences when the holder is built. The init block registers PostChangeObserver against the
 * view model's post, and that observer reaches the private views and both loaders through the
 * companion's static accessors. Each loader shows the progress bar, does its slow work on
 * Dispatchers.Default, then returns to the main thread to attach the result. getHtmlForAlbum and
 * getHtmlForSingleImage match the action signature useWebView expects, building pages that point
 * at cached files.
 */
package yy.offlinereader.reader

import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.text.format.DateUtils
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.Crashlytics
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import java.io.File
import kotlin.reflect.KSuspendFunction1
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import yy.offlinereader.AppPreferences
import yy.offlinereader.R
import yy.offlinereader.ThemeHelper
import yy.offlinereader.db.entity.PostEntity
import yy.offlinereader.downloader.ConnectionHelper
import yy.offlinereader.media.ImgurResolver
import yy.offlinereader.observeOnce
import yy.offlinereader.viewmodel.PostViewModel

class OpViewHolder(private val view : View, private val mValues : AppPreferences, private val mViewModel : PostViewModel) : RecyclerView.ViewHolder(view)  {
    private val titleView = view.findViewById<TextView>(R.id.op_title).apply {
        textSize = mValues.textSizeXLarge
        // Selection is only switched on when the preference is set; otherwise the layout's default
        // stands.
        if(mValues.textSelectionEnabled) setTextIsSelectable(true)
    }
    private val detailsView = view.findViewById<TextView>(R.id.op_details).apply {
        textSize = mValues.textSizeMedium
    }
    private val permalinkView = view.findViewById<TextView>(R.id.op_permalink).apply {
        textSize = mValues.textSizeMedium
        setOnTouchListener(UrlTouchListener())
    }

    init {
        // The header and the media area are filled by PostChangeObserver case 0 once the post is loaded.
        observeOnce(mViewModel.post, PostChangeObserver(0, this)::onChanged)
    }


    private fun useVideoView(post : PostEntity) = GlobalScope.launch(Dispatchers.Main) {
        val pv = view.findViewById<PlayerView>(R.id.op_video)
        val pb = view.findViewById<View>(R.id.op_progressbar)

        pb.visibility = View.VISIBLE
        // VideoViewLoader runs as the block on Dispatchers.Default; a null Uri hides the bar and
        // ends the coroutine, so no player is built and the video view keeps its old visibility.
        val uri = withContext(Dispatchers.Default, VideoViewLoader(post)) ?: return@launch run { pb.visibility = View.GONE }

        val player = SimpleExoPlayer.Builder(view.context).setTrackSelector(DefaultTrackSelector(view.context)).build()

        val mediaSource = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(view.context, "ro"))
                .createMediaSource(MediaItem.fromUri(uri))

        // The player is prepared but held paused at the start of the current window, and it loops
        // the clip endlessly once played.
        player.prepare(mediaSource)
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.playWhenReady = false
        player.seekTo(player.currentWindowIndex, 0L)
        // The view model holds the player before it is attached, so it can be reached beyond this
        // holder.
        mViewModel.setPlayer(player)

        // Only muting is applied here; when the preference is off the player keeps its default
        // volume.
        if(mValues.videoMuted) player.volume = 0f
        pv.player = player
        pb.visibility = View.GONE
        pv.visibility = View.VISIBLE
    }

    private fun useWebView(post : PostEntity, action : suspend (String?) -> String?, tapToOpen : Boolean) = GlobalScope.launch(Dispatchers.Main) {
        val wv = view.findViewById<WebView>(R.id.op_webview)
        // Lets the autoplay video tags that getHtmlForAlbum emits start without a tap.
        wv.settings.mediaPlaybackRequiresUserGesture = false
        val pb = view.findViewById<View>(R.id.op_progressbar)

        pb.visibility = View.VISIBLE

        // The action runs on Dispatchers.Default; a null page, such as an uncached single image,
        // hides the bar and leaves the WebView hidden.
        val mediaHtml = withContext(Dispatchers.Default) { action(post.thumbnailUrl) } ?: return@launch run { pb.visibility = View.GONE }
        try {
            wv.loadDataWithBaseURL("file://" +AppPreferences.requireInstance().cacheDir, mediaHtml, "text/html", "utf-8", null)
            if(tapToOpen) wv.setOnTouchListener(OpenViewerTouchListener(mediaHtml))
            pb.visibility = View.GONE
            wv.visibility = View.VISIBLE
        } catch (e : Exception) {
            // On failure the exception is logged, and the progress bar stays visible because the
            // hiding lines are skipped.
            Crashlytics.logException(e)
        }
    }

    /**
     * Each entry from splitAlbumUrls becomes one media element, except the cut-off marker, which
     * becomes a notice. For example, "album-cut-off!5" yields "Showing the first 5 in this album".
     */
    suspend fun getHtmlForAlbum(url : String?) : String? {
        if (url == null) return null

        val html = StringBuilder(128)
        html.append("<html><body bgcolor='").append(ThemeHelper.backgroundColorHex).append("'>")
        val urls = ImgurResolver.splitAlbumUrls(url)
        for (u in urls) {
            // Marker entry for a truncated album; the part after '!' is the number of images shown
            if (u.contains("album-cut-off!")) {
                // split("!")[1] takes the text between the first and second '!', so the marker
                // must contain a '!'.
                html.append("<p><font color='").append(ThemeHelper.foregroundColorHex).append("'><i>Showing the first ").append(u.split("!")[1]).append(" in this album. You can set how many to download in the Settings.<br><br>The last image in the album is:</i></font></p>")
            } else {
                val url2 = ConnectionHelper.getCachedFilename(u)
                // Entries ending in mp4 or gifv become video tags; any other entry is treated as
                // an image.
                if (u.endsWith("mp4") || u.endsWith("gifv")) {
                    html.append("<video width='100%' autoplay><source src='").append(url2).append("' type='video/mp4'></video>")
                } else {
                    html.append("<img src='").append(url2).append("' width='100%'/>")
                }
                // A rule follows every media element but not the cut-off notice.
                html.append("<hr />")
            }
        }
        html.append("</body></html>")
        return html.toString()
    }

    suspend fun getHtmlForSingleImage(url : String?) : String? {
        // Returns null when there is no URL or no cached file, which makes useWebView hide the bar
        // and show nothing.
        if (url == null) return null
        val finalUrl = ConnectionHelper.getCachedFilename(url) ?: return null
        val html = StringBuilder(128)
        html.append("<html><body bgcolor='").append(ThemeHelper.backgroundColorHex).append("'>")
        html.append("<img src='").append(finalUrl).append("' width='100%'/>")
        html.append("</body></html>")
        return html.toString()
    }

    // Static forms of the private members for PostChangeObserver (Java).
    companion object {
        @JvmStatic
        fun getView(holder: OpViewHolder): View = holder.view

        @JvmStatic
        fun getValues(holder: OpViewHolder): AppPreferences = holder.mValues

        @JvmStatic
        fun getTitleView(holder: OpViewHolder): TextView = holder.titleView

        @JvmStatic
        fun getDetailsView(holder: OpViewHolder): TextView = holder.detailsView

        @JvmStatic
        fun getPermalinkView(holder: OpViewHolder): TextView = holder.permalinkView

        @JvmStatic
        fun loadVideo(holder: OpViewHolder, post: PostEntity) = holder.useVideoView(post)

        @JvmStatic
        fun loadWeb(holder: OpViewHolder, post: PostEntity, action: suspend (String?) -> String?, tapToOpen: Boolean) =
                holder.useWebView(post, action, tapToOpen)
    }


}
