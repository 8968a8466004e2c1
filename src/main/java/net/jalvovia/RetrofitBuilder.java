/*
 * Builds Retrofit instances whose responses pass through a decoding converter before Gson. Bodies
 * that begin with neither a brace nor a bracket are decrypted by GcmCipher with a signed token and
 * key prefix, then parsed as JSON. A call adapter stamps the request URL onto any IApiResult body
 * once the response arrives.
 */
package net.jalvovia;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppContext;

import app.crypto.GcmCipher;

import app.signature2.RequestSigner;

import com.bo.hooked.common.biz.api.bean.IApiResult;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.calladapter.ApiCallAdapterFactory;
import net.calladapter.ResponseHandler;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {

    public static Retrofit buildRetrofit(String baseUrl, OkHttpClient client) {

        // The decoding factory is the only converter added, so every request and response body
        // goes through it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new ResponseDecodingFactory(GsonConverterFactory.create()))
                .addCallAdapterFactory(ApiCallAdapterFactory.create().withResponseHandler(new ResponseHandler() {
                    @Override
                    public <R> void onResponse(@NonNull Response<R> response) {
                        // Only IApiResult bodies are changed: the full URL of the raw request,
                        // query included, is stored on the result, and other body types pass
                        // unchanged.
                        Object respObj = response.body();
                        if(respObj instanceof IApiResult){
                            HttpUrl httpUrl = response.raw().request().url();
                            IApiResult apiResult = (IApiResult) respObj;
                            apiResult.setUrl(httpUrl.url().toString());
                        }
                    }
                }))
                .build();
    }

    private static class ResponseDecodingFactory extends Converter.Factory {
        @NonNull
        private Converter.Factory delegate;

        ResponseDecodingFactory(@NonNull Converter.Factory delegate) {
            this.delegate = delegate;
        }

        @Nullable
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            // Request bodies and string conversions go to the delegate untouched; only response
            // bodies are decoded.
            return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }

        @Nullable
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returns a converter for every type, never null, so this factory takes every
            // response; the delegate's converter is looked up inside convert on each call.
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(@NonNull ResponseBody value) throws IOException {
                    // string() reads the whole body and closes it, so the text can be inspected
                    // and rebuilt into a new body below.
                    String responseContent = value.string();
                    try {
                        // Bodies that are not plain JSON get decrypted first
                        if (!TextUtils.isEmpty(responseContent)) {
                            if (!responseContent.startsWith("{") && !responseContent.startsWith("[")) {
                                // The token and key prefix are fetched again for each body rather
                                // than cached.
                                String token =  RequestSigner.buildSignedToken();
                                responseContent = GcmCipher.decrypt(responseContent,token,
                                        RequestSigner.getKeyPrefix());
                            }
                        }
                    } catch (Exception e) {
                        // If decryption throws, an event is reported and responseContent keeps the
                        // undecoded text, which goes on to the next steps unchanged.
                        reportDecodeError(responseContent, e);
                    }
                    // A String return type gets the text directly and skips Gson; for example, a
                    // Call<String> endpoint receives the decrypted text.
                    if (String.class.equals(type))
                        return responseContent;
                    Converter converter = delegate.responseBodyConverter(type, annotations, retrofit);
                    // The text is rewrapped as a JSON body for the delegate; when the delegate has
                    // no converter for the type, null is returned.
                    ResponseBody body = ResponseBody.create(MediaType.parse("application/json;charset=utf-8"), responseContent);
                    return converter != null ? converter.convert(body) : null;
                }
            };
        }

        @Nullable
        @Override
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return delegate.stringConverter(type, annotations, retrofit);
        }
    }

    /**
     * Sends the exception message, when there is an exception, with from fixed at 0.
     */
    private static void reportDecodeError(String responseContent, Exception e) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", "0");
        if (e != null) {
            params.put("err_msg", e.getMessage());
        }
        AppContext.getInstance().getCommonProvider().reportEvent("app_24", params);
    }
}
