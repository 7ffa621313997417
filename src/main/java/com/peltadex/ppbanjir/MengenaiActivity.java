/*
 * The InfoActivity screen, showing the mengenai title and text strings.
 */
package com.peltadex.ppbanjir;

public class MengenaiActivity extends InfoActivity {

    public MengenaiActivity() {
        super(R.string.mengenai_title, R.string.mengenai_text);
    }
}
