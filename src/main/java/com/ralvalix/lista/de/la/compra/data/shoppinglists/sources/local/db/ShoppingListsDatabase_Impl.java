/*
 * Room database for three tables: shopping_lists, the items that belong to them, and
 * item_suggestions. createOpenHelper connects a RoomOpenHelper delegate to the SQLite helper
 * factory. That delegate creates the schema, checks a stored database against the expected tables,
 * and, when the database opens, records the connection, turns on foreign keys and starts
 * invalidation tracking. Each DAO getter creates its instance the first time it is called and then
 * returns that same instance to every caller. clearAllTables deletes all rows and then compacts
 * the file. The auto-migration hooks report none, and the type-converter hook only passes on what
 * each DAO implementation lists.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db;

import androidx.room.InvalidationTracker;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShoppingListsDatabase_Impl extends ShoppingListsDatabase {
  /**
   * Written once under the lock in itemDao(). Being volatile lets the unsynchronized fast path on
   * other threads see a fully constructed object.
   */
  private volatile com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemDao itemDao;

  private volatile com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemSuggestionDao itemSuggestionDao;

  private volatile com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ShoppingListDao shoppingListDao;

  /**
   * Uses double-checked locking. A non-null field is returned without the lock. Otherwise the
   * field is checked again inside synchronized(this), so two threads arriving together still
   * create only one ItemDao_Impl. The other two getters share the same lock.
   */
  @Override
  public com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemDao itemDao() {
    if (itemDao != null) {
      return itemDao;
    } else {
      synchronized(this) {
        if(itemDao == null) {
          itemDao = new com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemDao_Impl(this);
        }
        return itemDao;
      }
    }
  }

  /**
   * Same lazy pattern and lock as itemDao(). Only the first call creates an
   * ItemSuggestionDao_Impl.
   */
  @Override
  public com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemSuggestionDao itemSuggestionDao() {
    if (itemSuggestionDao != null) {
      return itemSuggestionDao;
    } else {
      synchronized(this) {
        if(itemSuggestionDao == null) {
          itemSuggestionDao = new com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemSuggestionDao_Impl(this);
        }
        return itemSuggestionDao;
      }
    }
  }

  /**
   * Same lazy pattern and lock as itemDao(). Only the first call creates a ShoppingListDao_Impl.
   */
  @Override
  public com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ShoppingListDao shoppingListDao() {
    if (shoppingListDao != null) {
      return shoppingListDao;
    } else {
      synchronized(this) {
        if(shoppingListDao == null) {
          shoppingListDao = new com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ShoppingListDao_Impl(this);
        }
        return shoppingListDao;
      }
    }
  }

  /**
   * Observers are told about changes to these three table names only. The two empty maps mean the
   * schema has no shadow tables and no views for the tracker to translate.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "shopping_lists","items","item_suggestions");
  }

  /**
   * Empties every table in one transaction; foreign keys are checked only at its end, so the
   * order of the deletes does not matter.
   */
  @Override
  public void clearAllTables() {
    // Deletes every row and runs VACUUM, which can take a long time, so it is refused on the main
    // thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If any DELETE throws, setTransactionSuccessful is never reached and endTransaction in the
      // finally block rolls back all three deletes together.
      super.beginTransaction();
      // Without this, a foreign-key violation could be reported in the middle of the transaction,
      // between the deletes, instead of being checked once at commit.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `shopping_lists`");
      _db.execSQL("DELETE FROM `items`");
      _db.execSQL("DELETE FROM `item_suggestions`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction first. Then a full WAL checkpoint copies the logged changes into the
      // main file. VACUUM is skipped while an enclosing transaction is still open, because SQLite
      // does not allow VACUUM inside a transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 103, which the helper compares with the file's stored
    // version to decide between creating, migrating or just opening it. The first string passed
    // after the delegate matches the value that createAllTables writes into room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(103) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes repeated runs harmless. Rows in items point to shopping_lists.id and
        // cascade on both update and delete, and their shopping_list_id is indexed. In
        // item_suggestions, the primary key on lowercase_name and the unique index on name are two
        // separate uniqueness rules.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shopping_lists` (`name` TEXT NOT NULL, `color` INTEGER NOT NULL, `order` INTEGER NOT NULL, `order_asc` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `items` (`name` TEXT NOT NULL, `price` REAL NOT NULL, `units` INTEGER NOT NULL, `marked` INTEGER NOT NULL, `position` INTEGER NOT NULL, `shopping_list_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`shopping_list_id`) REFERENCES `shopping_lists`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_items_shopping_list_id` ON `items` (`shopping_list_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `item_suggestions` (`lowercase_name` TEXT NOT NULL, `name` TEXT NOT NULL, `price` REAL NOT NULL, `units` INTEGER NOT NULL, PRIMARY KEY(`lowercase_name`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_item_suggestions_name` ON `item_suggestions` (`name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Uses the fixed id 42, and INSERT OR REPLACE keeps that table to a single row, however
        // often the schema is recreated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8ec8bd516fd5aa21e4c7b88377f04193')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `shopping_lists`");
        _db.execSQL("DROP TABLE IF EXISTS `items`");
        _db.execSQL("DROP TABLE IF EXISTS `item_suggestions`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection for the base class before anything else. Foreign keys are turned
        // on for each connection, and without that the CASCADE rules on items would not run. The
        // tracker is set up before the user callbacks, so those callbacks see a database that is
        // ready to use.
        ShoppingListsDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before any migration runs.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsshoppingLists = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsshoppingLists.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsshoppingLists.put("color", new androidx.room.util.TableInfo.Column("color", "INTEGER", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsshoppingLists.put("order", new androidx.room.util.TableInfo.Column("order", "INTEGER", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsshoppingLists.put("order_asc", new androidx.room.util.TableInfo.Column("order_asc", "INTEGER", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        // The Column arguments are name, type, not-null, primary-key position and default value. A
        // position of 1 here makes id the only key column, while 0 marks the other columns as not
        // part of the key.
        _columnsshoppingLists.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysshoppingLists = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesshoppingLists = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoshoppingLists = new androidx.room.util.TableInfo("shopping_lists", _columnsshoppingLists, _foreignKeysshoppingLists, _indicesshoppingLists);
        final androidx.room.util.TableInfo _existingshoppingLists = androidx.room.util.TableInfo.read(_db, "shopping_lists");
        if (! _infoshoppingLists.equals(_existingshoppingLists)) {
          return new RoomOpenHelper.ValidationResult(false, "shopping_lists(com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ShoppingListEntity).\n"
                  + " Expected:\n" + _infoshoppingLists + "\n"
                  + " Found:\n" + _existingshoppingLists);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsitems = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsitems.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("price", new androidx.room.util.TableInfo.Column("price", "REAL", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("units", new androidx.room.util.TableInfo.Column("units", "INTEGER", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("marked", new androidx.room.util.TableInfo.Column("marked", "INTEGER", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("position", new androidx.room.util.TableInfo.Column("position", "INTEGER", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("shopping_list_id", new androidx.room.util.TableInfo.Column("shopping_list_id", "INTEGER", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysitems = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        // Both actions are CASCADE, matching the CREATE statement: items.shopping_list_id
        // references shopping_lists.id.
        _foreignKeysitems.add(new androidx.room.util.TableInfo.ForeignKey("shopping_lists", "CASCADE", "CASCADE",Arrays.asList("shopping_list_id"),Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesitems = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesitems.add(new androidx.room.util.TableInfo.Index("index_items_shopping_list_id", false, Arrays.asList("shopping_list_id"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoitems = new androidx.room.util.TableInfo("items", _columnsitems, _foreignKeysitems, _indicesitems);
        final androidx.room.util.TableInfo _existingitems = androidx.room.util.TableInfo.read(_db, "items");
        if (! _infoitems.equals(_existingitems)) {
          return new RoomOpenHelper.ValidationResult(false, "items(com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ItemEntity).\n"
                  + " Expected:\n" + _infoitems + "\n"
                  + " Found:\n" + _existingitems);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsitemSuggestions = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsitemSuggestions.put("lowercase_name", new androidx.room.util.TableInfo.Column("lowercase_name", "TEXT", true, 1, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitemSuggestions.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitemSuggestions.put("price", new androidx.room.util.TableInfo.Column("price", "REAL", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitemSuggestions.put("units", new androidx.room.util.TableInfo.Column("units", "INTEGER", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysitemSuggestions = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesitemSuggestions = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // This index is declared unique, while the items index above is not. Each flag must match
        // its CREATE INDEX statement, or validation fails even on a freshly created database.
        _indicesitemSuggestions.add(new androidx.room.util.TableInfo.Index("index_item_suggestions_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoitemSuggestions = new androidx.room.util.TableInfo("item_suggestions", _columnsitemSuggestions, _foreignKeysitemSuggestions, _indicesitemSuggestions);
        final androidx.room.util.TableInfo _existingitemSuggestions = androidx.room.util.TableInfo.read(_db, "item_suggestions");
        if (! _infoitemSuggestions.equals(_existingitemSuggestions)) {
          return new RoomOpenHelper.ValidationResult(false, "item_suggestions(com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ItemSuggestionEntity).\n"
                  + " Expected:\n" + _infoitemSuggestions + "\n"
                  + " Found:\n" + _existingitemSuggestions);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8ec8bd516fd5aa21e4c7b88377f04193", "42a7db50257e8d773abc4b0e95f3e5f9");
    // Passes the RoomOpenHelper as the SQLite callback, so its create, open and migrate hooks run
    // through the delegate above. The database name comes directly from the Room configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Reports no auto-migrations and returns a new empty list on each call.
   */
  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  /**
   * Returns a new empty set on each call, since no auto-migration specs are needed.
   */
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  /**
   * Lists each DAO interface with the converter classes its implementation reports, so that Room
   * can match them against the converters it was given.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ShoppingListDao.class, com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ShoppingListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemDao.class, com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemSuggestionDao.class, com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemSuggestionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
