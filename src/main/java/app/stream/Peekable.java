/*
 * Lets a reader look ahead in a stream or an array and then return to the start. PeekBuffer keeps
 * every byte it reads in one caller-supplied array. fillBuffer widens the readable window between
 * position and limit, and rewind resets position to the fixed mark so the same bytes can be read
 * again.
 */
package app.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public interface Peekable {
    byte readByte() throws IOException;

    boolean fillBuffer() throws IOException;

    public static class PeekBuffer implements Peekable {
        protected final InputStream input;
        protected final byte[] buffer;
        protected final int mark;
        protected int position, limit;

        public PeekBuffer(InputStream in, byte[] buffer) {
            input = in;
            this.buffer = buffer;
            mark = position = limit = 0;
        }

        public PeekBuffer(byte[] buffer, int start, int len) {
            input = null;
            this.buffer = buffer;
            mark = position = start;
            limit = start+len;
        }

        @Override
        public byte readByte() throws IOException {
            // Example: an 8-byte buffer over a stream lets the first eight reads succeed. On the
            // ninth read no room is left, fillBuffer returns false and an EOFException is thrown.
            if (position >= limit) {
                if (!fillBuffer()) {
                    throw new EOFException("Failed auto-detect: could not read more than " + position + " bytes (max buffer size: " + buffer.length + ")");
                }
            }
            return buffer[position++];
        }

        @Override
        public boolean fillBuffer() throws IOException {
            if (position < limit) { // possible when rewind is called
                return true;
            }
            if (input == null) { // backed by a fixed byte array only
                return false;
            }
            // position equals limit here, so new bytes are appended right after the last valid
            // one. Nothing is discarded, so the array length caps how far ahead a reader can peek.
            int max = buffer.length - position;
            if (max < 1) {
                return false;
            }
            int count = input.read(buffer, position, max);
            if (count <= 0) {
                return false;
            }
            limit += count;
            return true;
        }

        public void rewind() {
            position = mark;
        }
    }
}
