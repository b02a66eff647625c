/*
 * SQLite helper for the single-table database "punchlist". A synchronized lazy singleton built on
 * the application context serves every caller, onCreate defines the table, and onUpgrade recreates
 * it.
 */
package us.cymezo.shangchao.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import us.cymezo.shangchao.baseclass.MyApplication;

public class PunchDbHelper extends SQLiteOpenHelper {


    private static PunchDbHelper instance;

    public PunchDbHelper(Context context ) {
        // Version 1; raising it triggers onUpgrade on existing installs.
        super(context, "punchlist", null, 1);
    }

    public static synchronized PunchDbHelper getInstance() {

        Context context = MyApplication.getAppContext();
        if (instance == null) {
            instance = new PunchDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column except id is TEXT, so numeric fields come back as strings and are parsed by
        // the readers.
        String createSql = "create table punchlist ( id integer primary key autoincrement, name text," +
                "punch_id text,year text,month text,day text,punch_time text,state text,flag text," +
                "latetime text,absenttime text)";

        sqLiteDatabase.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String dropSql = "DROP TABLE IF EXISTS "+"punchlist";
        sqLiteDatabase.execSQL(dropSql);
        onCreate(sqLiteDatabase);
    }
}
