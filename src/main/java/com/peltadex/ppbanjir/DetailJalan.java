/*
 * Displays one item whose title, date and body arrive as the tajuk, tarikh and kandungan Intent
 * extras, putting the title in the action bar and all three into text views; nothing is fetched or
 * parsed.
 */
package com.peltadex.ppbanjir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Extends the framework Activity rather than AppCompatActivity, so it uses getActionBar instead of
 * the support action bar.
 */
public class DetailJalan extends Activity {

    // XML node keys
    static final String KEY_TAJUK = "tajuk";
    /**
     * These constants name Intent extras, not XML tags.
     */
    static final String KEY_TARIKH = "tarikh";
    static final String KEY_KANDUNGAN = "kandungan";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_detail_jalan);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        // Receiving the Data
        String tajuk = i.getStringExtra(KEY_TAJUK);
        String tarikh = i.getStringExtra(KEY_TARIKH);
        String kandungan = i.getStringExtra(KEY_KANDUNGAN);

        getActionBar().setTitle(tajuk);

        TextView j_tajuk = findViewById(R.id.jtajuk);
        TextView j_tarikh = findViewById(R.id.jtarikh);
        TextView j_kandungan = findViewById(R.id.jkandungan);

        j_tajuk.setText(tajuk);
        j_tarikh.setText(tarikh);
        j_kandungan.setText(kandungan);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
