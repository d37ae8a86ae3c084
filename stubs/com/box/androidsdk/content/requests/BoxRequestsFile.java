// Stand-in for the Box SDK's file requests: upload, delete and download on the account folder, ids being paths in it ("0" the root).
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxEntity;
import com.box.androidsdk.content.models.BoxError;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class BoxRequestsFile {

    static File account(BoxSession session) throws BoxException {
        File root = session.getAccountFolder();
        if (root == null) {
            throw new BoxException("未登录", new BoxError(HttpURLConnection.HTTP_UNAUTHORIZED, null));
        }
        return root;
    }

    /**
     * Ids here are relative paths under the local account folder, with "0" as that folder, whereas
     * the Box SDK sends the id to Box's servers.
     */
    static File find(BoxSession session, String id) throws BoxException {
        File root = account(session);
        return "0".equals(id) ? root : new File(root, id);
    }

    static BoxException notFound(String id) {
        return new BoxException("不存在：" + id, new BoxError(HttpURLConnection.HTTP_NOT_FOUND, null));
    }

    static BoxItem item(File root, File file) {
        String id = file.getPath().substring(root.getPath().length() + 1);
        return file.isDirectory() ? new BoxFolder(id, file.getName()) : new BoxFile(id, file.getName());
    }

    static void copy(InputStream in, File to) throws IOException {
        try (Source source = Okio.source(in); BufferedSink sink = Okio.buffer(Okio.sink(to))) {
            sink.writeAll(source);
        }
    }

    public static class UploadFile {
        private final BoxSession session;
        private final InputStream in;
        private final String name;
        private final String folderId;

        public UploadFile(BoxSession session, InputStream in, String name, String folderId) {
            this.session = session;
            this.in = in;
            this.name = name;
            this.folderId = folderId;
        }

        /**
         * Copies the stream into a local file instead of uploading it to Box, and a name already
         * in the folder gives a 409 error that lists the existing item.
         */
        public BoxFile send() throws BoxException {
            File folder = find(session, folderId);
            if (!folder.isDirectory()) {
                throw notFound(folderId);
            }
            File file = new File(folder, name);
            if (file.exists()) {
                ArrayList<BoxEntity> conflicts = new ArrayList<>();
                conflicts.add(item(account(session), file));
                throw new BoxException("同名项目已存在：" + name, new BoxError(HttpURLConnection.HTTP_CONFLICT, conflicts));
            }
            try {
                copy(in, file);
            } catch (IOException e) {
                file.delete();
                throw new BoxException(e.toString(), null);
            }
            return (BoxFile) item(account(session), file);
        }
    }

    public static class DeleteFile {
        private final BoxSession session;
        private final String id;

        public DeleteFile(BoxSession session, String id) {
            this.session = session;
            this.id = id;
        }

        public void send() throws BoxException {
            File file = find(session, id);
            if (!file.isFile() || !file.delete()) {
                throw notFound(id);
            }
        }
    }

    public static class DownloadFile {
        private final BoxSession session;
        private final File target;
        private final String id;

        public DownloadFile(BoxSession session, File target, String id) {
            this.session = session;
            this.target = target;
            this.id = id;
        }

        public void send() throws BoxException {
            File file = find(session, id);
            if (!file.isFile()) {
                throw notFound(id);
            }
            try {
                copy(new FileInputStream(file), target.isDirectory() ? new File(target, file.getName()) : target);
            } catch (IOException e) {
                throw new BoxException(e.toString(), null);
            }
        }
    }
}
