// Stand-in for the WeChat SDK (com.tencent.mm.sdk): content of a web page message.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
