/*
 * Empty activity: onCreate only runs the base setup and sets no layout or views.
 */
package calvano.tradingo.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class My extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
