/*
 * Implements SharedActivityBrandDao with Room. Each DAO method wraps its work in a named static
 * Callable that CoroutinesRoom.execute runs while the coroutine suspends. Insert maps each entity
 * to a four-column INSERT and commits the whole array in one transaction. The query binds its two
 * filters to a pooled statement, and its Callable closes the cursor and releases that statement
 * when it finishes.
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

import app.data.entity.SharedActivityBrand;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SharedActivityBrandDaoImpl implements SharedActivityBrandDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<SharedActivityBrand> insertionAdapter;

    public SharedActivityBrandDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<SharedActivityBrand>(__db) {
            @Override
            public String createQuery() {
                // Unlike the brand_popup insert, there is no nullif here: the id placeholder
                // receives exactly what bind gives it, so a null id is written as SQL NULL and a
                // present one as its value. OR ABORT turns a conflict into an exception.
                return "INSERT OR ABORT INTO `shared_activity_brand` (`id`,`activity_id`,`item_id`,`user_id`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SharedActivityBrand value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    // The Integer id is unboxed and widened to long for bindLong.
                    stmt.bindLong(1, value.getId().intValue());
                }
                if (value.getActivityId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getActivityId());
                }
                if (value.getItemId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getItemId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUserId());
                }
            }
        };
    }

    /**
     * Holds the DAO and the array so the transaction body can run later on Room's executor. The
     * DAO's database and adapter are reached through it.
     */
    static final class InsertCallable implements Callable<Unit> {

        private final SharedActivityBrandDaoImpl dao;

        private final SharedActivityBrand[] items;

        InsertCallable(SharedActivityBrandDaoImpl dao, SharedActivityBrand[] items) {
            this.dao = dao;
            this.items = items;
        }

        @Override
        public Unit call() throws Exception {
            this.dao.database.beginTransaction();
            try {
                // If any element aborts, the exception skips setTransactionSuccessful and
                // endTransaction rolls back the earlier rows, so the array is stored all or
                // nothing.
                this.dao.insertionAdapter.insert(this.items);
                this.dao.database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                this.dao.database.endTransaction();
            }
        }
    }

    @Override
    public Object insert(SharedActivityBrand[] items, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new InsertCallable(this, items), continuation);
    }

    /**
     * Takes ownership of the statement that queryByUserAndActivity binds. Its finally block is the
     * one place that statement is released.
     */
    static final class QueryByUserAndActivityCallable implements Callable<List<SharedActivityBrand>> {

        private final RoomSQLiteQuery statement;

        private final SharedActivityBrandDaoImpl dao;

        QueryByUserAndActivityCallable(SharedActivityBrandDaoImpl dao, RoomSQLiteQuery statement) {
            this.dao = dao;
            this.statement = statement;
        }

        @Override
        public List<SharedActivityBrand> call() throws Exception {
            Cursor _cursor = DBUtil.query(this.dao.database, this.statement, false, null);
            try {
                Cursor cursor = _cursor;
                int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(cursor, "activity_id");
                int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(cursor, "item_id");
                int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                List<SharedActivityBrand> result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    // isNull is checked so a NULL id becomes null in the entity rather than being
                    // read through getInt.
                    Integer id = _cursor.isNull(_cursorIndexOfId) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfId));
                    String activityId = _cursor.getString(_cursorIndexOfActivityId);
                    String itemId = _cursor.getString(_cursorIndexOfItemId);
                    String userId = _cursor.getString(_cursorIndexOfUserId);
                    result.add(new SharedActivityBrand(id, activityId, itemId, userId));
                }
                return result;
            } finally {
                _cursor.close();
                this.statement.release();
            }
        }
    }

    @Override
    public Object queryByUserAndActivity(String user, String activity, Continuation<? super List<SharedActivityBrand>> $completion) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM shared_activity_brand WHERE user_id=? AND activity_id=?", 2);
        // Null arguments bind SQL NULL, which the = comparison never matches, so either one being
        // null gives an empty list.
        if (user == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, user);
        }
        if (activity == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, activity);
        }
        // false means no transaction is requested for this read-only query.
        return CoroutinesRoom.execute(this.database, false, new QueryByUserAndActivityCallable(this, _statement), $completion);
    }
}
