package com.beldarex.loveeditor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.home.HomeContainerActivity;

/**
 * Shown on the first launch; its start button opens home.
 */
public class GuideActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            startActivity(new Intent(this, HomeContainerActivity.class));
            finish();
        });
    }
}
