/*
 * Room DAO for the brand_popup table. insert suspends while it stores a batch of BrandPopup rows.
 * queryRecent suspends until it returns one user's rows whose time is strictly greater than a
 * cutoff.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import app.data.entity.BrandPopup;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface BrandPopupDao {
    @Insert
    @Nullable
    Object insert(@NotNull BrandPopup[] brandPopupArr, @NotNull Continuation<? super Unit> continuation);

    @Query("SELECT * FROM brand_popup WHERE user_id=:uid AND time > :time")
    @NotNull
    Object queryRecent(@NotNull String uid, long time, @NotNull Continuation<? super List<BrandPopup>> continuation);
}
