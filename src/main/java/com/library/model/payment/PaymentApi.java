package com.library.model.payment;

/**
 * 支付相关
 */
public interface PaymentApi {

    /**
     * 华为支付下单
     * 入参	AppId	String	是	软件主键
     * 入参	ThirdAppId	String	是	华为appId
     * 入参	ProductNo	String	是	华为商品编号
     * 入参	Package	String	是	应用包名
     * 入参	Channel	String	是	渠道
     * 入参	Version	String	是	版本
     * 返回	MchOrderId	String	是	商户订单号，以及华为支付请求的 merchantId、applicationID、requestId、
     * productNo、sdkChannel、url、merchantName、serviceCatalog、extReserved、sign
     */
    String HUAWEI_ORDER = "/Pay/HuaweiOrderAsync";
    /**
     * 同步支付结果
     * 入参	PayType	String	是	支付方式
     * 入参	MchOrderId	String	是	商户订单号
     * 入参	OrderId	String	是	支付渠道订单号
     * 入参	Paid	bool	是	是否已支付
     * 返回	订单
     */
    String SYNC_PAY_RESULT = "/Pay/SyncPayResultAsync";
}
