/*
 * Stores and finds item suggestions in the table item_suggestions, keyed by the lowercase form of
 * each name. save and delete each run in a transaction of their own. The insert replaces any row
 * with the same key, so saving "Leche" after "leche" leaves one row, holding the newer name, price
 * and units. findItemSuggestions binds the text once, reads the matching rows into a list of
 * entities, then closes the cursor and releases the query. Each row keeps the lowercase name
 * beside the typed one, so the SQL needs no case folding.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ItemSuggestionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's implementation of ItemSuggestionDao; every value is bound as a parameter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemSuggestionDao_Impl implements ItemSuggestionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemSuggestionEntity> __insertionAdapterOfItemSuggestionEntity;

  private final EntityDeletionOrUpdateAdapter<ItemSuggestionEntity> __deletionAdapterOfItemSuggestionEntity;

  // Builds the insert and delete holders once; both bind the lowercase name as the key.
  public ItemSuggestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemSuggestionEntity = new EntityInsertionAdapter<ItemSuggestionEntity>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE drops a row that clashes on the key (lowercase_name) or on the unique name.
        return "INSERT OR REPLACE INTO `item_suggestions` (`lowercase_name`,`name`,`price`,`units`) VALUES (?,?,?,?)";
      }

      // Binds key, name, price and units in the column order of the INSERT. The caller must pass a
      // key that is already lowercase, as LocalShoppingListsDataSource does through
      // ItemSuggestion.id.
      @Override
      protected void bind(SupportSQLiteStatement stmt, ItemSuggestionEntity value) {
        stmt.bindString(1, value.getLowercaseName());
        stmt.bindString(2, value.getName());
        stmt.bindDouble(3, value.getPrice());
        stmt.bindLong(4, value.getUnits());
      }
    };
    this.__deletionAdapterOfItemSuggestionEntity = new EntityDeletionOrUpdateAdapter<ItemSuggestionEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `item_suggestions` WHERE `lowercase_name` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ItemSuggestionEntity value) {
        // Deletes by key alone, so deleting a suggestion named "Leche" removes the row saved as
        // "leche" or "LECHE", since all of them share the key "leche".
        stmt.bindString(1, value.getLowercaseName());
      }
    };
  }

  @Override
  public Object save(final ItemSuggestionEntity itemSuggestion, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // insert rather than insertAndReturnId, because the key is a string and no row id is
          // wanted.
          __insertionAdapterOfItemSuggestionEntity.insert(itemSuggestion);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes the row with the suggestion's key in a transaction of its own; a key with no row
  // changes nothing.
  @Override
  public Object delete(final ItemSuggestionEntity itemSuggestion, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfItemSuggestionEntity.handle(itemSuggestion);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // instr(...) = 1 keeps the rows whose key starts with the text. For "le", "leche" gives 1 and is
  // kept, while "pan de leche" gives 8 and is dropped. The rows come sorted by the typed name in
  // SQLite's default byte order, so "Zumo" comes before "azúcar".
  @Override
  public Object findItemSuggestions(final String lowercaseText, final Continuation<? super List<ItemSuggestionEntity>> $completion) {
    final String _sql = "SELECT * FROM item_suggestions WHERE instr(lowercase_name, ?) = 1 ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, lowercaseText);
    return CoroutinesRoom.execute(__db, false, new Callable<List<ItemSuggestionEntity>>() {
      @Override
      public List<ItemSuggestionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLowercaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "lowercase_name");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "units");
          // The list is sized from the row count, so adding the rows never has to grow it.
          final List<ItemSuggestionEntity> _result = new ArrayList<ItemSuggestionEntity>(_cursor.getCount());
          // When nothing matches, the result is an empty list, not null.
          while (_cursor.moveToNext()) {
            _result.add(new ItemSuggestionEntity(
                _cursor.getString(_cursorIndexOfLowercaseName),
                _cursor.getString(_cursorIndexOfName),
                _cursor.getDouble(_cursorIndexOfPrice),
                _cursor.getInt(_cursorIndexOfUnits)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are needed, since every column is a string or a number bound directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
