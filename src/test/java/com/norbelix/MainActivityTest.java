/*
 * One Robolectric test starts MainActivity and checks its toolbar title, its five section tabs in
 * order, and that the application's REST adapter exists after startup.
 */
package com.norbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.norbelix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithToolbarAndSections() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
            assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
            TabLayout tabs = activity.findViewById(R.id.tabs);
            ViewPager pager = activity.findViewById(R.id.pager);
            // The tab count must match the pager's page count, so that each tab has exactly one
            // page.
            assertEquals(pager.getAdapter().getCount(), tabs.getTabCount());
            // The expected section titles, in tab order. Their count must also equal the tab
            // count.
            int[] sections = {R.string.section_search, R.string.section_charts, R.string.section_library,
                    R.string.section_favorites, R.string.section_id_history};
            assertEquals(sections.length, tabs.getTabCount());
            for (int i = 0; i < sections.length; i++) {
                assertEquals(activity.getString(sections[i]), tabs.getTabAt(i).getText().toString());
            }
            // The application's REST adapter is available once the main screen is up.
            assertNotNull(NorbeLixApplication.getSSLRestAdapter());
        }
    }
}
