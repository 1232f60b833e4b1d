/*
 * Builds one UPDATE statement for a Model's table and runs it through SQLiteUtils.execSql, with
 * the SET and WHERE arguments bound in placeholder order.
 */
package com.jalritec.right.network.talk.db.orm.query;

import com.jalritec.right.network.talk.db.orm.Cache;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * new Update(Type.class).set("col = ?", value).where("other = ?", value).execute().
 * Arguments are bound, never pasted into the SQL.
 */
public final class Update implements Sqlable {

    private final Class<? extends Model> mType;
    private String mSet;
    private final List<Object> mSetArguments = new ArrayList<Object>();
    private String mWhere;
    private final List<Object> mWhereArguments = new ArrayList<Object>();

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    /**
     * Each set or where call replaces the earlier clause and its arguments, unlike From.where,
     * which accumulates.
     */
    public Update set(String set) {
        mSet = set;
        mSetArguments.clear();
        return this;
    }

    public Update set(String set, Object... args) {
        mSet = set;
        mSetArguments.clear();
        if (args != null) {
            mSetArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    public Update where(String where) {
        mWhere = where;
        mWhereArguments.clear();
        return this;
    }

    public Update where(String where, Object... args) {
        mWhere = where;
        mWhereArguments.clear();
        if (args != null) {
            mWhereArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    @Override
    public String toSql() {
        StringBuilder sql = new StringBuilder("UPDATE [").append(Cache.getTableName(mType)).append("] SET ")
                .append(mSet);
        // Without a where clause, every row of the table is updated.
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        return sql.toString();
    }

    public Object[] getArguments() {
        // SET arguments come before WHERE arguments because their placeholders come first; set("a
        // = ?", 1).where("b = ?", 2) yields "UPDATE [T] SET a = ? WHERE b = ?" bound to 1, 2.
        List<Object> args = new ArrayList<Object>(mSetArguments);
        args.addAll(mWhereArguments);
        return args.toArray();
    }

    public void execute() {
        SQLiteUtils.execSql(toSql(), getArguments());
    }
}
