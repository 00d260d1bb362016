// Stand-in for the WeChat SDK (com.tencent.mm.sdk): makes the IWXAPI. The stand-in "WeChat" accepts
// every request and answers through the app's own <package>.wxapi.WXEntryActivity, as WeChat does.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {

    /** Intent extras that carry a request or answer from "WeChat" to WXEntryActivity. */
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0x21020001;
        }

        /** Accepts the request and answers it with ERR_OK through WXEntryActivity. */
        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, 0);
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            context.startActivity(intent);
            return true;
        }

        /**
         * Types 3 and 4 are requests from WeChat (onReq; 4 carries EXTRA_EXT_INFO); any other type
         * is an answer (onResp). An intent without a type is not from WeChat.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(EXTRA_COMMAND_TYPE)) {
                return false;
            }
            int type = extras.getInt(EXTRA_COMMAND_TYPE);
            if (type == 4) {
                WXAppExtendObject obj = new WXAppExtendObject();
                obj.extInfo = extras.getString(EXTRA_EXT_INFO);
                ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
                req.message = new WXMediaMessage(obj);
                req.transaction = extras.getString(EXTRA_TRANSACTION);
                handler.onReq(req);
            } else if (type == 3) {
                GetMessageReq req = new GetMessageReq();
                req.transaction = extras.getString(EXTRA_TRANSACTION);
                handler.onReq(req);
            } else {
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = extras.getInt(EXTRA_ERR_CODE);
                resp.transaction = extras.getString(EXTRA_TRANSACTION);
                handler.onResp(resp);
            }
            return true;
        }
    }

    /** WeChat asks the app for a message to send. */
    private static class GetMessageReq extends BaseReq {
        @Override
        public int getType() {
            return 3;
        }
    }
}
