/*
 * Supplies the SELECT prefix for From: either the given columns joined with ", " or "*", always
 * ending in a space so From can append "FROM" directly.
 */
package com.jalritec.right.network.talk.db.orm.query;

import com.jalritec.right.network.talk.db.orm.Model;

/**
 * Start of a query: new Select().from(Type.class).where("col = ?", value).execute().
 * With no columns given every column (*) is selected.
 */
public final class Select implements Sqlable {

    private final String[] mColumns;

    public Select() {
        mColumns = null;
    }

    public Select(String... columns) {
        mColumns = columns;
    }

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table, this);
    }

    @Override
    public String toSql() {
        StringBuilder sql = new StringBuilder("SELECT ");
        // An empty column array is treated like no columns; Select("a", "b") renders "SELECT a, b
        // ".
        if (mColumns != null && mColumns.length > 0) {
            for (int i = 0; i < mColumns.length; i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(mColumns[i]);
            }
            sql.append(" ");
        } else {
            sql.append("* ");
        }
        return sql.toString();
    }
}
