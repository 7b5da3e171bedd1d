package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Null-safe file helpers. */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Same as fileExists.
     */
    public static boolean exists(File file) {
        return fileExists(file);
    }

    public static boolean pathExists(String path) {
        // Null and empty paths count as missing without touching the disk.
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static long length(File file) {
        // A null file has length 0, as File.length gives for a missing one.
        return file == null ? 0 : file.length();
    }

    public static long getFileSize(String path) {
        return pathExists(path) ? new File(path).length() : 0;
    }

    /** Creates the file and its parent folders when absent; true when the file exists afterwards. */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // Only a failed mkdirs stops here; an existing parent is fine.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile is false when the file appeared meanwhile; the exists check counts
            // that as success.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean createDirs(File dir) {
        // An existing folder counts as done; a plain file at that path makes mkdirs fail.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Failed single deletes are not reported; the final delete then returns false
                    // if anything remains.
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /** Asked whether an existing destination file may be replaced. */
    public interface OnReplaceListener {
        boolean onReplace(File srcFile, File destFile);
    }

    /**
     * Copies srcFile to destFile, making its folders. An existing destFile is replaced unless the listener
     * (when given) says no, which leaves it and counts as done.
     */
    public static boolean copyFile(File srcFile, File destFile, OnReplaceListener listener) {
        // A missing source or a folder as source fails.
        if (srcFile == null || destFile == null || !srcFile.isFile()) {
            return false;
        }
        if (destFile.exists()) {
            if (listener != null && !listener.onReplace(srcFile, destFile)) {
                // The listener declined: the destination stays and the copy still counts as done.
                return true;
            }
            if (!destFile.delete()) {
                return false;
            }
        }
        // A destination with no parent folder in its path returns false, since createDirs rejects
        // null.
        if (!createDirs(destFile.getParentFile())) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcFile)) {
            // writeToFile closes the stream as well.
            StreamUtils.writeToFile(destFile, in);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
