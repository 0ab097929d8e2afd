package com.sc.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void launcherStartsWelcomeWithItsLayout() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sc.joke");
        assertEquals(ActWelcome.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof JokeApplication);
        ActWelcome welcome = Robolectric.buildActivity(ActWelcome.class, launch).setup().get();
        ViewGroup root = (ViewGroup) welcome.findViewById(android.R.id.content);
        TextView name = (TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertEquals("天天笑不停", name.getText().toString());
    }
}
