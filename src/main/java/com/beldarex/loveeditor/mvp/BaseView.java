package com.beldarex.loveeditor.mvp;

/**
 * What a presenter calls back on.
 */
public interface BaseView {
}
