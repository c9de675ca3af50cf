/*
 * Base set of request parameters shared by the request classes here: session identity from
 * UserSession, device, app and locale details from AppConfig, a millisecond timestamp nonce and a
 * signature field. Subclasses add their own fields and override URLEncode, calling super first so
 * these shared fields are encoded too. Both constructors copy the session values at construction
 * time, so an existing instance does not see later session changes.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

import com.lorleria.muse.UserSession;
import com.lorleria.muse.common.AppConfig;

public class CommonParam {
	private int userid;			//用户ID
	private String token;		//Token
	private String uuid;		//用户标识ID
	private String gmid;		//渠道号
	private String osver;		//操作系统版本号
	private String dev;			//设备型号
	private String ver;			//App版本号
	private String cpu;			//CPU情况
	private String screen;		//屏幕分辨率
	private String lang;		//系统语言版本
	private String appkey;		//应用key
	private int istest;			//是否是测试版本
	private String nonce;		//时间戳
	/**
	 * Neither constructor fills this; it stays null until setSign is called, and URLEncode encodes
	 * whatever it holds at that moment.
	 */
	private String sign;		//签名
	private String idfa;		//设备标识符
	
	/**
	 * Subclasses that declare no constructor end up here through the implicit super call; device
	 * details are copied from AppConfig's static fields, so those must already be filled.
	 */
	public CommonParam() {
		this.userid = UserSession.getInstance().getUserId();
		this.token = UserSession.getInstance().getToken();
		this.uuid = AppConfig.deviceUuid;
		this.gmid = AppConfig.channel;
		this.osver = AppConfig.osVersion;
		this.dev = AppConfig.deviceModel;
		this.ver = AppConfig.appVersion;
		this.cpu = AppConfig.cpuModel;
		this.screen = AppConfig.screenResolution;
		this.lang = AppConfig.language;
		this.appkey = "YOUR_APP_KEY";
		this.istest = 0;
		// The nonce is the current time in milliseconds as a decimal string, e.g. 1234567 ms gives
		// "1234567"; each new instance gets a fresh one.
		this.nonce = String.valueOf(System.currentTimeMillis());
		this.idfa = AppConfig.imei;
	}
	
	/**
	 * Same fields as the no-argument constructor, but device details come from AppConfig methods
	 * that read them through the given Context rather than from static fields.
	 */
	public CommonParam(Context context) {
		this.userid = UserSession.getInstance().getUserId();
		this.token = UserSession.getInstance().getToken();
		this.uuid = AppConfig.getOrCreateUuid(context);
		this.gmid = AppConfig.getChannel(context);
		this.osver = AppConfig.getOsVersion();
		this.dev = AppConfig.getDeviceModel();
		this.ver = AppConfig.getVersionName(context);
		this.cpu = AppConfig.getCpuInfo();
		this.screen = AppConfig.getScreenResolution(context);
		this.lang = AppConfig.getLanguageCode(context);
		this.appkey = "YOUR_APP_KEY";
		this.istest = 0;
		this.nonce = String.valueOf(System.currentTimeMillis());
		this.idfa = AppConfig.getImei(context);
	}
	
	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getGmid() {
		return gmid;
	}

	public void setGmid(String gmid) {
		this.gmid = gmid;
	}

	public String getOsver() {
		return osver;
	}

	public void setOsver(String osver) {
		this.osver = osver;
	}

	public String getDev() {
		return dev;
	}

	public void setDev(String dev) {
		this.dev = dev;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public int getIstest() {
		return istest;
	}

	public void setIstest(int istest) {
		this.istest = istest;
	}
	
	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getIdfa() {
		return idfa;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	
	/**
	 * Encodes the string fields in place; userid and istest are ints and are left alone. A second
	 * call would encode the values again, so run it once, after sign has been set.
	 */
	public void URLEncode() {
		this.token = AppConfig.urlEncode(this.token);
		this.uuid = AppConfig.urlEncode(this.uuid);
		this.gmid = AppConfig.urlEncode(this.gmid);
		this.osver = AppConfig.urlEncode(this.osver);
		this.dev = AppConfig.urlEncode(this.dev);
		this.ver = AppConfig.urlEncode(this.ver);
		this.cpu = AppConfig.urlEncode(this.cpu);
		this.screen = AppConfig.urlEncode(this.screen);
		this.lang = AppConfig.urlEncode(this.lang);
		this.appkey = AppConfig.urlEncode(this.appkey);
		this.sign = AppConfig.urlEncode(this.sign);
		this.nonce = AppConfig.urlEncode(this.nonce);
	}
}
