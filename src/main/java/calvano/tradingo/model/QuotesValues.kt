package calvano.tradingo.model

/**
 * One quote tick of the live feed, every value kept as the String the feed sent, under the feed's
 * own keys.
 */
class QuotesValues(
    var to: String,
    var lo: String,
    var ts: String,
    var toi: String,
    var ltp: String,
    var ltq: String,
    var tk: String,
    var bs: String,
    var ltt: String,
    var lcl: String,
    var tsq: String,
    var cng: String,
    var bp: String,
    var bq: String,
    var mc: String,
    var isdc: String,
    var name: String,
    var tbq: String,
    var yh: String,
    var e: String,
    var sp: String,
    var op: String,
    var c: String,
    var ut: String,
    var h: String,
    var v: String,
    var nc: String,
    var ap: String,
    var yl: String,
    var ucl: String
)
