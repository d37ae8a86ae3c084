/*
 * Wraps a list of strings given at construction; getStrlist returns that same list reference, not
 * a copy.
 */
package cn.torvivan.album.function.album.ui.event;

import java.util.List;

public class YunAlbumSuccessBean {


    private List<String>  strlist;


    public YunAlbumSuccessBean(List<String> strlist) {
        this.strlist = strlist;
    }

    public List<String> getStrlist() {
        return strlist;
    }
}
