// Stand-in for the WeChat SDK (com.tencent.mm.sdk): base of the requests the app and "WeChat" exchange.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Identifies one request; the answer carries it back. */
    public String transaction;

    /** Command type: 2 send a message to WeChat, 3 WeChat asks for a message, 4 WeChat shows one. */
    public abstract int getType();
}
