/*
 * Hosts one HAWebFragment that fills the content area and passes it the launch extras as
 * arguments.
 */
package com.solbemex.alumni.sdk.core.browser.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The SDK's web screen: shows the page of its "url" extra in an HAWebFragment.
 */
public class HAWebViewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            HAWebFragment fragment = new HAWebFragment();
            fragment.setArguments(getIntent().getExtras());
            // Added now, so the page's login is registered before the screen starts.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commitNow();
        }
    }
}
