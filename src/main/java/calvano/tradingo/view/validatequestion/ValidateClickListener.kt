/*
 * Handles a tap on the question screen. With a connection available, it either sends the PIN typed
 * into newpinview, together with obj's count and index, for checking, or, once the activity
 * reports the answer as validated, asks for the default login. Each call's LiveData result is
 * observed with the activity as lifecycle owner, by ValidateAnswerObserver or
 * DefaultLoginObserver, which both receive this listener. Without a connection it dismisses the
 * loading dialog and shows an error dialog instead.
 */
package calvano.tradingo.view.validatequestion

import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.chaos.view.PinView

import calvano.tradingo.R
import calvano.tradingo.model.ValidateUserPasswordModel
import calvano.tradingo.utils.AppConfigJava
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.viewmodel.QuestionActivityViewModel

@Suppress(
    "DEPRECATION", "NAME_SHADOWING"
)
/**
 * Click handler for the question screen; the model is the one decoded from the login reply.
 */
class ValidateClickListener(
    val activity: QuestionsActivity,
    private val obj: ValidateUserPasswordModel?
) :
    View.OnClickListener {

    override fun onClick(view: View?) {

        if (AppUtils.isInterConnectionIsAvailable(activity)) {

            // isAnswerValidate on the activity picks the step: while it is false, the PIN is
            // validated first.
            if (!activity.isAnswerValidate) {
                // The view model is stored on the activity, and the else branch reuses whatever is
                // stored there.
                activity.questionActivityViewModel =
                    ViewModelProviders.of(activity)
                        .get(QuestionActivityViewModel::class.java)


                // Because obj is nullable, a null obj makes obj?.scount.toString() and
                // obj?.sIndex.toString() pass the text "null" rather than throwing.
                activity.questionActivityViewModel.validateMyQuestion(
                    activity, activity.userid, obj?.scount.toString(),
                    activity.findViewById<PinView>(R.id.newpinview).text.toString(),
                    obj?.sIndex.toString()
                )
                    .observe(
                        activity,
                        ValidateAnswerObserver(this)
                    )
            } else {
                activity.questionActivityViewModel.defaultLogin(
                    activity,
                    activity.userid
                ).observe(activity, DefaultLoginObserver(this))
            }
        } else {
            // No request is sent in this branch, so the loading dialog is dismissed here before
            // the error dialog appears.
            AppConfigJava.dismissLoadingDialog()
            AppUtils.showErrorDialog(activity, "Internet not available")
        }
    }
}
