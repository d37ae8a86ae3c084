/*
 * Packs a folder tree into a zip and unpacks a zip into a folder. zip walks the tree depth first
 * and writes one entry per file, named by its path relative to the root folder, so empty folders
 * get no entry. unzip creates folders as needed and copies each entry out through the shared
 * buffer copy.
 */
package cn.torvivan.album.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 手机互传：把相册目录打包成 zip，收到后解压到相册目录。
 */
public class ZipUtil {

    public static void zip(String srcDir, String zipPath) throws IOException {
        File src = new File(srcDir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            // The root is passed as both the start and the base, so entry names leave out the root
            // folder's own name.
            zip(out, src, src);
        }
    }

    private static void zip(ZipOutputStream out, File root, File file) throws IOException {
        // listFiles returns null for a plain file, and that is how files are told apart from
        // folders here.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                zip(out, root, child);
            }
        } else {
            // Relativizing file URIs gives forward-slash names. Root /a/Album and file
            // /a/Album/Trip/x.jpg give "Trip/x.jpg".
            out.putNextEntry(new ZipEntry(root.toURI().relativize(file.toURI()).getPath()));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            out.closeEntry();
        }
    }

    public static void unzip(String zipPath, String destDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // copy stops at the end of the current entry, so the next getNextEntry moves
                    // on to the next file.
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
