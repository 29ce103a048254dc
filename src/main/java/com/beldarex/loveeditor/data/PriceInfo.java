package com.beldarex.loveeditor.data;

/**
 * The monthly membership price and its original price.
 */
public class PriceInfo {
    private String k_price;
    private String k_priceOrg;

    public String getK_price() {
        return k_price;
    }

    public String getK_priceOrg() {
        return k_priceOrg;
    }
}
