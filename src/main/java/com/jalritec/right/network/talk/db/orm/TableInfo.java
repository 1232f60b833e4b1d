/*
 * Derives a Model class's table layout by reflection once, then renders the SQL Cache needs:
 * getCreateSql for the whole table and getSqlType for single columns added later. Column order
 * follows the insertion order of mColumnNames, which puts superclass fields first.
 */
package com.jalritec.right.network.talk.db.orm;

import android.text.TextUtils;

import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;
import com.jalritec.right.network.talk.db.orm.serializer.TypeSerializer;
import com.jalritec.right.network.talk.db.orm.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of one Model class: its name (from @Table, else the simple class name) and its
 * columns, the @Column fields of the class and its superclasses up to Model (which gives "Id").
 */
public final class TableInfo {

    private final Class<? extends Model> mType;
    private final String mTableName;
    /**
     * LinkedHashMap keeps fields in discovery order, which becomes the column order of CREATE
     * TABLE.
     */
    private final Map<Field, String> mColumnNames = new LinkedHashMap<Field, String>();

    public TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        // An empty @Table value falls back to the simple class name, so a class Message without
        // one maps to table "Message".
        mTableName = table != null && !TextUtils.isEmpty(table.value()) ? table.value() : type.getSimpleName();

        // Superclass columns first, so "Id" leads the table.
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        // Walks up from the class to Model, inserting each class at index 0; for Message extends
        // Model the list ends as [Model, Message]. It stops at Object if Model is not in the
        // chain.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
            if (c == Model.class) {
                break;
            }
        }
        for (Class<?> c : hierarchy) {
            // Only fields annotated with @Column become columns; within one class the order is
            // whatever getDeclaredFields returns, which the JVM does not guarantee.
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    mColumnNames.put(field, column.value());
                }
            }
        }
    }

    public Class<? extends Model> getType() {
        return mType;
    }

    public String getTableName() {
        return mTableName;
    }

    public Collection<Field> getFields() {
        // A read-only live view of the fields, in column order.
        return Collections.unmodifiableCollection(mColumnNames.keySet());
    }

    public String getColumnName(Field field) {
        return mColumnNames.get(field);
    }

    /**
     * CREATE TABLE IF NOT EXISTS with one typed column per field; Id is the row id.
     */
    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS [").append(mTableName).append("] (");
        boolean first = true;
        for (Field field : mColumnNames.keySet()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(getColumnDefinition(field));
        }
        return sql.append(")").toString();
    }

    String getColumnDefinition(Field field) {
        String name = mColumnNames.get(field);
        // The name match is exact and case-sensitive; a column named "Id" ignores the field type
        // and the notNull and unique flags.
        if ("Id".equals(name)) {
            return "[Id] INTEGER PRIMARY KEY AUTOINCREMENT";
        }
        StringBuilder definition = new StringBuilder("[").append(name).append("] ").append(getSqlType(field.getType()));
        Column column = field.getAnnotation(Column.class);
        if (column.notNull()) {
            definition.append(" NOT NULL ON CONFLICT FAIL");
        }
        if (column.unique()) {
            definition.append(" UNIQUE ON CONFLICT FAIL");
        }
        return definition.toString();
    }

    static String getSqlType(Class<?> type) {
        // A registered serializer replaces the field type with its serialized type before mapping,
        // so a field whose serializer stores Long becomes INTEGER.
        TypeSerializer serializer = Cache.getParserForType(type);
        if (serializer != null) {
            type = serializer.getSerializedType();
        }
        if (type == byte.class || type == Byte.class || type == short.class || type == Short.class
                || type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || ReflectionUtils.isModel(type)) {
            // Booleans and references to concrete Model classes are INTEGER, matching
            // SQLiteUtils.toBindArg, which binds a Boolean as 1 or 0 and a Model as its Id.
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == Byte[].class || type == byte[].class) {
            return "BLOB";
        }
        // Everything else, such as String or an enum, is stored as TEXT.
        return "TEXT";
    }
}
