/*
 * Activity that, on first creation, builds a UPI payment request with a fixed payee and amount,
 * picks a default payment app and launches it, then shows a list of payment app names with icons.
 * Titles and icon URLs sit in two parallel lists that the nested adapter reads at the same
 * position, and Glide loads each URL into its row. Rows are recycled through a holder kept in each
 * view's tag.
 */
package calvano.tradingo.view.upi_payment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide

import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment
import com.shreyaspatil.EasyUpiPayment.model.PaymentApp

import calvano.tradingo.R

class upi_payments : AppCompatActivity() {

    /**
     * Entry i labels the icon at imageList index i; the adapter's row count comes from this list
     * alone.
     */
    val titleList = ArrayList<String>()

    /**
     * Must hold at least as many entries as titleList, since getView indexes both lists with the
     * same position.
     */
    val imageList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upi_payment)

        // The transaction id is the current epoch millis as text, so each creation gets a new id,
        // e.g. "1610000000000".
        val easyUpiPayment = EasyUpiPayment.Builder()
            .with(this)
            .setPayeeVpa("examplepayee@upi")
            .setPayeeName("Example Payee")
            .setTransactionId(System.currentTimeMillis().toString())
            .setTransactionRefId("0120192019060302240")
            .setDescription("For Today's Food")
            .setAmount("90.00")
            .build()

        // Set before startPayment so the launched request is aimed at this app.
        easyUpiPayment!!.setDefaultPaymentApp(PaymentApp.AMAZON_PAY)

        // Payment starts before the list is filled, so it launches as soon as this screen is
        // first created.
        if (savedInstanceState == null) {
            easyUpiPayment!!.startPayment()
        }



        titleList.add("PhonePe")
        titleList.add("Google Pay")

        imageList.add("https://www.google.com/imgres?imgurl=https%3A%2F%2Fwww.searchpng.com%2Fwp-content%2Fuploads%2F2018%2F11%2Fphone-pe-715x715.png&imgrefurl=https%3A%2F%2Fwww.searchpng.com%2F2018%2F11%2F26%2Fphonepe-logo%2F&tbnid=foAkxNJS9Q18GM&vet=12ahUKEwio29KxxJvuAhW-23MBHe8ZDwIQMygBegUIARCpAQ..i&docid=sp4NzmwY_B8uVM&w=715&h=715&q=phonepe%20icon&ved=2ahUKEwio29KxxJvuAhW-23MBHe8ZDwIQMygBegUIARCpAQ")
        imageList.add("https://www.google.com/imgres?imgurl=https%3A%2F%2Fwww.searchpng.com%2Fwp-content%2Fuploads%2F2018%2F11%2Fphone-pe-715x715.png&imgrefurl=https%3A%2F%2Fwww.searchpng.com%2F2018%2F11%2F26%2Fphonepe-logo%2F&tbnid=foAkxNJS9Q18GM&vet=12ahUKEwio29KxxJvuAhW-23MBHe8ZDwIQMygBegUIARCpAQ..i&docid=sp4NzmwY_B8uVM&w=715&h=715&q=phonepe%20icon&ved=2ahUKEwio29KxxJvuAhW-23MBHe8ZDwIQMygBegUIARCpAQ")

        val listView = findViewById<ListView>(R.id.upiOptions)
        // The adapter keeps these list references, so rows reflect the lists as filled above.
        listView.adapter = UpiAdapter(titleList,imageList, this)
    }

    class UpiAdapter(val titleList: ArrayList<String>, val imageList: ArrayList<String>, val context: Context) : BaseAdapter() {

        override fun getCount(): Int {
            return titleList.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        /**
         * A null convertView means a fresh row is inflated with attachToRoot false, since ListView
         * attaches returned rows itself.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var row = convertView
            val holder: ViewHolder
            if (row == null) {
                val inflater = LayoutInflater.from(context)
                row = inflater.inflate(R.layout.upi_payment_row, parent, false)
                holder = ViewHolder()

                holder.icon = row.findViewById<ImageView>(R.id.icon) as ImageView
                holder.titleName = row.findViewById(R.id.titleName) as TextView

                row!!.tag = holder
            } else {
                // A recycled row already carries the holder stored when it was inflated.
                holder = row.tag as ViewHolder
            }
            holder.titleName!!.text = titleList[position]
            // Glide loads asynchronously, and calling into() on a reused ImageView replaces any
            // load still pending for its old position.
            Glide.with(context).load(imageList[position]).into(holder.icon!!)

            return row
        }

        /**
         * Caches the two child views so findViewById runs once per inflated row, not on every
         * bind.
         */
        inner class ViewHolder {
            var icon: ImageView? = null
            var titleName: TextView? = null
        }
    }
}
