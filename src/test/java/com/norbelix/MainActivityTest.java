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
            assertEquals(pager.getAdapter().getCount(), tabs.getTabCount());
            assertEquals(activity.getString(R.string.section_search), tabs.getTabAt(0).getText().toString());
            assertNotNull(NorbeLixApplication.getSSLRestAdapter());
        }
    }
}
