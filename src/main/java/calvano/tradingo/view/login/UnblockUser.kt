/*
 * Collects a user id, a ten-character card number and an email, checks them, then asks
 * UnblockUserViewModel to unblock the account and shows the outcome. onCreate wires the back
 * button, the button font and the view model, and makes the Enter or Done key on the card field
 * press the unblock button. The click handler runs its checks in a fixed order and stops at the
 * first failure with an error dialog. Only when every check passes does it start the button's
 * loading state and observe the LiveData returned by unblockMe. The LiveData's reply either shows
 * a generic error or a dialog whose OK closes the screen.
 */
package calvano.tradingo.view.login

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_unblock_user.*

import calvano.tradingo.R
import calvano.tradingo.model.UnblockUserResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.viewmodel.UnblockUserViewModel

class UnblockUser : AppCompatActivity() {

    private lateinit var unblockViewModel: UnblockUserViewModel

    /**
     * Describes ten characters: five capital letters, four digits, then one capital letter, e.g.
     * ABCDE1234F.
     */
    var pattern: Pattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unblock_user)

        AppConfig.changeStatusBarColor(window, "#4C7AEC", false)

        backBtnblockeduser.setOnClickListener { finish() }

        val montserratfont = Typeface.createFromAsset(this.assets,  "fonts/Montserrat-Bold.otf")
        unblockButton.typeface = montserratfont

        unblockViewModel = ViewModelProviders.of(this).get(UnblockUserViewModel::class.java)

        panCardUnblock.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

                // && binds tighter than ||, so this reads (event is non-null and its key is Enter)
                // or the action is Done; a soft-keyboard Done with a null event passes too.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {

                    // With no connection the key press does nothing; the click handler itself does
                    // not check connectivity.
                    if (AppUtils.isInterConnectionIsAvailable(this@UnblockUser)){
                        unblockButton.performClick()
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                return false
            }
        })

        unblockButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The PAN is matched but the result is not used for validation
                pattern.matcher(panCardUnblock.text.toString())
                // Checks run in this order and only the first failing one shows a dialog; the card
                // number is sent without any check and may be empty.
                if (userIdUnblock.text.toString().isEmpty()){
                    AppUtils.showErrorDialog(this@UnblockUser, "User id cannot be blank")
                }else if (emailUnblock.text.toString().isEmpty()){
                    AppUtils.showErrorDialog(this@UnblockUser, "Email id cannot be blank")
                }else if (!isValidEmail(emailUnblock.text.toString())){
                    AppUtils.showErrorDialog(this@UnblockUser, "Enter valid email id")
                }else{
                    // Each valid click calls unblockMe again and adds another observer tied to
                    // this activity's lifecycle.
                    unblockButton.startLoading()
                    unblockViewModel.unblockMe(this@UnblockUser, userIdUnblock.text.toString(),
                        panCardUnblock.text.toString(), emailUnblock.text.toString()).observe(this@UnblockUser, object: Observer<UnblockUserResponse>{
                        override fun onChanged(unblockUserResponse: UnblockUserResponse?) {
                            // Only the exact stat "NOT OK" counts as failure; any other value,
                            // including a null response, takes the success branch.
                            if (unblockUserResponse?.stat.equals("NOT OK")){
                                unblockButton.loadingFailed()
                                // The server's error text goes only to the log; the user sees a
                                // fixed message.
                                Log.e("UnblockUser", unblockUserResponse?.Emsg.toString())
                                AppUtils.showErrorDialog(this@UnblockUser, "Something went wrong with api response.")
                                unblockButton.reset()
                            }else{
                                unblockButton.loadingSuccessful()

                                val builder = AlertDialog.Builder(this@UnblockUser)
                                builder.setMessage(unblockUserResponse?.Result.toString())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", DialogInterface.OnClickListener {
                                            dialog, id -> finish()
                                    })

                                builder.create().show()
                                unblockButton.reset()
                            }
                        }
                    })
                }
            }
        })
    }

    fun isValidEmail(target: CharSequence): Boolean {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches())
    }
}
