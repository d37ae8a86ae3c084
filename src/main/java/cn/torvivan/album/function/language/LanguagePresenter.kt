package cn.torvivan.album.function.language

import cn.torvivan.xdroidmvp.mvp.XPresent

/**
 * Presenter that LanguageActivity creates in newP; it adds nothing to XPresent.
 */
class LanguagePresenter : XPresent<LanguageActivity>() {
}
