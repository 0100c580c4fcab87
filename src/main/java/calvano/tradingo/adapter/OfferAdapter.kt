/*
 * Fills a list with offer rows, each showing a heading, an HTML-rendered description, an end date
 * reformatted for display, a tinted box and an image loaded by Glide. Rows are reused: a new row
 * is inflated only when no recycled view is given, and its child views are cached in a ViewHolder
 * kept in the row's tag. Tapping a row's detail text opens offerDetail with that offer's fields as
 * intent extras, using a shared-element transition on the image from Lollipop on.
 */
package calvano.tradingo.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat

import com.bumptech.glide.Glide

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.model.RecommendationsOffer
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.forgot_client_code.offerDetail

class OfferAdapter(private val context: Context, var recommendationsOffer: ArrayList<RecommendationsOffer>, var itemClickListner: SearchItemClickListner) : BaseAdapter() {


    override fun getCount(): Int {

        // The row count follows the list's current size, so changes to recommendationsOffer show
        // only after the adapter is told its data changed.
        return recommendationsOffer!!.size
    }


    override fun getItem(position: Int): Any? {

        // Returns null for every position, so callers must read offers from recommendationsOffer
        // directly.
        return null
    }

    override fun getItemId(position: Int): Long {

        // The id is just the position, so ids do not stay with an offer when the list is
        // reordered.
        return position.toLong()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {


        val holder: ViewHolder
        val row: View
        // With no recycled view, a row is inflated using the parent's layout params but not
        // attached, and its six child views are looked up once and stored in the tag.
        if (convertView == null) {
            row = LayoutInflater.from(this.context).inflate(R.layout.offer_row, parent, false)
            holder = ViewHolder()
            holder.headingOffer = row.findViewById(R.id.headingOffer) as TextView
            holder.validityOffer = row.findViewById(R.id.validityOffer) as TextView
            holder.viewDetailOffer = row.findViewById(R.id.viewDetailOffer) as TextView
            holder.mainBox = row.findViewById(R.id.mainBox) as LinearLayout
            holder.imageviewOffer = row.findViewById(R.id.imageViewOfferList) as ImageView
            holder.validityOfferDate = row.findViewById(R.id.validityOfferDate) as TextView
            row.tag = holder
        } else {
            row = convertView
            holder = row.tag as ViewHolder
        }

        holder.headingOffer!!.text = recommendationsOffer[position].heading.toString()

        // durationto must start with text in this pattern, for example "yyyy-MM-dd hh:mm:ss"
        // shaped values, or parse throws and getView fails for that row.
        val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH)
        val fromDate: Date
        // Output looks like "05, Mar 2024" in shape, with the month name taken from the device's
        // default locale.
        val newFormat = SimpleDateFormat("dd, MMM yyyy")
        fromDate = sdf.parse(recommendationsOffer[position].durationto)
        val totextdate = newFormat.format(fromDate)


        holder.validityOfferDate!!.text = "Offer valid till "+ totextdate


        // From Android N on, the two-argument fromHtml with compact mode is used; older versions
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


            holder.validityOffer!!.setText(Html.fromHtml(recommendationsOffer[position].offerdetailes.toString(), Html.FROM_HTML_MODE_COMPACT))

        } else {


            holder.validityOffer!!.setText(Html.fromHtml(recommendationsOffer[position].offerdetailes.toString()))

        }




        // The listener is set again on every bind, so a recycled row always opens the offer at the
        // position it is now showing.
        holder.viewDetailOffer!!.setOnClickListener {
            val intent = Intent(context, offerDetail::class.java)
            intent.putExtra("heading", recommendationsOffer[position].heading)
            intent.putExtra("description", recommendationsOffer[position].offerdetailes)
            intent.putExtra("validity", recommendationsOffer[position].durationto)
            intent.putExtra("url", recommendationsOffer[position].buttonhyperlink)
            intent.putExtra("buttontext", recommendationsOffer[position].buttontext)
            intent.putExtra("ReferStatus",  recommendationsOffer[position].referStatus)
            intent.putExtra("FilePath", recommendationsOffer[position].filePath)


            // Starting the screen needs the adapter's context to be an Activity; any other context
            // makes this cast throw on click.
            val activity: Activity = context as Activity
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // The row's image is the shared element, matched under the name held in
                // R.string.offerTransition.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.imageviewOffer!!, context.getString(R.string.offerTransition))
                context.startActivity(intent, options.toBundle())
            } else {
                context.startActivity(intent)
            }
        }

        // Box colours cycle yellow, blue, pink over the first 21 rows
        if(position+1 == 1 ||position+1 == 4 ||position+1 == 7 ||position+1 == 10 ||position+1 == 13 ||position+1 == 16 ||position+1 == 19){
            // Only positions 0 to 20 match a branch; from position 21 on no colour is set, so a
            // recycled row keeps the background and text colour it had before.
            holder.mainBox!!.setBackgroundResource(R.drawable.dashboard_order_box_yellow)
            holder.viewDetailOffer!!.setTextColor(this.context.resources.getColor(R.color.yellowColor))
        }
        else if (position+1 == 2 ||position+1 == 5 ||position+1 == 8 ||position+1 == 11 ||position+1 == 14 ||position+1 == 17 ||position+1 == 20){
            holder.mainBox!!.setBackgroundResource(R.drawable.dashboard_order_box_blue)
            holder.viewDetailOffer!!.setTextColor(this.context.resources.getColor(R.color.blueColor))
        }else if (position+1 == 3 ||position+1 == 6 ||position+1 == 9 ||position+1 == 12 ||position+1 == 15 ||position+1 == 18 ||position+1 == 21){
            holder.mainBox!!.setBackgroundResource(R.drawable.dashboard_order_box_pink)
            holder.viewDetailOffer!!.setTextColor(this.context.resources.getColor(R.color.pinkColor))
        }

        // The image URL is Recommendation_BASE_URL followed directly by filePath; the placeholder
        // shows until loading finishes.
        Glide.with(context).load(RetrofitConfig.Recommendation_BASE_URL + recommendationsOffer[position].filePath)
                .placeholder(R.drawable.sliderimage)
                .into(holder.imageviewOffer!!)





        return row
    }


    /**
     * Holds the row's views found at inflation so later binds skip findViewById.
     */
    inner class ViewHolder {
        var headingOffer: TextView? = null
        var validityOffer: TextView? = null
        var viewDetailOffer: TextView? = null
        var mainBox: LinearLayout? = null
        var imageviewOffer: ImageView? = null
        var validityOfferDate: TextView? = null


    }


}
