/*
 * Third intro page, whose picture and two lines of text follow the option that second_intro stores
 * under "OptionSelected". onViewCreated searches the activity's view hierarchy for the page's
 * image and text views and stores them in the file-level variables heading, sub_heading and
 * mainImage. The companion's updateImage reads the preference and writes into them. Until
 * onViewCreated has run, those variables are null, and the safe calls in updateImage make it do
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

class third_intro() : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.app_intro_fragment_three_one, container, false)
        return view
    }


     override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Each `as` cast throws if its id is not found, because findViewById then returns null.
        mainImage = activity!!.findViewById<View>(R.id.circleImageIntro3) as ImageView
        heading = activity!!.findViewById<View>(R.id.heading1Intro3) as TextView
        sub_heading = activity!!.findViewById<View>(R.id.desc1Intro3) as TextView
    }

    companion object
    {

        // Values "1" to "3" pick intro3_one, intro3_two or intro3_three with matching text. Any
        // other value leaves the page unchanged.
        fun updateImage(con: Context)
        {
            Log.e("SecondSelected", MyPref.getValueFromSharedPrefrence(con, "OptionSelected"))
            if (MyPref.getValueFromSharedPrefrence(con, "OptionSelected") == "1")
            {
                mainImage?.setImageResource(R.drawable.intro3_one)
                heading?.setText("Buy or sell easily!")
                sub_heading?.setText("Know what to buy or sell with our AI generated research recommendations.")
            }
            else if (MyPref.getValueFromSharedPrefrence(con, "OptionSelected") == "2")
            {
                mainImage?.setImageResource(R.drawable.intro3_two)
                heading?.setText("Follow our recommendations to achieve success!")
                sub_heading?.setText("AI generated research recommendations.")

            }
            else if (MyPref.getValueFromSharedPrefrence(con, "OptionSelected") == "3")
            {
                mainImage?.setImageResource(R.drawable.intro3_three)
                heading?.setText("Invest in three easy steps")
                sub_heading?.setText("Know what to buy or sell with our AI generated research recommendations.")
            }
        }


    }

}
