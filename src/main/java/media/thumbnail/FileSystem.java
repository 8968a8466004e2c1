/*
 * Thin instance wrappers around java.io.File existence, construction and length calls, grouped in
 * one class.
 */
package media.thumbnail;

import java.io.File;

class FileSystem {
    public boolean exists(File videoFile) {
        return videoFile.exists();
    }

    public File newFile(String path) {
        return new File(path);
    }

    public long length(File file) {
        return file.length();
    }
}
