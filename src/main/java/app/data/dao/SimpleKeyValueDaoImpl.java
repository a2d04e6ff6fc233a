/*
 * Blocking Room implementation of SimpleKeyValueDao. insert writes through an INSERT OR REPLACE
 * adapter inside a transaction. queryByUuidAndKey binds two filters, reads at most the first
 * matching row and maps it to a SimpleKeyValue. Both run on the calling thread and call Room's
 * assertNotSuspendingTransaction check before touching the database.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.entity.SimpleKeyValue;

public final class SimpleKeyValueDaoImpl implements SimpleKeyValueDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<SimpleKeyValue> insertionAdapter;

    public SimpleKeyValueDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<SimpleKeyValue>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, any existing row that conflicts with a uniqueness constraint is
                // deleted and this one is written in its place. The id is bound as given, with no
                // nullif, so 0 is written as 0 rather than NULL.
                return "INSERT OR REPLACE INTO `simple_key_value` (`id`,`uuid`,`simple_key`,`simple_value`,`update_time`,`extra_msg`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SimpleKeyValue value) {
                stmt.bindLong(1, value.getId());
                if (value.getUuid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUuid());
                }
                if (value.getSimpleKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSimpleKey());
                }
                if (value.getSimpleValue() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSimpleValue());
                }
                if (value.getUpdateTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUpdateTime());
                }
                if (value.getExtraMsg() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getExtraMsg());
                }
            }
        };
    }

    @Override
    public void insert(SimpleKeyValue simpleKeyValue) {
        this.database.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // work back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(simpleKeyValue);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public SimpleKeyValue queryByUuidAndKey(String uuid, String key) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM simple_key_value WHERE uuid = ? AND simple_key = ?", 2);
        // A null argument binds NULL, which = never matches, so the method then returns null.
        if (uuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuid);
        }
        if (key == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, key);
        }
        this.database.assertNotSuspendingTransaction();
        SimpleKeyValue simpleKeyValue = null;
        // Runs synchronously on the caller's thread. The cursor and the pooled statement are both
        // freed in the finally block, on success or exception.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            Cursor cursor = _cursor;
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int _cursorIndexOfSimpleKey = CursorUtil.getColumnIndexOrThrow(cursor, "simple_key");
            int _cursorIndexOfSimpleValue = CursorUtil.getColumnIndexOrThrow(cursor, "simple_value");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            int _cursorIndexOfExtraMsg = CursorUtil.getColumnIndexOrThrow(cursor, "extra_msg");
            // Only the first row is read. The query has no ORDER BY, so if several rows share the
            // uuid and key, this code does not fix which one comes back. With no rows, null is
            // returned.
            if (_cursor.moveToFirst()) {
                String rowUuid = _cursor.getString(_cursorIndexOfUuid);
                String simpleKey = _cursor.getString(_cursorIndexOfSimpleKey);
                String simpleValue = _cursor.getString(_cursorIndexOfSimpleValue);
                String updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                String extraMsg = _cursor.getString(_cursorIndexOfExtraMsg);
                SimpleKeyValue _result = new SimpleKeyValue(rowUuid, simpleKey, simpleValue, updateTime, extraMsg);
                // id is not a constructor argument, so it is set after construction.
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                simpleKeyValue = _result;
            }
            return simpleKeyValue;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
