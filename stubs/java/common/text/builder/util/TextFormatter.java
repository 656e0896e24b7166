// Stand-in for the text builder helper common.text.builder.util.TextFormatter, which no registry here
// serves: the two calls DownloadConfirmDialogFragment makes, done as plain string building.
package common.text.builder.util;

public final class TextFormatter {
    private TextFormatter() {
    }

    /**
     * A builder that starts with text; append(...) and toString() as usual.
     */
    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    /**
     * text followed by suffix.
     */
    public static String withSuffix(String text, String suffix) {
        return text + suffix;
    }
}
