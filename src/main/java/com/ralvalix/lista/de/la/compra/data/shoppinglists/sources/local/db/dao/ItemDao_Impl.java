/*
 * Runs ItemDao's item queries against SQLite through Room. Each write is a suspend call that
 * CoroutinesRoom.execute runs in a transaction of its own, and that transaction commits only once
 * setTransactionSuccessful is reached, so a thrown constraint error rolls the write back. Inserts
 * and updates share one binding routine, which keeps the seven columns in the same order for both.
 * Reads bind a pooled RoomSQLiteQuery before handing it to the callable, then close the cursor and
 * release the query once the row is read. __entityOfItemEntity turns a row into an ItemEntity,
 * both for these reads and for the items that ShoppingListDao_Impl reads.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ItemEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's implementation of ItemDao; every value is bound as a parameter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemDao_Impl implements ItemDao {
  // The database that every statement and transaction here runs on; each adapter is also built
  // with it.
  private final RoomDatabase __db;

  // Holds the insert statement, which __bindItemEntity fills for each item.
  private final EntityInsertionAdapter<ItemEntity> __insertionAdapterOfItemEntity;

  // Deletes by id alone, so only the entity's id matters.
  private final EntityDeletionOrUpdateAdapter<ItemEntity> __deletionAdapterOfItemEntity;

  // Writes every column of the row whose id matches the entity's.
  private final EntityDeletionOrUpdateAdapter<ItemEntity> __updateAdapterOfItemEntity;

  // Holds the marking statement, which mark takes with acquire and gives back with release.
  private final SharedSQLiteStatement __preparedStmtOfMark;

  // Builds the four statement holders once per DAO; each adapter binds an entity's fields by
  // position into its placeholders.
  public ItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemEntity = new EntityInsertionAdapter<ItemEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif makes an id of 0 a NULL, so SQLite picks the next id.
        return "INSERT OR ABORT INTO `items` (`name`,`price`,`units`,`marked`,`position`,`shopping_list_id`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      // Fills placeholders 1 to 7, where the seventh is the id that nullif turns into NULL when it
      // is 0.
      @Override
      protected void bind(SupportSQLiteStatement stmt, ItemEntity value) {
        __bindItemEntity(stmt, value);
      }
    };
    this.__deletionAdapterOfItemEntity = new EntityDeletionOrUpdateAdapter<ItemEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `items` WHERE `id` = ?";
      }

      // Binds only the id: an Item with id 7 deletes row 7, whatever its other fields say.
      @Override
      protected void bind(SupportSQLiteStatement stmt, ItemEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfItemEntity = new EntityDeletionOrUpdateAdapter<ItemEntity>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `items` SET `name` = ?,`price` = ?,`units` = ?,`marked` = ?,`position` = ?,`shopping_list_id` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ItemEntity value) {
        __bindItemEntity(stmt, value);
        stmt.bindLong(8, value.getId());
      }
    };
    // Changes the marked column of a single row, found by id.
    this.__preparedStmtOfMark = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE items SET marked = ? WHERE id = ?";
      }
    };
  }

  // Binds name, price, units, marked as 1 or 0, position, list id and id in the column order of
  // both the insert and the update SQL, so changing the order here means changing both strings.
  private static void __bindItemEntity(SupportSQLiteStatement stmt, ItemEntity value) {
    stmt.bindString(1, value.getName());
    stmt.bindDouble(2, value.getPrice());
    stmt.bindLong(3, value.getUnits());
    stmt.bindLong(4, value.getMarked() ? 1 : 0);
    stmt.bindLong(5, value.getPosition());
    stmt.bindLong(6, value.getShoppingListId());
    stmt.bindLong(7, value.getId());
  }

  /**
   * Reads the item at the cursor's row; ShoppingListDao_Impl reads the items of its lists through
   * it too.
   */
  static ItemEntity __entityOfItemEntity(Cursor _cursor) {
    // Looks each column up by name on every call, so it reads any cursor that has these columns,
    // whatever their order: the SELECT * here and the explicit column list in ShoppingListDao_Impl
    // alike. Any non-zero marked reads as true.
    return new ItemEntity(
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")),
        _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "price")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "units")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "marked")) != 0,
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "position")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
  }

  // Returns the new row id. With id 0, SQLite picks one, such as 42 after 41; with id 7 the row
  // keeps 7, and OR ABORT makes a second row 7 throw instead.
  @Override
  public Object insert(final ItemEntity item, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfItemEntity.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction in finally commits only when setTransactionSuccessful was reached, so
          // an exception rolls the insert back and still ends the transaction.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes every field of the entity over the row with its id; the count of changed rows that
  // handle returns is dropped.
  @Override
  public Object update(final ItemEntity item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfItemEntity.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes the row with the entity's id in a transaction of its own, like the insert.
  @Override
  public Object delete(final ItemEntity item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfItemEntity.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Changes only the marked column, so the caller needs just the id and the new state, not a whole
  // entity.
  @Override
  public Object mark(final long itemId, final boolean marked, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is bound before the transaction starts, and the outer finally gives
        // it back even when the update throws, so the next mark call can take it again.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMark.acquire();
        _stmt.bindLong(1, marked ? 1 : 0);
        _stmt.bindLong(2, itemId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMark.release(_stmt);
        }
      }
    }, $completion);
  }

  // Reads one item. The query is bound here and released inside the callable, so each call builds
  // its own query.
  @Override
  public Object findItem(final long itemId, final Continuation<? super ItemEntity> $completion) {
    final String _sql = "SELECT * FROM items WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, itemId);
    return CoroutinesRoom.execute(__db, false, new Callable<ItemEntity>() {
      @Override
      public ItemEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // No matching row gives null, which LocalShoppingListsDataSource passes on as a null
          // Item.
          return _cursor.moveToFirst() ? __entityOfItemEntity(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // For example, positions 0, 1 and 4 give 4. Only the rows with this list id are read, so
  // positions in other lists do not count.
  @Override
  public Object getLastPosition(final long shoppingListId, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT MAX(position) FROM items WHERE shopping_list_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, shoppingListId);
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // MAX over no rows gives one row holding NULL.
          return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are needed, since every column is a string, a number or a boolean bound
  // directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
