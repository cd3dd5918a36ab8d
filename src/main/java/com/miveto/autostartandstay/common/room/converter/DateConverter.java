/*
 * Room type converters store a Date as its millisecond timestamp and read it back, passing null
 * through both ways.
 */
package com.miveto.autostartandstay.common.room.converter;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
