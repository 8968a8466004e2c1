/*
 * Keeps analytics lines in a store file under directory. Once the file grows past a size limit,
 * every store file is moved into a numbered upload slot and LogUtils.resendStoredEvents is
 * triggered. The LogStorage side handles the upload cycle. markUploading renames a slot to .tmp,
 * readStats reads that .tmp, and deleteStats removes it after a successful send. retainOnFailure
 * renames it back after a failed one. With a null directory, every method returns false, null or
 * an empty list.
 */
package com.fenreria.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Appends events to store.txt files and rotates them into upload_0.txt to upload_19.txt.
 */
class UploadFileStore implements LogUtils.LogStorage {

    /**
     * In single-file mode this is store.txt, otherwise uid_store.txt (for example 42_store.txt for
     * uid 42). listStoreFiles matches any name ending in store.txt, so rotation moves every user's
     * file.
     */
    private String storeFile;
    private String directory;

    public UploadFileStore(boolean singleFile, String uid, String directory) {
        this.directory = directory;
        if (singleFile) {
            storeFile = this.directory + File.separator + "store.txt";
        } else {
            storeFile = this.directory + File.separator + uid + "_" + "store.txt";
        }
    }

    private List<File> listStoreFiles() {
        if (directory == null) {
            return new ArrayList<>();
        }
        File storeDir = new File(directory);
        List<File> files = new ArrayList<>();
        if (storeDir.exists()) {
            for (File f : storeDir.listFiles()) {
                if (f.getName().endsWith("store.txt")) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    /**
     * Moves the file into the next free slot; finding that slot may delete the oldest upload to
     * make room.
     */
    private boolean moveToUploadSlot(File storeFile) {
        if (directory == null) {
            return false;
        }
        if (storeFile.exists()) {
            File uploadFile = nextUploadFile(directory);
            boolean renameOk = false;
            String storeFileName = storeFile.getName();
            String uploadFileName = uploadFile.getName();
            renameOk = storeFile.renameTo(uploadFile);
            return renameOk;
        } else {
            return false;
        }
    }

    /**
     * The newline goes before a line, never after it, so the file has no trailing newline:
     * appending "b" to a file holding "a" gives "a\nb". Text is written in the platform default
     * charset.
     */
    private static boolean appendLine(File file, String line) {
        FileOutputStream outputStream = null;
        boolean result = false;
        try {
            outputStream = new FileOutputStream(file, true);
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            // Opening in append mode does not truncate the file, so the length still reflects the
            // existing content.
            if (file.length() != 0) {
                writer.write("\n");
            }
            writer.write(line);
            writer.flush();
            writer.close();
            result = true;
        } catch (IOException ioException) {
            ioException.getMessage();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
        return result;
    }

    /**
     * Returns the first missing upload_i.txt for i from 0 to 19. If all 20 exist, it deletes
     * upload_0, renames each upload_i to upload_(i-1) so that upload_19 becomes upload_18, and
     * returns the freed upload_19. The oldest batch is the one lost.
     */
    private static File nextUploadFile(String storeDir) {
        File uploadFile = null;
        for (int i = 0; i < 20; i++) {
            String fileName = String.format("%s_%d.txt", "upload", i);
            uploadFile = new File(storeDir + File.separator + fileName);
            if (!uploadFile.exists()) {
                break;
            }
            uploadFile = null;
        }
        if (uploadFile == null) {
            String oldestFileName = String.format("%s_%d.txt", "upload", 0);
            new File(storeDir + File.separator + oldestFileName).delete();
            for (int i = 1; i < 20; i++) {
                String targetName = String.format("%s_%d.txt", "upload", i);
                String sourceName = String.format("%s_%d.txt", "upload", i - 1);
                File target = new File(storeDir + File.separator + targetName);
                File source = new File(storeDir + File.separator + sourceName);
                if (target.exists()) {
                    boolean ret = target.renameTo(source);
                    if (!ret) {
                        String info = "rename: " + targetName + " failed.";
                    }
                }
            }
            String lastName = String.format("%s_%d.txt", "upload", 19);
            uploadFile = new File(storeDir + File.separator + lastName);
        }
        return uploadFile;
    }

    @Override
    public boolean retainOnFailure(String fileName) {
        if (directory == null) {
            return false;
        }
        String fullName = directory + File.separator + fileName;
        File file = new File(fullName);
        File tmp = new File(fullName + ".tmp");
        boolean renamed = tmp.renameTo(file);
        if (!renamed) {
            // Fall back to a free upload slot.
            File uploadFile = nextUploadFile(directory);
            renamed = tmp.renameTo(uploadFile);
            uploadFile.getName();
        }
        return renamed;
    }

    /**
     * The size check runs before the append, so a file can pass 10 KB by one event. A 10,300-byte
     * file triggers rotation, but a file of exactly 10,240 bytes does not, because the check uses
     * >. After rotation the store file is gone and is recreated empty.
     */
    public boolean write(int eventType, String content) {
        if (directory == null) {
            return false;
        }

        String logPath = storeFile;
        File logFile = new File(logPath);

        // Rotate and upload once the store file exceeds 10 KB.
        boolean needUpload;
        if (logFile.exists()) {
            needUpload = logFile.length() > 10 * 1024;
        } else {
            needUpload = false;
        }

        if (needUpload) {
            String.format("%s length is %d > %d, startUpload", logFile.getName(), logFile.length(), 10 * 1024L);
            rotateStoreFiles();

            // Runs after the rotation, so the resend can see the upload files just created.
            LogUtils.resendStoredEvents();
        }

        if (!logFile.exists() || logFile.isDirectory()) {
            try {
                boolean ok = logFile.createNewFile();
                if (!ok) {
                    return false;
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                return false;
            }
        }

        return appendLine(logFile, content);
    }

    @Override
    public boolean markUploading(String fileName) {
        if (directory == null) {
            return false;
        }
        String fullName = directory + File.separator + fileName;
        return new File(fullName).renameTo(new File(fullName + ".tmp"));
    }

    @Override
    public String readStats(String fileName) {
        if (directory == null) {
            return null;
        }
        String fullName = directory + File.separator + fileName;
        File tmp = new File(fullName + ".tmp");
        try {
            return StreamUtils.readString(new java.io.FileInputStream(tmp), Charset.defaultCharset());
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean deleteStats(String fileName) {
        if (directory == null) {
            return false;
        }
        String fullName = directory + File.separator + fileName;
        return new File(fullName + ".tmp").delete();
    }

    /**
     * Returns bare file names (upload_3.txt, for example) and skips any slot currently marked as
     * uploading.
     */
    public List<String> listUploads() {
        if (directory == null) {
            return new ArrayList<>();
        }
        File storeDir = new File(directory);
        List<String> files = new ArrayList<>();
        if (storeDir.exists()) {
            File[] innerFiles = storeDir.listFiles();
            if (innerFiles != null) {
                for (File f : innerFiles) {
                    if (f.getName().startsWith("upload") && !f.getName().endsWith(".tmp")) {
                        files.add(f.getName());
                    }
                }
            }
        }
        return files;
    }

    /**
     * Returns true if at least one store file was moved. An exception stops the loop and is
     * printed, and the value returned is whatever had been set before it.
     */
    public boolean rotateStoreFiles() {
        if (directory == null) {
            return false;
        }

        boolean ok = false;
        try {
            List<File> files = listStoreFiles();
            for (File f : files) {
                if (moveToUploadSlot(f)) {
                    ok = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }
}
