/*
 * Holds one order status record as named String properties, every one mutable and non-null, with
 * no parsing or validation of their contents.
 */
package calvano.tradingo.model

import java.io.Serializable

/**
 * As a data class, equals, hashCode, toString and copy use every property, and Serializable lets
 * Java serialization write whole instances, since each property is a String.
 */
data class OrderStatusFeed(
    var name:String,
    var tt:String,
    var a:String,
    var u:String,
    var qtf:String,
    var ptf:String,
    var os:String,
    var pt:String,
    var non:String,
    var fs:String,
    var uf:String,
    var od:String,
    var rpt:String,
    var tk:String,
    var eoi:String,
    var ts:String,
    var reqid:String,
    var discqty:String,
    var fillprc:String,
    var trigprc:String,
    var ordgentype:String,
    var prod:String,
    var exchtim:String,
    var syomid:String,
    var fillid:String,
    var valdate:String,
    var oumsg:String):Serializable
