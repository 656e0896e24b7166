package yy.offlinereader.reader;

import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;
import java.util.List;

public class ReaderPost implements Serializable {
	public List<ReaderPost> items;
	public String title;
	public int score;
	public long timestamp;
	public String html;
	public boolean pinned;
	public int height;
	public int width;
	public boolean selectable;
	public boolean hidden = false;

	Spanned getSpannedText() {
		// Parsing twice first unescapes entity-encoded markup and then renders it. For example,
		// "&lt;b&gt;x&lt;/b&gt;" ends up as a bold x. A hidden post returns null.
		return hidden ? null : Html.fromHtml(Html.fromHtml(html).toString());
	}

}
