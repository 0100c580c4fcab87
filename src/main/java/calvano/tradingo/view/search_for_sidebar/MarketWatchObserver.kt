/*
 * Reacts to a market-picture response by filling the search screen's bottom sheet: a heading and
 * subheading from the sidebar's lists at position, the passed last traded price, and a ViewPager
 * of tabs for the exchange and token. An error status instead triggers the session logout check
 * and an error dialog. The tab listener it installs is stored as a tag on the TabLayout, so a
 * later response can remove the old one before adding its own.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ShowMarketPictureResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

class MarketWatchObserver<T>(
    val sidebar: SearchActivityForSidebar,
    private val position: Int,
    private val ltp: String,
    private val exchangeName: String,
    private val token: String
) : Observer<AuthResponse> {
    override fun onChanged(authResponse: AuthResponse?) {
        // A null response has a null status, which is not equal to "NOT OK", so it falls through
        // to the success branch.
        if (authResponse?.status.equals("NOT OK")) {
            AppConfig.checkSessionForLogout(sidebar)
            Log.e("UnblockUser", authResponse?.errorMessage.toString())
            AppUtils.showErrorDialog(
                sidebar, authResponse?.errorMessage.toString()
            )
        } else {
            // Each list is bounds-checked on its own; with three symbols, position 3 blanks the
            // heading instead of throwing. scripOption is indexed under the same check, so it must
            // be at least as long as scripSymbolList.
            if (position < sidebar.scripSymbolList.size) {

                sidebar.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading)
                    .text = "${sidebar.scripSymbolList[position]}" +
                        "-" + "${sidebar.scripOption[position]}"
            } else {
                sidebar.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading)
                    .text = ""
            }

            if (position < sidebar.scripNameList.size) {
                sidebar.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading)
                    .text = "${sidebar.scripNameList[position]}"
            } else {
                sidebar.findViewById<View>(R.id.bottomSheetDialogSearch)
                    .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading)
                    .text = ""
            }
            Log.e(
                "ShowMarketPicture",
                AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString()).toString()
            )
            sidebar.findViewById<View>(R.id.bottomSheetDialogSearch)
                .findViewById<FiraSans_TextView>(R.id.lastTradePrice)
                .setText("Rs. $ltp", TextView.BufferType.NORMAL)
            // Gson parses the JSON that AppConfig decrypts from the data field, not the raw field
            // itself.
            val ShowMarketPictureResponseObj = Gson().fromJson(
                AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString())
                    .toString(), ShowMarketPictureResponse::class.java
            )
            // The pager gets a fresh adapter with one page per existing tab, so its page count
            // follows tabCount at this moment.
            sidebar.findViewById<ViewPager>(
                R.id.vpPager
            ).adapter = SearchActivityForSidebar.WatchListBottomSheetAdapterForValue(
                sidebar.supportFragmentManager, sidebar.findViewById<TabLayout>(
                    R.id.tab_layoutBottomSheet
                ).tabCount, sidebar.findViewById<TabLayout>(
                    R.id.tab_layoutBottomSheet
                ), sidebar.userid, exchangeName, token
            )
            // Removing the listener kept under the tag first stops listeners from piling up when
            // several responses arrive.
            val tabLayout = sidebar.findViewById<TabLayout>(R.id.tab_layoutBottomSheet)
            (tabLayout.getTag(R.id.tab_layoutBottomSheet) as? TabLayout.OnTabSelectedListener)
                ?.let { tabLayout.removeOnTabSelectedListener(it) }
            val tabListener = MarketWatchTabListener(this)
            tabLayout.addOnTabSelectedListener(tabListener)
            tabLayout.setTag(R.id.tab_layoutBottomSheet, tabListener)
            sidebar.findViewById<TabLayout>(R.id.tab_layoutBottomSheet).setupWithViewPager(
                sidebar.findViewById<ViewPager>(
                    R.id.vpPager
                )
            )
        }

    }
}
