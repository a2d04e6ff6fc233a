/*
 * Defines a four-table SQLite schema at version 2 and connects it to Room's open, migrate and
 * validate lifecycle. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, opens
 * and checks the tables, and hands that callback to the configured open-helper factory. When the
 * database opens, onOpen stores it in mDatabase and starts the invalidation tracker, which
 * createInvalidationTracker builds over the same four table names. clearAllTables empties the four
 * tables in one transaction and then compacts the file. Each DAO accessor builds its
 * implementation on first use, passes it this database, and caches it in a volatile field.
 */
package com.pellalix.viewmodel.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.BrandPopupDao;
import app.data.dao.BrandPopupDaoImpl;
import app.data.dao.SharedActivityBrandDao;
import app.data.dao.SharedActivityBrandDaoImpl;
import app.data.dao.SimpleKeyValueDao;
import app.data.dao.SimpleKeyValueDaoImpl;
import app.data.dao.UserBehaviorDao;
import app.data.dao.UserBehaviorDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each of the four DAO fields stays null until its accessor first runs. Being volatile, a value
  // written inside the synchronized block is seen by threads that read it on the unlocked fast
  // path.
  private volatile SharedActivityBrandDao sharedActivityBrandDao;

  private volatile UserBehaviorDao userBehaviorDao;

  private volatile BrandPopupDao brandPopupDao;

  private volatile SimpleKeyValueDao simpleKeyValueDao;

  @NonNull
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // The 2 is the schema version that RoomOpenHelper compares with the file's stored version to
    // decide between create, migrate or open. The first hash string passed after the delegate is
    // the same one createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // Unlike the other three ids, this id lacks NOT NULL, and onValidateSchema expects notNull
        // false for it, so the two must be changed together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shared_activity_brand` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `activity_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `user_id` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_behavior` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL DEFAULT '0', `type` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 0, `addTime` INTEGER NOT NULL DEFAULT 0, `desc` TEXT NOT NULL DEFAULT '')");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `brand_popup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL DEFAULT '0', `time` INTEGER NOT NULL DEFAULT 0, `popupId` TEXT NOT NULL DEFAULT '')");
        // Here id is a plain primary key without AUTOINCREMENT, so the caller supplies its value
        // or SQLite picks the rowid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `simple_key_value` (`id` INTEGER NOT NULL, `uuid` TEXT NOT NULL DEFAULT '0', `simple_key` TEXT NOT NULL DEFAULT '', `simple_value` TEXT NOT NULL DEFAULT '', `update_time` TEXT NOT NULL DEFAULT '0', `extra_msg` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE lets this run again after dropAllTables: room_master_table is never
        // dropped, so its one row is overwritten rather than duplicated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4f3eb19e8156bd0db20d43b17d100bb0')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `shared_activity_brand`");
        _db.execSQL("DROP TABLE IF EXISTS `user_behavior`");
        _db.execSQL("DROP TABLE IF EXISTS `brand_popup`");
        _db.execSQL("DROP TABLE IF EXISTS `simple_key_value`");
        // Callbacks hear onDestructiveMigration only after all four tables are gone, in the order
        // they were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only for a newly created file; it forwards to each registered callback and touches no
      // tables itself.
      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised, since the tracker works through
        // this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migration steps run, any FTS sync triggers are removed. onPostMigrate below does
      // nothing afterwards.
      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table and compares it with what TableInfo.read
      // finds in the file. It returns at the first mismatch, with a message holding both
      // descriptions, so later tables are not checked.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSharedActivityBrand = new HashMap<String, TableInfo.Column>(4);
        // The arguments are name, SQL type, notNull, primary-key position (1 for the key column, 0
        // otherwise), default value as SQL text, and origin.
        _columnsSharedActivityBrand.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedActivityBrand.put("activity_id", new TableInfo.Column("activity_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedActivityBrand.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedActivityBrand.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSharedActivityBrand = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSharedActivityBrand = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSharedActivityBrand = new TableInfo("shared_activity_brand", _columnsSharedActivityBrand, _foreignKeysSharedActivityBrand, _indicesSharedActivityBrand);
        final TableInfo _existingSharedActivityBrand = TableInfo.read(_db, "shared_activity_brand");
        // Equality covers columns, foreign keys and indices, so a renamed column, a changed type
        // or a stray index in the file fails here.
        if (!_infoSharedActivityBrand.equals(_existingSharedActivityBrand)) {
          return new RoomOpenHelper.ValidationResult(false, "shared_activity_brand(com.pellalix.viewmodel.room.table.SharedActivityBrandEntry).\n"
                  + " Expected:\n" + _infoSharedActivityBrand + "\n"
                  + " Found:\n" + _existingSharedActivityBrand);
        }
        final HashMap<String, TableInfo.Column> _columnsUserBehavior = new HashMap<String, TableInfo.Column>(6);
        _columnsUserBehavior.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Default values are compared as the literal SQL text from CREATE TABLE. A TEXT default is
        // therefore written with its quotes, as "'0'", while an INTEGER default is written bare,
        // as "0".
        _columnsUserBehavior.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, "'0'", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBehavior.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBehavior.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBehavior.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserBehavior.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserBehavior = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserBehavior = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserBehavior = new TableInfo("user_behavior", _columnsUserBehavior, _foreignKeysUserBehavior, _indicesUserBehavior);
        final TableInfo _existingUserBehavior = TableInfo.read(_db, "user_behavior");
        if (!_infoUserBehavior.equals(_existingUserBehavior)) {
          return new RoomOpenHelper.ValidationResult(false, "user_behavior(com.pellalix.viewmodel.room.table.UserBehaviorEntity).\n"
                  + " Expected:\n" + _infoUserBehavior + "\n"
                  + " Found:\n" + _existingUserBehavior);
        }
        final HashMap<String, TableInfo.Column> _columnsBrandPopup = new HashMap<String, TableInfo.Column>(4);
        _columnsBrandPopup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandPopup.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, "'0'", TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandPopup.put("time", new TableInfo.Column("time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBrandPopup.put("popupId", new TableInfo.Column("popupId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrandPopup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrandPopup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrandPopup = new TableInfo("brand_popup", _columnsBrandPopup, _foreignKeysBrandPopup, _indicesBrandPopup);
        final TableInfo _existingBrandPopup = TableInfo.read(_db, "brand_popup");
        if (!_infoBrandPopup.equals(_existingBrandPopup)) {
          return new RoomOpenHelper.ValidationResult(false, "brand_popup(com.pellalix.viewmodel.room.table.BrandPopupEntity).\n"
                  + " Expected:\n" + _infoBrandPopup + "\n"
                  + " Found:\n" + _existingBrandPopup);
        }
        final HashMap<String, TableInfo.Column> _columnsSimpleKeyValue = new HashMap<String, TableInfo.Column>(6);
        // Every column of simple_key_value is NOT NULL, and each one except id has a default
        // matching its CREATE TABLE clause.
        _columnsSimpleKeyValue.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimpleKeyValue.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, "'0'", TableInfo.CREATED_FROM_ENTITY));
        _columnsSimpleKeyValue.put("simple_key", new TableInfo.Column("simple_key", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSimpleKeyValue.put("simple_value", new TableInfo.Column("simple_value", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSimpleKeyValue.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, "'0'", TableInfo.CREATED_FROM_ENTITY));
        _columnsSimpleKeyValue.put("extra_msg", new TableInfo.Column("extra_msg", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSimpleKeyValue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSimpleKeyValue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSimpleKeyValue = new TableInfo("simple_key_value", _columnsSimpleKeyValue, _foreignKeysSimpleKeyValue, _indicesSimpleKeyValue);
        final TableInfo _existingSimpleKeyValue = TableInfo.read(_db, "simple_key_value");
        if (!_infoSimpleKeyValue.equals(_existingSimpleKeyValue)) {
          return new RoomOpenHelper.ValidationResult(false, "simple_key_value(com.pellalix.viewmodel.room.table.SimpleKeyValueEntity).\n"
                  + " Expected:\n" + _infoSimpleKeyValue + "\n"
                  + " Found:\n" + _existingSimpleKeyValue);
        }
        // Success is reported only after all four tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4f3eb19e8156bd0db20d43b17d100bb0", "050a158ae92529dd0b013a1a989869d4");
    // The helper takes the context and file name from the configuration, so a null name gives
    // whatever in-memory behaviour the factory gives it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides which SQLite open-helper class is used. This class only
    // supplies the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @NonNull
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // With no FTS shadow tables and no views, both maps stay empty, and only the four named tables
    // are watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "shared_activity_brand","user_behavior","brand_popup","simple_key_value");
  }

  @Override
  public void clearAllTables() {
    // The method refuses to run on the main thread, because the deletes and VACUUM below do
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so if any of them throws, endTransaction rolls
      // back every delete because no success was marked.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `shared_activity_brand`");
      _db.execSQL("DELETE FROM `user_behavior`");
      _db.execSQL("DELETE FROM `brand_popup`");
      _db.execSQL("DELETE FROM `simple_key_value`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete fails, so the transaction is never left open.
      super.endTransaction();
      // A full WAL checkpoint writes pending pages into the main file, so that VACUUM can then
      // rebuild and shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped whenever an outer transaction
      // is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // The read without the lock returns the cached DAO cheaply. The re-check inside the lock stops
  // two threads that both saw null from building two instances.
  @Override
  public SharedActivityBrandDao sharedActivityBrandDao() {
    if (sharedActivityBrandDao != null) {
      return sharedActivityBrandDao;
    } else {
      synchronized(this) {
        // A thread that waited on the lock finds the field already set here and returns that
        // instance.
        if(sharedActivityBrandDao == null) {
          sharedActivityBrandDao = new SharedActivityBrandDaoImpl(this);
        }
        return sharedActivityBrandDao;
      }
    }
  }

  @Override
  public UserBehaviorDao userBehaviorDao() {
    if (userBehaviorDao != null) {
      return userBehaviorDao;
    } else {
      synchronized(this) {
        if(userBehaviorDao == null) {
          userBehaviorDao = new UserBehaviorDaoImpl(this);
        }
        return userBehaviorDao;
      }
    }
  }

  @Override
  public BrandPopupDao brandPopupDao() {
    if (brandPopupDao != null) {
      return brandPopupDao;
    } else {
      synchronized(this) {
        if(brandPopupDao == null) {
          brandPopupDao = new BrandPopupDaoImpl(this);
        }
        return brandPopupDao;
      }
    }
  }

  // Follows the same double-checked pattern as the other accessors, locking on the database object
  // itself.
  @Override
  public SimpleKeyValueDao simpleKeyValueDao() {
    if (simpleKeyValueDao != null) {
      return simpleKeyValueDao;
    } else {
      synchronized(this) {
        if(simpleKeyValueDao == null) {
          simpleKeyValueDao = new SimpleKeyValueDaoImpl(this);
        }
        return simpleKeyValueDao;
      }
    }
  }
}
