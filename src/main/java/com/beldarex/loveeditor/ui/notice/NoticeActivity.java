package com.beldarex.loveeditor.ui.notice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.beldarex.loveeditor.R;

/**
 * The membership help text.
 */
public class NoticeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
    }
}
