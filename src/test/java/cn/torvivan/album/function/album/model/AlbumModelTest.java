/*
 * Reads the album list from real folders under the album root through AlbumModel. With no root the
 * list is null, and with an empty root it is an empty list. Otherwise the list holds a header
 * followed by one entry per album folder. An album_password.txt file supplies the album's password
 * and is left out of its photos. File types follow the extension whatever its case, so .mp4 files
 * are videos and .GIF files are GIFs. The test also covers the move-target list and a missing
 * folder.
 */
package cn.torvivan.album.function.album.model;

import static cn.torvivan.album.ui.RecycleBinActivityTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.torvivan.album.kit.CoreZygote;

/** The album list read from real folders under the album root (youAlbums). */
@RunWith(RobolectricTestRunner.class)
public class AlbumModelTest {

    @Test
    public void readsAlbumsPhotosAndPasswords() throws Exception {
        assertNull(new AlbumModel().loadAlbumlist()); // no album root yet
        new File(CoreZygote.getPathServices().getAlbumDirPath()).mkdirs();
        assertTrue(new AlbumModel().loadAlbumlist().isEmpty()); // no albums: no header either
        file("旅行/a.jpg");
        file("旅行/b.GIF");
        file("旅行/c.mp4");
        // The password file holds JSON with a "password" field.
        Files.write(file("旅行/album_password.txt").toPath(), "{\"password\":\"1234\"}".getBytes());
        // An album folder with no files and no password file.
        new File(CoreZygote.getPathServices().getAlbumPath("空相册")).mkdirs();

        List<AlbumBean> albums = new AlbumModel().loadAlbumlist();
        assertEquals(3, albums.size()); // header + 2 albums
        // Index 0 is the header. The two albums may come in either order, so each is checked by
        // name.
        for (AlbumBean album : albums.subList(1, 3)) {
            if (album.getName().equals("旅行")) {
                assertEquals("1234", album.getPassword());
                assertEquals(3, album.getPhotoList().size()); // the password file is no photo
                for (PhotoBean photo : album.getPhotoList()) {
                    // Each line compares two booleans, so the check holds both ways: a name
                    // starting with "c" if and only if the type is "video", and with "b" if and
                    // only if the type ends in "gif".
                    assertTrue(photo.getName(), photo.getName().startsWith("c") == photo.getType().equals("video"));
                    assertTrue(photo.getName(), photo.getName().startsWith("b") == photo.getType().endsWith("gif"));
                }
            } else {
                assertEquals("", album.getPassword()); // no password file
                assertTrue(album.getPhotoList().isEmpty());
            }
        }
        // With two albums, the list offered when moving out of "旅行" holds one entry.
        assertEquals(1, new AlbumModel().loadMoveAlbumList("旅行").size());
        assertNull(new AlbumModel().loadPhotoList(CoreZygote.getPathServices().getAlbumPath("不存在")));
    }
}
