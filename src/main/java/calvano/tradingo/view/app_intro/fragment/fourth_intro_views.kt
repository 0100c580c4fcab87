/*
 * File-level view references shared by fourth_intro's callbacks and its companion updateImage.
 */
package calvano.tradingo.view.app_intro.fragment

import android.widget.ImageView
import android.widget.TextView

var heading4: TextView? = null
var sub_heading4: TextView? = null
var mainImage4: ImageView? = null
