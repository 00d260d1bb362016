/*
 * Flat settings record for one device: identity and version text, addresses, channel and alarm
 * counts, and a set of option flags, all held as Strings. Values go in through setters and come
 * out through getters unchanged. No method parses, range-checks or converts anything, so turning a
 * value into a number, flag or choice is up to whoever reads it. A field stays null until its
 * setter runs. Nothing here makes one field depend on another.
 */
package com.fenvono.joyshow.bean.setting;

import java.io.Serializable;

/**
 * Implements Serializable so the whole record can be written out at once. Every field is a String
 * reference, so each may be null in the serialized form.
 */
public class ChanneData implements Serializable {
    /**
     * Kept at 1 so Java serialization accepts earlier stored forms for as long as this value stays
     * the same.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The fields from here through iWiFiChannelNum have no access modifier, so any class in this
     * package can read or write them directly and skip the accessors below.
     */
    String strDeviceType;
    String strManagerVersion;
    String strCapturerVersion;
    String strClientVersion;
    String strMacAddr;
    String strStationIpAddr;
    String strAPIpAddr;
    /**
     * Held as a String like every other field, so callers that need a number must parse it
     * themselves and handle null or non-numeric text.
     */
    String i64DeviceId;
    String i64ReleaseDate;
    /**
     * The counts are Strings too, so "2" and "02" are different values and are never normalized
     * here.
     */
    String iVideoChannelNum;
    String iAudioChannelNum;
    String iAlarmInNum;
    String iAlarmOutNum;
    String iWiFiChannelNum;
    /**
     * From here on the fields are private and can be reached only through their getters and
     * setters.
     */
    private String iEnableAudioIn;//启用音频
    private String iMainStreamUserOption;//主码流体用选项
    private String iFlipImage;//图像翻转
    private String iNTSCPAL;//视频制式
    private String iScene;//场景
    private String iLightFilterMode;//模拟滤光镜
    private String iEnableEvent;//启用移动侦测、启用声音侦测
    private String iObjDetectLevel;//灵敏度、声音阀值
    private String iEnableRecord;//移动侦测录像
    private String iEnableDeviceStatusLed;//指示灯
    private String iEnableOSDTime;//显示时间
    private String iDeviceControl;//摄像机被控
    private String iDeregisterDevice;//注销绑定设备
    private String iStreamFps;//主码流帧率
    /**
     * These five fields have no note, but they behave like the rest: plain Strings with no
     * default.
     */
    private String strDeviceSn;
    private String iStreamBitrate;
    private String iImageResolution;
    private String iAudioVol;
    private String iGetDeviceConfig;

    /**
     * Each getter returns the stored reference and each setter replaces it. Nothing trims or
     * checks the value, so an empty string and null remain distinct.
     */
    public String getiAudioVol() {
        return iAudioVol;
    }

    public void setiAudioVol(String iAudioVol) {
        this.iAudioVol = iAudioVol;
    }

    public String getiMainStreamUserOption() {
        return iMainStreamUserOption;
    }

    public void setiMainStreamUserOption(String iMainStreamUserOption) {
        this.iMainStreamUserOption = iMainStreamUserOption;
    }

    public String getiStreamFps() {
        return iStreamFps;
    }

    public void setiStreamFps(String iStreamFps) {
        this.iStreamFps = iStreamFps;
    }

    public String getStrDeviceSn() {
        return strDeviceSn;
    }

    public void setStrDeviceSn(String strDeviceSn) {
        this.strDeviceSn = strDeviceSn;
    }

    public String getiEnableAudioIn() {
        return iEnableAudioIn;
    }

    public void setiEnableAudioIn(String iEnableAudioIn) {
        this.iEnableAudioIn = iEnableAudioIn;
    }

    public String getiStreamBitrate() {
        return iStreamBitrate;
    }

    public void setiStreamBitrate(String iStreamBitrate) {
        this.iStreamBitrate = iStreamBitrate;
    }

    public String getiFlipImage() {
        return iFlipImage;
    }

    public void setiFlipImage(String iFlipImage) {
        this.iFlipImage = iFlipImage;
    }

    public String getiNTSCPAL() {
        return iNTSCPAL;
    }

    public void setiNTSCPAL(String iNTSCPAL) {
        this.iNTSCPAL = iNTSCPAL;
    }

    public String getiImageResolution() {
        return iImageResolution;
    }

    public void setiImageResolution(String iImageResolution) {
        this.iImageResolution = iImageResolution;
    }

    public String getiScene() {
        return iScene;
    }

    public void setiScene(String iScene) {
        this.iScene = iScene;
    }

    public String getiLightFilterMode() {
        return iLightFilterMode;
    }

    public void setiLightFilterMode(String iLightFilterMode) {
        this.iLightFilterMode = iLightFilterMode;
    }

    public String getiEnableEvent() {
        return iEnableEvent;
    }

