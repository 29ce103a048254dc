/*
 * Item-click callback whose parameters mirror AdapterView.OnItemClickListener, so a method
 * reference fits it.
 */
package com.beldarex.loveeditor.view.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
