/*
 * Provides a ready-made SQLite database shipped in assets as meteo.db. prepareDatabase must run
 * before the database is opened. It tries to open the file read-only; if that fails, it creates
 * the folder, removes any old file and copies the asset in. onCreate and onUpgrade do nothing, so
 * every table comes from the copied file, not from SQL run here.
 */
package com.example.testandroid.androidapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MeteoDatabaseHelper extends SQLiteOpenHelper {

	private final Context context;
	/**
	 * This full path is also passed to the superclass as the name, so getWritableDatabase opens
	 * the same file that prepareDatabase fills.
	 */
	private static String dbDir = "/data/data/" + "com.example.testandroid.androidapp"
			+ "/databases/";
	private static String dbName = "meteo.db";
	private static String assetName = "meteo.db";
	private SQLiteDatabase database = null;

	public MeteoDatabaseHelper(Context context) {
		this(context, dbDir + dbName);
	}

	public MeteoDatabaseHelper(Context context, String database) {
		// The shorter constructors fill in version 3 and a null cursor factory.
		this(context, database, 3);
	}

	public MeteoDatabaseHelper(Context context, String database, int version) {
		this(context, database, null, version);

	}

	public MeteoDatabaseHelper(Context context, String database,
							   SQLiteDatabase.CursorFactory factory, int version) {
		super(context, database, null, version);
		this.context = context;
	}

	/**
	 * Any SQLiteException counts as "missing". The handle is opened only to test the file and is
	 * closed at once.
	 */
	private boolean checkDatabase() {
		SQLiteDatabase checkDb = null;
		String mDbPath = dbDir + dbName;

		try {
			checkDb = SQLiteDatabase.openDatabase(mDbPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {

		}
		if (checkDb != null) {
			checkDb.close();
		}

		return checkDb != null ? true : false;
	}

	/**
	 * Copies the asset in 1024-byte pieces until read returns -1. For example, a 2500-byte asset
	 * is written as 1024, 1024 and then 452 bytes.
	 */
	private void copyDatabaseFromAssets() throws IOException {
		InputStream mInput = context.getAssets().open(assetName);
		String outFileName = dbDir + dbName;
		OutputStream mOutput = new FileOutputStream(outFileName);
		byte[] mBuffer = new byte[1024];
		int mLength;
		while ((mLength = mInput.read(mBuffer)) > 0) {
			mOutput.write(mBuffer, 0, mLength);
		}
		mOutput.flush();
		mOutput.close();
		mInput.close();
	}

	/**
	 * Tables are not created here; they arrive in the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Raising the version neither changes the schema nor copies the asset again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void prepareDatabase() {
		boolean isDatabaseExist = checkDatabase();
		if (!isDatabaseExist) {
			try {
				File f = new File(dbDir);
				if (!f.exists()) {
					f.mkdirs();
				}
				f = new File(dbDir + dbName);
				if (f.exists()) {
					f.delete();
				}
				// The empty database made here is overwritten by the asset copy that follows.
				SQLiteDatabase
						.openOrCreateDatabase(new File(dbDir + dbName), null).close();
				copyDatabaseFromAssets();
			} catch (IOException e) {
				// The IOException is rethrown as an Error, which ends the calling code, such as
				// the AirportDao constructor, unless it catches Throwable.
				throw new Error("error");
			}
		}
	}

	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}

}
