/*
 * Checks under Robolectric that NutsLogger writes each level to the Android log only while its
 * static isDebug flag is set, and that ShowSDKConfig shows the SDK configuration as a toast, with
 * a different text when no Google Ads id is set.
 */
package com.weltario.play.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NutsLoggerTest {

    @Test
    public void logsEachLevelOnlyUnderDebug() {
        // There is one pass with debug on and one with it off; the expected string holds only five
        // entries, so the off pass must log nothing.
        for (boolean debug : new boolean[]{true, false}) {
            NutsLogger.isDebug = debug;
            NutsLogger.e("e");
            NutsLogger.i("i");
            NutsLogger.w("w");
            NutsLogger.d("d");
            NutsLogger.d("Game", null);
        }
        // isDebug is static, so it is set back to true for the tests that run after this one.
        NutsLogger.isDebug = true;
        String logged = ShadowLog.getLogs().stream().filter(l -> l.tag.equals("NutsSDK_1.0") || l.tag.equals("Game"))
                .map(l -> l.type + l.tag + ":" + l.msg).collect(Collectors.joining(","));
        // Each entry reads as priority, tag, message, where 6, 4, 5 and 3 are Log.ERROR, INFO,
        // WARN and DEBUG; the one-argument calls use the NutsSDK_1.0 tag, and a null message is
        // logged as null.
        assertEquals("6NutsSDK_1.0:e,4NutsSDK_1.0:i,5NutsSDK_1.0:w,3NutsSDK_1.0:d,3Game:null", logged);
    }

    @Test
    public void showSDKConfigToastsTheConfig() {
        Application app = RuntimeEnvironment.getApplication();
        NutsSDKConfig.googleAdsID = "ads-42";
        NutsLogger.ShowSDKConfig(app);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(" 包名:com.weltario.play \n FacebookID:YOUR_FACEBOOK_APP_ID \n GoogleAdsID: \n  ads-42 \n "));
        assertTrue(toast, toast.endsWith(" \n " + Locale.getDefault().getLanguage()));
        // Static config shared with later tests; the null case also checks the toast that replaces
        // the id.
        NutsSDKConfig.googleAdsID = null;
        NutsLogger.ShowSDKConfig(app);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("当前工程没有依赖Google play service"));
    }
}
