/*
 * Base class for entities stored one per table row. The constructor gets table metadata from
 * Cache. save walks every mapped field, turns each value into a column value through a type
 * serializer, the shared REFLECT_MAP handlers, a referenced model's id or an enum's name, and then
 * inserts or updates by mId. loadFromCursor does the reverse, row to fields. The static helpers
 * build Select and Delete queries by Id.
 */
package com.jalritec.right.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.query.Delete;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.db.orm.serializer.TypeSerializer;
import com.jalritec.right.network.talk.db.orm.util.Log;
import com.jalritec.right.network.talk.db.orm.util.ReflectionUtils;
import com.jalritec.right.network.talk.db.orm.util.SQLiteUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class Model implements Serializable, Cloneable {

    /**
     * One shared map from field class to its IReflect handler, used by both save and
     * loadFromCursor; classes missing from it fall through to the model and enum branches.
     */
    private static final HashMap REFLECT_MAP = new ReflectMap();

    /**
     * Stays null until the first insert; save uses null to choose insert over update.
     */
    @Column("Id")
    private Long mId = null;

    /**
     * Transient, so after Java deserialization it is null; the Model constructor does not run
     * then, and getTableInfo fetches it again lazily.
     */
    private transient TableInfo mTableInfo;

    public Model() {
        mTableInfo = Cache.getTableInfo(getClass());
    }

    public static List all(Class type) {
        return new Select().from(type).execute();
    }

    public static void delete(Class type, long id) {
        new Delete().from(type).where("Id=?", id).execute();
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id=?", id).executeSingle();
    }

    public static <T extends Model> T load(Class<T> type, String where, Object... args) {
        return new Select().from(type).where(where, args).executeSingle();
    }

    // 批量执行
    public static void transactionSave(Collection collection) {
        // Items are saved one by one in iteration order, each with its own insert or update; an
        // element that is not a Model throws ClassCastException.
        for (Model item : (Collection<Model>) collection) {
            item.save();
        }
    }

    private TableInfo getTableInfo() {
        if (mTableInfo == null) {
            mTableInfo = Cache.getTableInfo(getClass());
        }

        return mTableInfo;
    }

    protected void onCreate() {
    }

    public void onQueryFinish() {
    }

    /**
     * A subclass that returns false makes save skip the insert for an object without an id; mId
     * then stays null and onAfterSave is not called.
     */
    public boolean needInsert() {
        return true;
    }

    /**
     * Runs before any field is read, so changes made here are written in this save.
     */
    public void onBeginSave(boolean noId) {
    }

    public void onAfterSave(boolean noId) {
    }

    protected void onDestory() {

    }

    public final void delete() {
        if (getId() != null) {
            SQLiteDatabase db = Cache.openDatabase();
            // mId is left as it is, so a later save on this object takes the update path.
            db.delete(getTableInfo().getTableName(), "Id=?", new String[]{getId().toString()});
        }
    }

    public final void save() {
        onBeginSave(mId == null);
        // Taken before the insert assigns mId, so onAfterSave still learns that this was a new
        // row.
        boolean noId = false;
        if (mId == null) {
            noId = true;
        }
        SQLiteDatabase db = Cache.openDatabase();

        final ContentValues values = new ContentValues();

        for (Field field : getTableInfo().getFields()) {
            final String fieldName = getTableInfo().getColumnName(field);
            Class<?> fieldType = field.getType();
            // Needed to read private fields, including mId.
            field.setAccessible(true);

            try {
                Object value = field.get(this);

                if (value != null) {
                    final TypeSerializer typeSerializer = Cache.getParserForType(fieldType);
                    if (typeSerializer != null) {
                        value = typeSerializer.serialize(value);

                        // Update the field type to match the type used for the serialized data
                        if (value != null ) {
                            // The handler is chosen by the serialized form: a serializer that
                            // returns a Long is written by LongReflect, not by the original field
                            // type.
                            fieldType = value.getClass();
                        }
                    }
                }

                if (value == null) {
                    // A field whose type matches no branch below is left out of values, so an
                    // update leaves that column as it is.
                    values.putNull(fieldName);
                }
                else if (REFLECT_MAP.containsKey(fieldType)) {
                    ((IReflect)REFLECT_MAP.get(fieldType)).put(values, fieldName, value);
                }
                else if (ReflectionUtils.isModel(fieldType)) {
                    // Only the reference is stored, not the referenced object, which is not saved
                    // here; an unsaved one gives its null id.
                    values.put(fieldName, ((Model) value).getId());
                }
                else if (ReflectionUtils.isSubclassOf(fieldType, Enum.class)) {
                    // Stored by name and read back with Enum.valueOf in loadFromCursor.
                    values.put(fieldName, ((Enum<?>) value).name());
                }
            }
            catch (IllegalArgumentException e) {
                // A failure on one field is logged and the loop goes on, so the other fields are
                // still written.
                e.printStackTrace();
                Log.e(e.getClass().getName(), e);
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e(e.getClass().getName(), e);
            }
        }

        if (noId) {
            if (!needInsert()) {
                return;
            }
            // SQLiteDatabase.insert returns the new row id, or -1 on error; after this, later
            // saves update instead of insert.
            mId = db.insert(getTableInfo().getTableName(), null, values);
            Log.v("insert:" + getTableInfo().getTableName() + "\t" + values);
        }
        else {
            Log.v("update:" + getTableInfo().getTableName() + "\t" + values);
            // The id is written straight into the where clause; nothing is updated if the row is
            // gone.
            db.update(getTableInfo().getTableName(), values, "Id=" + mId, null);
        }

        // Reached only after an insert or update, not when needInsert stopped the save.
        onAfterSave(noId);
    }

    public final Long getId() {
        return mId;
    }

    protected final List getMany(Class type, String foreignKey) {
        // Finds rows of type whose foreignKey column equals this object's id, qualified with the
        // table name to avoid ambiguous columns in joins.
        return new Select().from(type).where(Cache.getTableName(type) + "." + foreignKey + "=?", getId()).execute();
    }

    public void reload() {
        String sql = new Select()
                .from(getClass())
                .where("Id = ?")
                .toSql();

        // Needs a non-null mId; reload=true below makes referenced models load in full as well.
        Cursor cursor = SQLiteUtils.querySql(sql, new String[]{
                mId.toString()});

        if (cursor.moveToFirst()) {
            loadFromCursor(cursor, true);
        }
        cursor.close();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Model)) {
            return false;
        }

        final Model other = (Model) obj;

        // Same id, with two null ids counting as equal, and same table name: two unsaved objects
        // of one table are equal.
        return (this.mId != null ? this.mId.equals(other.mId) : other.mId == null)
                && this.getTableInfo().getTableName().equals(other.getTableInfo().getTableName());
    }

    @Override
    public int hashCode() {
        int hash = (this.mId != null ? this.mId.hashCode() : 0);
        // For example, id 5 gives 5 * 31 plus the TableInfo hash; a null id adds 0.
        hash = (hash * 31) + this.getTableInfo().hashCode();
        return hash;
    }

    public final void loadFromCursor(Cursor cursor, boolean reload) {
        for (final Field field : getTableInfo().getFields()) {
            final String fieldName = getTableInfo().getColumnName(field);
            final Class<?> fieldType = field.getType();
            final int columnIndex = cursor.getColumnIndex(fieldName);

            // Columns missing from the cursor, as in a partial select, leave the field untouched.
            if (columnIndex < 0) {
                continue;
            }

            field.setAccessible(true);

            try {
                boolean columnIsNull = cursor.isNull(columnIndex);
                TypeSerializer typeSerializer = Cache.getParserForType(fieldType);
                Class<?> type = fieldType;
                if (typeSerializer != null) {
                    // With a serializer, the column is read as the serialized type and converted
                    // back at deserialize.
                    type = typeSerializer.getSerializedType();
                }
                // Stays null for a NULL column, and only non-null values are assigned, so NULL
                // keeps the field's current value.
                Object value = null;

                // 关键就是在这里适配调整
                if (columnIsNull) {
                }
                else if (REFLECT_MAP.containsKey(type)) {
                    value = ((IReflect)REFLECT_MAP.get(type)).get(cursor, columnIndex);
                }
                else if (ReflectionUtils.isModel(type)) {
                    final long entityId = cursor.getLong(columnIndex);
                    final Model entity;
                    if (reload) {
                        // reload runs one more query per reference; without it an empty instance
                        // carries only the id, which needs a public no-argument constructor.
                        entity = Model.load((Class<? extends Model>) type, entityId);
                    }
                    else {
                        entity = (Model) type.getConstructor().newInstance();
                        entity.setId(entityId);
                    }

                    value = entity;
                }
                else if (ReflectionUtils.isSubclassOf(type, Enum.class)) {
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    final Enum<?> enumValue = Enum.valueOf((Class<Enum>) type, cursor.getString(columnIndex));
                    value = enumValue;
                }

                if (typeSerializer != null && !columnIsNull) {
                    value = typeSerializer.deserialize(value);
                }

                if (value != null) {
                    field.set(this, value);
                }
            } catch (Exception e) {
                // One failing field is printed and skipped, and the rest still load.
                e.printStackTrace();
            }
        }
    }

    protected void setId(Long mId) {
        this.mId = mId;
    }

}
