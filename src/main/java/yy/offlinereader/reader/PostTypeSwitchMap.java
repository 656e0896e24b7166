/*
 * Maps each ContentType ordinal to a small case number, so a switch over the type can use fixed
 * int cases.
 */
package yy.offlinereader.reader;

import yy.offlinereader.media.ContentType;

// Maps PostType constants to their switch case labels
public final class PostTypeSwitchMap {
    /**
     * Sized by the enum, so any ContentType other than the four set below maps to 0.
     */
    public static final int[] $SwitchMap$yy$offlinereader$model$PostType = new int[ContentType.values().length];

    static {
        $SwitchMap$yy$offlinereader$model$PostType[ContentType.VIDEO.ordinal()] = 1;
        $SwitchMap$yy$offlinereader$model$PostType[ContentType.IMAGE.ordinal()] = 2;
        $SwitchMap$yy$offlinereader$model$PostType[ContentType.GIF.ordinal()] = 3;
        $SwitchMap$yy$offlinereader$model$PostType[ContentType.ALBUM.ordinal()] = 4;
    }
}
