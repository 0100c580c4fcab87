package calvano.tradingo.view.BackgroundService

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Started by App_Front and HomeActivity; it binds nothing and is not restarted once the system
 * stops it.
 */
class BackgroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY
}
