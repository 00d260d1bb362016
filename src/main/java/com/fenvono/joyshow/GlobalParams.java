package com.fenvono.joyshow;

import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.cemara.ShareCamera;
import com.fenvono.joyshow.bean.setting.ChanneData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局变量
 */
public class GlobalParams {
	/** 后台任务线程池 */
	public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
	/** 解码后的AccessToken */
	public static String gAccessToken;
	/** 当前摄像头的配置 */
	public static ChanneData gbChanneData;
	/** 我的摄像头(自己的和被授权的) */
	public static List<MyCamera> mCameraList;
	/** 收藏的摄像头 */
	public static List<ShareCamera> mCollectCameraList;
	/** 公共摄像头 */
	public static List<ShareCamera> mShareCameraList = new ArrayList<ShareCamera>();
	/** 手机型号 */
	public static String PhoneModel;
	/** 虚拟键的高度 */
	public static int virtualKey;
}
