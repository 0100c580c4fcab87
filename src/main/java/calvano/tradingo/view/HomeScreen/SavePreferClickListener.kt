package calvano.tradingo.view.HomeScreen

import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.calvano.trading.Utils.MyPref

import calvano.tradingo.viewmodel.SettingViewModel

/**
 * Saves the dashboard's trade preferences (the equity, commodity and currency toggles) as
 * PreferToTrade, the chosen segments joined by ","; every other preference goes empty, as in the
 * settings screens. PreferUpdateObserver reports the result.
 */
class SavePreferClickListener(val fragment: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val segments = ArrayList<String>()
        if (fragment.equityPrefer == 1) segments.add("EQUITY")
        if (fragment.commodityPrefer == 1) segments.add("COMMODITY")
        if (fragment.currencyPrefer == 1) segments.add("CURRENCY")
        val settingViewModel = ViewModelProviders.of(fragment).get(SettingViewModel::class.java)
        settingViewModel.AddUpdateUserPreferences(
            fragment.requireActivity(), "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            segments.joinToString(","), MyPref.getValueFromSharedPrefrence(fragment.requireActivity(), "userid")
        ).observe(fragment.viewLifecycleOwner, PreferUpdateObserver(this))
        v?.visibility = View.GONE
    }
}
