/*
 * Room DAO for user_behavior with three suspending calls. insert adds one UserBehavior. update
 * rewrites the existing row matched by its id. queryByUserId returns one row for the user with
 * type 1, or null.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.data.entity.UserBehavior;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface UserBehaviorDao {
    @Insert
    @Nullable
    Object insert(@NotNull UserBehavior userBehavior, @NotNull Continuation<? super Unit> continuation);

    @Query("SELECT * FROM user_behavior WHERE user_id=:userId AND type=1")
    @Nullable
    Object queryByUserId(@NotNull String userId, @NotNull Continuation<? super UserBehavior> continuation);

    @Update
    @Nullable
    Object update(@NotNull UserBehavior userBehavior, @NotNull Continuation<? super Unit> continuation);
}
