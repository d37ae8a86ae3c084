/*
 * Covers both language screens. The test object subscribes to the default EventBus only around the
 * click, to catch the OnChangeLanguageEvent the newer screen posts. It then checks the stored
 * language name, the event's type and that the screen finishes. The older screen is started
 * through its Companion launcher, with the started intent replayed into a new activity, and it
 * stores its choice under a different preference key.
 */
package cn.torvivan.album.function.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.finddreams.languagelib.OnChangeLanguageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.torvivan.album.R;
import cn.torvivan.album.utils.SpUtil;

/** The language row: the choice is stored under "language", where the cloud buttons read it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /**
     * Last language-change event seen while subscribed; stays null if none was posted.
     */
    private OnChangeLanguageEvent event;

    @Subscribe
    public void onChange(OnChangeLanguageEvent e) {
        event = e;
    }

    @Test
    public void choosingALanguageStoresItAndGoesBack() {
        SetLanguageActivity screen = Robolectric.buildActivity(SetLanguageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvLanguage);
        assertEquals(3, list.getChildCount());
        // Registered just around the click and unregistered before any assert, so a failing check
        // cannot leave this object on the shared bus.
        EventBus.getDefault().register(this);
        list.getChildAt(2).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("英文", SpUtil.get("language", ""));
        // The third row stands for language type 2, which is stored under its display name 英文.
        assertEquals(2, event.languageType);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOlderLanguageScreenStillSavesItsChoice() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only records a started intent on the plain activity, and that intent is handed to
        // buildActivity so the screen gets the same extras.
        LanguageActivity.Companion.launch(from);
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class,
                org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvLanguage);
        list.getChildAt(0).performClick();
        // The older screen stores a language code under albumLanguage, not the display name the
        // newer screen stores under language.
        assertEquals("en", SpUtil.get("albumLanguage", ""));
        screen.findViewById(R.id.tv_toolbar_right).performClick();
        // Its toolbar's right button opens a dialog whose title is expected to read 切换语言.
        assertEquals("切换语言", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }
}
