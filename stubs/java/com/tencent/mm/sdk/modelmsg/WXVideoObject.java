// Stand-in for the WeChat SDK (com.tencent.mm.sdk): content of a video link message.
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;
}
