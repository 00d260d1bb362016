// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat asks the app to show a shared message.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class ShowMessageFromWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}
