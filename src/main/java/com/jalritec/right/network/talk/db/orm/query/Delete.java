/*
 * Supplies the "DELETE " prefix, trailing space included, which From.toSql extends with FROM and
 * WHERE before From.execute runs it as a statement.
 */
package com.jalritec.right.network.talk.db.orm.query;

import com.jalritec.right.network.talk.db.orm.Model;

/**
 * new Delete().from(Type.class).where("col = ?", value).execute() removes the matching rows.
 */
public final class Delete implements Sqlable {

    public Delete() {
    }

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table, this);
    }

    @Override
    public String toSql() {
        return "DELETE ";
    }
}
