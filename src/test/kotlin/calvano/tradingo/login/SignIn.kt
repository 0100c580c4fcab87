package calvano.tradingo.login

import calvano.tradingo.R
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.follow
import calvano.tradingo.login.Screens.open
import calvano.tradingo.login.Screens.type
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.login.PasswordActivity
import calvano.tradingo.view.splash.SplashActivity
import calvano.tradingo.view.validatequestion.QuestionsActivity
import com.chaos.view.PinView

/** The sign-in screens as a user walks them, from the launcher. */
object SignIn {
    fun loginScreen(): LoginActivityNew = follow(open(SplashActivity::class.java), LoginActivityNew::class.java)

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
}
