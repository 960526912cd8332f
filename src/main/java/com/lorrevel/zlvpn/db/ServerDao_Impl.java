/*
 * Room DAO implementation for the server table. Writes go through two prepared-statement adapters,
 * and each write call runs in its own transaction. Reads map cursor rows to Serverdb objects with
 * one shared converter. getAll queries on the calling thread, while getById waits to query until
 * the returned Single is subscribed.
 */
package com.lorrevel.zlvpn.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class ServerDao_Impl implements ServerDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Serverdb> __insertionAdapterOfServerdb;

  private final EntityDeletionOrUpdateAdapter<Serverdb> __deletionAdapterOfServerdb;

  public ServerDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfServerdb = new EntityInsertionAdapter<Serverdb>(db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, so SQLite assigns the next autoincrement id; any
        // other uid replaces the row with that uid. For example, uid 0 adds a new row, and uid 5
        // overwrites row 5.
        return "INSERT OR REPLACE INTO `server`(`uid`,`groupid`,`title`,`server`,`expand`,`status`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Serverdb value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getGroupid());
        // A null title or server is bound as SQL NULL; the int fields are bound as longs.
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getServer() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServer());
        }
        stmt.bindLong(5, value.getExpand());
        stmt.bindLong(6, value.getStatus());
      }
    };
    this.__deletionAdapterOfServerdb = new EntityDeletionOrUpdateAdapter<Serverdb>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `server` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Serverdb value) {
        stmt.bindLong(1, value.getUid());
      }
    };
  }

  @Override
  public void insetAll(List<Serverdb> articles) {
    // The whole list commits together. If any insert throws, endTransaction runs without
    // setTransactionSuccessful, and every row of this call is rolled back.
    db.beginTransaction();
    try {
      __insertionAdapterOfServerdb.insert(articles);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(Serverdb article) {
    db.beginTransaction();
    try {
      __insertionAdapterOfServerdb.insert(article);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(Serverdb client) {
    db.beginTransaction();
    try {
      __deletionAdapterOfServerdb.handle(client);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Serverdb> getAll() {
    final String _sql = "select * from server";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // The list is sized to the row count; an empty table gives an empty list, not null.
      final List<Serverdb> _result = new ArrayList<Serverdb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<Serverdb> getById(final int id) {
    final String _sql = "select * from server  where uid=?";
    // The statement is acquired and bound now, but it is queried only when the Single is
    // subscribed, and again on each new subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Single.fromCallable(new Callable<Serverdb>() {
      @Override
      public Serverdb call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          if(_cursor.moveToFirst()) {
            return __entityCursorConverter(_cursor);
          }
          // If no row has that uid, the Single fails with NoSuchElementException instead of
          // emitting null.
          throw new NoSuchElementException("Query returned empty result set: " + _statement.getSql());
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the callable is garbage collected, because
        // every subscription reuses it.
        _statement.release();
      }
    });
  }

  private Serverdb __entityCursorConverter(Cursor cursor) {
    final Serverdb _entity = new Serverdb();
    // Columns are looked up by name, so column order does not matter; a missing column makes
    // getColumnIndexOrThrow throw.
    _entity.setUid(cursor.getInt(cursor.getColumnIndexOrThrow("uid")));
    _entity.setGroupid(cursor.getInt(cursor.getColumnIndexOrThrow("groupid")));
    _entity.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
    _entity.setServer(cursor.getString(cursor.getColumnIndexOrThrow("server")));
    _entity.setExpand(cursor.getInt(cursor.getColumnIndexOrThrow("expand")));
    _entity.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
    return _entity;
  }
}
