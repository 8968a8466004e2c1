/*
 * Builds the Retrofit instance for the SDK API. Responses pass through a converter that decrypts
 * non-JSON bodies before Gson parses them. A response callback on the Rx call adapter stamps
 * IApiResult bodies with the URL that produced them.
 */
package app.webview.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bo.hooked.common.biz.api.bean.IApiResult;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory {
    public static Retrofit createRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(new ResponseConverterFactory(GsonConverterFactory.create()))
                .addCallAdapterFactory(RxCallAdapterFactory.create().setResponseCallback(new ResponseCallback() {
                    @Override
                    public final <R> void onResponse(@NonNull Response<R> response) {
                        // Null bodies and bodies that are not IApiResult pass through untouched.
                        R body = response.body();
                        if (body instanceof IApiResult) {
                            HttpUrl url = response.raw().request().url();
                            ((IApiResult) body).setUrl(url.url().toString());
                        }
                    }
                }))
                .build();
    }

    /**
     * Wraps the Gson factory. Request and string conversion go straight to it, while response
     * conversion decrypts first and then hands the delegate the text as a new JSON body.
     */
    public static final class ResponseConverterFactory extends Converter.Factory {
        @NonNull
        public Converter.Factory delegate;

        public ResponseConverterFactory(@NonNull GsonConverterFactory factory) {
            this.delegate = factory;
        }

        /**
         * Lets the anonymous converter reach the enclosing factory's delegate.
         */
        public static Converter.Factory getDelegate(ResponseConverterFactory factory) {
            return factory.delegate;
        }

        @Nullable
        @Override
        public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            return delegate.requestBodyConverter(type, parameterAnnotations,  methodAnnotations, retrofit);
        }

        @Nullable
        @Override
        public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public final Object convert(@NonNull ResponseBody value) throws IOException {
                    // Reading the whole body consumes its stream, which is why the delegate later
                    // gets a new ResponseBody built from this text.
                    String result = value.string();
                    // A failed decryption is swallowed and the original text is kept, so the
                    // delegate then parses that text.
                    try {
                        // Bodies that are not plain JSON are encrypted
                        if (!TextUtils.isEmpty(result) && !result.startsWith("{") && !result.startsWith("[")) {
                            result = CryptoUtils.decrypt(result, KeyProvider.getKey());
                        }
                    } catch (Exception ignored) {
                    }
                    // A String return type gets the text, decrypted if needed, without Gson.
                    if (String.class.equals(type)) {
                        return result;
                    }
                    Converter converter = getDelegate(ResponseConverterFactory.this).responseBodyConverter(type, annotations, retrofit);
                    ResponseBody responseBody = ResponseBody.create(MediaType.parse("application/json;charset=utf-8"), result);
                    if (converter != null) {
                        return converter.convert(responseBody);
                    }
                    return null;
                }
            };
        }

        @Nullable
        @Override
        public final Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return delegate.stringConverter(type, annotations, retrofit);
        }
    }
}
