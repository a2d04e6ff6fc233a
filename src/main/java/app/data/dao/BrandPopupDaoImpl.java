/*
 * Implements BrandPopupDao with Room. Both methods hand a Callable to CoroutinesRoom.execute, and
 * the suspending caller resumes with the result once the database work finishes. Inserts go
 * through a prebuilt insertion adapter inside one explicit transaction. The query binds its
 * parameters to a pooled statement before dispatch and releases it only after the cursor has been
 * read.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.BrandPopup;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BrandPopupDaoImpl implements BrandPopupDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<BrandPopup> insertionAdapter;

    public BrandPopupDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<BrandPopup>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so an entity whose id is still 0 writes
                // NULL into the id column rather than a literal 0. OR ABORT makes a constraint
                // conflict throw and undo the statement.
                return "INSERT OR ABORT INTO `brand_popup` (`id`,`user_id`,`time`,`popupId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BrandPopup value) {
                stmt.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                stmt.bindLong(3, value.getTime());
                if (value.getPopupId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPopupId());
                }
            }
        };
    }

    @Override
    public Object insert(BrandPopup[] brandPopupArr, Continuation<? super Unit> $completion) {
        // true selects Room's transaction context. The explicit begin and end inside keep the
        // whole array atomic: if any row aborts, setTransactionSuccessful is skipped and
        // endTransaction rolls back every row of the batch.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(brandPopupArr);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object queryRecent(String uid, long time, Continuation<? super List<BrandPopup>> $completion) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM brand_popup WHERE user_id=? AND time > ?", 2);
        // A null uid binds SQL NULL, and user_id = NULL is never true in SQL, so that call yields
        // an empty list rather than rows with a null user.
        if (uid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uid);
        }
        // The comparison is strict: with time 1000, a row stamped 1001 is returned but one stamped
        // exactly 1000 is not.
        _statement.bindLong(2, time);
        return CoroutinesRoom.execute(this.database, false, new Callable<List<BrandPopup>>() {
            @Override
            public List<BrandPopup> call() throws Exception {
                // The statement is released only in this Callable's finally block, after the
                // cursor is consumed, because queryRecent returns before the query runs.
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                List<BrandPopup> result;
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    int _cursorIndexOfPopupId = CursorUtil.getColumnIndexOrThrow(_cursor, "popupId");
                    result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String userId = _cursor.getString(_cursorIndexOfUserId);
                        long popupTime = _cursor.getLong(_cursorIndexOfTime);
                        String popupId = _cursor.getString(_cursorIndexOfPopupId);
                        BrandPopup item = new BrandPopup(userId, popupTime, popupId);
                        // The constructor takes no id, so the stored key is copied onto the entity
                        // afterward.
                        item.setId(_cursor.getLong(_cursorIndexOfId));
                        result.add(item);
                    }
                } finally {
                    _cursor.close();
                    _statement.release();
                }
                return result;
            }
        }, $completion);
    }
}
