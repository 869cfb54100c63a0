/*
 * Implements the operation store over the shared AntiTheftDbHelper, which open must fetch before
 * any other call. Every read goes through getAllOperations, which loads the whole table ordered by
 * op_id; the status filters and the existence check then scan that list in memory. Writes find
 * rows by op_id, not by the _id primary key, and insertOperation acts as an upsert. close shuts
 * the shared helper, so it also affects every other holder of getInstance's result.
 */
package com.braverex.mobile.bms.batman.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.braverex.mobile.bms.batman.database.dao.AntiTheftContract.OperationEntry;
import com.braverex.mobile.bms.batman.database.model.AntiTheftOperation;

import java.util.ArrayList;
import java.util.List;

public class AntiTheftSQLiteImpl implements AntiTheftDb {

    /**
     * The order here sets the cursor column positions, which must match the COL_INDEX constants
     * that cursorToOperation reads. _id is left out, so op_id is position 0.
     */
    public final String[] ALL_COLS = new String[] { 
            OperationEntry.COL_NAME_OP_ID,
            OperationEntry.COL_NAME_OP_TYPE,
            OperationEntry.COL_NAME_OP_CHANNEL,
            OperationEntry.COL_NAME_OP_COUNTDOWN,
            OperationEntry.COL_NAME_OP_STATUS,
            OperationEntry.COL_NAME_OP_RESULT,
            OperationEntry.COL_NAME_OP_ARRIVAL_DATE,
            OperationEntry.COL_NAME_OP_PERFORMED_DATE,
            OperationEntry.COL_NAME_OP_REPORTED_DATE,
            OperationEntry.COL_NAME_OP_SOURCE
            };

    /**
     * Null until open is called, so any query or write made before that throws a
     * NullPointerException.
     */
    public AntiTheftDbHelper mDbHelper;
    
    @Override
    public void open(Context context) {
        mDbHelper = AntiTheftDbHelper.getInstance(context);
    }

    @Override
    public void close() {
        if (mDbHelper.isOpen()) {
            mDbHelper.close();
        }
    }

    /**
     * Reads columns by fixed position, so it only works on cursors built with the ALL_COLS
     * projection. The op_result column goes into the operation's report field.
     */
    private AntiTheftOperation cursorToOperation(Cursor cursor) {
        AntiTheftOperation operation = new AntiTheftOperation();
        operation.setId(cursor.getLong(OperationEntry.COL_INDEX_OP_ID));
        operation.setType(cursor.getInt(OperationEntry.COL_INDEX_OP_TYPE));
        operation.setChannel(cursor.getInt(OperationEntry.COL_INDEX_OP_CHANNEL));
        operation.setCountdown(cursor.getInt(OperationEntry.COL_INDEX_OP_COUNTDOWN));
        operation.setStatus(cursor.getInt(OperationEntry.COL_INDEX_OP_STATUS));
        operation.setReport(cursor.getString(OperationEntry.COL_INDEX_OP_RESULT));
        operation.setArrivalDate(cursor.getLong(OperationEntry.COL_INDEX_OP_ARRIVAL_DATE));
        operation.setPerformedDate(cursor.getLong(OperationEntry.COL_INDEX_OP_PERFORMED_DATE));
        operation.setReportedDate(cursor.getLong(OperationEntry.COL_INDEX_OP_REPORTED_DATE));
        operation.setSource(cursor.getString(OperationEntry.COL_INDEX_OP_SOURCE));
        return operation;
    }

