package com.beldarex.loveeditor.utils;

import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {
    /**
     * Shows the placeholder while loading and when there is nothing to load or it fails.
     */
    public static RequestOptions getOption(int placeholder) {
        return new RequestOptions().placeholder(placeholder).error(placeholder);
    }
}
