/*
 * Walks the APK's ZIP structure from the end. findCentralDirOffset finds the End of Central
 * Directory record and reads the central directory offset from it. readChannelBlock then checks
 * the signing block footer just before that offset and scans its id-value pairs, and
 * getChannelInfo parses the matching value as JSON. Any failure, whether I/O or malformed data,
 * ends as null.
 */
package channel;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel that packaging wrote into the APK Signing Block (entry id 0x71777777, a JSON
 * object with a "channel" key). Null when the APK has no such entry or can't be read.
 */
public class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    public static ChannelInfo getChannelInfo(Context context) {
        try {
            String apkPath = context.getApplicationInfo().sourceDir;
            if (apkPath == null || !new File(apkPath).isFile()) {
                return null;
            }
            String json = readChannelBlock(new File(apkPath));
            if (json == null) {
                return null;
            }
            // JSON without a channel key still yields a ChannelInfo, with a null channel.
            return new ChannelInfo(new JSONObject(json).optString("channel", null));
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(File apk) throws Exception {
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            long centralDirOffset = findCentralDirOffset(file);
            // Fewer than 32 bytes can't hold the 24-byte footer plus the leading 8-byte size.
            if (centralDirOffset < 32) {
                return null;
            }
            // The block ends with its size (8 bytes) and the 16-byte magic, just before the
            // central directory.
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI
                    || blockSize < 24 || blockSize > Integer.MAX_VALUE - 8) {
                return null;
            }
            // blockSize counts everything after the leading 8-byte size. With the directory at
            // 100000 and blockSize 4096, the block starts at 95896 and its pairs span 95904 to
            // 99976.
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockStart < 0) {
                return null;
            }
            // Pairs sit between the leading size field and the trailing size and magic.
            ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                // A pair's 8-byte length covers its 4-byte id and the value. A length too short
                // for the id, or one running past the region's end, makes the whole block
                // unreadable.
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                int valueLength = (int) (length - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    // The first pair with the channel id wins.
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        } finally {
            file.close();
        }
    }

    /**
     * Scans back from the end for the End of Central Directory record, which may be followed by
     * a comment of up to 65535 bytes.
     */
    private static long findCentralDirOffset(RandomAccessFile file) throws Exception {
        long fileSize = file.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        // A comment can't exceed what precedes the 22-byte record: a 30-byte file allows 8 comment
        // bytes, and the whole file is read.
        int maxComment = (int) Math.min(0xFFFF, fileSize - EOCD_MIN_SIZE);
        ByteBuffer tail = read(file, fileSize - EOCD_MIN_SIZE - maxComment, EOCD_MIN_SIZE + maxComment);
        // Going from comment length 0 upward returns the record nearest the end whose
        // comment-length field matches its position. Signature bytes inside a comment therefore
        // don't match.
        for (int commentLength = 0; commentLength <= maxComment; commentLength++) {
            int eocd = tail.capacity() - EOCD_MIN_SIZE - commentLength;
            if (tail.getInt(eocd) == EOCD_SIGNATURE && (tail.getShort(eocd + 20) & 0xFFFF) == commentLength) {
                // Masked to read the unsigned 32-bit offset at byte 16 without a negative result.
                return tail.getInt(eocd + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        // Little-endian, as in ZIP. readFully throws on a short file, which getChannelInfo turns
        // into null.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
