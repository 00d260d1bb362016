/*
 * Holds app-store package keywords and the base addresses used for network calls. Each of the four
 * server bases falls back to its built-in default unless the joyshow.server system property is
 * set, in which case all four share that one value.
 */
package com.fenvono.joyshow;

/**
 * 常量: 应用市场的包名和服务器、摄像头的地址<br>
 * 地址可由系统属性 joyshow.server (替换各服务器的协议和主机) 和 joyshow.camera (摄像头热点上的地址) 改写
 */
public class ConstantValue {
	/** 应用市场包名中的关键字 */
	public static final String[] appStores = { "market", "appstore", "store", "vending", "appsearch", "assistant" };

	/**
	 * Read once when the class initialises, so a later change to the property has no effect on the
	 * constants below.
	 */
	private static final String SERVER = System.getProperty("joyshow.server");

	/** 百度个人云存储 */
	public static final String PCS_HOST = SERVER != null ? SERVER : "https://pcs.baidu.com";
	/** 百度帐号授权和用户信息 */
	public static final String OAUTH_HOST = SERVER != null ? SERVER : "https://openapi.baidu.com";
	/** 版本更新 */
	public static final String UPDATE_HOST = SERVER != null ? SERVER : "http://update.example";
	public static final String VENDOR_HOST = SERVER != null ? SERVER : "http://www.vendor.example";
	/** 摄像头热点上摄像头的地址 */
	public static final String CAMERA_IP = System.getProperty("joyshow.camera", "192.168.62.1");
}
