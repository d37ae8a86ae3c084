/*
 * Holds a display name and a type string as public fields set by the constructor.
 */
package cn.torvivan.album.function.language;

public class LanguageBean {
    public String name;
    public String type;

    public LanguageBean(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
