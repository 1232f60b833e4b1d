/*
 * Singleton table model for stored error messages, using the table name "errorMessage" on
 * BaseModel. getCreateSql yields the create statement, and getColumnClass gives BaseModel the
 * column holder type.
 */
package com.jalritec.right.errorMessage;

import android.provider.BaseColumns;

import com.jalritec.right.model.BaseModel;

public class ErrorMessageModel extends BaseModel {
  public final class ErrorMessages implements BaseColumns {
  }

  private static ErrorMessageModel instance = null;

  private ErrorMessageModel(String tableName) {
    this.tableName = tableName;
  }

  public static ErrorMessageModel getInstance() {
    if (instance == null) {
      instance = new ErrorMessageModel("errorMessage");
    }
    return instance;
  }

  @Override
  public Class getColumnClass() {
    return ErrorMessages.class;
  }

  @Override
  public String getCreateSql() {
    StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
    sb.append(this.tableName).append(" (");
    // Columns are an integer key, an integer error code and message text; IF NOT EXISTS makes
    // reruns harmless.
    sb.append("_id INTEGER PRIMARY KEY,");
    sb.append("errorcode INTEGER ,");
    sb.append("errormessage TEXT );");
    return sb.toString();
  }
}
