package calvano.tradingo.model

import java.io.Serializable

/**
 * All seventeen fields are non-null mutable Strings, so none of them can hold null.
 */
data class AlertHistoryBean(
    var ATMNumbr: String,
    var Tsym: String,
    var Field: String,
    var Operation: String,
    var Target: String,
    var Exchange: String,
    var Symbol: String,
    var Senton: String,
    var Source: String,
    var Comment: String,
    var Nordno: String,
    var ExchSeg: String,
    var symbolname: String,
    var companyname: String,
    var alertcomparatortype: String,
    var stat: String,
    var Emsg: String
): Serializable
