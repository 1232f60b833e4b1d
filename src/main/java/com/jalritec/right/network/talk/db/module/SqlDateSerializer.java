/*
 * Converts java.sql.Date to its millisecond timestamp as a long for storage and back; null passes
 * through unchanged in both directions.
 */
package com.jalritec.right.network.talk.db.module;

import com.jalritec.right.network.talk.db.orm.serializer.TypeSerializer;

import java.sql.Date;

public final class SqlDateSerializer extends TypeSerializer {
    @Override
    public Date deserialize(Object data) {
        return (data == null ? null : new Date((Long) data));
    }

    @Override
    public Class getDeserializedType() {
        return Date.class;
    }

    @Override
    public Class getSerializedType() {
        return long.class;
    }

    @Override
    public Long serialize(Object data) {
        return (data == null ? null : ((Date) data).getTime());
    }
}
