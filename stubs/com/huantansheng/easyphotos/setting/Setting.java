// Stand-in for EasyPhotos (com.huantansheng.easyphotos): the picker's image engine.
package com.huantansheng.easyphotos.setting;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class Setting {
    public static ImageEngine imageEngine;
}
