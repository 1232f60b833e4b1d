package com.jalritec.right.network.talk.db.orm.serializer;

/**
 * Converts a field type that has no column type of its own (getDeserializedType) into one that
 * has (getSerializedType), and back.
 */
public abstract class TypeSerializer {

    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
