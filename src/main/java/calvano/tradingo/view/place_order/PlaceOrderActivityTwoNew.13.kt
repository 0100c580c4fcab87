package calvano.tradingo.view.place_order

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R

class PlaceOrderActivityTwoNew : AppCompatActivity() {

    companion object {
        var placeOrderActivity: Activity? = null
    }


    class BankListAdapter(
        val bankNameList: ArrayList<String>,
        val bankAccountNumberList: ArrayList<String>,
        val bankBranchNameList: ArrayList<String>

    ) : RecyclerView.Adapter<BankListAdapter.NameViewHolder>() {


        /* ViewHolder for our RecyclerView, it provides a reference to the views */
        class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var radioButtonBankList = itemView.findViewById(R.id.radioButtonBankList) as RadioButton
            var bankNameTxt = itemView.findViewById(R.id.bankNameTxt) as TextView
            var bankAccountNumberTxt = itemView.findViewById(R.id.bankAccountNumberTxt) as TextView
            var bankBranchNameTxt = itemView.findViewById(R.id.bankBranchNameTxt) as TextView
            var rightViewRadioButton =
                itemView.findViewById(R.id.rightViewRadioButton) as LinearLayout

            fun bindData(
                bankName: String,
                bankAccountNumber: String,
                bankBranchName: String,
                positon: Int
            ) {
                bankNameTxt.text = bankName
                bankAccountNumberTxt.text = bankAccountNumber
                bankBranchNameTxt.text = bankBranchName
            }

        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself; parent only
            // supplies layout params.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.select_bank_row, parent, false)

            return NameViewHolder(
                itemView
            )
        }


        override fun onBindViewHolder(holder: NameViewHolder, @SuppressLint("RecyclerView") position: Int) {
            holder.bindData(
                bankNameList[position].toString(),
                bankAccountNumberList[position].toString(),
                bankBranchNameList[position].toString(),
                position
            )
            // Set on every bind because rows are recycled, so a reused row would otherwise keep
            // another row's check mark. Only the row equal to lastSelectedPosition is shown
            // checked.
            holder.radioButtonBankList.isChecked = lastSelectedPosition == position;
            holder.radioButtonBankList.setOnClickListener {
                lastSelectedPosition = position

                // Rebinds every row so the row checked before this tap is cleared.
                notifyDataSetChanged()
            }
            // Tapping the area beside the radio button selects the row the same way.
            holder.rightViewRadioButton.setOnClickListener {
                holder.radioButtonBankList.isChecked = true
                lastSelectedPosition = position

                notifyDataSetChanged()
            }

        }

        /**
         * The count comes from bankNameList only, and the account and branch lists are read at the
         * same index, so they must be at least as long or binding throws
         * IndexOutOfBoundsException.
         */
        override fun getItemCount() = bankNameList.size


    }

}
