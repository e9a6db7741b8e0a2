/*
 * Keeps one UUID in tb_uuid as a single row whose _id is fixed at 1, using the database opened
 * through RewardStorage.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * BelvevoRewardSDK
 * UuidDao
 */
public final class UuidDao extends RewardStorage implements DbContract {

    public UuidDao(Context context) {
        super(context);
    }

    private void insertUuid(String uuid) {
        ContentValues values = new ContentValues();
        values.put(DbContract._ID, Integer.valueOf(1));
        values.put(DbContract.COLUMN_UUID, uuid);
        super.getDatabase().insert(DbContract.TABLE_UUID, null, values);
    }

    /**
     * Writes only while no UUID is stored, so the first value saved is kept: after saveUuid("a"),
     * saveUuid("b") inserts nothing and getUuid still returns a.
     */
    public final void saveUuid(String uuid) {
        if (getUuid().equals("")) {
            ContentValues values = new ContentValues();
            values.put(DbContract._ID, Integer.valueOf(1));
            values.put(DbContract.COLUMN_UUID, uuid);
            super.getDatabase().insert(DbContract.TABLE_UUID, null, values);
        }
    }

    /**
     * Reads only the first row; an empty table yields an empty string.
     */
    public final String getUuid() {
        String uuid = "";

        // SQL を実行
        Cursor cursor = super.getDatabase().query(DbContract.TABLE_UUID, null, null, null, null, null, null);

        if (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex(DbContract.COLUMN_UUID);
            uuid = cursor.getString(columnIndex);
        }
        cursor.close();

        return uuid;
    }

}
