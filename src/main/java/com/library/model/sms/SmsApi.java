package com.library.model.sms;

/**
 * 短信相关
 */
public interface SmsApi {

    /**
     * 发送短信（返回成功或者失败，并把发送次数log信息）
     * 入参	Phone	String	是	手机号
     * 入参	SendType	int	是	1：登录，3：绑定手机号
     * 返回	Success	bool	是	是否成功
     */
    String SEND_SMS = "/SMS/SendSms";
    /**
     * 发送短信（返回成功或者失败，并把发送次数log信息）
     * 入参	Phone	String	是	手机号（base64加密）
     * 入参	SendType	int	是	1：登录，3：绑定手机号
     * 返回	Success	bool	是	是否成功
     */
    String SEND_SMS_ENCRYPT = "/SMS/SendSmsEncrypt";


}
