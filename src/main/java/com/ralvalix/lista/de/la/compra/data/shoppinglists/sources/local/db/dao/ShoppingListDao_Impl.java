/*
 * Saves shopping lists and reads them back with their items. The three reads share
 * __queryShoppingListsWithItems. In one transaction it reads the list rows that the caller's
 * statement selects, then the items of all of them through IN queries over the list ids, and pairs
 * each list with its items. getShoppingLists and getShoppingList wrap it in LiveData that runs it
 * again whenever the table shopping_lists or items changes, while findShoppingList runs it once in
 * a coroutine. The writes each run in a transaction of their own and touch only the table
 * shopping_lists.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ItemEntity;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ShoppingListEntity;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ShoppingListWithItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's implementation of ShoppingListDao: queries bind their values as parameters, and the lists
 * read with their items are read in one transaction, the items through their own query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShoppingListDao_Impl implements ShoppingListDao {
  // The database that every statement, transaction and invalidation tracker here uses.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ShoppingListEntity> __insertionAdapterOfShoppingListEntity;

  private final EntityDeletionOrUpdateAdapter<ShoppingListEntity> __deletionAdapterOfShoppingListEntity;

  private final EntityDeletionOrUpdateAdapter<ShoppingListEntity> __updateAdapterOfShoppingListEntity;

  // Builds the insert, delete and update holders once per DAO.
  public ShoppingListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShoppingListEntity = new EntityInsertionAdapter<ShoppingListEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif makes an id of 0 a NULL, so SQLite picks the next id.
        return "INSERT OR ABORT INTO `shopping_lists` (`name`,`color`,`order`,`order_asc`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      // Stores the colour as a number and order_asc as 1 or 0. The id is placeholder 5, where
      // nullif turns 0 into a new id.
      @Override
      protected void bind(SupportSQLiteStatement stmt, ShoppingListEntity value) {
        stmt.bindString(1, value.getName());
        stmt.bindLong(2, value.getColor());
        stmt.bindLong(3, value.getOrder());
        stmt.bindLong(4, value.getOrderAsc() ? 1 : 0);
        stmt.bindLong(5, value.getId());
      }
    };
    this.__deletionAdapterOfShoppingListEntity = new EntityDeletionOrUpdateAdapter<ShoppingListEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `shopping_lists` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ShoppingListEntity value) {
        // Only the id is bound, so the other fields of the entity are not read.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfShoppingListEntity = new EntityDeletionOrUpdateAdapter<ShoppingListEntity>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `shopping_lists` SET `name` = ?,`color` = ?,`order` = ?,`order_asc` = ?,`id` = ? WHERE `id` = ?";
      }

      // The id fills both SET and WHERE, so an update never moves a list to another id; an id that
      // is not in the table changes no row.
      @Override
      protected void bind(SupportSQLiteStatement stmt, ShoppingListEntity value) {
        stmt.bindString(1, value.getName());
        stmt.bindLong(2, value.getColor());
        stmt.bindLong(3, value.getOrder());
        stmt.bindLong(4, value.getOrderAsc() ? 1 : 0);
        stmt.bindLong(5, value.getId());
        stmt.bindLong(6, value.getId());
      }
    };
  }

  // Returns the list's row id, which LocalShoppingListsDataSource gives to the list's items before
  // it inserts them.
  @Override
  public Object insert(final ShoppingListEntity shoppingList, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfShoppingListEntity.insertAndReturnId(shoppingList);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final ShoppingListEntity shoppingList, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfShoppingListEntity.handle(shoppingList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final ShoppingListEntity shoppingList, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfShoppingListEntity.handle(shoppingList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The statement has no parameters and is kept for the whole life of the LiveData, which runs it
  // again on each change.
  @Override
  public LiveData<List<ShoppingListWithItems>> getShoppingLists() {
    final String _sql = "SELECT * FROM shopping_lists ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Because items is watched as well as shopping_lists, marking, adding or deleting an item also
    // sends the lists again; true runs each read inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"items","shopping_lists"}, true, new Callable<List<ShoppingListWithItems>>() {
      @Override
      public List<ShoppingListWithItems> call() throws Exception {
        return __queryShoppingListsWithItems(_statement);
      }

      // The pooled statement is released only when the callable is finalized, since until then the
      // LiveData may run it again at any time.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<ShoppingListWithItems> getShoppingList(final long shoppingListId) {
    final String _sql = "SELECT * FROM shopping_lists WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, shoppingListId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"items","shopping_lists"}, true, new Callable<ShoppingListWithItems>() {
      @Override
      public ShoppingListWithItems call() throws Exception {
        final List<ShoppingListWithItems> _result = __queryShoppingListsWithItems(_statement);
        // The id matches at most one row, so the first result is the list, and no row gives null,
        // which the LiveData emits.
        return _result.isEmpty() ? null : _result.get(0);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object findShoppingList(final long shoppingListId, final Continuation<? super ShoppingListWithItems> $completion) {
    final String _sql = "SELECT * FROM shopping_lists WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, shoppingListId);
    // This read runs once, so the statement is released in finally right after it.
    return CoroutinesRoom.execute(__db, true, new Callable<ShoppingListWithItems>() {
      @Override
      public ShoppingListWithItems call() throws Exception {
        try {
          final List<ShoppingListWithItems> _result = __queryShoppingListsWithItems(_statement);
          return _result.isEmpty() ? null : _result.get(0);
        } finally {
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Reads the lists the statement selects and the items of each, in one transaction so both reads
   * see the same data.
   */
  private List<ShoppingListWithItems> __queryShoppingListsWithItems(final RoomSQLiteQuery _statement) {
    __db.beginTransaction();
    try {
      final List<ShoppingListEntity> _lists = new ArrayList<ShoppingListEntity>();
      // Reads all list rows first, and the cursor is closed before any item query runs.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
        final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
        final int _cursorIndexOfOrderAsc = CursorUtil.getColumnIndexOrThrow(_cursor, "order_asc");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        // The lists follow the order of the caller's SQL, e.g. by id for getShoppingLists.
        while (_cursor.moveToNext()) {
          _lists.add(new ShoppingListEntity(
              _cursor.getString(_cursorIndexOfName),
              _cursor.getInt(_cursorIndexOfColor),
              _cursor.getInt(_cursorIndexOfOrder),
              _cursor.getInt(_cursorIndexOfOrderAsc) != 0,
              _cursor.getLong(_cursorIndexOfId)));
        }
      } finally {
        _cursor.close();
      }
      // Each list gets an empty item list up front, so a list without items ends up with an empty
      // list rather than none, and the map's keys are exactly the ids the item query asks for.
      final HashMap<Long, ArrayList<ItemEntity>> _collectionItems = new HashMap<Long, ArrayList<ItemEntity>>();
      for (ShoppingListEntity _list : _lists) {
        _collectionItems.put(_list.getId(), new ArrayList<ItemEntity>());
      }
      // Fills the map in place and returns nothing.
      __fetchRelationshipitemsAsItemEntity(_collectionItems);
      final List<ShoppingListWithItems> _result = new ArrayList<ShoppingListWithItems>(_lists.size());
      // Walks _lists rather than the map, so the lists keep the order they were read in, which a
      // HashMap would not keep.
      for (ShoppingListEntity _list : _lists) {
        _result.add(new ShoppingListWithItems(_list, _collectionItems.get(_list.getId())));
      }
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Fills each list id's entry with its items, asking for at most MAX_BIND_PARAMETER_CNT ids per
   * query, the most SQLite binds in one statement.
   */
  private void __fetchRelationshipitemsAsItemEntity(final HashMap<Long, ArrayList<ItemEntity>> _map) {
    // Copies the keys into a list so it can be cut into chunks by index.
    final List<Long> _keys = new ArrayList<Long>(_map.keySet());
    // With C ids allowed per query, N lists take N divided by C queries, rounded up. The first
    // chunk holds the ids at indexes 0 to C-1, the next C to 2C-1, and the last one is shorter; no
    // lists means no query at all.
    for (int _start = 0; _start < _keys.size(); _start += RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      final List<Long> _chunk = _keys.subList(_start, Math.min(_keys.size(), _start + RoomDatabase.MAX_BIND_PARAMETER_CNT));
      final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT `name`,`price`,`units`,`marked`,`position`,`shopping_list_id`,`id` FROM `items` WHERE `shopping_list_id` IN (");
      // Writes one ? for each id in the chunk, e.g. three ids give (?,?,?).
      StringUtil.appendPlaceholders(_stringBuilder, _chunk.size());
      _stringBuilder.append(")");
      // A query is acquired for each chunk and released in the finally below, since each chunk's
      // SQL can differ in length.
      final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _chunk.size());
      int _argIndex = 1;
      for (Long _item : _chunk) {
        _stmt.bindLong(_argIndex, _item);
        _argIndex++;
      }
      final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
      try {
        while (_cursor.moveToNext()) {
          // Each item row goes to the entry of its own list id, whatever order the rows come in;
          // the items of one list keep the order SQLite returns them in.
          final ArrayList<ItemEntity> _tmpRelation = _map.get(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id")));
          // A row whose list id has no entry is dropped here rather than throwing.
          if (_tmpRelation != null) {
            _tmpRelation.add(ItemDao_Impl.__entityOfItemEntity(_cursor));
          }
        }
      } finally {
        _cursor.close();
        _stmt.release();
      }
    }
  }

  // No type converters are needed, since every column is a string, a number or a boolean bound
  // directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
