/*
 * Creates and migrates the app's SQLite database through the Cupboard library, which builds tables
 * from its registered entity classes. Android calls onCreate when no database file exists yet and
 * onUpgrade when the stored version is below DATABASE_VERSION.
 */
package com.norbelix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbelix.models.Sample;

import nl.qbusict.cupboard.CupboardFactory;

public class CupboardSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes Android call onUpgrade the next time the database is opened.
     */
    private static final int DATABASE_VERSION = 20;
    private static final String DATABASE_NAME = "norbelix.db";

    public CupboardSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        CupboardFactory.cupboard().withDatabase(sqLiteDatabase).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only a direct step from version 7 to 8 adds the column by hand. Every other step, such
        // as 19 to 20, lets Cupboard add the tables and columns that are missing.
        if (newVersion == 8
                && oldVersion == 7) {
            sqLiteDatabase.execSQL("ALTER TABLE "
                    + CupboardFactory.cupboard().getTable(Sample.class)
                    + " ADD COLUMN is_favorite INTEGER;");
        } else {
            CupboardFactory.cupboard().withDatabase(sqLiteDatabase).upgradeTables();
        }
    }
}
