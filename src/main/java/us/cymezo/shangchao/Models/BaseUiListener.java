/*
 * Default handler for Tencent SDK callbacks that reports each outcome as a short toast. Subclasses
 * override doComplete to handle the success response.
 */
package us.cymezo.shangchao.Models;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import us.cymezo.shangchao.utils.AppUtil;

public class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        // Assumes the response is a JSONObject; any other type throws ClassCastException here.
        doComplete((JSONObject)response);
    }

    protected void doComplete(JSONObject values) {

        AppUtil.showShortToast(values.toString());
    }

    @Override
    public void onError(UiError e) {
        AppUtil.showShortToast("onError:"+"code:" + e.errorCode+", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
    }

    @Override
    public void onCancel() {
        AppUtil.showShortToast("onCancel");
    }

}
