/*
 * Callbacks for list rows: taps by index with an action type (AlertListAdapter sends "Delete" and
 * "Edit"), optionally with the tapped ImageView. A further request fills three MaterialSpinner
 * widgets from exchange, token, option type and expiry.
 */
package calvano.tradingo.Interface

import android.widget.ImageView
import com.jaredrummler.materialspinner.MaterialSpinner

interface SearchItemClickListner {

    fun itemClickOnSearchList(position: Int, type: String)

    fun itemClickOnSearchListForIcon(position: Int, type: String, imageView: ImageView)

    fun expandOptionsData(
        exchangeName: String,
        scripToken: String,
        optionType: String,
        expiry: String,
        expirySpinner: MaterialSpinner,
        typeSpinner: MaterialSpinner,
        stockPriceSpinne: MaterialSpinner
    )

}
