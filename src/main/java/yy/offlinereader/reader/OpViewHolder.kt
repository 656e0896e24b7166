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
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ExtractorMediaSource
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

/**
 * Binds the header of the original post: title, details line and permalink, plus one media area
 * picked by the post's type.
 */
class OpViewHolder(private val view : View, private val mValues : AppPreferences, private val mViewModel : PostViewModel) : RecyclerView.ViewHolder(view)  {
    private val titleView = view.findViewById<TextView>(R.id.op_title).apply {
        textSize = mValues.textSizeXLarge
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
        observeOnce(mViewModel.post) { post ->
            titleView.text = post.titleSpanned

            // Each <...> placeholder in the string resource is swapped for its value; a
            // placeholder missing from the resource is simply left out. Post time shows the date
            // only.
            detailsView.text = view.context.getString(R.string.op_details)
                    .replace("<NUM_COMMENTS>", post.numComments.toString())
                    .replace("<SCORE>", post.score.toString())
                    .replace("<OP_NAME>", post.author)
                    .replace("<POST_TIME>", DateUtils.formatDateTime(view.context, post.postTime, DateUtils.FORMAT_SHOW_DATE))

            // Only the first matching branch runs, and albums are checked before the single-image
            // host. Other types leave the media area untouched.
            if(post.type == "imgur_album") {
                useWebView(post, this::buildAlbumHtml, true)
            } else if((post.mediaType == "i.imgur.com")) {
                useWebView(post, this::buildSingleImageHtml, true)
            } else if(post.type == "self") {
                view.findViewById<PlayerView>(R.id.op_video).visibility = View.GONE
                view.findViewById<WebView>(R.id.op_webview).apply {
                    // A self post must carry selftext, or this throws. Blockquotes become green
                    // paragraphs led by an escaped ">" quote marker.
                    loadData(post.selftext!!.replace("<blockquote>", "<p><font color='#789922'>&gt;").replace("</blockquote>","</font></p>"), "text/html", "utf-8")
                    // Transparent so the themed background shows through.
                    setBackgroundColor(Color.TRANSPARENT)
                    if (mValues.openLinksInExternalBrowser) {
                        setOnTouchListener(OpenLinkInBrowserTouchListener())
                    }
                }
                view.findViewById<View>(R.id.op_progressbar).visibility = View.GONE
            } else if(post.type == "ImgurGif") {
                useVideoView(post)
            }


            permalinkView.apply {
                // The permalink is a relative path, so the host is prepended. The same string is
                // both link target and text.
                val t = "https://old.reddit.com" + post.permalink
                text = Html.fromHtml("<a href=\"%s\">%s</a>".format(t, t))
            }
        }
    }


    private fun useVideoView(post : PostEntity) = GlobalScope.launch(Dispatchers.Main) {
        val pv = view.findViewById<PlayerView>(R.id.op_video)
        val pb = view.findViewById<View>(R.id.op_progressbar)

        pb.visibility = View.VISIBLE
        // The filename is resolved off the main thread. With no filename, the progress bar is
        // hidden and the player view stays hidden.
        val filename = withContext(Dispatchers.Default) { post.contentFilename } ?: return@launch run { pb.visibility = View.GONE }

        val player = ExoPlayerFactory.newSimpleInstance(view.context, DefaultTrackSelector())

        val mediaSource = ExtractorMediaSource.Factory(DefaultDataSourceFactory(view.context, "ro"))
                .createMediaSource(Uri.fromFile(File(AppPreferences.instance.cacheDir + filename)))

        player.prepare(mediaSource)
        // Loops, does not start by itself, and starts from position 0.
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.playWhenReady = false
        player.seekTo(player.currentWindowIndex, 0L)
        // The view model holds the player from here on.
        mViewModel.setPlayer(player)

        if(mValues.videoMuted) player.volume = 0f
        pv.player = player
        pb.visibility = View.GONE
        pv.visibility = View.VISIBLE
    }

    private fun useWebView(post : PostEntity, action : KSuspendFunction1<String?, String?>, tapToOpen : Boolean) = GlobalScope.launch(Dispatchers.Main) {
        val wv = view.findViewById<WebView>(R.id.op_webview)
        // Lets the album's <video autoplay> play without a tap.
        wv.settings.mediaPlaybackRequiresUserGesture = false
        val pb = view.findViewById<View>(R.id.op_progressbar)

        pb.visibility = View.VISIBLE

        // A null result hides the progress bar and leaves the web view hidden.
        val mediaHtml = withContext(Dispatchers.Default) { action(post.thumbnailUrl) } ?: return@launch run { pb.visibility = View.GONE }
        try {
            // The base URL is the cache dir, so cached filenames in src attributes load as local
            // files.
            wv.loadDataWithBaseURL("file://" +AppPreferences.instance.cacheDir, mediaHtml, "text/html", "utf-8", null)
            if(tapToOpen) wv.setOnTouchListener(OpenViewerTouchListener(mediaHtml))
            pb.visibility = View.GONE
            wv.visibility = View.VISIBLE
        } catch (e : Exception) {
            Crashlytics.logException(e)
        }
    }

    /**
     * A null url gives null. Each media entry becomes <video> for mp4/gifv or <img> otherwise,
     * followed by <hr />.
     */
    suspend fun buildAlbumHtml(url : String?) : String? {
        if (url == null) return null

        val html = StringBuilder(128)
        html.append("<html><body bgcolor='").append(ThemeHelper.backgroundColorHex).append("'>")
        val urls = ImgurResolver.getAlbumUrls(url)
        for (u in urls) {
            // Marker entry for a truncated album; the part after '!' is the number of images shown
            if (u.contains("album-cut-off!")) {
                // For "album-cut-off!20" this prints "Showing the first 20". The marker gets no
                // <hr />.
                html.append("<p><font color='").append(ThemeHelper.foregroundColorHex).append("'><i>Showing the first ").append(u.split("!")[1]).append(" in this album. You can set how many to download in the Settings.<br><br>The last image in the album is:</i></font></p>")
            } else {
                val url2 = ConnectionHelper.getCachedFilename(u)
                if (u.endsWith("mp4") || u.endsWith("gifv")) {
                    html.append("<video width='100%' autoplay><source src='").append(url2).append("' type='video/mp4'></video>")
                } else {
                    html.append("<img src='").append(url2).append("' width='100%'/>")
                }
                html.append("<hr />")
            }
        }
        html.append("</body></html>")
        return html.toString()
    }

    suspend fun buildSingleImageHtml(url : String?) : String? {
        if (url == null) return null
        // No cached file gives null, so nothing is shown.
        val finalUrl = ConnectionHelper.getCachedFilename(url) ?: return null
        val html = StringBuilder(128)
        html.append("<html><body bgcolor='").append(ThemeHelper.backgroundColorHex).append("'>")
        html.append("<img src='").append(finalUrl).append("' width='100%'/>")
        html.append("</body></html>")
        return html.toString()
    }


}
