/*
 * Serves each ContentProvider call by matching the URI to a code, picking the model singleton that
 * owns that code, and passing the call to it along with one shared SQLiteOpenHelper and the
 * provider's context. getOpenHelper builds the helper lazily, and it then lives for the whole
 * process. Creating or upgrading that database runs each model's own schema step in a fixed order:
 * friends, emonticons, read voice, account. A URI with no registered pattern fails with
 * IllegalArgumentException before any database work.
 */
package com.jalritec.right.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.jalritec.right.model.AccountModel;
import com.jalritec.right.model.BaseModel;
import com.jalritec.right.model.EmonticonsModel;
import com.jalritec.right.model.FriendsModel;
import com.jalritec.right.model.ReadVoiceModel;

/**
 * The app's content provider over the model tables (friends, emonticons, readVoiceStatus under
 * BaseModel.AUTHORITY; account and emonticons under AccountModel.AUTHORITY / EmonticonsModel.AUTHORITY). Each request goes to the model
 * named by the first path segment, with the provider's database helper.
 * <p>
 * uriMatcher codes: 1 friends/search/KEYWORD, 2 friends (sorted list), 11 friends/all, 12
 * friends/ROWID; 20/21 emonticons[/ROWID]; 30/31 readVoiceStatus[/ROWID]; 40/41 account[/ROWID].
 */
public class BaseProvider extends ContentProvider {
	private static final String DB_NAME = "meet_provider.db";
	private static final int DB_VERSION = 11;

	/**
	 * Public and static, so every caller matches URIs against the same patterns. The "friends/all"
	 * URI cannot be taken by "friends/#", because # accepts only digits.
	 */
	public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(BaseModel.AUTHORITY, "friends/search/*", 1);
		uriMatcher.addURI(BaseModel.AUTHORITY, "friends", 2);
		uriMatcher.addURI(BaseModel.AUTHORITY, "friends/all", 11);
		uriMatcher.addURI(BaseModel.AUTHORITY, "friends/#", 12);
		uriMatcher.addURI(BaseModel.AUTHORITY, "emonticons", 20);
		uriMatcher.addURI(BaseModel.AUTHORITY, "emonticons/#", 21);
		// EmonticonsModel.getUri() names the common authority
		uriMatcher.addURI(EmonticonsModel.AUTHORITY, "emonticons", 20);
		uriMatcher.addURI(EmonticonsModel.AUTHORITY, "emonticons/#", 21);
		uriMatcher.addURI(BaseModel.AUTHORITY, "readVoiceStatus", 30);
		uriMatcher.addURI(BaseModel.AUTHORITY, "readVoiceStatus/#", 31);
		uriMatcher.addURI(AccountModel.AUTHORITY, "account", 40);
		uriMatcher.addURI(AccountModel.AUTHORITY, "account/#", 41);
	}

	/**
	 * One helper per process, shared by all provider instances and by any caller of getOpenHelper;
	 * synchronized creation keeps it single.
	 */
	private static SQLiteOpenHelper openHelper;

	/**
	 * Builds a new array on each call; the array order is the order in which tables are created
	 * and upgraded.
	 */
	private static BaseModel[] models() {
		return new BaseModel[] { FriendsModel.getInstance(), EmonticonsModel.getInstance(),
				ReadVoiceModel.getInstance(), AccountModel.getInstance() };
	}

	/** The provider's database, shared by every model table. */
	public static synchronized SQLiteOpenHelper getOpenHelper(Context context) {
		if (openHelper == null) {
			// Uses the application context so the cached helper does not keep the caller's context
			// alive.
			openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (BaseModel model : models()) {
						db.execSQL(model.getCreateSql());
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					for (BaseModel model : models()) {
						model.onUpgrade(db, oldVersion, newVersion);
					}
				}
			};
		}
		return openHelper;
	}

	private static BaseModel modelFor(Uri uri) {
		// A URI that matches nothing yields NO_MATCH, which falls to the default case and throws.
		int code = uriMatcher.match(uri);
		switch (code) {
		case 1:
		case 2:
		case 11:
		case 12:
			return FriendsModel.getInstance();
		case 20:
		case 21:
			return EmonticonsModel.getInstance();
		case 30:
		case 31:
			return ReadVoiceModel.getInstance();
		case 40:
		case 41:
			return AccountModel.getInstance();
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		// Opens nothing here; the helper is only built when a request first calls getOpenHelper.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return modelFor(uri).getType(uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The CRUD methods all follow the same route: resolve the model (which may throw), then
		// hand it the shared helper and context.
		return modelFor(uri).query(uri, projection, selection, selectionArgs, sortOrder, getOpenHelper(getContext()),
				getContext());
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return modelFor(uri).insert(uri, values, getOpenHelper(getContext()), getContext());
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		return modelFor(uri).bulkInsert(uri, values, getOpenHelper(getContext()), getContext());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return modelFor(uri).delete(uri, selection, selectionArgs, getOpenHelper(getContext()), getContext());
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return modelFor(uri).update(uri, values, selection, selectionArgs, getOpenHelper(getContext()), getContext());
	}
}
