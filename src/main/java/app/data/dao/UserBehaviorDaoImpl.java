/*
 * Implements UserBehaviorDao with Room. Each method builds a small static Callable and passes it
 * to CoroutinesRoom.execute, suspending the caller until the database work finishes. Insert and
 * update run their adapter inside an explicit transaction on the shared database. The insertion
 * adapter lets a zero id become NULL, while the update adapter rewrites every column of the row
 * whose id matches the entity's. The query binds the user id to a pooled statement, reads at most
 * one row and releases the statement afterward.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import app.data.entity.UserBehavior;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserBehaviorDaoImpl implements UserBehaviorDao {
    public final RoomDatabase database;
    /**
     * Compiles the UPDATE once. Each handle call binds an entity and executes it, so the same
     * adapter serves every update.
     */
    public final EntityDeletionOrUpdateAdapter<UserBehavior> deletionOrUpdateAdapter;
    public final EntityInsertionAdapter<UserBehavior> insertionAdapter;

    public UserBehaviorDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<UserBehavior>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes NULL instead of 0 into id, so a fresh entity whose id is
                // still 0 is not inserted with a literal 0 key. OR ABORT makes a conflict throw.
                return "INSERT OR ABORT INTO `user_behavior` (`id`,`user_id`,`type`,`status`,`addTime`,`desc`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserBehavior value) {
                stmt.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                stmt.bindLong(3, value.getType());
                stmt.bindLong(4, value.getStatus());
                stmt.bindLong(5, value.getAddTime());
                if (value.getDesc() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDesc());
                }
            }
        };
        this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<UserBehavior>(__db) {
            @Override
            public String createQuery() {
                // The entity's id fills both placeholder 1 and placeholder 7, so the row keeps its
                // key. An entity whose id matches no row changes nothing and raises no error.
                return "UPDATE OR ABORT `user_behavior` SET `id` = ?,`user_id` = ?,`type` = ?,`status` = ?,`addTime` = ?,`desc` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserBehavior value) {
                stmt.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                stmt.bindLong(3, value.getType());
                stmt.bindLong(4, value.getStatus());
                stmt.bindLong(5, value.getAddTime());
                if (value.getDesc() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDesc());
                }
                stmt.bindLong(7, value.getId());
            }
        };
    }

    /**
     * Captures the DAO and the entity so the insert runs later on Room's executor. The surrounding
     * transaction means a thrown abort leaves nothing committed.
     */
    static final class InsertCallable implements Callable<Unit> {

        private final UserBehaviorDaoImpl dao;

        private final UserBehavior userBehavior;

        InsertCallable(UserBehaviorDaoImpl dao, UserBehavior userBehavior) {
            this.dao = dao;
            this.userBehavior = userBehavior;
        }

        @Override
        public Unit call() throws Exception {
            this.dao.database.beginTransaction();
            try {
                this.dao.insertionAdapter.insert(this.userBehavior);
                this.dao.database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                this.dao.database.endTransaction();
            }
        }
    }

    @Override
    public Object insert(UserBehavior userBehavior, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new InsertCallable(this, userBehavior), continuation);
    }

    /**
     * Same transaction pattern as InsertCallable, but it goes through the update adapter. The
     * affected-row count from handle is not passed back to the caller.
     */
    static final class UpdateCallable implements Callable<Unit> {

        private final UserBehaviorDaoImpl dao;

        private final UserBehavior userBehavior;

        UpdateCallable(UserBehaviorDaoImpl dao, UserBehavior userBehavior) {
            this.dao = dao;
            this.userBehavior = userBehavior;
        }

        @Override
        public Unit call() throws Exception {
            this.dao.database.beginTransaction();
            try {
                this.dao.deletionOrUpdateAdapter.handle(this.userBehavior);
                this.dao.database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                this.dao.database.endTransaction();
            }
        }
    }

    @Override
    public Object update(UserBehavior userBehavior, Continuation<? super Unit> continuation) {
        // true asks CoroutinesRoom for its transaction context. The Callable still opens its own
        // transaction around the write.
        return CoroutinesRoom.execute(this.database, true, new UpdateCallable(this, userBehavior), continuation);
    }

    /**
     * Owns the statement bound in queryByUserId and releases it in its finally block once the
     * cursor is closed.
     */
    static final class QueryByUserIdCallable implements Callable<UserBehavior> {

        private final RoomSQLiteQuery statement;

        private final UserBehaviorDaoImpl dao;

        QueryByUserIdCallable(UserBehaviorDaoImpl dao, RoomSQLiteQuery statement) {
            this.dao = dao;
            this.statement = statement;
        }

        @Override
        public UserBehavior call() throws Exception {
            Cursor _cursor = DBUtil.query(this.dao.database, this.statement, false, null);
            try {
                Cursor cursor = _cursor;
                int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(cursor, "addTime");
                int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                UserBehavior userBehavior = null;
                // moveToFirst reads only the first row. The SQL has no ORDER BY, so when a user
                // has several type 1 rows, this query does not fix which one is returned. If there
                // is no row, the result stays null.
                if (_cursor.moveToFirst()) {
                    String userId = _cursor.getString(_cursorIndexOfUserId);
                    int type = _cursor.getInt(_cursorIndexOfType);
                    int status = _cursor.getInt(_cursorIndexOfStatus);
                    long addTime = _cursor.getLong(_cursorIndexOfAddTime);
                    String desc = _cursor.getString(_cursorIndexOfDesc);
                    UserBehavior _result = new UserBehavior(userId, type, status, addTime, desc);
                    // id is not a constructor parameter, so the stored key is applied afterward.
                    _result.setId(_cursor.getLong(_cursorIndexOfId));
                    userBehavior = _result;
                }
                return userBehavior;
            } finally {
                _cursor.close();
                this.statement.release();
            }
        }
    }

    @Override
    public Object queryByUserId(String userId, Continuation<? super UserBehavior> $completion) {
        // type=1 is part of the SQL text, so only the user id is bound and the statement is
        // acquired with one argument slot. A null userId binds NULL, which matches nothing.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_behavior WHERE user_id=? AND type=1", 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        return CoroutinesRoom.execute(this.database, false, new QueryByUserIdCallable(this, _statement), $completion);
    }
}
