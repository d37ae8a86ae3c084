// Stand-in for XStateController (cn.droidlover.xstatecontroller): the app uses it only as a layout container and popup anchor.
package cn.droidlover.xstatecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XStateController extends FrameLayout {

    public XStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
