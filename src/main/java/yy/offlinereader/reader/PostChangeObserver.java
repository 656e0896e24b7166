/*
 * Updates the post display when a PostEntity LiveData emits; the class comment gives the id and
 * target pairing. Both branches skip a null post. An id other than 0 or 1 throws
 * NullPointerException on the first change, not at construction.
 */
package yy.offlinereader.reader;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import yy.offlinereader.AppAnalytics;
import yy.offlinereader.R;
import yy.offlinereader.db.entity.PostEntity;
import yy.offlinereader.media.ContentType;

/**
 * One class serves two observers, chosen by id. With 0, it fills an OpViewHolder from the post.
 * With 1, it calls loadComments on a ReaderFragment's view model. target must match the id's type,
 * or the cast throws ClassCastException.
 */
public final class PostChangeObserver implements Observer {
    public final int id;
    public final Object target;

    @Override
    public final void onChanged(Object param) {
        switch (this.id) {
            case 0: {
                PostEntity it = (PostEntity) param;
                if (it != null) {
                    OpViewHolder holder = ((OpViewHolder) target);
                    OpViewHolder.getTitleView(holder).setText(it.buildTitleHtml());
                    OpViewHolder.getDetailsView(holder).setText(it.getDetailsForOP());
                    OpViewHolder.getDetailsView(holder).setContentDescription(it.getDetailsDescriptionForOP());
                    OpViewHolder.getPermalinkView(holder).setText(it.getPermalinkForOP());
                    // A TEXT post shows op_textview only when its self text is non-empty;
                    // otherwise this code makes no body view visible. The one-argument setTextSize
                    // uses sp.
                    if (it.getVoteState() == ContentType.TEXT) {
                        CharSequence selfText = it.getSelfText();
                        if (selfText != null && selfText.length() > 0) {
                            TextView view = (TextView) OpViewHolder.getView(holder).findViewById(R.id.op_textview);
                            view.setText(selfText);
                            view.setTextSize(OpViewHolder.getValues(holder).textSizeLarge);
                            view.setVisibility(View.VISIBLE);
                            view.setOnTouchListener(new UrlTouchListener());
                            // Selection is only switched on here, never off, so a view that is
                            // already selectable stays selectable.
                            if (OpViewHolder.getValues(holder).textSelectionEnabled) {
                                view.setTextIsSelectable(true);
                            }
                        }
                    } else {
                        // Media types go through OpViewHolder: VIDEO goes to loadVideo; IMAGE and
                        // ALBUM go to loadWeb with true as the last argument, and GIF with false,
                        // each with its own HTML builder. Any other type is only logged.
                        switch (it.getVoteState()) {
                            case VIDEO:
                                OpViewHolder.loadVideo(holder, it);
                                break;
                            case IMAGE:
                                OpViewHolder.loadWeb(holder, it, new SingleImageHtmlFunction(holder), true);
                                break;
                            case GIF:
                                OpViewHolder.loadWeb(holder, it, new SingleImageHtmlReference(holder), false);
                                break;
                            case ALBUM:
                                OpViewHolder.loadWeb(holder, it, new AlbumHtmlFunction(holder), true);
                                break;
                            default:
                                AppAnalytics.logInfo("unsupported type " + it.getVoteState(), null, 2);
                                break;
                        }
                    }
                }
                break;
            }
            case 1: {
                PostEntity post = (PostEntity) param;
                if (post != null) {
                    // The view model gets the emitted post itself, with false as the second
                    // argument to loadComments.
                    ReaderFragment.getViewModel((ReaderFragment) this.target).loadComments(post, false);
                }
                break;
            }
            default:
                throw new NullPointerException();
        }

    }

    public PostChangeObserver(int id, Object target) {
        this.id = id;
        this.target = target;
    }
}
