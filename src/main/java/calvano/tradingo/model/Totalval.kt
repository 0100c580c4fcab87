/*
 * Groups five holding-value totals as strings; as a data class it compares by value and supports
 * copy.
 */
package calvano.tradingo.model

import java.io.Serializable

data class Totalval(var TotalMCXHoldingValue: String,
                    var TotalCSEHoldingValue: String,
                    var TotalBSEHoldingValue: String,
                    var TotalNSEHoldingValue: String,
                    var TotalYSXHoldingValue: String):Serializable
