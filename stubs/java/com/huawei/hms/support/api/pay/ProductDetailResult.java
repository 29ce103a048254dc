/* Stand-in for the Huawei HMS SDK's ProductDetailResult (not served by Maven Central). */
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.entity.pay.ProductDetail;

import java.util.List;

public class ProductDetailResult {
    private final List<ProductDetail> productList;

    public ProductDetailResult(List<ProductDetail> productList) {
        this.productList = productList;
    }

    public List<ProductDetail> getProductList() {
        return productList;
    }
}
