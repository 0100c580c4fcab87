/*
 * Loads a list of offers from RecommendationViewModel when the activity is created. It turns each
 * JSON entry under result.datas into a RecommendationsOffer and shows them in a ListView through
 * OfferAdapter. The adapter receives this activity as its SearchItemClickListner, so a row tap
 * comes back to itemClickOnSearchList with the row position. That position indexes offersList to
 * fill the extras for offerDetail. A broadcast receiver registered in onResume and removed in
 * onDestroy finishes the activity when a "return.exitme" broadcast carries method "FinishActivity"
 * and data "true".
 */
package calvano.tradingo.view.forgot_client_code

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.jaredrummler.materialspinner.MaterialSpinner

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.adapter.OfferAdapter
import calvano.tradingo.model.RecommendationsOffer
import calvano.tradingo.viewmodel.RecommendationViewModel

class offerActivity : AppCompatActivity(),SearchItemClickListner {
    lateinit var recommendationViewModel: RecommendationViewModel
    /**
     * Positions in this list match adapter rows, because the adapter is built from this same list.
     */
    var offersList = ArrayList<RecommendationsOffer>()
    var userid = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer)
        supportActionBar?.hide()
        recommendationViewModel = ViewModelProviders.of(this).get(RecommendationViewModel::class.java)
        findViewById<ImageView>(R.id.backBtnOffer).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@offerActivity.finish()
                overridePendingTransition(
                    R.anim.slide_from_left,
                    R.anim.slide_to_right
                )
            }
        })
        getRecommendationsOffers()
    }

    override fun itemClickOnSearchListForIcon(name: Int, type: String, imageView: ImageView) {
        TODO("Not yet implemented")
    }

    /**
     * name is a row position. For example, name = 2 reads the third offer, and a position outside
     * the list throws IndexOutOfBoundsException.
     */
    override fun itemClickOnSearchList(name: Int, type: String) {
        var intent = Intent(this@offerActivity,offerDetail::class.java)
        Log.e("ReferStatusAtClick",offersList[name].referStatus.toString())
        intent.putExtra("heading",offersList[name].heading)
        intent.putExtra("description",offersList[name].offerdetailes)
        intent.putExtra("validity",offersList[name].durationto)
        intent.putExtra("url",offersList[name].buttonhyperlink)
        intent.putExtra("buttontext",offersList[name].buttontext)
        intent.putExtra("ReferStatus",offersList[name].referStatus)
        startActivity(intent)

    }

    override fun expandOptionsData(
        exchangeName: String,
        scripToken: String,
        InstrumentType: String,
        SegmentName: String,
        expirySpinner: MaterialSpinner,
        typeSpinner: MaterialSpinner,
        stockPriceSpinne: MaterialSpinner
    ) {
    }

    fun getRecommendationsOffers(){
        // The list is cleared at once, while entries are added later inside the observer once the
        // response arrives.
        offersList.clear()
        recommendationViewModel.getRecomendationsOffers(this@offerActivity,"YOUR_API_KEY").observe(this@offerActivity, Observer {
            // A null response leaves the list empty and no adapter is set.
            if (it != null){
                try {
                    val jsonObject = JSONObject(it.string())
                    // When isError is true, the list view keeps whatever adapter it had, which is
                    // none on first load.
                    if (jsonObject.getBoolean("isError") == false){
                        val jsonObject1 = jsonObject.getJSONObject("result")
                        val array = jsonObject1.getJSONArray("datas")
                        Log.e("OfferArray",array.toString())
                        // Every entry must contain all the keys read below with matching types. A
                        // missing key throws JSONException, which is caught below, and offersList
                        // then keeps only the entries parsed so far. In that case no adapter is
                        // set, because the adapter line is never reached.
                        for (i in 0 until array.length()){
                            var jsonObject = array.getJSONObject(i)
                            // referStatus is read here for logging, before it is used at
                            // construction, so a missing referStatus fails at this line.
                            Log.e("ReferStatusAt"+i,jsonObject.getBoolean("referStatus").toString())
                            var offerid = jsonObject.getInt("offerId")
                            var heading = jsonObject.getString("heading")
                            var offerDetails = jsonObject.getString("offerDetailes")
                            var buttonText = jsonObject.getString("buttonText")
                            var buttonHyperlink = jsonObject.getString("buttonHyperlink")
                            var durationFrom = jsonObject.getString("durationFrom")
                            var durationTo = jsonObject.getString("durationTo")
                            var createdOn = jsonObject.getString("createdOn")
                            var status = jsonObject.getString("status")
                            var referStatus = jsonObject.getBoolean("referStatus")
                            var filePath = jsonObject.getString("filePath")
                            var modelOffer = RecommendationsOffer(offerid,heading,offerDetails,buttonText,buttonHyperlink,durationFrom,durationTo,createdOn,status,referStatus,filePath)
                            offersList.add(modelOffer)
                        }
                        // The adapter is created only after every entry has been added.
                        findViewById<ListView>(R.id.offerListView).adapter = OfferAdapter(this@offerActivity,offersList,this@offerActivity)

                    }
                }catch (e:JSONException){
                    Log.e("OffersResponse",e.message.toString())
                }
            }
        })
    }


    /**
     * Both extras are compared with ==, so a missing extra just fails the check. The log calls
     * print "null" for it.
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val s = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", s.toString())
            Log.e("ExitApp", method.toString())
            if (method == "FinishActivity" && s == "true") {
                Log.e("ExitApp", "Final")
                this@offerActivity.finish()
            }
        }
    }
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("return.exitme")
        // Registration happens in onResume, so exit broadcasts are only received after the
        // activity has first resumed.
        registerReceiver(exitMeBroadCast, filter)

    }

    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            // If the activity is destroyed before it was ever resumed, the receiver was never
            // registered. That IllegalArgumentException is logged and ignored, while any other
            // message is rethrown.
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw e
            }
        }
        // The base onDestroy runs only after the receiver cleanup.
        super.onDestroy()
    }

}
