package com.talnerix.miduoduo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;
import com.talnerix.miduoduo.common.RxCode;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers a payment here: the response goes to the SDK, and its result to the order detail
 * screens on the bus (CODE_WXPAY_SUCCESS for errCode 0, CODE_WXPAY_FAIL otherwise).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            RxBus.getInstance().post(new RxCodeBean(RxCode.CODE_WXPAY_SUCCESS));
        } else {
            RxBus.getInstance().post(new RxCodeBean(RxCode.CODE_WXPAY_FAIL));
        }
    }
}
