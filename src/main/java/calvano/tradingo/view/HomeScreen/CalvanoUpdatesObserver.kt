/*
 * Turns a server response of update notices into up to three cards on the dashboard fragment, with
 * a detail popup for each card. The observer parses the response body and appends four values for
 * each notice to four lists held by the fragment: subject, message, reformatted creation time and
 * an empty image entry. It then picks a layout from the size of the message list: no section, or
 * one, two or three cards, with See All shown only past three. Card texts and popups read those
 * lists by index 0 to 2, so the lists must grow in step. Every view lookup goes through the
 * fragment's current view, so this code must run while that view exists.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.Montserrat_TextView

/**
 * Receives raw ResponseBody values from a LiveData-style Observer and writes into the fragment
 * passed in. It holds no state of its own besides that reference, so every result it produces
 * lives in the fragment's four lists and in the fragment's views.
 */
internal class CalvanoUpdatesObserver<T>(private val fragment: Dashboard_Fragment) : Observer<ResponseBody> {
    /**
     * Does nothing for a null body or when isError is true. There is no catch here. A missing
     * isError, result or datas key throws out of this method. So does a createdOn string that does
     * not match the input pattern. If the failure comes partway through datas, the lists keep the
     * entries appended before the failing one.
     */
    override fun onChanged(t: ResponseBody?) {
        // Handle changes in the response body
        if (t != null) {
            // Extract data from ResponseBody and update UI accordingly
            val json = JSONObject(t.string())
            // getBoolean throws JSONException if isError is absent or not a boolean-like value. It
            // does not default to false.
            val isError = json.getBoolean("isError")
            if (!isError) {
                val resultObject = json.getJSONObject("result")
                // The expected shape is {isError:false, result:{datas:[{createdOn, message,
                // subject}, ...]}}. An empty datas array appends nothing. The layout branch below
                // still runs on whatever the lists already hold.
                val dataArray = resultObject.getJSONArray("datas")

                // Entries are appended in array order. The first element of datas lands in the
                // first card only when the lists were empty before this call. This method never
                // clears them, so a second emission adds to what an earlier one left.
                for (i in 0 until dataArray.length()) {
                    val dataObject = dataArray.getJSONObject(i)
                    // The parser is pinned to Locale.ENGLISH, and both formatters are rebuilt for
                    // every entry of the loop.
                    val inputFormat: DateFormat =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    // The output formatter uses the device's default locale, so the short month
                    // name follows the device language. The time uses a 12-hour clock with a
                    // hyphen between hour and minute. For example, a createdOn time of 14:05:09 is
                    // shown as 02-05 PM, and the seconds are dropped.
                    val outputFormat: DateFormat = SimpleDateFormat("dd, MMM yyyy hh-mm a")

                    // parse throws ParseException if createdOn does not begin with the yyyy-MM-dd
                    // HH:mm:ss shape. DateFormat.parse(String) does not require the whole string
                    // to be consumed, so text after the seconds is ignored.
                    val date: Date = inputFormat.parse(dataObject.getString("createdOn"))
                    val formattedDate = outputFormat.format(date)


                    // The four adds run together for each entry. This keeps index i of the title,
                    // date, image and heading lists describing the same notice, and the card and
                    // popup code below relies on that alignment. Each add is skipped if its list
                    // is null.
                    fragment.calvanoUpdateTitleList?.add(dataObject.getString("message"))
                    fragment.calvanoUpdateDateList?.add(formattedDate)
                    // An empty string is stored for each notice so the image list stays the same
                    // length as the other three. Nothing in this method reads it back.
                    fragment.calvanoUpdateImageList?.add("")
                    fragment.calvanoHeadingList?.add(dataObject.getString("subject"))
                }

                // The branch is chosen by the total size of the title list, not by the length of
                // datas. For example, with two entries already stored and two new ones, the size
                // is 4 and the over-three branch runs. A size of 0 falls through to the final
                // else.
                if (fragment.calvanoUpdateTitleList!!.size == 1) {
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdates).visibility =
                        View.VISIBLE
                    // See All is hidden whenever every stored notice already has its own card,
                    // which is the case for sizes 1 to 3.
                    fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdatesSeeAll).visibility =
                        View.GONE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox1).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox2).visibility =
                        View.GONE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox3).visibility =
                        View.GONE

                    // Each text view is looked up and null-checked before its text is set, so a
                    // layout without that id is skipped instead of failing. The card text is the
                    // subject, a newline, then the message. For example, subject Maintenance and
                    // message Server down display as two lines.
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle1) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle1).text =
                            "${fragment.calvanoHeadingList!!.get(0)}\n${fragment.calvanoUpdateTitleList!!.get(0)}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate1) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate1).text =
                            "${fragment.calvanoUpdateDateList!!.get(0)}"
                    }
                } else if (fragment.calvanoUpdateTitleList!!.size == 2) {
                    // Two notices: boxes 1 and 2 are shown and box 3 is hidden. The cards are
                    // filled from indices 0 and 1 of the heading, title and date lists.
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdates).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdatesSeeAll).visibility =
                        View.GONE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox1).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox2).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox3).visibility =
                        View.GONE

                    //Title and date loading
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle1) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle1).text =
                            "${fragment.calvanoHeadingList!!.get(0)}\n${fragment.calvanoUpdateTitleList!!.get(0)}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate1) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate1).text =
                            "${fragment.calvanoUpdateDateList!!.get(0)}"
                    }

                    // The second card reads index 1 of all three lists. That index exists only
                    // because the size check above already found two entries in the title list.
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle2) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle2).text =
                            "${fragment.calvanoHeadingList!!.get(1)}\n${fragment.calvanoUpdateTitleList!!.get(
                                1
                            )}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate2) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate2).text =
                            "${fragment.calvanoUpdateDateList!!.get(1)}"
                    }
                } else if (fragment.calvanoUpdateTitleList!!.size == 3) {
                    // Three notices fill all three boxes from indices 0 to 2. See All stays hidden
                    // because no notice is left without a card.
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdates).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdatesSeeAll).visibility =
                        View.GONE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox1).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox2).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox3).visibility =
                        View.VISIBLE

                    //Title and date loading
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle1) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle1).text =
                            "${fragment.calvanoHeadingList!!.get(0)}\n${fragment.calvanoUpdateTitleList!!.get(0)}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate1) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate1).text =
                            "${fragment.calvanoUpdateDateList!!.get(0)}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle2) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle2).text =
                            "${fragment.calvanoHeadingList!!.get(1)}\n${fragment.calvanoUpdateTitleList!!.get(1)}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate2) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate2).text =
                            "${fragment.calvanoUpdateDateList!!.get(1)}"
                    }
                    // The third card reads index 2, the highest index any card in this method ever
                    // uses.
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle3) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle3).text =
                            "${fragment.calvanoHeadingList!!.get(2)}\n${fragment.calvanoUpdateTitleList!!.get(
                                2
                            )}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate3) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate3).text =
                            "${fragment.calvanoUpdateDateList!!.get(2)}"
                    }
                } else if (fragment.calvanoUpdateTitleList!!.size > 3) {
                    // More than three notices: only indices 0 to 2 get cards, and See All becomes
                    // visible. For a size of 5, items 3 and 4 have no card here.
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdates).visibility =
                        View.VISIBLE
                    // This is the only branch that shows See All, so the link's visibility
                    // reflects a count strictly greater than three.
                    fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdatesSeeAll).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox1).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox2).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdateBox3).visibility =
                        View.VISIBLE

                    //Title and date loading
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle1) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle1).text =
                            "${fragment.calvanoHeadingList!!.get(0)}\n${fragment.calvanoUpdateTitleList!!.get(0)}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate1) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate1).text =
                            "${fragment.calvanoUpdateDateList!!.get(0)}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle2) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle2).text =
                            "${fragment.calvanoHeadingList!!.get(1)}\n${fragment.calvanoUpdateTitleList!!.get(
                                1
                            )}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate2) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate2)?.text =
                            "${fragment.calvanoUpdateDateList!!.get(1)}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle3) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle3).text =
                            "${fragment.calvanoHeadingList!!.get(2)}\n${fragment.calvanoUpdateTitleList!!.get(
                                2
                            )}"
                    }
                    if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate3) != null) {
                        fragment.view!!
                            .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate3).text =
                            "${fragment.calvanoUpdateDateList!!.get(2)}"
                    }
                } else {
                    // Reached only when the title list is empty, and it hides the whole update
                    // section. The click listeners below are still registered on any title and
                    // date views that exist.
                    fragment.view!!.findViewById<LinearLayout>(R.id.calvanoUpdates).visibility =
                        View.GONE
                }

                // Click listeners are attached to all six title and date views whenever those
                // views exist, regardless of how many notices were stored. Each listener reads the
                // lists when tapped, not when attached, so it shows whatever sits at its index at
                // that moment.
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle1) != null) {
                    fragment.view!!
                        .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle1)
                        .setOnClickListener {
                            if (fragment.requireActivity() != null) {
                                // requireContext() throws IllegalStateException if the fragment is
                                // not attached when the tap is handled. It does not return null.
                                val dialog = Dialog(fragment?.requireContext()!!)
                                dialog.setContentView(R.layout.calvano_update_popup_layout)

                                // The screen size is read again on every tap from the window
                                // manager's default display, so the popup size follows the current
                                // orientation.
                                val windowManager =
                                    fragment?.requireContext()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayMetrics = DisplayMetrics()
                                windowManager.defaultDisplay.getMetrics(displayMetrics)
                                val width = displayMetrics.widthPixels
                                val height = displayMetrics.heightPixels
                                // The style resource progressAlertDialog is used as this popup's
                                // window animation for showing and hiding.
                                dialog.window?.attributes?.windowAnimations =
                                    R.style.progressAlertDialog
                                // The popup is sized to 80% of the display width and 35% of its
                                // height, truncated by toInt. For example, a 1080 by 2340 pixel
                                // display gives a popup of 864 by 819.
                                dialog.window?.setLayout(
                                    width?.times(0.8)!!.toInt(),
                                    height?.times(0.35)!!.toInt()
                                )

                                dialog.show()
                                // Being cancelable lets the back key close the dialog, in addition
                                // to the ok button.
                                dialog.setCancelable(true)

                                val updateMessage: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateTitle)
                                val updateDate: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateDate)
                                val ok: Montserrat_TextView = dialog.findViewById(R.id.ok)

                                // The popup shows only the message at this index, without the
                                // subject that the card puts in front of it.
                                updateMessage.text =
                                    fragment.calvanoUpdateTitleList!!.get(0).toString()
                                // The stored formatted date for the same index is shown after the
                                // prefix "Updated on ".
                                updateDate.text =
                                    "Updated on ${fragment.calvanoUpdateDateList!!.get(0)}"
                                // ok closes the dialog with dismiss(). A new Dialog is built on
                                // every tap, so repeated taps each create a fresh one.
                                ok.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        }
                }
                // The first date view opens the same popup as the first title, using index 0.
                // Tapping either part of card 1 therefore gives identical content.
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate1) != null) {
                    fragment.view!!
                        .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate1)
                        .setOnClickListener {
                            if (fragment?.requireActivity() != null) {
                                val dialog = Dialog(fragment?.requireContext()!!)
                                dialog.setContentView(R.layout.calvano_update_popup_layout)

                                val windowManager =
                                    fragment?.requireContext()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayMetrics = DisplayMetrics()
                                windowManager.defaultDisplay.getMetrics(displayMetrics)
                                val width = displayMetrics.widthPixels
                                val height = displayMetrics.heightPixels
                                dialog.window?.attributes?.windowAnimations =
                                    R.style.progressAlertDialog
                                dialog.window?.setLayout(
                                    width?.times(0.8)!!.toInt(),
                                    height?.times(0.35)!!.toInt()
                                )

                                dialog.show()
                                dialog.setCancelable(true)

                                val updateMessage: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateTitle)
                                val updateDate: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateDate)
                                val ok: Montserrat_TextView = dialog.findViewById(R.id.ok)

                                updateMessage.text =
                                    fragment.calvanoUpdateTitleList!!.get(0).toString()
                                updateDate.text =
                                    "Updated on ${fragment.calvanoUpdateDateList!!.get(0)}"
                                ok.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        }
                }

                // The second title opens the popup for index 1. The dialog code matches the index
                // 0 version apart from that index, so a change to the popup has to be repeated in
                // all six listeners.
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle2) != null) {
                    fragment.view!!
                        .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle2)
                        .setOnClickListener {
                            if (fragment?.requireActivity() != null) {

                                val dialog = Dialog(fragment?.requireContext()!!)
                                dialog.setContentView(R.layout.calvano_update_popup_layout)

                                val windowManager =
                                    fragment?.requireContext()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayMetrics = DisplayMetrics()
                                windowManager.defaultDisplay.getMetrics(displayMetrics)
                                val width = displayMetrics.widthPixels
                                val height = displayMetrics.heightPixels
                                dialog.window?.attributes?.windowAnimations =
                                    R.style.progressAlertDialog
                                dialog.window?.setLayout(
                                    width?.times(0.8)!!.toInt(),
                                    height?.times(0.35)!!.toInt()
                                )

                                dialog.show()
                                dialog.setCancelable(true)

                                val updateMessage: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateTitle)
                                val updateDate: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateDate)
                                val ok: Montserrat_TextView = dialog.findViewById(R.id.ok)

                                updateMessage.text =
                                    fragment.calvanoUpdateTitleList!!.get(1).toString()
                                updateDate.text =
                                    "Updated on ${fragment.calvanoUpdateDateList!!.get(1)}"
                                ok.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        }
                }
                // Same popup as the second title, again for index 1.
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate2) != null) {
                    fragment.view!!
                        .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate2)
                        .setOnClickListener {
                            if (fragment?.requireActivity() != null) {

                                val dialog = Dialog(fragment?.requireContext()!!)
                                dialog.setContentView(R.layout.calvano_update_popup_layout)

                                val windowManager =
                                    fragment?.requireContext()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayMetrics = DisplayMetrics()
                                windowManager.defaultDisplay.getMetrics(displayMetrics)
                                val width = displayMetrics.widthPixels
                                val height = displayMetrics.heightPixels
                                dialog.window?.attributes?.windowAnimations =
                                    R.style.progressAlertDialog
                                dialog.window?.setLayout(
                                    width?.times(0.8)!!.toInt(),
                                    height?.times(0.35)!!.toInt()
                                )

                                dialog.show()
                                dialog.setCancelable(true)

                                val updateMessage: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateTitle)
                                val updateDate: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateDate)
                                val ok: Montserrat_TextView = dialog.findViewById(R.id.ok)

                                updateMessage.text =
                                    fragment.calvanoUpdateTitleList!!.get(1).toString()
                                updateDate.text =
                                    "Updated on ${fragment.calvanoUpdateDateList!!.get(1)}"
                                ok.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        }
                }

                // The third title uses index 2, the last index any card or popup reads. Notices
                // from index 3 onward only affect the See All decision.
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle3) != null) {
                    fragment.view!!
                        .findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle3)
                        .setOnClickListener {
                            if (fragment?.requireActivity() != null) {
                                val dialog = Dialog(fragment?.requireContext()!!)
                                dialog.setContentView(R.layout.calvano_update_popup_layout)

                                val windowManager =
                                    fragment?.requireContext()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayMetrics = DisplayMetrics()
                                windowManager.defaultDisplay.getMetrics(displayMetrics)
                                val width = displayMetrics.widthPixels
                                val height = displayMetrics.heightPixels
                                dialog.window?.attributes?.windowAnimations =
                                    R.style.progressAlertDialog
                                dialog.window?.setLayout(
                                    width?.times(0.8)!!.toInt(),
                                    height?.times(0.35)!!.toInt()
                                )

                                dialog.show()
                                dialog.setCancelable(true)

                                val updateMessage: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateTitle)
                                val updateDate: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateDate)
                                val ok: Montserrat_TextView = dialog.findViewById(R.id.ok)

                                updateMessage.text =
                                    fragment.calvanoUpdateTitleList!!.get(2).toString()
                                updateDate.text =
                                    "Updated on ${fragment.calvanoUpdateDateList!!.get(2)}"
                                ok.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        }
                }

                // Same popup as the third title, again for index 2.
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate3) != null) {
                    fragment.view!!
                        .findViewById<Montserrat_TextView>(R.id.calvanoUpdateDate3)
                        .setOnClickListener {
                            if (fragment?.requireActivity() != null) {
                                val dialog = Dialog(fragment?.requireContext()!!)
                                dialog.setContentView(R.layout.calvano_update_popup_layout)

                                val windowManager =
                                    fragment?.requireContext()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayMetrics = DisplayMetrics()
                                windowManager.defaultDisplay.getMetrics(displayMetrics)
                                val width = displayMetrics.widthPixels
                                val height = displayMetrics.heightPixels
                                dialog.window?.attributes?.windowAnimations =
                                    R.style.progressAlertDialog
                                dialog.window?.setLayout(
                                    width?.times(0.8)!!.toInt(),
                                    height?.times(0.35)!!.toInt()
                                )

                                dialog.show()
                                dialog.setCancelable(true)

                                val updateMessage: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateTitle)
                                val updateDate: Montserrat_TextView =
                                    dialog.findViewById(R.id.updateDate)
                                val ok: Montserrat_TextView = dialog.findViewById(R.id.ok)

                                updateMessage.text =
                                    fragment.calvanoUpdateTitleList!!.get(2).toString()
                                updateDate.text =
                                    "Updated on ${fragment.calvanoUpdateDateList!!.get(2)}"
                                ok.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        }
                }
            }
        }
    }
}
