/*
 * Common contract of query parts, each rendering its SQL through toSql.
 */
package com.jalritec.right.network.talk.db.orm.query;

public interface Sqlable {

    String toSql();
}
