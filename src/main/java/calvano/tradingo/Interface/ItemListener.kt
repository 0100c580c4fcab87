/*
 * Callbacks a list raises for taps and deletions by index, and for taps tagged with a type string.
 * It also has a bulk update that hands over eleven parallel string lists, one per quote field.
 */
package calvano.tradingo.Interface

import java.util.ArrayList

interface ItemListener {
    fun itemClicked(position:Int)
    fun deleteItemForPositon(position: Int)
    fun itemClickedWithType(position:Int,type:String)
    fun updateList(symbolname:ArrayList<String>,companyname:ArrayList<String>,high:ArrayList<String>,low:ArrayList<String>,open:ArrayList<String>,maxQty:ArrayList<String>,close:ArrayList<String>,prevClose:ArrayList<String>,exchange:ArrayList<String>,token:ArrayList<String>,lotSize:ArrayList<String>)
}
