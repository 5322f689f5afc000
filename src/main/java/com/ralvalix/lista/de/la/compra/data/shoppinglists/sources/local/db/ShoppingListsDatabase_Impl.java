package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db;

import androidx.room.InvalidationTracker;

import room.DatabaseConfiguration;
import room.RoomOpenHelper;

import sqlite.SupportSQLiteDatabase;
import sqlite.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with three tables; builds its DAOs on first use and checks the stored schema
 * against what the entities expect.
 */
public final class ShoppingListsDatabase_Impl extends ShoppingListsDatabase {
  /**
   * Volatile so the unsynchronized first read in each getter sees a fully built DAO published by
   * another thread.
   */
  private volatile dao.ItemDao listsDao;

  private volatile dao.ItemSuggestionDao itemsDao;

  private volatile dao.ShoppingListDao productsDao;

  /**
   * Double-checked lazy init: the fast path skips the lock once set, and the second check under
   * the lock stops two threads from each building a DAO.
   */
  @Override
  public dao.ItemDao listsDao() {
    if (listsDao != null) {
      return listsDao;
    } else {
      synchronized(this) {
        if(listsDao == null) {
          listsDao = new dao.ItemDao_Impl(this);
        }
        return listsDao;
      }
    }
  }

  @Override
  public dao.ItemSuggestionDao itemsDao() {
    if (itemsDao != null) {
      return itemsDao;
    } else {
      synchronized(this) {
        if(itemsDao == null) {
          itemsDao = new dao.ItemSuggestionDao_Impl(this);
        }
        return itemsDao;
      }
    }
  }

  @Override
  public dao.ShoppingListDao productsDao() {
    if (productsDao != null) {
      return productsDao;
    } else {
      synchronized(this) {
        if(productsDao == null) {
          productsDao = new dao.ShoppingListDao_Impl(this);
        }
        return productsDao;
      }
    }
  }

