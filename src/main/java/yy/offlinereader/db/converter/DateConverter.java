/*
 * Converts between java.util.Date and epoch-millisecond Long values for storage, and passes null
 * through unchanged in both directions.
 */
package yy.offlinereader.db.converter;

import java.util.Date;

public final class DateConverter {
    /**
     * 1000L yields a Date one second past the epoch, and toTimestamp returns 1000L for that Date.
     */
    public final Date toDate(Long value) {
        Date returnValue;
        if (value != null) {
            returnValue = new Date(value.longValue());
        } else {
            returnValue = null;
        }
        return returnValue;
    }

    public final Long toTimestamp(Date date) {
        Long returnValue;
        if (date != null) {
            returnValue = Long.valueOf(date.getTime());
        } else {
            returnValue = null;
        }

        return returnValue;
    }
}
