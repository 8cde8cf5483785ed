/*
 * Shows the scanner layout and listens on the app-wide Otto bus while alive; a "connectOk" string
 * posted there closes the screen with RESULT_OK for the caller. onCreate registers it with the bus
 * and onDestroy unregisters it.
 */
package com.school.commonbuss.Activity.scan;

import android.app.Activity;
import android.os.Bundle;

import com.school.commonbuss.App.MyApp;
import com.school.commonbuss.Base.BaseActivity;
import com.school.commonbuss.R;
import com.squareup.otto.Subscribe;

public class FullScannerFragmentActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_scanner_fragment);
        setActionBarTitle(getString(R.string.scanner_fragment_activity));
        MyApp.getBus().register(this);

    }

    @Subscribe
    public void curNetStatus(String message) {
        // Any other string is ignored, and the screen stays open.
        if (message != null && "connectOk".equals(message)) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.getBus().unregister(this);
    }
}
