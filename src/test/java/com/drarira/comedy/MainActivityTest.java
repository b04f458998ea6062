package com.drarira.comedy;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.drarira.comedy.activities.MainActivity;
import com.drarira.comedy.googleplay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Stage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void serve() throws Exception {
        Stage.serve("stubs/sample-data.json");
    }

    @Test
    public void startShowsHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.homelist);
        Stage.until(() -> list.getAdapter().getCount() == 4);
    }
}
