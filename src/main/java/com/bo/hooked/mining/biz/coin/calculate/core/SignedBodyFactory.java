/*
 * Builds the tap-submission body. It signs the getExchangeRate value for the server-clock
 * timestamp with the device key through Signer, stores the signature under "s" in the caller's
 * map, serializes the map to JSON, encrypts it with the same timestamp and tags the body with that
 * timestamp.
 */
package com.bo.hooked.mining.biz.coin.calculate.core;

import android.content.Context;
import android.text.TextUtils;

import com.bo.hooked.common.framework.okhttp.TimestampRequestBody;
import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.common.util.ServerClock;
import com.bo.hooked.service.account.service.IAccountService;

import java.util.Map;

import app.crypto.GcmCipher;
import device.DeviceHelper;
import app.signature2.RequestSigner;
import locator.ServiceLocator;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 触摸提交的 RequestBody 生成器：写入签名字段 "s"，并对请求体 JSON 做加密。
 */
public class SignedBodyFactory {
  /**
   * 构造加密后的请求体
   * @param bodyMap 请求的数据
   */
  public RequestBody buildRequestBody(Context context, Map<String, Object> bodyMap) {
    Signer signer = new Signer();
    // Read once so the signature input, the encryption and the body timestamp all use the same
    // value.
    long timestamp = ServerClock.getInstance().getCurrentTime();
    String sign =
        signer.sign(
            DeviceHelper.getSignKey(context),
            ServiceLocator.getInstance()
                .getService(IAccountService.class)
                .getExchangeRate(String.valueOf(timestamp)));
    // Writes into the caller's map, replacing any existing "s" entry.
    bodyMap.put("s", sign);

    String rawJson = JsonUtils.toJson(bodyMap);

    // 加密失败时发送未加密的 JSON
    if (!TextUtils.isEmpty(rawJson)) {
      // Empty JSON is never encrypted. If the call throws, rawJson still holds the plain JSON
      // because the assignment never ran.
      try {
        rawJson = GcmCipher.encrypt(rawJson, RequestSigner.buildSignedToken(), RequestSigner.encodeLong(timestamp));
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    TimestampRequestBody body =
        TimestampRequestBody.createFromString(MediaType.parse("application/json;charset=utf-8"), rawJson);
    body.setTimestamp(timestamp);
    return body;
  }
}
