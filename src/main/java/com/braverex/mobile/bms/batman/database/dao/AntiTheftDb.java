/*
 * Declares the storage contract for AntiTheftOperation records, which callers open with a Context
 * before any query or write and close afterwards; AntiTheftSQLiteImpl backs it with a SQLite
 * table.
 */
package com.braverex.mobile.bms.batman.database.dao;

import android.content.Context;

import com.braverex.mobile.bms.batman.database.model.AntiTheftOperation;

import java.util.List;

public interface AntiTheftDb {

    void open(Context context);

    void close();

    List<AntiTheftOperation> getAllOperations();
    
    List<AntiTheftOperation> getUndoneOperations();

    List<AntiTheftOperation> getUnreportedOperations();

    boolean hasOperation(AntiTheftOperation operation);

    AntiTheftOperation insertOperation(AntiTheftOperation operation);

    int removeOperation(AntiTheftOperation operation);

    int updateOperation(AntiTheftOperation operation);
    
}
