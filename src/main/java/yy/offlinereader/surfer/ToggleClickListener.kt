package yy.offlinereader.surfer

import android.view.View
import android.widget.ImageButton

/**
 * Switches the page between all posts and unread posts only, with the filter's tutorial.
 */
internal class ToggleClickListener(private val fragment: SurferFragment, private val button: ImageButton) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        val hideRead = fragment.viewModel.hidden.value != true
        fragment.viewModel.hidden.value = hideRead
        UnreadFilterTutorial(fragment).show(button, hideRead)
    }
}
