package cn.torvivan.album.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.torvivan.album.R;

@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    @Test
    public void automaticLockingStoresTheChosenTime() {
        AutomaticLockingActivity a = Robolectric.setupActivity(AutomaticLockingActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        rv.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("1", c.getSharedPreferences("OtherInfor", 0).getString("lock_num_type", null));
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.iv_check).getVisibility());
    }
}
