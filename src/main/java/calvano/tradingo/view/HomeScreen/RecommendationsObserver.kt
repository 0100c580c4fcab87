/*
 * Turns a JSON response body into RecommendationsOffer objects held in the fragment's offersList.
 * When that list is not empty, it shows the offers box and binds a horizontal HorizontalAdapter to
 * the offers RecyclerView. JSON errors are logged, other exceptions are caught silently, and null
 * emissions are ignored.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.adapter.HorizontalAdapter
import calvano.tradingo.model.RecommendationsOffer

class RecommendationsObserver(private val fragment: Dashboard_Fragment): Observer<ResponseBody> {
    override fun onChanged(t: ResponseBody?) {
        if(t!=null){
            val mainObject = JSONObject(t.string())
            try {

                // Offers are handled only when isError is false; a missing isError key throws
                // JSONException, which is logged below.
                if(!mainObject.getBoolean("isError")){
                    // Offers are parsed before the list size is checked.
                    run {
                        val jsonArray = mainObject.getJSONObject("result").getJSONArray("datas")
                        // The range 0..length-1 covers each index once; an empty array gives
                        // 0..-1, so the loop body never runs.
                        for (j in 0..jsonArray.length().minus(1)) {
                            val offersObject = jsonArray.getJSONObject(j)
                            Log.e("OffersObject",offersObject.toString())
                            // Any missing or mistyped key throws JSONException and ends the loop,
                            // but offers added on earlier passes stay in the list.
                            val offer = RecommendationsOffer(
                                offersObject.getInt("offerId"), offersObject.getString("heading"),
                                offersObject.getString("offerDetailes"), offersObject.getString("buttonText"),
                                offersObject.getString("buttonHyperlink"), offersObject.getString("durationFrom"),
                                offersObject.getString("durationTo"), offersObject.getString("createdOn"),
                                offersObject.getString("status"), offersObject.getBoolean("referStatus"),
                                offersObject.getString("filePath"))

                            // Each emission appends to offersList and nothing here clears it, so
                            // the list also holds offers from earlier responses.
                            fragment.offersList.add(offer)
                        }
                        Log.e("offersListSize", fragment.offersList.size.toString())
                    }

                    // The check uses the accumulated list, so the box can be shown even when this
                    // response held no offers.
                    if (fragment.offersList.size > 0) {

                        val offerBox = fragment.requireView().findViewById<LinearLayout>(R.id.offersBox)
                        offerBox.visibility = android.view.View.VISIBLE
                        // If the fragment is detached, activity!! or requireView() throws here and
                        // the generic catch ignores it.
                        val layoutManager = LinearLayoutManager(fragment.activity!!, RecyclerView.HORIZONTAL, false)
                        fragment.requireView().findViewById<MultiSnapRecyclerView>(R.id.offersRView).layoutManager = layoutManager
                        fragment.requireView().findViewById<MultiSnapRecyclerView>(R.id.offersRView).adapter = null
                        fragment.requireView().findViewById<MultiSnapRecyclerView>(R.id.offersRView).adapter = HorizontalAdapter(fragment.offersList, fragment.offersList.size, fragment, "OFFER",fragment.activity!!)
                    }
                }

            }catch (j: JSONException) {
                Log.e("OffersResponse", j.message.toString())
            }catch (ae: java.lang.Exception){

            }

        }
    }



}
