/*
 * Room DAO for simple_key_value with blocking calls. insert replaces any conflicting row.
 * queryByUuidAndKey returns the first row for a uuid and key pair, or null.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.data.entity.SimpleKeyValue;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface SimpleKeyValueDao {
    @Insert(onConflict = 1)
    void insert(@NotNull SimpleKeyValue simpleKeyValue);

    @Query("SELECT * FROM simple_key_value WHERE uuid = :uuid AND simple_key = :key")
    @Nullable
    SimpleKeyValue queryByUuidAndKey(@NotNull String uuid, @NotNull String key);
}
