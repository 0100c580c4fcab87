/*
 * Implements the Room database that holds one table, tbl_recommendation, and hands out its DAO.
 * createOpenHelper wires a RoomOpenHelper delegate into the configured SQLite helper factory. On
 * open, that delegate creates the tables or checks the existing ones against the expected columns
 * and identity hash, and drops the table on a destructive migration. createInvalidationTracker
 * watches only that table for changes. The DAO is built once on first request and shared
 * afterwards, and clearAllTables empties the table inside a transaction before compacting the
 * file.
 */
package calvano.tradingo.database.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import calvano.tradingo.database.DAO.Recommendation_dao;
import calvano.tradingo.database.DAO.Recommendation_dao_Impl;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Stays null until the first recommendationDAO call; volatile lets the unlocked null check there
   * see an instance another thread has fully published.
   */
  private volatile Recommendation_dao _recommendationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 2. The two trailing strings are the identity hash
    // that createAllTables writes, and a second hash RoomOpenHelper also accepts when it compares
    // against the stored one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is nullable. Because id is declared INTEGER PRIMARY KEY, SQLite treats it
        // as the rowid, so a row inserted with a null id gets a key assigned.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_recommendation` (`id` INTEGER, `orderid` INTEGER, `Scripsymbol` TEXT, `token` TEXT, `intradaybtstdelivery` TEXT, `buysell` TEXT, `pricerangefrom` REAL, `pricerangeto` REAL, `target` REAL, `stoploss` REAL, `duration` INTEGER, `durationtype` TEXT, `created_on` TEXT, `messagecategory` TEXT, `messagetype` TEXT, `message` TEXT, `ScripOption` TEXT, `CashToken` TEXT, `StrikePrice` TEXT, `CallOrPut` TEXT, `ExpiryDate` TEXT, `CompanyName` TEXT, `InstrumentName` TEXT, `SegmentName` TEXT, `ExchangeName` TEXT, `status` INTEGER, `recommendationid` INTEGER, `userid` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored in row 42 must equal the one passed to RoomOpenHelper below; if only one
        // of them changes, opening an existing database fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f23eadc41985600a62dcda639f68c611')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration; registered callbacks are told only after the table is
        // gone.
        _db.execSQL("DROP TABLE IF EXISTS `tbl_recommendation`");
        // mCallbacks is null when no callback was added on the database builder, so each loop is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker and the callbacks run, so both
        // work against the database that was just opened.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Initial capacity 28 matches the 28 columns put below, so the map does not resize while
        // it is filled.
        final HashMap<String, TableInfo.Column> _columnsTblRecommendation = new HashMap<String, TableInfo.Column>(28);
        // Arguments are name, declared type, not-null flag, primary-key position, default value
        // and origin; only id has position 1, while 0 marks a column outside the key.
        _columnsTblRecommendation.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("orderid", new TableInfo.Column("orderid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("Scripsymbol", new TableInfo.Column("Scripsymbol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("intradaybtstdelivery", new TableInfo.Column("intradaybtstdelivery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("buysell", new TableInfo.Column("buysell", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("pricerangefrom", new TableInfo.Column("pricerangefrom", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("pricerangeto", new TableInfo.Column("pricerangeto", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("target", new TableInfo.Column("target", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("stoploss", new TableInfo.Column("stoploss", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("durationtype", new TableInfo.Column("durationtype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("created_on", new TableInfo.Column("created_on", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("messagecategory", new TableInfo.Column("messagecategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("messagetype", new TableInfo.Column("messagetype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("ScripOption", new TableInfo.Column("ScripOption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("CashToken", new TableInfo.Column("CashToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("StrikePrice", new TableInfo.Column("StrikePrice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("CallOrPut", new TableInfo.Column("CallOrPut", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("ExpiryDate", new TableInfo.Column("ExpiryDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("CompanyName", new TableInfo.Column("CompanyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("InstrumentName", new TableInfo.Column("InstrumentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("SegmentName", new TableInfo.Column("SegmentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("ExchangeName", new TableInfo.Column("ExchangeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("recommendationid", new TableInfo.Column("recommendationid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRecommendation.put("userid", new TableInfo.Column("userid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblRecommendation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblRecommendation = new HashSet<TableInfo.Index>(0);
        // The expected table is compared with the one read from disk, so any difference in a
        // column's type, nullability or key position, or in foreign keys or indices, fails
        // validation.
        final TableInfo _infoTblRecommendation = new TableInfo("tbl_recommendation", _columnsTblRecommendation, _foreignKeysTblRecommendation, _indicesTblRecommendation);
        final TableInfo _existingTblRecommendation = TableInfo.read(_db, "tbl_recommendation");
        if (! _infoTblRecommendation.equals(_existingTblRecommendation)) {
          // A false result makes the open fail with this text, which names the entity class and
          // prints both table descriptions for comparison.
          return new RoomOpenHelper.ValidationResult(false, "tbl_recommendation(calvano.tradingo.database.Entity.Recommendation).\n"
                  + " Expected:\n" + _infoTblRecommendation + "\n"
                  + " Found:\n" + _existingTblRecommendation);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "f23eadc41985600a62dcda639f68c611", "efa80e3a8561b0d2846a7a56e29b5cdb");
    // The file name comes from the database builder; SupportSQLiteOpenHelper treats a null name as
    // an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Taking the factory from the configuration means the SQLite implementation is whatever the
    // builder supplied.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps stay empty and only tbl_recommendation is
    // tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_recommendation");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_recommendation`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint runs after the transaction ends so deleted pages leave the write-ahead
      // log. VACUUM cannot run inside a transaction, so it is skipped when an outer one is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Recommendation_dao recommendationDAO() {
    // The fast path takes no lock. The check is repeated inside the synchronized block so that two
    // racing threads still create only one DAO.
    if (_recommendationDao != null) {
      return _recommendationDao;
    } else {
      synchronized(this) {
        if(_recommendationDao == null) {
          _recommendationDao = new Recommendation_dao_Impl(this);
        }
        return _recommendationDao;
      }
    }
  }
}
