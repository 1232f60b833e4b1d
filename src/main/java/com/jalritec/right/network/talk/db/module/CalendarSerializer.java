/*
 * Maps Calendar values to epoch milliseconds stored as Long and back, so the ORM can persist
 * Calendar fields. The Object overloads cast and delegate to the typed ones, and the two type
 * getters tell the ORM which pair of types this serializer converts between.
 */
package com.jalritec.right.network.talk.db.module;

import com.jalritec.right.network.talk.db.orm.serializer.TypeSerializer;

import java.util.Calendar;

public final class CalendarSerializer extends TypeSerializer {
    @Override
    public Object serialize(Object data) {
        return serialize((Calendar) data);
    }

    public Long serialize(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    @Override
    public Object deserialize(Object data) {
        return deserialize((Long) data);
    }

    public Calendar deserialize(Long timestamp) {
        // The rebuilt Calendar takes the default time zone and locale, so only the instant
        // survives a round trip.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    @Override
    public Class getDeserializedType() {
        return Calendar.class;
    }

    @Override
    public Class getSerializedType() {
        return Long.class;
    }
}
