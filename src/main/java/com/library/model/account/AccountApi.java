package com.library.model.account;

/**
 * 账户相关
 */
public interface AccountApi {

    /**
     * 登录或注册 并根据设备号来识别是注册还是登录
     * 入参	AppId	String	是	软件主键
     * 入参	Timestamp	Long	是	请求标识
     * 入参	Package	String	是	应用包名
     * 入参	Channel	String	是	渠道
     * 入参	Version	String	是	版本
     * 入参	Sign	String	是	签名值
     * 返回	UserId	Long	是	用户id
     */
    String LOGIN_ANONYMOUS = "/Account/LoginByAnonymousAsync";
    /**
     * 华为登录（包含注册）
     * 入参	AppId	String	是	软件主键
     * 入参	AccessToken	String	是	华为AccessToken
     * 入参	UserName	String	是	华为用户昵称
     * 入参	HeaderImg	String	是	华为用户头像
     * 入参	Package	String	是	应用包名
     * 入参	Channel	String	是	渠道
     * 入参	Version	String	是	版本
     * 返回	UserId	Long	是	用户id
     */
    String LOGIN_HUAWEI = "/Account/LoginByHuaWeiAsync";
    /**
     * 登录或注册：根据Phone判断，有则登录，无则注册（App需要在登录界面注册隐私协议，如不同意协议，就不能登录app，达不到隐式注册效果）
     * 入参	AppId	String	是	软件主键
     * 入参	Phone	String	是	手机号
     * 入参	SmsCode	int	是	验证码
     * 入参	Package	String	是	应用包名
     * 入参	Channel	String	是	渠道
     * 入参	Version	String	是	版本
     * 返回	UserId	Long	是	用户id
     */
    String LOGIN_SMS = "/Account/LoginBySmsAsync";
    /**
     * 登录或注册：根据Phone判断，有则登录，无则注册（App需要在登录界面注册隐私协议，如不同意协议，就不能登录app，达不到隐式注册效果）
     * 入参	AppId	String	是	软件主键
     * 入参	Phone	String	是	手机号（base64加密）
     * 入参	SmsCode	int	是	验证码
     * 入参	Package	String	是	应用包名
     * 入参	Channel	String	是	渠道
     * 入参	Version	String	是	版本
     * 返回	UserId	Long	是	用户id
     */
    String LOGIN_SMS_ENCRYPT = "/Account/LoginBySmsEncryptAsync";
    /**
     * 一键登录（包含注册）
     * 备注：服务器通过Token获取手机号，再校验本地是否存在该手机号，有则为登录，无则为注册
     * 入参	AppId	String	是	软件主键
     * 入参	Token	String	是	移动/电信/联通一键登录Token
     * 入参	Package	String	是	应用包名
     * 入参	Channel	String	是	渠道
     * 入参	Version	String	是	版本
     * 返回	UserId	Long	是	用户id
     */
    String LOGIN_ONE_KEY_LOGIN = "/Account/LoginByQuickAsync";
    /**
     * 微信登录（包含注册）
     * 入参	AppId	String	是	软件主键
     * 入参	Code	String	是	微信code
     * 入参	ThirdAppId	String	是	微信appId
     * 入参	Package	String	是	应用包名
     * 入参	Channel	String	是	渠道
     * 入参	Version	String	是	版本
     * 返回	UserId	Long	是	用户id
     */
    String LOGIN_WECHAT = "/Account/LoginByWechatAsync";

}
