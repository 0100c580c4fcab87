/*
 * Shows one IPO's details and submits an application for it. onCreate copies seven string extras
 * from the launching intent into fields, fills the labels from them and wires the controls. The
 * category buttons form a one-of-three visual toggle, and the cut-off checkbox locks the price
 * field to the total amount. The apply button calls addIPO, which builds a JSON request with one
 * bid from createBidObject and passes it to IpoViewModel, observing the result.
 */
package calvano.tradingo.view.ipo

import android.graphics.Color
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.ipo_detail.*

import org.json.JSONArray
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.viewmodel.IpoViewModel

class ipo_detail_activity:AppCompatActivity() {
    /**
     * Assigned in onCreate before any listener is set, so addIPO can rely on it; reading it
     * earlier would throw.
     */
    private lateinit var ipoViewModel: IpoViewModel

    /**
     * Start empty and are overwritten in onCreate from extras of the same names; the cut-off
     * listener reads IPOTotalAmount again later.
     */
    var IPOHeading = ""
    var IPOSubHeading = ""
    var IPOStartDate = ""
    var IPOStartMonth = ""
    var IPOEndDate = ""
    var IPOEndMonth = ""
    var IPOTotalAmount = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ipo_detail)
        supportActionBar?.hide()

        IPOHeading = intent.getStringExtra("IPOHeading")
        IPOSubHeading = intent.getStringExtra("IPOSubHeading")
        IPOStartDate = intent.getStringExtra("IPOStartDate")
        IPOStartMonth = intent.getStringExtra("IPOStartMonth")
        IPOEndDate = intent.getStringExtra("IPOEndDate")
        IPOEndMonth = intent.getStringExtra("IPOEndMonth")
        IPOTotalAmount = intent.getStringExtra("IPOTotalAmount")

        ipoViewModel = ViewModelProviders.of(this).get(IpoViewModel::class.java)

        ipoDetailTitle.text = "$IPOHeading's IPO"

        scripNameIPO_DETAIL.text = IPOHeading
        scripSubHeadingNameIPO_DETAIL.text =IPOSubHeading
        bidStartDateIPO_DETAIL.text = IPOStartDate
        bidEndDateIPO_DETAIL.text = IPOEndDate
        bidStartMonthIPO_DETAIL.text = IPOStartMonth
        bidEndMonthIPO_DETAIL.text = IPOEndMonth
        biddingPriceIPO_DETAIL.text = IPOTotalAmount


        // The three category listeners keep exactly one category highlighted: the clicked view
        // gets white text and rounded_select, the other two get hintColor and rounder_unselected.
        cat_Individual.setOnClickListener {
            cat_Individual.setTextColor(Color.parseColor("#ffffff"))
            cat_ShareHolder.setTextColor(resources.getColor(R.color.hintColor))
            cat_HNI.setTextColor(resources.getColor(R.color.hintColor))

            cat_Individual.setBackgroundResource(R.drawable.rounded_select)
            cat_ShareHolder.setBackgroundResource(R.drawable.rounder_unselected)
            cat_HNI.setBackgroundResource(R.drawable.rounder_unselected)
        }

        cat_ShareHolder.setOnClickListener {
            cat_Individual.setTextColor(resources.getColor(R.color.hintColor))
            cat_ShareHolder.setTextColor(Color.parseColor("#ffffff"))
            cat_HNI.setTextColor(resources.getColor(R.color.hintColor))

            cat_Individual.setBackgroundResource(R.drawable.rounder_unselected)
            cat_ShareHolder.setBackgroundResource(R.drawable.rounded_select)
            cat_HNI.setBackgroundResource(R.drawable.rounder_unselected)
        }

        cat_HNI.setOnClickListener {
            cat_Individual.setTextColor(resources.getColor(R.color.hintColor))
            cat_ShareHolder.setTextColor(resources.getColor(R.color.hintColor))
            cat_HNI.setTextColor(Color.parseColor("#ffffff"))

            cat_Individual.setBackgroundResource(R.drawable.rounder_unselected)
            cat_ShareHolder.setBackgroundResource(R.drawable.rounder_unselected)
            cat_HNI.setBackgroundResource(R.drawable.rounded_select)
        }

        applyIPO.setOnClickListener {
            addIPO()
        }

        // Checked fills the price with IPOTotalAmount and disables editing; unchecked clears the
        // field and re-enables it, so the cut-off value never stays after unchecking.
        cuttOffCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                priceEdt.setText(IPOTotalAmount)
                priceEdt.setEnabled(false)
            }else{
                priceEdt.setText("")
                priceEdt.setEnabled(true)
            }
        }

        backButtonIPOdetail.setOnClickListener {
            finish()
        }

    }


    /**
     * Builds the application body with a single-entry bids array and sends it through the view
     * model; the observer is tied to this activity's lifecycle.
     */
    fun addIPO(){
        var addIPObj = JSONObject()
        addIPObj.put("symbol", "AAATECH")
        addIPObj.put("applicationNumber", "1200299929020")
        addIPObj.put("category", "IND")
        addIPObj.put("clientName", "CLIENT")
        addIPObj.put("depository", "CDSL")
        addIPObj.put("dpId", "")
        addIPObj.put("clientBenId", "0000000000000000")
        addIPObj.put("nonASBA", false)
        addIPObj.put("pan", "ABCDE1234F")
        addIPObj.put("referenceNumber", "MYREF0002")
        addIPObj.put("allotmentMode", "demat")
        addIPObj.put("upiFlag", "Y")
        addIPObj.put("upi", "client@upi.example")
        // JSONObject.put with a null value removes the key, so bankCode, locationCode,
        // bankAccount, ifsc and subBrokerCode are absent from the serialized JSON.
        addIPObj.put("bankCode", null)
        addIPObj.put("locationCode", null)
        addIPObj.put("timestamp", "06-04-2020 15:45:00")
        addIPObj.put("bankAccount", null)
        addIPObj.put("ifsc", null)
        addIPObj.put("subBrokerCode", null)
        var bidArray = JSONArray()
        // The amount equals quantity times price: 50 × 300.0 = 15000.0.
        bidArray.put(createBidObject("new", 50, false, 300.0, 15000.0, "", ""))
        addIPObj.put("bids",bidArray)
        Log.e("AddIPOJSON",addIPObj.toString())
        ipoViewModel.IPONew_AddIpo(this,addIPObj).observe(this, Observer {
            Log.e("AddIPO",it.toString())
            // Success means non-null and not exactly "NOT OK": null or "NOT OK" reach the empty
            // false branch, while any other text is logged under ADDIPO.
            when(it!=null&&it!="NOT OK"){
                true->{
                    Log.e("ADDIPO",it)
                }
                false->{}
            }
        })
    }



    /**
     * Wraps one bid's seven values under fixed key names and keeps no state, so it can be called
     * once per bid.
     */
    fun createBidObject(activityType: String, quantity: Int, atCutOff: Boolean,
                        price: Double, amount: Double, series: String,
                        bidReferenceNumber: String): JSONObject
    {

        var jsonObject1 = JSONObject()
        jsonObject1.put("activityType", activityType)
        jsonObject1.put("quantity", quantity)
        jsonObject1.put("atCutOff",  atCutOff)
        jsonObject1.put("price", price)
        jsonObject1.put("amount", amount)
        jsonObject1.put("series", series)
        jsonObject1.put("bidReferenceNumber", bidReferenceNumber)

        return jsonObject1
    }

}
