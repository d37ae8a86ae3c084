/*
 * Pairs a drawable resource id with the name that IconActivity turns into a ComponentName, so each
 * grid cell maps to one launcher entry.
 */
package cn.torvivan.album.function.icon;

public class IconBean {
    private int resourceId;
    private String aliasName;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public IconBean(int resourceId, String aliasName) {
        this.resourceId = resourceId;
        this.aliasName = aliasName;
    }
}
