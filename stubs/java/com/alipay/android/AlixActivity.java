/*
 * Stand-in for the Alipay SDK's payment screen (com.alipay.android.AlixActivity), which no registry
 * serves: billing is not available here, so every payment answers unpaid. It says so and finishes
 * with RESULT_CANCELED (the callers take only their own success code, 35, as paid).
 */
package com.alipay.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class AlixActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Alipay is not available", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
