/*
 * Shows the activity_post layout and does nothing else; it reads no intent extras.
 */
package com.king.tok.videos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
    }

}
