/*
 * Opens the SDK database file and builds its schema. It creates both tables on first use and adds
 * the programCode table when upgrading from version 1.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * BelvevoRewardSDK
 * RewardDbHelper
 */
final class RewardDbHelper extends SQLiteOpenHelper implements DbMarker {

    private RewardStorage storage;

    public RewardDbHelper(RewardStorage storage, Context context) {
        super(context, "belvevo_reward_sdk.sqlite", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(DbContract.CREATE_TABLE_UUID);
        db.execSQL(DbContract.CREATE_TABLE_PROGRAM_CODE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only programCode is created here, leaving the existing tb_uuid table and its rows
        // untouched.
        if (oldVersion == 1) {
            db.execSQL(DbContract.CREATE_TABLE_PROGRAM_CODE);
        }
    }
}
