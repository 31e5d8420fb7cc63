/*
 * Screen where a typed line name is handed to BellAdapterHelper; the helper is made once in
 * onCreate and carries the launching intent's mode.
 */
package com.lorrazo.bus.common.helpers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorrazo.bus.R;

/**
 * The line chooser of bells (request 1000) and alerts (extra mode "2"): the typed line is
 * loaded and answered as result 555 with busName (alerts: also strPlatName, endPlatName).
 */
public class BellLineQueryActivity extends Activity implements View.OnClickListener {
    BellAdapterHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bus_bell_line_query);
        helper = new BellAdapterHelper(this);
        // mode is null when the launcher gives no "mode" extra.
        helper.mode = getIntent().getStringExtra("mode");
        findViewById(R.id.query_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trimmed text, even if empty, is loaded with no route type.
        helper.loadLine(((EditText) findViewById(R.id.bus_key)).getText().toString().trim(), null);
    }
}
