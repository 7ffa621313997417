/*
 * Screen that shows a title in the action bar and a text body, both from string resource ids, with
 * an up arrow that finishes it. The public no-argument constructor, which the system uses to
 * create the activity, picks the info strings. Subclasses pass other ids through the
 * package-private constructor.
 */
package com.peltadex.ppbanjir;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

public class InfoActivity extends AppCompatActivity {

    /**
     * Final and fixed at construction, so each subclass decides its strings once.
     */
    private final int title, text;

    public InfoActivity() {
        this(R.string.info_title, R.string.info_text);
    }

    /** For a screen that shows another title and text in the same way. */
    InfoActivity(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_text);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

        ((TextView) findViewById(R.id.text)).setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
