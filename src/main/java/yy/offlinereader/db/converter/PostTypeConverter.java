/*
 * Maps ContentType constants to the fixed integer codes 0 to 7 and back, so a post's content type
 * can be stored as an int column. The two switches must stay in step: typeFromCode(typeToCode(t))
 * returns t for each of the eight listed constants.
 */
package yy.offlinereader.db.converter;

import kotlin.NoWhenBranchMatchedException;
import yy.offlinereader.media.ContentType;

public final class PostTypeConverter {
    /**
     * Any code outside 0 to 7, such as -1 or 9, is read as UNKNOWN, so writing that row back later
     * stores 0 in its place.
     */
    public final ContentType typeFromCode(int code) {
        ContentType returnValue;
        switch(code) {
            case 0: {
                returnValue = ContentType.UNKNOWN;
                break;
            }
            case 1: {
                returnValue = ContentType.IMAGE;
                break;
            }
            case 2: {
                returnValue = ContentType.GIF;
                break;
            }
            case 3: {
                returnValue = ContentType.VIDEO;
                break;
            }
            case 4: {
                returnValue = ContentType.ALBUM;
                break;
            }
            case 5: {
                returnValue = ContentType.WEB;
                break;
            }
            case 6: {
                returnValue = ContentType.TEXT;
                break;
            }
            case 7: {
                returnValue = ContentType.ERROR;
                break;
            }
            default: {
                returnValue = ContentType.UNKNOWN;
                break;
            }
        }

        return returnValue;
    }

    /**
     * Switching on a null type throws NullPointerException before any case runs, and the default
     * branch throws NoWhenBranchMatchedException for a constant with no case here, so a
     * ContentType added without a code fails when a row is written.
     */
    public final int typeToCode(ContentType type) {
        int returnValue;
        switch(type) {
            case UNKNOWN: {
                returnValue = 0;
                break;
            }
            case IMAGE: {
                returnValue = 1;
                break;
            }
            case GIF: {
                returnValue = 2;
                break;
            }
            case VIDEO: {
                returnValue = 3;
                break;
            }
            case ALBUM: {
                returnValue = 4;
                break;
            }
            case WEB: {
                returnValue = 5;
                break;
            }
            case TEXT: {
                returnValue = 6;
                break;
            }
            case ERROR: {
                returnValue = 7;
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }

        return returnValue;
    }
}
