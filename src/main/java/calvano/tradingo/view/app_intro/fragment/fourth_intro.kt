/*
 * Shows the last intro page, whose picture and two lines of text follow the option that
 * second_intro stores under "OptionSelected". onViewCreated finds the page's image and text views
 * and stores them in the file-level variables heading4, sub_heading4 and mainImage4. updateImage
 * is called without an instance; it reads the stored option and writes into those variables. Until
 * onViewCreated has run, the variables are null, and the safe calls in updateImage make it do
 * nothing.
 */
package calvano.tradingo.view.app_intro.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.calvano.trading.Utils.MyPref

import calvano.tradingo.R

class fourth_intro() : Fragment()
{

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:  Bundle?): View? {
        val view: View = inflater.inflate(R.layout.app_intro_fragment_four, container, false)
        return view
    }

    override fun onViewCreated(view:  View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // The views are looked up in the whole activity hierarchy, not in the view passed in. Each
        // `as` cast throws if its id is not found, because findViewById then returns null.
        mainImage4 = activity!!.findViewById<View>(R.id.circleImageIntro4) as ImageView
        heading4 = activity!!.findViewById<View>(R.id.heading1Intro4) as TextView
        sub_heading4 = activity!!.findViewById<View>(R.id.desc1Intro4) as TextView
    }

    companion object
    {

        // Compares the stored string with "1", "2" and "3" in turn. Any other value, including a
        // missing one, leaves the current image and text as they are.
        fun updateImage(con: Context)
        {
            Log.e("SecondSelected", MyPref.getValueFromSharedPrefrence(con, "OptionSelected"))
            if (MyPref.getValueFromSharedPrefrence(con, "OptionSelected") == "1")
            {
                mainImage4?.setImageResource(R.drawable.intro4_one);
                heading4?.setText("Invest with Confidence!")
                sub_heading4?.setText("Access all your trading reports in one place")
            } else if (MyPref.getValueFromSharedPrefrence(con, "OptionSelected") == "2")
            {
                mainImage4?.setImageResource(R.drawable.intro4_two);
                heading4?.setText("Buy or Sell along with advanced options")
                sub_heading4?.setText("Fast and easy to use interface for immediate order placement")
            }
            else if (MyPref.getValueFromSharedPrefrence(con, "OptionSelected") == "3")
            {
                mainImage4?.setImageResource(R.drawable.intro4_three);
                heading4?.setText("Keep a track of your investments!")
                sub_heading4?.setText("We care for your money. So, we have made sure that you can easily see your investments and their market status.")
            }
        }
    }

}
