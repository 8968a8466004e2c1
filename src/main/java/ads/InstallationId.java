/*
 * Returns a random UUID kept in a file in the app's files directory, writing it on the first call
 * and reading it back afterwards. The method is synchronized, so two threads cannot each create a
 * different id. Any I/O error is printed and null returned.
 */
package ads;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
  synchronized public static String getInstallationId(Context context) {
    File installation = new File(context.getFilesDir(), "INSTALLATION_UUID");
    try {
      if(!installation.exists()) {
        String uuid = UUID.randomUUID().toString();
        writeIdFile(installation, uuid);
        return uuid;
      } else {
        return readIdFile(installation);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private static String readIdFile(File installation) throws IOException {
    RandomAccessFile f = new RandomAccessFile(installation, "r");
    byte[] bytes = new byte[(int) f.length()];
    f.readFully(bytes);
    f.close();
    return new String(bytes);
  }

  private static void writeIdFile(File installation, String id) throws IOException {
    FileOutputStream out = new FileOutputStream(installation);
    out.write(id.getBytes());
    out.close();
  }
}
