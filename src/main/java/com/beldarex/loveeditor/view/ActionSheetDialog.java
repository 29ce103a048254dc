/*
 * Bottom-anchored dialog listing plain text items, with chainable title setup and a callback that
 * passes the ListView's clicks straight through.
 */
package com.beldarex.loveeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.view.listener.OnOperItemClickL;

/**
 * A sheet at the bottom of the screen with a title and one row per item.
 */
public class ActionSheetDialog extends Dialog {
    private final TextView tvTitle;
    private final ListView lvItems;

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        setContentView(R.layout.dialog_action_sheet);
        // Pins the window to the screen's bottom edge instead of the default centre.
        getWindow().setGravity(Gravity.BOTTOM);
        tvTitle = findViewById(R.id.tv_title);
        lvItems = findViewById(R.id.lv_items);
        // Each item string becomes one row in the platform's simple one-line layout, so the
        // position in the click callback indexes items.
        lvItems.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
    }

    public ActionSheetDialog title(String title) {
        tvTitle.setText(title);
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float size) {
        // The size is read as scaled pixels, so it follows the user's font-size setting.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public void setOnOperItemClickL(final OnOperItemClickL listener) {
        lvItems.setOnItemClickListener(listener::onOperItemClick);
    }
}
