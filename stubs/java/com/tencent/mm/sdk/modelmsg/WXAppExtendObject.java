// Stand-in for the WeChat SDK (com.tencent.mm.sdk): content of app data (WeChat hands it back when the user opens the message).
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
