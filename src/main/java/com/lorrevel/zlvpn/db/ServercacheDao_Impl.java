/*
 * Stores Servercache rows in the `severance` table and reads them back through Room. The
 * constructor builds three reusable write statements on the shared RoomDatabase: an
 * insert-or-replace adapter, a delete-by-uid adapter and a delete-everything statement. Each write
 * method runs its statement inside its own transaction, which commits only when
 * setTransactionSuccessful is reached. Each read builds a one-off RoomSQLiteQuery and copies each
 * cursor row, column by column, into a new Servercache. Every read closes its cursor and releases
 * its query in a finally block.
 */
package com.lorrevel.zlvpn.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ServercacheDao_Impl implements ServercacheDao {
  private final RoomDatabase db;

  /**
   * Binds all nine columns of a Servercache in the order the INSERT lists them, and is shared by
   * the single-item and list inserts.
   */
  private final EntityInsertionAdapter<Servercache> __insertionAdapterOfServercache;

  private final EntityDeletionOrUpdateAdapter<Servercache> __deletionAdapterOfServercache;

  private final SharedSQLiteStatement __preparedStmtDeleteAdll;

  public ServercacheDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfServercache = new EntityInsertionAdapter<Servercache>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of a uid of 0, so uid 0 is written as NULL while uid 7
        // is written as 7. OR REPLACE overwrites a row that clashes on a unique key instead of
        // failing.
        return "INSERT OR REPLACE INTO `severance`(`uid`,`title`,`groupid`,`server`,`status`,`expand`,`isros`,`port`,`id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Servercache value) {
        // Parameter indexes are 1-based. Title and server are the only values bound as NULL when
        // absent; the int fields are always bound as numbers.
        stmt.bindLong(1, value.getUid());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        stmt.bindLong(3, value.getGroupid());
        if (value.getServer() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServer());
        }
        stmt.bindLong(5, value.getStatus());
        stmt.bindLong(6, value.getExpand());
        stmt.bindLong(7, value.getIsros());
        stmt.bindLong(8, value.getPort());
        stmt.bindLong(9, value.getId());
      }
    };
    this.__deletionAdapterOfServercache = new EntityDeletionOrUpdateAdapter<Servercache>(db) {
      @Override
      public String createQuery() {
        // Only uid picks the row to remove, so the other fields of the passed entity play no part.
        return "DELETE FROM `severance` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Servercache value) {
        // The uid is bound as the single parameter; a uid that matches no row deletes nothing.
        stmt.bindLong(1, value.getUid());
      }
    };
    // The compiled DELETE is reused between calls; each caller must acquire it and then release
    // it.
    this.__preparedStmtDeleteAdll = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM severance";
        return _query;
      }
    };
  }

  @Override
  public void insetAll(List<Servercache> severances) {
    // The whole list commits as one unit; if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch.
    db.beginTransaction();
    try {
      __insertionAdapterOfServercache.insert(severances);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(Servercache severance) {
    db.beginTransaction();
    try {
      __insertionAdapterOfServercache.insert(severance);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(Servercache servercache) {
    db.beginTransaction();
    try {
      // handle deletes the row whose uid matches the entity's uid.
      __deletionAdapterOfServercache.handle(servercache);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAdll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtDeleteAdll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtDeleteAdll.release(_stmt);
    }
  }

  @Override
  public List<Servercache> getAll() {
    final String _sql = "SELECT * FROM severance";
    // The query has zero bind arguments, and the acquired object is handed back to Room's pool in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
      final int _cursorIndexOfServer = _cursor.getColumnIndexOrThrow("server");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfExpand = _cursor.getColumnIndexOrThrow("expand");
      final int _cursorIndexOfIsros = _cursor.getColumnIndexOrThrow("isros");
      final int _cursorIndexOfPort = _cursor.getColumnIndexOrThrow("port");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // The list is presized to the row count, so an empty table gives an empty list, never null.
      final List<Servercache> _result = new ArrayList<Servercache>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Servercache _item;
        _item = new Servercache();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpTitle;
        // getString gives null for a NULL title or server, which mirrors the nullable binding on
        // insert.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final int _tmpGroupid;
        _tmpGroupid = _cursor.getInt(_cursorIndexOfGroupid);
        _item.setGroupid(_tmpGroupid);
        final String _tmpServer;
        _tmpServer = _cursor.getString(_cursorIndexOfServer);
        _item.setServer(_tmpServer);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpExpand;
        _tmpExpand = _cursor.getInt(_cursorIndexOfExpand);
        _item.setExpand(_tmpExpand);
        final int _tmpIsros;
        _tmpIsros = _cursor.getInt(_cursorIndexOfIsros);
        _item.setIsros(_tmpIsros);
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        _item.setPort(_tmpPort);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Servercache getById(String title) {
    final String _sql = "SELECT * FROM severance WHERE title = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null title the condition becomes title = NULL, which matches no row in SQL, so the
    // method returns null.
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfGroupid = _cursor.getColumnIndexOrThrow("groupid");
      final int _cursorIndexOfServer = _cursor.getColumnIndexOrThrow("server");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfExpand = _cursor.getColumnIndexOrThrow("expand");
      final int _cursorIndexOfIsros = _cursor.getColumnIndexOrThrow("isros");
      final int _cursorIndexOfPort = _cursor.getColumnIndexOrThrow("port");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final Servercache _result;
      // If several rows share the title, only the first row the cursor returns is used; no
      // matching row gives null.
      if(_cursor.moveToFirst()) {
        _result = new Servercache();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final int _tmpGroupid;
        _tmpGroupid = _cursor.getInt(_cursorIndexOfGroupid);
        _result.setGroupid(_tmpGroupid);
        final String _tmpServer;
        _tmpServer = _cursor.getString(_cursorIndexOfServer);
        _result.setServer(_tmpServer);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpExpand;
        _tmpExpand = _cursor.getInt(_cursorIndexOfExpand);
        _result.setExpand(_tmpExpand);
        final int _tmpIsros;
        _tmpIsros = _cursor.getInt(_cursorIndexOfIsros);
        _result.setIsros(_tmpIsros);
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        _result.setPort(_tmpPort);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
