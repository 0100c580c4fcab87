/*
 * Holds thirty text values in five groups of six sharing one prefix pattern, with suffixes none,
 * 1, 2, 3 and 4; nothing here parses or checks them.
 */
package calvano.tradingo.model

import java.io.Serializable

/**
 * Every property is a non-null var without a default, so all thirty strings must be passed;
 * equals, hashCode, toString and copy compare or include all of them.
 */
data class MerketDepthFeed(

        var bp:String,
        var sp:String,
        var bq:String,
        var bs:String,
        var bno:String,
        var sno:String,

        var bp1:String,
        var sp1:String,
        var bq1:String,
        var bs1:String,
        var bno1:String,
        var sno1:String,

        var bp2:String,
        var sp2:String,
        var bq2:String,
        var bs2:String,
        var bno2:String,
        var sno2:String,

        var bp3:String,
        var sp3:String,
        var bq3:String,
        var bs3:String,
        var bno3:String,
        var sno3:String,

        var bp4:String,
        var sp4:String,
        var bq4:String,
        var bs4:String,
        var bno4:String,
        var sno4:String

): Serializable {

}