    public void setiEnableEvent(String iEnableEvent) {
        this.iEnableEvent = iEnableEvent;
    }

    public String getiObjDetectLevel() {
        return iObjDetectLevel;
    }

    public void setiObjDetectLevel(String iObjDetectLevel) {
        this.iObjDetectLevel = iObjDetectLevel;
    }

    public String getiEnableRecord() {
        return iEnableRecord;
    }

    public void setiEnableRecord(String iEnableRecord) {
        this.iEnableRecord = iEnableRecord;
    }

    public String getiEnableDeviceStatusLed() {
        return iEnableDeviceStatusLed;
    }

    public void setiEnableDeviceStatusLed(String iEnableDeviceStatusLed) {
        this.iEnableDeviceStatusLed = iEnableDeviceStatusLed;
    }

    public String getiEnableOSDTime() {
        return iEnableOSDTime;
    }

    public void setiEnableOSDTime(String iEnableOSDTime) {
        this.iEnableOSDTime = iEnableOSDTime;
    }

    public String getiDeviceControl() {
        return iDeviceControl;
    }

    public void setiDeviceControl(String iDeviceControl) {
        this.iDeviceControl = iDeviceControl;
    }

    public String getiDeregisterDevice() {
        return iDeregisterDevice;
    }

    public void setiDeregisterDevice(String iDeregisterDevice) {
        this.iDeregisterDevice = iDeregisterDevice;
    }

    /**
     * Stored and returned as given. Reading or setting it sends no request; any effect depends on
     * whoever reads the value.
     */
    public String getiGetDeviceConfig() {
        return iGetDeviceConfig;
    }

    public void setiGetDeviceConfig(String iGetDeviceConfig) {
        this.iGetDeviceConfig = iGetDeviceConfig;
    }

    /**
     * Accessors for the package-private fields start here. Their method order does not follow the
     * order in which the fields are declared.
     */
    public String getStrDeviceType() {
        return strDeviceType;
    }

    public void setStrDeviceType(String strDeviceType) {
        this.strDeviceType = strDeviceType;
    }

    public String getStrManagerVersion() {
        return strManagerVersion;
    }

    public void setStrManagerVersion(String strManagerVersion) {
        this.strManagerVersion = strManagerVersion;
    }

    public String getStrCapturerVersion() {
        return strCapturerVersion;
    }

    public void setStrCapturerVersion(String strCapturerVersion) {
        this.strCapturerVersion = strCapturerVersion;
    }

    public String getStrClientVersion() {
        return strClientVersion;
    }

    public void setStrClientVersion(String strClientVersion) {
        this.strClientVersion = strClientVersion;
    }

    public String getStrMacAddr() {
        return strMacAddr;
    }

    public void setStrMacAddr(String strMacAddr) {
        this.strMacAddr = strMacAddr;
    }

    public String getStrStationIpAddr() {
        return strStationIpAddr;
    }

    public void setStrStationIpAddr(String strStationIpAddr) {
        this.strStationIpAddr = strStationIpAddr;
    }

    public String getStrAPIpAddr() {
        return strAPIpAddr;
    }

    public void setStrAPIpAddr(String strAPIpAddr) {
        this.strAPIpAddr = strAPIpAddr;
    }

    /**
     * Returns the id as text. Compare two ids with equals, not ==, because equal ids can be
     * different String objects.
     */
    public String getI64DeviceId() {
        return i64DeviceId;
    }

    public void setI64DeviceId(String i64DeviceId) {
        this.i64DeviceId = i64DeviceId;
    }

    public String getI64ReleaseDate() {
        return i64ReleaseDate;
    }

    public void setI64ReleaseDate(String i64ReleaseDate) {
        this.i64ReleaseDate = i64ReleaseDate;
    }

    public String getiVideoChannelNum() {
        return iVideoChannelNum;
    }

    public void setiVideoChannelNum(String iVideoChannelNum) {
        this.iVideoChannelNum = iVideoChannelNum;
    }

    public String getiAudioChannelNum() {
        return iAudioChannelNum;
    }

    public void setiAudioChannelNum(String iAudioChannelNum) {
        this.iAudioChannelNum = iAudioChannelNum;
    }

    public String getiAlarmInNum() {
        return iAlarmInNum;
    }

    public void setiAlarmInNum(String iAlarmInNum) {
        this.iAlarmInNum = iAlarmInNum;
    }

    public String getiAlarmOutNum() {
        return iAlarmOutNum;
    }

    public void setiAlarmOutNum(String iAlarmOutNum) {
        this.iAlarmOutNum = iAlarmOutNum;
    }

    public String getiWiFiChannelNum() {
        return iWiFiChannelNum;
    }

    /**
     * Like every setter here, it accepts null, which clears the value.
     */
    public void setiWiFiChannelNum(String iWiFiChannelNum) {
        this.iWiFiChannelNum = iWiFiChannelNum;
    }
}
