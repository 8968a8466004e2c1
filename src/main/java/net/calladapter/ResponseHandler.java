package net.calladapter;

import androidx.annotation.NonNull;

import retrofit2.Response;

/**
 * Sees every response of a call made through ApiCallAdapterFactory before the caller gets it.
 */
public interface ResponseHandler {

    <R> void onResponse(@NonNull Response<R> response);
}
