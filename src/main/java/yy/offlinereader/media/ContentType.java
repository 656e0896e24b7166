/*
 * Kinds of content a resolver can report for a post.
 */
package yy.offlinereader.media;

public enum ContentType {
    IMAGE, GIF, VIDEO, ALBUM, WEB, TEXT, ERROR, UNKNOWN
}
