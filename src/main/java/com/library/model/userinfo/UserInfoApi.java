package com.library.model.userinfo;

/**
 * 用户相关
 */
public interface UserInfoApi {
    /**
     * 绑定手机号
     * 入参	Phone	String	是	手机号
     * 入参	PhoneToken	String	是	一键登录手机号token
     * 入参	SmsCode	String	是	手机验证码
     * 返回	UserId	Long	是	用户id
     */
    String BIND_PHONE = "/UserInfo/BindPhoneAsync";
    /**
     * 绑定手机号
     * 入参	Phone	String	是	手机号（base64加密）
     * 入参	PhoneToken	String	是	一键登录手机号token
     * 入参	SmsCode	String	是	手机验证码
     * 返回	UserId	Long	是	用户id
     */
    String BIND_PHONE_ENCRYPT = "/UserInfo/BindPhoneEncryptAsync";
    /**
     * 一键登录绑定手机号（绑定一键登录手机号）
     * 备注：服务器通过Token获取手机号，再校验本地是否存在该手机号，有则返回提示，无则绑定该手机号
     * 入参	Token	String	是	移动/电信/联通一键登录Token
     */
    String BIND_PHONE_WITH_ONE_LOGIN = "/UserInfo/BindPhoneByQuickAsync";
    /**
     * 我的用户信息
     * 备注：查询我的用户信息
     * 返回	Moneys	Decimal	是	现有金币
     * 返回	Nickname	String	是	昵称
     * 返回	Gender	int	是	0未知，1男，2女
     * 返回	Address	String	是	地址
     * 返回	Headimage	String	是	头像
     * 返回	Integral	Decimal	是	现有积分
     * 返回	Seniority	int	是	天数
     * 返回	VipCard	int	是	未开通，1月，2季，3年
     * 返回	Phone	String	是	电话，有值，就是绑定过手机，否则反之
     * 返回	InviteAmount	String	是	累计邀请人数
     * 返回	InviteRate	String	是	邀请分成比例（0.1为10%）
     * 返回	HasSign	bool	是	今天是否签到过
     * 返回	HasLuckDraw	bool	是	是否抽过抽奖
     * 返回	InviteCode	String	是	邀请码
     */
    String GET_MY_USER_INFO = "/UserInfo/UserPersonalCoreAsync";
    /**
     * 其他用户信息
     * 备注：查询TargetUserId的用户信息
     * 入参	TargetUserId	long	是	用户id
     * 返回	Moneys	Decimal	是	现有金币
     * 返回	Nickname	String	是	昵称
     * 返回	Gender	int	是	0未知，1男，2女
     * 返回	Address	String	是	地址
     * 返回	Headimage	String	是	头像
     * 返回	VipCard	int	是	未开通，1月，2季，3年
     */
    String GET_OTHER_USER_INFO = "/UserInfo/UserGuestCoreAsync";
    /**
     * 用户信息
     * 返回	Moneys	Decimal	是	现有金币
     * 返回	Nickname	String	是	昵称
     * 返回	Gender	int	是	0未知 1男 2女
     * 返回	Address	String	是	地址
     * 返回	Province	String	否	省份
     * 返回	City	String	否	城市
     * 返回	Area	String	否	区县
     * 返回	Headimage	String	是	头像
     * 返回	IsVip	bool	是	是否月卡打赏人
     * 返回	Phone	string	是	电话，有值，就是绑定过手机，否则反之
     */
    String GET_USER_DETAIL = "/UserInfo/GetUserDetail";
    /**
     * 搜索用户
     * 备注：搜索用户信息
     * 入参	LastIndexes	string	否	最后数据索引,首次请求要为空;分页查询key
     * 入参	SearchText	string	是	搜索关键字
     * 入参	Rows	int	是	返回数据量
     * 入参	RelationType	int	是	关系（内部用的）
     * 返回	UserId	long	是	用户id
     * 返回	HeadImage	string	是	头像
     * 返回	Personal	string	是	个性签名
     * 返回	ScriptCount	int	是	剧本数量
     * 返回	Nickname	string	是	用户名称
     * 返回	ProvinceName	string	是	省份
     * 返回	CityName	string	是	城市
     * 返回	AreaName	string	是	区县
     * 返回	Vipstate	int	是	当前vip状态（0：普通 1：1月vip 2：3月vip 3：12月vip）
     * 返回	Viptype	int	是	vip总类型（0：普通用户 1：太上老君 2：每日vip 3：月vip）
     * 返回	LastIndexes	string	是	最后数据索引,末页数据返回为空字符串
     */
    String SEARCH_USER = "/UserInfo/SearchUsersListAsync";
    /**
     * 修改用户性别
     * 备注：修改UserId为0情况下，代表自己,算作账号第一次完成信息
     * 入参	UserId	long	是	用户id（传值时表示修改别人信息 否则为自己）
     * 入参	Gender	int	是	用户性别：1为男，2为女
     * 返回	Success	bool	是	是否成功
     */
    String UPDATE_GENDER = "/UserInfo/UpdateGenderAsync";
    /**
     * 修改用户昵称
     * 备注：修改UserId为0情况下，代表自己,否则为传值时表示修改别人信息
     * 入参	UserId	long	是	用户id
     * 入参	Nickname	String	是	昵称
     * 返回	Success	bool	是	是否成功
     */
    String UPDATE_NICKNAME = "/UserInfo/UpdateNicknameAsync";
    /**
     * 自动定位（地址）
     * 备注：修改UserId为0情况下，代表自己,算作账号第一次完成信息
     * 入参	UserId	long	是	用户id
     * 入参	Address	String	是	地址（经纬度转化地址）
     * 入参	Province	String	是	省
     * 入参	City	String	是	市
     * 入参	Area	String	是	区/县
     * 返回	Success	bool	是	是否成功
     */
    String UPDATE_ADDRESS = "/UserInfo/UpdateAddressAsync";
    /**
     * 自动定位（地址）（base64加密）
     * 备注：修改UserId为0情况下，代表自己,算作账号第一次完成信息
     * 入参	UserId	long	是	用户id
     * 入参	Province	String	是	省（base64加密）
     * 入参	City	String	是	市（base64加密）
     * 入参	Area	String	是	区/县（base64加密）
     * 返回	Success	bool	是	是否成功
     */
    String UPDATE_ADDRESS_ENCRYPT = "/UserInfo/UpdateAddressEncryptAsync";
    /**
     * 更换头像
     * 备注：修改UserId为0情况下，代表自己,算作账号第一次完成信息
     * 入参	UserId	long	是	用户id
     * 入参	Headimage	String	是	头像
     * 返回	Success	bool	是	是否成功
     */
    String UPDATE_AVATAR = "/UserInfo/UpdateHeadimageAsync";


}
