/*
 * Accumulates the FROM clause and its WHERE, GROUP BY, HAVING, ORDER BY, LIMIT and OFFSET parts
 * behind a Select or Delete prefix. toSql renders them and execute runs them. The prefix decides
 * the path: a Delete runs as a statement, while anything else runs as a query with typed arguments
 * whose rows become new model instances.
 */
package com.jalritec.right.network.talk.db.orm.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.jalritec.right.network.talk.db.orm.Cache;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.util.Log;
import com.jalritec.right.network.talk.db.orm.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The FROM part of a Select or Delete. Several where() calls are joined with AND; arguments are
 * bound in order.
 */
public final class From<T extends Model> implements Sqlable {

    private final Sqlable mQueryBase;
    private final Class<T> mType;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<Object>();
    private String mGroupBy;
    private String mHaving;
    private String mOrderBy;
    private String mLimit;
    private String mOffset;

    From(Class<T> table, Sqlable queryBase) {
        mType = table;
        mQueryBase = queryBase;
    }

    /**
     * Each condition is wrapped in parentheses before the AND join, so where("a = ? OR b = ?", 1,
     * 2).where("c = ?", 3) gives "(a = ? OR b = ?) AND (c = ?)" with arguments 1, 2, 3.
     */
    public From<T> where(String where) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append("(").append(where).append(")");
        return this;
    }

    /**
     * Arguments are appended, so their order must match the placeholders across all where calls; a
     * null array adds none.
     */
    public From<T> where(String where, Object... args) {
        where(where);
        if (args != null) {
            mArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From<T> groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From<T> having(String having) {
        mHaving = having;
        return this;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    public From<T> offset(int offset) {
        mOffset = String.valueOf(offset);
        return this;
    }

    public Object[] getArguments() {
        return mArguments.toArray();
    }

    @Override
    public String toSql() {
        // Clauses are emitted in SQL grammar order whatever order the builder methods were called
        // in; the table name is resolved through Cache, which may also create the table.
        StringBuilder sql = new StringBuilder(mQueryBase.toSql());
        sql.append("FROM [").append(Cache.getTableName(mType)).append("]");
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (!TextUtils.isEmpty(mGroupBy)) {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (!TextUtils.isEmpty(mHaving)) {
            sql.append(" HAVING ").append(mHaving);
        }
        if (!TextUtils.isEmpty(mOrderBy)) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (!TextUtils.isEmpty(mLimit)) {
            sql.append(" LIMIT ").append(mLimit);
        }
        if (!TextUtils.isEmpty(mOffset)) {
            sql.append(" OFFSET ").append(mOffset);
        }
        return sql.toString();
    }

    /**
     * For a Select: the matching rows as models of the table's class. For a Delete: removes them
     * and returns an empty list.
     */
    public List<T> execute() {
        List<T> result = new ArrayList<T>();
        if (mQueryBase instanceof Delete) {
            SQLiteUtils.execSql(toSql(), getArguments());
            return result;
        }
        // The arguments go through querySql(String, Object[]), which binds numbers as numbers
        // rather than strings.
        Cursor cursor = SQLiteUtils.querySql(toSql(), getArguments());
        try {
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor; if creation fails, the error is
                // logged and the rows built so far are returned.
                T entity = mType.newInstance();
                entity.loadFromCursor(cursor, true);
                entity.onQueryFinish();
                result.add(entity);
            }
        } catch (InstantiationException e) {
            Log.e("cannot create " + mType.getName(), e);
        } catch (IllegalAccessException e) {
            Log.e("cannot create " + mType.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The first matching row, or null.
     */
    public T executeSingle() {
        // A Delete still removes every matching row, not just one, and yields null.
        if (mQueryBase instanceof Delete) {
            execute();
            return null;
        }
        // Adds LIMIT 1 only when no limit was set, and leaves it on this From, so a later
        // execute() is limited too.
        if (TextUtils.isEmpty(mLimit)) {
            limit(1);
        }
        List<T> result = execute();
        return result.isEmpty() ? null : result.get(0);
    }
}
