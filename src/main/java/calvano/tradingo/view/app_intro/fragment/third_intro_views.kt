/*
 * File-level view references shared by third_intro's callbacks and its companion updateImage.
 */
package calvano.tradingo.view.app_intro.fragment

import android.widget.ImageView
import android.widget.TextView

var heading: TextView? = null
var sub_heading: TextView? = null
var mainImage: ImageView? = null
