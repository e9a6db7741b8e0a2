/*
 * Names the SDK's two SQLite tables and their columns, and holds the statements that create them.
 * _ID comes from BaseColumns.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.provider.BaseColumns;

/**
 * BelvevoRewardSDK
 * DbContract
 */
public interface DbContract extends BaseColumns {

    public static final String TABLE_UUID = "tb_uuid";
    public static final String TABLE_PROGRAM_CODE = "programCode";

    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_PCODE = "pcode";

    /**
     * Each table has a BIGINT primary key _id and one TEXT column.
     */
    public static final String CREATE_TABLE_UUID
            = "create table " + TABLE_UUID + "("
            + _ID + " BIGINT primary key,"
            + COLUMN_UUID + " TEXT"
            + ")";
    public static final String CREATE_TABLE_PROGRAM_CODE
            = "create table " + TABLE_PROGRAM_CODE + "("
            + BaseColumns._ID + " BIGINT primary key,"
            + DbContract.COLUMN_PCODE + " TEXT"
            + ")";

}
