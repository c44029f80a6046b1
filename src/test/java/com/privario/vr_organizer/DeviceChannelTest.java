package com.privario.vr_organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vro.Host;

@RunWith(RobolectricTestRunner.class)
public class DeviceChannelTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    @Test
    public void androidKimligiAnswersTheAndroidId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", Host.call(activity, "vro/cihaz", "androidKimligi", null).value);
    }

    @Test
    public void unknownMethodIsNotImplementedOnBothChannels() {
        assertTrue(Host.call(activity, "vro/cihaz", "yokBoyle", null).notImplemented);
        assertTrue(Host.call(activity, "vro/kablo", "yokBoyle", null).notImplemented);
    }
}