    @Override
    public List<AntiTheftOperation> getAllOperations() {
        List<AntiTheftOperation> ops = new ArrayList<AntiTheftOperation>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.query(OperationEntry.TABLE_NAME, ALL_COLS, null, null, null, null, OperationEntry.COL_NAME_OP_ID + " ASC");
        // Position -1 puts the cursor before the first row, so the first moveToNext lands on row
        // 0, and an empty table yields an empty list.
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            ops.add(cursorToOperation(c));
        }
        c.close();
        return ops;
    }

    @Override
    public List<AntiTheftOperation> getUndoneOperations() {
        List<AntiTheftOperation> ops = new ArrayList<AntiTheftOperation>();
        List<AntiTheftOperation> allOps = getAllOperations();
        for (AntiTheftOperation op : allOps) {
            // Status 0 or 1, or any negative value, counts as undone. Status 2 is what
            // getUnreportedOperations picks, and values of 3 or more appear in neither list.
            if (op.getStatus() <= 1) {
                ops.add(op);
            }
        }
        return ops;
    }
    
    @Override
    public List<AntiTheftOperation> getUnreportedOperations() {
        List<AntiTheftOperation> ops = new ArrayList<AntiTheftOperation>();
        List<AntiTheftOperation> allOps = getAllOperations();
        for (AntiTheftOperation op : allOps) {
            if (op.getStatus() == 2) {
                ops.add(op);
            }
        }
        return ops;
    }

    @Override
    public boolean hasOperation(AntiTheftOperation operation) {
        List<AntiTheftOperation> allOps = getAllOperations();
        for (AntiTheftOperation op : allOps) {
            // Only the ids are compared, so the argument's other fields are ignored.
            if (op.getId() == operation.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public AntiTheftOperation insertOperation(AntiTheftOperation operation) {
        // A copy that carries only the id is enough, because hasOperation compares nothing else.
        AntiTheftOperation temp = new AntiTheftOperation();
        temp.setId(operation.getId());
        if (hasOperation(temp)) {
            // update operation
            int updatedRow = updateOperation(operation);
            // An existing op_id leads to a full overwrite. The operation comes back only when
            // exactly one row changed, so two stored rows sharing this op_id give a count of 2 and
            // a null result.
            return updatedRow == 1 ? operation : null;
        } else {
            // insert new
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            // _ID is not put, so SQLite assigns the new row's primary key.
            ContentValues values = new ContentValues();
            values.put(OperationEntry.COL_NAME_OP_ID, operation.getId());
            values.put(OperationEntry.COL_NAME_OP_TYPE, operation.getType());
            values.put(OperationEntry.COL_NAME_OP_CHANNEL, operation.getChannel());
            values.put(OperationEntry.COL_NAME_OP_COUNTDOWN, operation.getCountdown());
            values.put(OperationEntry.COL_NAME_OP_STATUS, operation.getStatus());
            values.put(OperationEntry.COL_NAME_OP_RESULT, operation.getReport());
            values.put(OperationEntry.COL_NAME_OP_ARRIVAL_DATE, operation.getArrivalDate());
            values.put(OperationEntry.COL_NAME_OP_PERFORMED_DATE, operation.getPerformedDate());
            values.put(OperationEntry.COL_NAME_OP_REPORTED_DATE, operation.getReportedDate());
            values.put(OperationEntry.COL_NAME_OP_SOURCE, operation.getSource());
            // insert returns -1 on failure instead of throwing; this branch turns that into an
            // unchecked android.database.SQLException that carries the operation's toString text.
            if (db.insert(OperationEntry.TABLE_NAME, null, values) != -1) {
                return operation;
            } else {
                throw new SQLException("Cannot insert new record of operation { " + operation + "}");
            }
        }
    }

    @Override
    public int removeOperation(AntiTheftOperation operation) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The id is bound as its decimal string and compared with LIKE. That string holds no % or
        // _ wildcard, so id 42 matches only op_id 42. delete returns the number of removed rows,
        // which is 0 when none match.
        String selection = OperationEntry.COL_NAME_OP_ID + " LIKE ?";
        String[] selectionArgs = { String.valueOf(operation.getId()) };
        return db.delete(OperationEntry.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int updateOperation(AntiTheftOperation operation) {
        // Every column is rewritten, including op_id with its unchanged value, so the argument
        // replaces all stored fields of each matching row.
        ContentValues values = new ContentValues();
        values.put(OperationEntry.COL_NAME_OP_ID, operation.getId());
        values.put(OperationEntry.COL_NAME_OP_TYPE, operation.getType());
        values.put(OperationEntry.COL_NAME_OP_CHANNEL, operation.getChannel());
        values.put(OperationEntry.COL_NAME_OP_COUNTDOWN, operation.getCountdown());
        values.put(OperationEntry.COL_NAME_OP_STATUS, operation.getStatus());
        values.put(OperationEntry.COL_NAME_OP_RESULT, operation.getReport());
        values.put(OperationEntry.COL_NAME_OP_ARRIVAL_DATE, operation.getArrivalDate());
        values.put(OperationEntry.COL_NAME_OP_PERFORMED_DATE, operation.getPerformedDate());
        values.put(OperationEntry.COL_NAME_OP_REPORTED_DATE, operation.getReportedDate());
        values.put(OperationEntry.COL_NAME_OP_SOURCE, operation.getSource());
        
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String whereClause = OperationEntry.COL_NAME_OP_ID + " LIKE ?";
        String[] whereArgs = { String.valueOf(operation.getId()) };
        // Returns the number of rows whose op_id matched, which insertOperation compares against
        // 1.
        return db.update(OperationEntry.TABLE_NAME, values, whereClause, whereArgs);
    }

}
