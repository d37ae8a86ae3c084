// Stand-in for the Box SDK's folder listing on the account folder.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoxRequestsFolder {

    public static class GetFolderItems {
        private final BoxSession session;
        private final String id;

        public GetFolderItems(BoxSession session, String id) {
            this.session = session;
            this.id = id;
        }

        /**
         * Lists the local folder's entries sorted by path instead of fetching the folder's items
         * from Box.
         */
        public BoxIteratorItems send() throws BoxException {
            File root = BoxRequestsFile.account(session);
            File[] files = BoxRequestsFile.find(session, id).listFiles();
            if (files == null) {
                throw BoxRequestsFile.notFound(id);
            }
            Arrays.sort(files);
            List<BoxItem> items = new ArrayList<>();
            for (File file : files) {
                items.add(BoxRequestsFile.item(root, file));
            }
            return new BoxIteratorItems(items);
        }
    }
}
