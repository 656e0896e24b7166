/*
 * Sets the toggle button's icon and spoken description from the hide-read flag.
 */
package yy.offlinereader.surfer

import android.widget.ImageButton
import androidx.lifecycle.Observer
import yy.offlinereader.R

/**
 * Shows on the toggle button whether read posts are hidden.
 */
internal class ToggleReadObserver(private val button: ImageButton) : Observer<Boolean> {
    override fun onChanged(hideRead: Boolean?) {
        // A null value counts as not hiding, so the button then offers to hide read posts.
        if (hideRead == true) {
            button.setImageResource(R.drawable.ic_visibility_off_24dp)
            button.contentDescription = "Show all posts"
        } else {
            button.setImageResource(R.drawable.ic_visibility_24dp)
            button.contentDescription = "Hide read posts"
        }
    }
}
