/*
 * An activity whose screen is just the dashboard_main layout, set once on creation, with no
 * further logic.
 */
package calvano.tradingo.view.screen_intro

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import calvano.tradingo.R

class Dashboard_Fragment_Intro : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard_main)

    }
}
