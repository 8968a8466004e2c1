/*
 * Finishes with the auth result: a launch or new intent carrying data returns RESULT_OK with that
 * data and requestId, while resuming after a pause without such data returns RESULT_CANCELED.
 */
package com.solbemex.alumni.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import settings.SettingsProvider;

/**
 * Sits under the auth page and takes the browser's redirect to the back URL: hands its data back
 * to the login as the result with this login's requestId; back without an answer is a cancel.
 */
public class HookedAlumniActivity extends Activity {

    public int requestId;
    public boolean leftForAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so an intent reaching onNewIntent keeps the first value; a missing extra
        // gives 0.
        requestId = getIntent().getIntExtra("requestId", 0);
        if (getIntent().getData() != null) {
            deliver(getIntent().getData());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {
            deliver(intent.getData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume comes before any pause, so it never cancels. A redirect through
        // onNewIntent is handled before onResume, and its finish() makes isFinishing() true, so
        // only a return without data cancels.
        if (leftForAuth && !isFinishing()) {
            SettingsProvider.Holder.INSTANCE.enabled = false;
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        leftForAuth = true;
    }

    public void deliver(Uri data) {
        SettingsProvider.Holder.INSTANCE.enabled = false;
        Intent result = new Intent();
        result.setData(data);
        result.putExtra("requestId", requestId);
        setResult(RESULT_OK, result);
        finish();
    }
}