  /**
   * Tables watched for changes; there are no shadow tables and no views, so both maps are empty.
   */
  @Override
  protected InvalidationTracker g() {
    HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "shopping_lists","items","item_suggestions");
  }

  @Override
  protected SupportSQLiteOpenHelper h(DatabaseConfiguration configuration) {
    // 103 is the schema version passed to Room's open helper; changing the tables needs a new
    // version and a matching migration.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(103) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        _db.q("CREATE TABLE IF NOT EXISTS `shopping_lists` (`name` TEXT NOT NULL, `color` INTEGER NOT NULL, `order` INTEGER NOT NULL, `order_asc` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Deleting a shopping list deletes its items, and changing its id updates them, through
        // the cascading foreign key; this only acts while foreign_keys is on.
        _db.q("CREATE TABLE IF NOT EXISTS `items` (`name` TEXT NOT NULL, `price` REAL NOT NULL, `units` INTEGER NOT NULL, `marked` INTEGER NOT NULL, `position` INTEGER NOT NULL, `shopping_list_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`shopping_list_id`) REFERENCES `shopping_lists`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.q("CREATE INDEX IF NOT EXISTS `index_items_shopping_list_id` ON `items` (`shopping_list_id`)");
        // lowercase_name is the key while name has its own unique index, so two suggestions may
        // not share a name and may not share a lowercase form.
        _db.q("CREATE TABLE IF NOT EXISTS `item_suggestions` (`lowercase_name` TEXT NOT NULL, `name` TEXT NOT NULL, `price` REAL NOT NULL, `units` INTEGER NOT NULL, PRIMARY KEY(`lowercase_name`))");
        _db.q("CREATE UNIQUE INDEX IF NOT EXISTS `index_item_suggestions_name` ON `item_suggestions` (`name`)");
        _db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in a single row with id 42; Room compares it with the hash
        // passed below to spot a schema that changed without a version change.
        _db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8ec8bd516fd5aa21e4c7b88377f04193')");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        // Runs when Room recreates the database from scratch; the tables go first and then each
        // registered callback's b is told.
        _db.q("DROP TABLE IF EXISTS `shopping_lists`");
        _db.q("DROP TABLE IF EXISTS `items`");
        _db.q("DROP TABLE IF EXISTS `item_suggestions`");
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(SupportSQLiteDatabase _db) {
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).a(_db);
          }
        }
      }

      // Runs on each open. SQLite keeps foreign keys off by default, and the setting is per
      // connection, so it is turned on here every time; without it the cascades above do nothing.
      @Override
      public void d(SupportSQLiteDatabase _db) {
        ShoppingListsDatabase_Impl.this.a = _db;
        _db.q("PRAGMA foreign_keys = ON");
        u(_db);
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase _db) {
      }

      // Before migrations run, any full-text search sync triggers are removed; there are no FTS
      // tables here, so this should find none.
      @Override
      public void f(SupportSQLiteDatabase _db) {
        util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Rebuilds the expected shape of each table and compares it with the one on disk, in order,
      // returning at the first mismatch with both shapes in the message. The column counts in the
      // maps match the CREATE statements.
      @Override
      public RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase _db) {
        final HashMap<String, util.TableInfo.Column> _columnsshoppingLists = new HashMap<String, util.TableInfo.Column>(5);
        _columnsshoppingLists.put("name", new util.TableInfo.Column("name", "TEXT", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsshoppingLists.put("color", new util.TableInfo.Column("color", "INTEGER", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsshoppingLists.put("order", new util.TableInfo.Column("order", "INTEGER", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsshoppingLists.put("order_asc", new util.TableInfo.Column("order_asc", "INTEGER", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        // The 1 marks id as the first column of the primary key; 0 means it is not part of the
        // key.
        _columnsshoppingLists.put("id", new util.TableInfo.Column("id", "INTEGER", true, 1, null, util.TableInfo.CREATED_FROM_ENTITY));
        final HashSet<util.TableInfo.ForeignKey> _foreignKeysshoppingLists = new HashSet<util.TableInfo.ForeignKey>(0);
        final HashSet<util.TableInfo.Index> _indicesshoppingLists = new HashSet<util.TableInfo.Index>(0);
        final util.TableInfo _infoshoppingLists = new util.TableInfo("shopping_lists", _columnsshoppingLists, _foreignKeysshoppingLists, _indicesshoppingLists);
        final util.TableInfo _existingshoppingLists = util.TableInfo.read(_db, "shopping_lists");
        if (! _infoshoppingLists.equals(_existingshoppingLists)) {
          return new RoomOpenHelper.ValidationResult(false, "shopping_lists(com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ShoppingListEntity).\n"
                  + " Expected:\n" + _infoshoppingLists + "\n"
                  + " Found:\n" + _existingshoppingLists);
        }
        final HashMap<String, util.TableInfo.Column> _columnsitems = new HashMap<String, util.TableInfo.Column>(7);
        _columnsitems.put("name", new util.TableInfo.Column("name", "TEXT", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("price", new util.TableInfo.Column("price", "REAL", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("units", new util.TableInfo.Column("units", "INTEGER", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("marked", new util.TableInfo.Column("marked", "INTEGER", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("position", new util.TableInfo.Column("position", "INTEGER", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("shopping_list_id", new util.TableInfo.Column("shopping_list_id", "INTEGER", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitems.put("id", new util.TableInfo.Column("id", "INTEGER", true, 1, null, util.TableInfo.CREATED_FROM_ENTITY));
        final HashSet<util.TableInfo.ForeignKey> _foreignKeysitems = new HashSet<util.TableInfo.ForeignKey>(1);
        // Must match the foreign key in the CREATE statement, including both CASCADE actions, or
        // validation fails on every open.
        _foreignKeysitems.add(new util.TableInfo.ForeignKey("shopping_lists", "CASCADE", "CASCADE",Arrays.asList("shopping_list_id"),Arrays.asList("id")));
        final HashSet<util.TableInfo.Index> _indicesitems = new HashSet<util.TableInfo.Index>(1);
        _indicesitems.add(new util.TableInfo.Index("index_items_shopping_list_id", false, Arrays.asList("shopping_list_id"), Arrays.asList("ASC")));
        final util.TableInfo _infoitems = new util.TableInfo("items", _columnsitems, _foreignKeysitems, _indicesitems);
        final util.TableInfo _existingitems = util.TableInfo.read(_db, "items");
        if (! _infoitems.equals(_existingitems)) {
          return new RoomOpenHelper.ValidationResult(false, "items(com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ItemEntity).\n"
                  + " Expected:\n" + _infoitems + "\n"
                  + " Found:\n" + _existingitems);
        }
        final HashMap<String, util.TableInfo.Column> _columnsitemSuggestions = new HashMap<String, util.TableInfo.Column>(4);
        _columnsitemSuggestions.put("lowercase_name", new util.TableInfo.Column("lowercase_name", "TEXT", true, 1, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitemSuggestions.put("name", new util.TableInfo.Column("name", "TEXT", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitemSuggestions.put("price", new util.TableInfo.Column("price", "REAL", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        _columnsitemSuggestions.put("units", new util.TableInfo.Column("units", "INTEGER", true, 0, null, util.TableInfo.CREATED_FROM_ENTITY));
        final HashSet<util.TableInfo.ForeignKey> _foreignKeysitemSuggestions = new HashSet<util.TableInfo.ForeignKey>(0);
        final HashSet<util.TableInfo.Index> _indicesitemSuggestions = new HashSet<util.TableInfo.Index>(1);
        // true marks this index as unique, matching CREATE UNIQUE INDEX above.
        _indicesitemSuggestions.add(new util.TableInfo.Index("index_item_suggestions_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final util.TableInfo _infoitemSuggestions = new util.TableInfo("item_suggestions", _columnsitemSuggestions, _foreignKeysitemSuggestions, _indicesitemSuggestions);
        final util.TableInfo _existingitemSuggestions = util.TableInfo.read(_db, "item_suggestions");
        if (! _infoitemSuggestions.equals(_existingitemSuggestions)) {
          return new RoomOpenHelper.ValidationResult(false, "item_suggestions(com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ItemSuggestionEntity).\n"
                  + " Expected:\n" + _infoitemSuggestions + "\n"
                  + " Found:\n" + _existingitemSuggestions);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8ec8bd516fd5aa21e4c7b88377f04193", "42a7db50257e8d773abc4b0e95f3e5f9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.a)
        .name(configuration.b)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.c.create(_sqliteConfig);
    return _helper;
  }

  /**
   * There are no auto migrations, so an empty list is returned whatever specs are given.
   */
  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public Set o() {
    return new HashSet<>();
  }

  /**
   * Maps each DAO interface to the type converters its implementation needs, so Room can check
   * they are registered.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(dao.ShoppingListDao.class, dao.ShoppingListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(dao.ItemDao.class, dao.ItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(dao.ItemSuggestionDao.class, dao.ItemSuggestionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
