/*
 * Defines the readVoiceStatus table, an _id key plus a unique integer id, and relies on BaseModel
 * for all queries, writes and the drop-and-recreate upgrade; one instance is created on the first
 * getInstance call.
 */
package com.jalritec.right.model;

import android.provider.BaseColumns;

public class ReadVoiceModel extends BaseModel {
    
    public final String TAG = "ReadVoiceModel";

    private static ReadVoiceModel instance = null;
    
    private ReadVoiceModel(String t) {
        super.tableName = t;
    }
    
    public static ReadVoiceModel getInstance() {
        if (instance == null) {
            instance = new ReadVoiceModel("readVoiceStatus");
        }
        return instance;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public Class getColumnClass() {
        return ReadVoiceColumns.class;
    }

    @Override
    public String getCreateSql() {
    	StringBuffer createSql = new StringBuffer();
        createSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")
            .append(ReadVoiceColumns._ID).append(" INTEGER PRIMARY KEY,")
            .append(ReadVoiceColumns.ID).append(" INTEGER UNIQUE")
            .append(");");
        return createSql.toString(); 
    }
    
    /**
     * id has a plain UNIQUE constraint, so inserting an id already stored fails and
     * BaseModel.insert returns null.
     */
    public static class ReadVoiceColumns implements BaseColumns {
        public static final String ID = "id";
    }
}
