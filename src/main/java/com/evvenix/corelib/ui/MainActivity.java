/*
 * Shows the main layout and puts a GameFragment into main_content.
 */
package com.evvenix.corelib.ui;

import android.os.Bundle;

import com.evvenix.corelib.R;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ui.GameFragment;

/**
 * The main screen: the game's grid of screens under its banner.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start. After recreation the fragment manager restores the earlier
        // GameFragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, new GameFragment()).commit();
        }
    }
}
