/*
 * Stores and reads trading recommendation records in the SQLite table tbl_recommendation through
 * Room, mapping each of 28 Recommendation properties to a column of the same name. The constructor
 * builds an insertion adapter that holds the INSERT text and binds one Recommendation's values
 * into it. saveRecommendation runs that adapter over a whole batch inside one transaction.
 * getAllRecommendations goes the other way: it runs a SELECT, looks up each column's position
 * once, then turns each cursor row into a new Recommendation. Both methods share only the
 * RoomDatabase given at construction, and both refuse to run inside a suspending Room transaction.
 */
package calvano.tradingo.database.DAO;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import calvano.tradingo.database.Entity.Recommendation;

/**
 * Implements Recommendation_dao against a single RoomDatabase and keeps no state beyond that
 * database and the prepared insertion adapter.
 */
public final class Recommendation_dao_Impl implements Recommendation_dao {
    /**
     * The database used for both writing and reading; each method checks it before touching the
     * table.
     */
    private final RoomDatabase db;

    /**
     * Room's insertion adapter reuses one compiled statement for every item of a batch, so each
     * bind call must overwrite all 28 placeholders.
     */
    private final EntityInsertionAdapter<Recommendation> insertionAdapterOfRecommendation;

    public Recommendation_dao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapterOfRecommendation = new EntityInsertionAdapter<Recommendation>(db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation abort the statement and throw, rather than
                // replace or skip the row. The placeholders are numbered 1 to 28 in the column
                // order listed here, which is exactly the index each bind call below uses, so
                // adding or moving a column means changing both lists together.
                return "INSERT OR ABORT INTO `tbl_recommendation` (`id`,`orderid`,`Scripsymbol`,`token`,`intradaybtstdelivery`,`buysell`,`pricerangefrom`,`pricerangeto`,`target`,`stoploss`,`duration`,`durationtype`,`created_on`,`messagecategory`,`messagetype`,`message`,`ScripOption`,`CashToken`,`StrikePrice`,`CallOrPut`,`ExpiryDate`,`CompanyName`,`InstrumentName`,`SegmentName`,`ExchangeName`,`status`,`recommendationid`,`userid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills the placeholders for one Recommendation. Every getter returns a boxed type, so
            // a null result is written as SQL NULL instead of being unboxed, which would throw
            // NullPointerException.
            @Override
            public void bind(SupportSQLiteStatement stmt, Recommendation value) {
                // Both branches bind slot 1 because the statement is shared across the batch;
                // without bindNull, a null id would keep the previous item's value in that slot.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getOrderid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getOrderid());
                }
                if (value.getScripsymbol() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getScripsymbol());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getToken());
                }
                if (value.getIntradaybtstdelivery() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getIntradaybtstdelivery());
                }
                if (value.getBuysell() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBuysell());
                }
                if (value.getPricerangefrom() == null) {
                    stmt.bindNull(7);
                } else {
                    // The price range, target and stop loss are bound as doubles, so a
                    // pricerangefrom of 101.5 is stored as the real value 101.5 and read back
                    // below with getDouble.
                    stmt.bindDouble(7, value.getPricerangefrom());
                }
                if (value.getPricerangeto() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getPricerangeto());
                }
                if (value.getTarget() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindDouble(9, value.getTarget());
                }
                if (value.getStoploss() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindDouble(10, value.getStoploss());
                }
                if (value.getDuration() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getDuration());
                }
                if (value.getDurationtype() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDurationtype());
                }
                if (value.getCreated_on() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCreated_on());
                }
                if (value.getMessagecategory() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getMessagecategory());
                }
                if (value.getMessagetype() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMessagetype());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getMessage());
                }
                if (value.getScripOption() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getScripOption());
                }
                if (value.getCashToken() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCashToken());
                }
                if (value.getStrikePrice() == null) {
                    stmt.bindNull(19);
                } else {
                    // StrikePrice is bound with bindString, unlike the double-bound price fields
                    // above, so the reader below gets it back through getString as the same text.
                    stmt.bindString(19, value.getStrikePrice());
                }
                if (value.getCallOrPut() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getCallOrPut());
                }
                if (value.getExpiryDate() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getExpiryDate());
                }
                if (value.getCompanyName() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getCompanyName());
                }
                if (value.getInstrumentName() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getInstrumentName());
                }
                if (value.getSegmentName() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getSegmentName());
                }
                if (value.getExchangeName() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getExchangeName());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindLong(26, value.getStatus());
                }
                if (value.getRecommendationid() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, value.getRecommendationid());
                }
                if (value.getUserid() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindLong(28, value.getUserid());
                }
            }
        };
    }

    /**
     * Inserts every given recommendation as one all-or-nothing unit. With three items where the
     * second breaks a constraint, the exception skips setTransactionSuccessful, endTransaction
     * rolls back, and none of the three remains in the table. An empty call opens and commits a
     * transaction that inserts nothing.
     */
    @Override
    public void saveRecommendation(Recommendation... recommendation) {
        // Room throws here if the caller is inside a suspending transaction, because this blocking
        // call would run outside that transaction's context.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Binds and executes the shared INSERT once per array element, in array order.
            insertionAdapterOfRecommendation.insert(recommendation);
            // Marks the transaction for commit; this line is reached only if every insert
            // succeeded.
            db.setTransactionSuccessful();
        } finally {
            // Runs even when an insert throws, so the transaction always ends: committed if it was
            // marked successful, rolled back otherwise.
            db.endTransaction();
        }
    }

    /**
     * Reads the whole table with no filter or ORDER BY, so row order is whatever SQLite returns.
     * An empty table gives an empty list, never null.
     */
    @Override
    public List<Recommendation> getAllRecommendations() {
        final String _sql = "SELECT * FROM tbl_recommendation";
        // Takes a pooled query object with zero bind arguments; it has to be handed back after
        // use, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        // Runs the query on the database without copying the cursor and with no cancellation
        // signal; the cursor stays open until it is closed below.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are resolved once before the loop rather than once per row.
            // getColumnIndexOrThrow throws IllegalArgumentException if a named column is missing,
            // so a table without, say, ExpiryDate fails at once instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOrderid = CursorUtil.getColumnIndexOrThrow(_cursor, "orderid");
            final int _cursorIndexOfScripsymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "Scripsymbol");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfIntradaybtstdelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "intradaybtstdelivery");
            final int _cursorIndexOfBuysell = CursorUtil.getColumnIndexOrThrow(_cursor, "buysell");
            final int _cursorIndexOfPricerangefrom = CursorUtil.getColumnIndexOrThrow(_cursor, "pricerangefrom");
            final int _cursorIndexOfPricerangeto = CursorUtil.getColumnIndexOrThrow(_cursor, "pricerangeto");
            final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
            final int _cursorIndexOfStoploss = CursorUtil.getColumnIndexOrThrow(_cursor, "stoploss");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfDurationtype = CursorUtil.getColumnIndexOrThrow(_cursor, "durationtype");
            final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "created_on");
            final int _cursorIndexOfMessagecategory = CursorUtil.getColumnIndexOrThrow(_cursor, "messagecategory");
            final int _cursorIndexOfMessagetype = CursorUtil.getColumnIndexOrThrow(_cursor, "messagetype");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfScripOption = CursorUtil.getColumnIndexOrThrow(_cursor, "ScripOption");
            final int _cursorIndexOfCashToken = CursorUtil.getColumnIndexOrThrow(_cursor, "CashToken");
            final int _cursorIndexOfStrikePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "StrikePrice");
            final int _cursorIndexOfCallOrPut = CursorUtil.getColumnIndexOrThrow(_cursor, "CallOrPut");
            final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ExpiryDate");
            final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyName");
            final int _cursorIndexOfInstrumentName = CursorUtil.getColumnIndexOrThrow(_cursor, "InstrumentName");
            final int _cursorIndexOfSegmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "SegmentName");
            final int _cursorIndexOfExchangeName = CursorUtil.getColumnIndexOrThrow(_cursor, "ExchangeName");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfRecommendationid = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationid");
            final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            // Sizes the list to the row count, so adding every row never has to grow the backing
            // array.
            final List<Recommendation> _result = new ArrayList<Recommendation>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext both advances and reports
            // whether a row exists; with zero rows the loop body never runs.
            while(_cursor.moveToNext()) {
                final Recommendation _item;
                final Integer _tmpId;
                // Numeric columns are checked with isNull first because getInt and getDouble
                // return primitives. Without the check, an SQL NULL would become a plain number
                // instead of null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                final Integer _tmpOrderid;
                if (_cursor.isNull(_cursorIndexOfOrderid)) {
                    _tmpOrderid = null;
                } else {
                    _tmpOrderid = _cursor.getInt(_cursorIndexOfOrderid);
                }
                final String _tmpScripsymbol;
                // Text columns need no null check: getString returns null for an SQL NULL, which
                // matches what bind stored for a null string.
                _tmpScripsymbol = _cursor.getString(_cursorIndexOfScripsymbol);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                final String _tmpIntradaybtstdelivery;
                _tmpIntradaybtstdelivery = _cursor.getString(_cursorIndexOfIntradaybtstdelivery);
                final String _tmpBuysell;
                _tmpBuysell = _cursor.getString(_cursorIndexOfBuysell);
                final Double _tmpPricerangefrom;
                if (_cursor.isNull(_cursorIndexOfPricerangefrom)) {
                    _tmpPricerangefrom = null;
                } else {
                    _tmpPricerangefrom = _cursor.getDouble(_cursorIndexOfPricerangefrom);
                }
                final Double _tmpPricerangeto;
                if (_cursor.isNull(_cursorIndexOfPricerangeto)) {
                    _tmpPricerangeto = null;
                } else {
                    _tmpPricerangeto = _cursor.getDouble(_cursorIndexOfPricerangeto);
                }
                final Double _tmpTarget;
                if (_cursor.isNull(_cursorIndexOfTarget)) {
                    _tmpTarget = null;
                } else {
                    _tmpTarget = _cursor.getDouble(_cursorIndexOfTarget);
                }
                final Double _tmpStoploss;
                if (_cursor.isNull(_cursorIndexOfStoploss)) {
                    _tmpStoploss = null;
                } else {
                    _tmpStoploss = _cursor.getDouble(_cursorIndexOfStoploss);
                }
                final Integer _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                }
                final String _tmpDurationtype;
                _tmpDurationtype = _cursor.getString(_cursorIndexOfDurationtype);
                final String _tmpCreated_on;
                _tmpCreated_on = _cursor.getString(_cursorIndexOfCreatedOn);
                final String _tmpMessagecategory;
                _tmpMessagecategory = _cursor.getString(_cursorIndexOfMessagecategory);
                final String _tmpMessagetype;
                _tmpMessagetype = _cursor.getString(_cursorIndexOfMessagetype);
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                final String _tmpScripOption;
                _tmpScripOption = _cursor.getString(_cursorIndexOfScripOption);
                final String _tmpCashToken;
                _tmpCashToken = _cursor.getString(_cursorIndexOfCashToken);
                final String _tmpStrikePrice;
                _tmpStrikePrice = _cursor.getString(_cursorIndexOfStrikePrice);
                final String _tmpCallOrPut;
                _tmpCallOrPut = _cursor.getString(_cursorIndexOfCallOrPut);
                final String _tmpExpiryDate;
                _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
                final String _tmpCompanyName;
                _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
                final String _tmpInstrumentName;
                _tmpInstrumentName = _cursor.getString(_cursorIndexOfInstrumentName);
                final String _tmpSegmentName;
                _tmpSegmentName = _cursor.getString(_cursorIndexOfSegmentName);
                final String _tmpExchangeName;
                _tmpExchangeName = _cursor.getString(_cursorIndexOfExchangeName);
                final Integer _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                }
                final Integer _tmpRecommendationid;
                if (_cursor.isNull(_cursorIndexOfRecommendationid)) {
                    _tmpRecommendationid = null;
                } else {
                    _tmpRecommendationid = _cursor.getInt(_cursorIndexOfRecommendationid);
                }
                final Integer _tmpUserid;
                if (_cursor.isNull(_cursorIndexOfUserid)) {
                    _tmpUserid = null;
                } else {
                    _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
                }
                // Arguments are passed by position in the same order as the INSERT columns, so the
                // Recommendation constructor's parameter order must match it. Swapping two
                // same-typed fields such as target and stoploss would still compile but would mix
                // up their values.
                _item = new Recommendation(_tmpId,_tmpOrderid,_tmpScripsymbol,_tmpToken,_tmpIntradaybtstdelivery,_tmpBuysell,_tmpPricerangefrom,_tmpPricerangeto,_tmpTarget,_tmpStoploss,_tmpDuration,_tmpDurationtype,_tmpCreated_on,_tmpMessagecategory,_tmpMessagetype,_tmpMessage,_tmpScripOption,_tmpCashToken,_tmpStrikePrice,_tmpCallOrPut,_tmpExpiryDate,_tmpCompanyName,_tmpInstrumentName,_tmpSegmentName,_tmpExchangeName,_tmpStatus,_tmpRecommendationid,_tmpUserid);
                _result.add(_item);
            }
            // The finally block still runs after this return, so callers receive a fully built
            // list while the cursor is closed behind them.
            return _result;
        } finally {
            // The cursor is closed and then the statement is released back to Room's pool, even if
            // a column lookup or a read throws.
            _cursor.close();
            _statement.release();
        }
    }
}
