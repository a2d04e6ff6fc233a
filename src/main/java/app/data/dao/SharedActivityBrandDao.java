/*
 * Room DAO for shared_activity_brand. insert suspends while it writes an array of
 * SharedActivityBrand rows. queryByUserAndActivity suspends until it returns every row that
 * matches both a user id and an activity id.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import app.data.entity.SharedActivityBrand;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface SharedActivityBrandDao {
    @Insert
    @Nullable
    Object insert(@NotNull SharedActivityBrand[] sharedActivityBrandArr, @NotNull Continuation<? super Unit> continuation);

    @Query("SELECT * FROM shared_activity_brand WHERE user_id=:user AND activity_id=:activity")
    @NotNull
    Object queryByUserAndActivity(@NotNull String user, @NotNull String activity, @NotNull Continuation<? super List<SharedActivityBrand>> continuation);
}
