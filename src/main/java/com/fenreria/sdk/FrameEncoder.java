/*
 * Wraps an Encoder opened on a file and exposes its frame, size, rate and quality queries. Every
 * method is synchronized on the instance, so calls from different threads run one at a time.
 * Construction opens the file, and release ends the wrapper's use.
 */
package com.fenreria.sdk;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

final class FrameEncoder {
    private Encoder encoder = new Encoder();

    /**
     * A missing file becomes EncoderException code 1, and an open result of 2 becomes code 2. Any
     * other open result is accepted. The file length is cast to int.
     */
    FrameEncoder(String filename) throws EncoderException {
        File file = new File(filename);
        try {
            FileInputStream fis = new FileInputStream(file);
            int ret = encoder.open(fis, (int) file.length());
            if (ret == 2) {
                throw new EncoderException(2, "open error");
            }
        } catch (FileNotFoundException e) {
            throw new EncoderException(1, e.getMessage());
        }
    }

    synchronized int getFrameCount() {
        return encoder.getFrameCount();
    }

    /**
     * Adds and then encodes the bitmap, and returns the encoder's delay for the index equal to the
     * new frame count.
     */
    synchronized long addFrame(Bitmap bitmap) {
        encoder.addFrame(bitmap);
        encoder.encodeFrame();
        return encoder.getDelay(encoder.getFrameCount());
    }

    /**
     * Seeks to the index and adds the bitmap there without calling encodeFrame, unlike addFrame.
     */
    synchronized void replaceFrame(@IntRange(from = 0, to = Integer.MAX_VALUE) int index, Bitmap bitmap) {
        encoder.seek(index);
        encoder.addFrame(bitmap);
    }

    synchronized int getWidth() {
        return encoder.getWidth();
    }

    synchronized int getCurrentFrame() {
        return encoder.getFrameCount();
    }

    synchronized long getDuration() {
        return 0;
    }

    synchronized int getHeight() {
        return encoder.getHeight();
    }

    /**
     * Releases during finalization as well.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    synchronized int getLoopCount() {
        return encoder.getLoopCount();
    }

    synchronized int getQuality() {
        return encoder.getQuality();
    }

    synchronized int getFrameRate() {
        return encoder.getFrameRate();
    }

    synchronized int getBitrate() {
        return encoder.getBitrate();
    }

    synchronized boolean isReady() {
        return encoder.isReady();
    }

    synchronized boolean isReleased() {
        return encoder == null;
    }

    /**
     * Nulls the encoder after releasing it, which is what isReleased checks. Every other method
     * dereferences the encoder, so release must be the last call.
     */
    synchronized void release() {
        encoder.release();
        encoder = null;
    }

    synchronized void clear() {
    }

    synchronized boolean reset() {
        encoder.reset();
        return true;
    }
}
