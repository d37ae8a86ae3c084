// Stand-in for the finddreams language library's event, posted when the app's language is changed.
package com.finddreams.languagelib;

public class OnChangeLanguageEvent {
    public int languageType;

    public OnChangeLanguageEvent(int languageType) {
        this.languageType = languageType;
    }
}
