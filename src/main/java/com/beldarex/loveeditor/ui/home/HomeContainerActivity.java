package com.beldarex.loveeditor.ui.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.beldarex.loveeditor.R;

/**
 * The home screen.
 */
public class HomeContainerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
