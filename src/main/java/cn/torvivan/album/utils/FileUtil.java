/*
 * Static file helpers built on java.io and java.nio. Most of them report failure through their
 * return value instead of throwing, and copy and write also print the stack trace. The type check
 * maps a fixed set of video extensions to "video". Folder deletion recurses through the children
 * before handling the folder itself.
 */
package cn.torvivan.album.utils;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 文件操作：复制、读写文本、类型、建目录、重命名、删除。
 */
public class FileUtil {

    /**
     * Lowercase extensions, compared with the lowercased name ending in getFileType.
     */
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "m4v", "webm", "mpg", "mpeg", "ts");

    /**
     * 复制文件，目标目录不存在时先创建
     */
    public static boolean copyFile(String from, String to) {
        try {
            File target = new File(to);
            // Missing parent folders are made first. The mkdirs result is not checked, so a folder
            // that cannot be made shows up as the copy's IOException.
            target.getParentFile().mkdirs();
            // REPLACE_EXISTING overwrites an existing target instead of failing.
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写入文本文件
     */
    public static boolean writeToFile(String path, String content) {
        try {
            // Files.write creates the file or truncates an existing one, then writes the UTF-8
            // bytes.
            Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取文本文件，文件不存在返回 null
     */
    public static String readFromFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 文件类型：视频为 "video"，其它为小写扩展名（如 "gif"、"txt"、"jpg"）
     */
    public static String getFileType(String fileName) {
        // With no dot, lastIndexOf gives -1, so the whole name is used. "Clip.MP4" gives "mp4",
        // which is in the list, so the result is "video"; "a.tar.gz" gives "gz".
        String type = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return VIDEO_TYPES.contains(type) ? "video" : type;
    }

    /**
     * 创建目录：1 创建成功，2 创建失败，3 已存在
     */
    public static int createDir(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            // An existing path returns 3 even when it is a plain file rather than a folder.
            return 3;
        }
        // mkdirs also creates any missing parent folders.
        return dir.mkdirs() ? 1 : 2;
    }

    public static boolean renameFile(String from, String to) {
        // renameTo can also move a file; it returns false on failure rather than throwing.
        return new File(from).renameTo(new File(to));
    }

    /**
     * 视频时长（毫秒），读不到为 0
     */
    public static long getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata can return null. Long.parseLong(null) then throws
            // NumberFormatException, which the catch turns into 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // release declares IOException, so it needs its own catch inside finally.
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 删除目录下的所有文件，deleteThisPath 为 true 时连同目录本身
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, so the loop is skipped and
        // only the path itself is handled.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        // A plain file is always deleted; a folder is kept but emptied when deleteThisPath is
        // false. Nested folders are always removed, because the recursion passes true.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }

    public static void deleteFiles(String path) {
        deleteFolderFile(path, true);
    }
}
