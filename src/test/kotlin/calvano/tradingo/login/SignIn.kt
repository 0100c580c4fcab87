package calvano.tradingo.login

import android.provider.Settings
import calvano.tradingo.R
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.follow
import calvano.tradingo.login.Screens.open
import calvano.tradingo.login.Screens.type
import calvano.tradingo.view.AppFront.App_Front
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.login.PasswordActivity
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.splash.SplashActivity
import calvano.tradingo.view.validatequestion.QuestionsActivity
import com.chaos.view.PinView
import org.robolectric.RuntimeEnvironment

/** The sign-in screens as a user walks them, from the launcher. */
object SignIn {
    fun loginScreen(): LoginActivityNew {
        // A device always has an ANDROID_ID (the app stores it as IMEI_Number); Robolectric's has none until set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        return follow(open(SplashActivity::class.java), LoginActivityNew::class.java)
    }

    fun passwordScreen(user: String): PasswordActivity {
        val login = loginScreen()
        type(login, R.id.clientCodeEdt, user)
        click(login, R.id.loginNextBtn)
        return follow(login, PasswordActivity::class.java)
    }

    fun questionScreen(user: String, password: String): QuestionsActivity {
        val screen = passwordScreen(user)
        type(screen, R.id.passwordEdt, password)
        click(screen, R.id.passwordLoginBtn)
        return follow(screen, QuestionsActivity::class.java)
    }

    fun answer(screen: QuestionsActivity, year: String) {
        screen.findViewById<PinView>(R.id.newpinview).setText(year)
        click(screen, R.id.validateAnswer)
    }

    /** The home the sign-in opens (year of birth answered, App_Front), with the feed client as the sign-in leaves it. */
    fun home(user: String = "TEST01", password: String = "Pass@123", year: String = "1990"): HomeActivity {
        val question = questionScreen(user, password)
        answer(question, year)
        return follow(follow(question, App_Front::class.java), HomeActivity::class.java)
    }
}
