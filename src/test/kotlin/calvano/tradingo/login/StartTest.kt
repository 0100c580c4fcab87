/*
 * Covers what the launcher's splash screen does before any sign-in. It fetches the app token into
 * shared preferences, and it skips the login screen when credentials are already stored.
 */
package calvano.tradingo.login

import calvano.tradingo.login.Screens.follow
import calvano.tradingo.login.Screens.open
import calvano.tradingo.view.AppFront.App_Front
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.splash.SplashActivity
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun server() {
        StubServer.start()
        StubServer.reset()
    }

    @Test
    fun launcherGetsTheAppTokenAndOpensTheLoginScreen() {
        val splash = open(SplashActivity::class.java)
        follow(splash, LoginActivityNew::class.java)
        // Both the token and its expiry must be stored once the login screen is started.
        assertTrue(MyPref.getValueFromSharedPrefrence(splash, "access_token").isNotEmpty())
        assertTrue(MyPref.getValueFromSharedPrefrence(splash, "expires").isNotEmpty())
    }

    @Test
    fun aStoredLoginGoesOnToAppFront() {
        val app = RuntimeEnvironment.getApplication()
        // Stored before the splash opens so it finds them on start.
        MyPref.setValueToSharedPrefrence(app, "userid", "TEST01")
        MyPref.setValueToSharedPrefrence(app, "password", "Pass@123")
        // With userid and password stored, the splash goes straight to App_Front.
        follow(open(SplashActivity::class.java), App_Front::class.java)
    }
}
