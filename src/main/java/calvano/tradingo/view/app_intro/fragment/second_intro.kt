/*
 * Second intro page, offering a three-way choice drawn as three image-and-label pairs that act
 * like radio buttons. Each choice is saved as "1", "2" or "3" under the "OptionSelected"
 * preference. third_intro.updateImage and fourth_intro.updateImage read that preference to pick
 * their pictures and text. All setup happens in onActivityCreated, which first writes "1" and then
 * attaches a click listener to every image and every label.
 */
package calvano.tradingo.view.app_intro.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.calvano.trading.Utils.MyPref

import calvano.tradingo.R

class second_intro() : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.app_intro_fragment_two, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


    }

    /**
     * view!! and activity!! throw if the fragment has no view or no activity, either when this
     * callback runs or when a click arrives later.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Writing "1" before any click makes option 1 the stored choice if the user never taps.
        // Because this runs on each onActivityCreated, an earlier choice is overwritten with "1"
        // whenever the callback runs again.
        MyPref.setValueToSharedPrefrence(activity!!, "OptionSelected", "1")

        // The image and label of option 1 share one handler body. It marks option 1 selected with
        // the selected radio drawable and the accent colour, resets options 2 and 3 to the
        // unselected drawable and black, then stores "1". The pairs for options 2 and 3 repeat
        // this pattern with their own number, so all six handlers must be kept in step when one is
        // changed.
        view!!.findViewById<ImageView>(R.id.intro2_option1_img).setOnClickListener{
            view!!.findViewById<ImageView>(R.id.intro2_option1_img).setImageResource(R.drawable.intro_radio_selected)
            view!!.findViewById<TextView>(R.id.intro2_option1_txt).setTextColor(Color.parseColor("#4561C6"))
            view!!.findViewById<ImageView>(R.id.intro2_option2_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option2_txt).setTextColor(Color.parseColor("#000000"))
            view!!.findViewById<ImageView>(R.id.intro2_option3_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option3_txt).setTextColor(Color.parseColor("#000000"))
            MyPref.setValueToSharedPrefrence(activity!!, "OptionSelected", "1")
        }
        // Same body as the option 1 image handler, so tapping the label works like tapping the
        // radio.
        view!!.findViewById<TextView>(R.id.intro2_option1_txt).setOnClickListener{
            view!!.findViewById<ImageView>(R.id.intro2_option1_img).setImageResource(R.drawable.intro_radio_selected)
            view!!.findViewById<TextView>(R.id.intro2_option1_txt).setTextColor(Color.parseColor("#4561C6"))
            view!!.findViewById<ImageView>(R.id.intro2_option2_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option2_txt).setTextColor(Color.parseColor("#000000"))
            view!!.findViewById<ImageView>(R.id.intro2_option3_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option3_txt).setTextColor(Color.parseColor("#000000"))
            MyPref.setValueToSharedPrefrence(activity!!, "OptionSelected", "1")
        }

        // Only option 2 is shown as selected and "2" is stored. For example, a tap here after
        // option 1 turns option 1's image back to unselected and its text back to black.
        view!!.findViewById<ImageView>(R.id.intro2_option2_img).setOnClickListener{
            view!!.findViewById<ImageView>(R.id.intro2_option1_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option1_txt).setTextColor(Color.parseColor("#000000"))
            view!!.findViewById<ImageView>(R.id.intro2_option2_img).setImageResource(R.drawable.intro_radio_selected)
            view!!.findViewById<TextView>(R.id.intro2_option2_txt).setTextColor(Color.parseColor("#4561C6"))
            view!!.findViewById<ImageView>(R.id.intro2_option3_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option3_txt).setTextColor(Color.parseColor("#000000"))
            MyPref.setValueToSharedPrefrence(activity!!, "OptionSelected", "2")
        }
        view!!.findViewById<TextView>(R.id.intro2_option2_txt).setOnClickListener{
            view!!.findViewById<ImageView>(R.id.intro2_option1_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option1_txt).setTextColor(Color.parseColor("#000000"))
            view!!.findViewById<ImageView>(R.id.intro2_option2_img).setImageResource(R.drawable.intro_radio_selected)
            view!!.findViewById<TextView>(R.id.intro2_option2_txt).setTextColor(Color.parseColor("#4561C6"))
            view!!.findViewById<ImageView>(R.id.intro2_option3_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option3_txt).setTextColor(Color.parseColor("#000000"))
            MyPref.setValueToSharedPrefrence(activity!!, "OptionSelected", "2")
        }

        // The option 3 handlers store "3", which the later pages map to their third picture and
        // text.
        view!!.findViewById<ImageView>(R.id.intro2_option3_img).setOnClickListener{
            view!!.findViewById<ImageView>(R.id.intro2_option1_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option1_txt).setTextColor(Color.parseColor("#000000"))
            view!!.findViewById<ImageView>(R.id.intro2_option2_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option2_txt).setTextColor(Color.parseColor("#000000"))
            view!!.findViewById<ImageView>(R.id.intro2_option3_img).setImageResource(R.drawable.intro_radio_selected)
            view!!.findViewById<TextView>(R.id.intro2_option3_txt).setTextColor(Color.parseColor("#4561C6"))
            MyPref.setValueToSharedPrefrence(activity!!, "OptionSelected", "3")
        }


        // This is the last of the six listeners; the option 3 label mirrors the option 3 image
        // exactly.
        view!!.findViewById<TextView>(R.id.intro2_option3_txt).setOnClickListener{
            view!!.findViewById<ImageView>(R.id.intro2_option1_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option1_txt).setTextColor(Color.parseColor("#000000"))
            view!!.findViewById<ImageView>(R.id.intro2_option2_img).setImageResource(R.drawable.intro_radio_unselected)
            view!!.findViewById<TextView>(R.id.intro2_option2_txt).setTextColor(Color.parseColor("#000000"))
            view!!.findViewById<ImageView>(R.id.intro2_option3_img).setImageResource(R.drawable.intro_radio_selected)
            view!!.findViewById<TextView>(R.id.intro2_option3_txt).setTextColor(Color.parseColor("#4561C6"))
            MyPref.setValueToSharedPrefrence(activity!!, "OptionSelected", "3")
        }

    }


}
