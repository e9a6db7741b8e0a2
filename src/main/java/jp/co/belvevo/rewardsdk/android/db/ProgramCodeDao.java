/*
 * Stores and looks up program codes in the programCode table through the database held by
 * RewardStorage, so openDatabase must be called before any method here. Codes are kept as plain
 * rows with no uniqueness check, and hasPcode lets a caller test for a code before saving it.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import jp.co.belvevo.rewardsdk.android.log.DebugLog;

/**
 * BelvevoRewardSDK
 * ProgramCodeDao
 */
public final class ProgramCodeDao extends RewardStorage implements DbContract {

    public ProgramCodeDao(Context context) {
        super(context);
    }

    private void insertPcode(String pcode) {
        ContentValues values = new ContentValues();
        values.put(DbContract.COLUMN_PCODE, pcode);
        super.getDatabase().insert(DbContract.TABLE_PROGRAM_CODE, null, values);
    }

    /**
     * Inserts a new row on every call, so saving the same code twice leaves two rows.
     */
    public final void savePcode(String pcode) {
        DebugLog.debug("","save save programCode ===="+pcode);
        ContentValues values = new ContentValues();
        values.put(DbContract.COLUMN_PCODE, pcode);
        super.getDatabase().insert(DbContract.TABLE_PROGRAM_CODE, null, values);
    }


    /**
     * Returns true when at least one row matches the code exactly. Any exception during the query
     * yields false, and the cursor is closed on every path.
     */
    public final boolean hasPcode(String pcode) {
        Cursor cursor=null;
        try {
            // SQL を実行
            cursor = super.getDatabase().query(DbContract.TABLE_PROGRAM_CODE, null, DbContract.COLUMN_PCODE + " = ?", new String[] {pcode}, null, null, null);
            for (String str : cursor.getColumnNames()) {
                DebugLog.debug("","str str str===="+str);
            }
            DebugLog.debug("","cursor.getCount==="+cursor.getColumnCount());
            if (cursor.getCount() > 0){
                return true;
            }
                return false;
        } catch(Exception e) {}
        finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Walks all rows and keeps the last value read, so with several saved codes it returns the one
     * the cursor yields last. An empty table gives an empty string.
     */
    public final String getPcode() {
        String pcode = "";
        // SQL を実行
        Cursor cursor = super.getDatabase().query(DbContract.TABLE_PROGRAM_CODE, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex(DbContract.COLUMN_PCODE);
            pcode = cursor.getString(columnIndex);
            DebugLog.debug("","getPcode中的：：："+pcode);
        }

        cursor.close();

        return pcode;
    }
}
