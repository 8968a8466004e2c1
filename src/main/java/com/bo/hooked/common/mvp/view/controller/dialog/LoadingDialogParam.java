/*
 * Parcelable settings for a loading dialog, so the message, dim amount and the full-screen and
 * cancelable flags can travel in a Bundle or Intent.
 */
package com.bo.hooked.common.mvp.view.controller.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadingDialogParam implements Parcelable {
    private String message;
    /**
     * -1 is the default when no dim amount is given; only the Parcel constructor sets another
     * value.
     */
    private float dimAmount = -1;
    private boolean fullScreen;
    private boolean cancelable;

    public LoadingDialogParam() {
    }

    public String getMessage() {
        return message;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Returns this so calls can chain, for example new
     * LoadingDialogParam(true).setCancelable(false).
     */
    public LoadingDialogParam setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeByte(cancelable ? (byte) 1 : (byte) 0);
        dest.writeByte(fullScreen ? (byte) 1 : (byte) 0);
        dest.writeFloat(dimAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LoadingDialogParam(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    protected LoadingDialogParam(Parcel in) {
        message = in.readString();
        // Any nonzero byte reads as true.
        cancelable = in.readByte() != 0;
        fullScreen = in.readByte() != 0;
        dimAmount = in.readFloat();
    }

    public static final Creator<LoadingDialogParam> CREATOR = new Creator<LoadingDialogParam>() {
        @Override
        public LoadingDialogParam createFromParcel(Parcel in) {
            return new LoadingDialogParam(in);
        }

        @Override
        public LoadingDialogParam[] newArray(int size) {
            return new LoadingDialogParam[size];
        }
    };
}
