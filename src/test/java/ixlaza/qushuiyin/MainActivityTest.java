/*
 * Robolectric checks of the start screen and About: the consent dialog on first launch, what
 * agreeing or refusing stores, About's policy dialog and home button, and which screen each
 * start-screen button opens.
 */
package ixlaza.qushuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Read back to see what the consent dialog stored; each test runs in a fresh Robolectric
     * application, so it starts empty.
     */
    SharedPreferences yinsi = RuntimeEnvironment.getApplication().getSharedPreferences("yinsi", 0);

    static AlertDialog click(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void agreeingStoresConsentAndLaterLaunchesShowNoDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("服务协议和隐私政策", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Agreeing dismisses the dialog and stores OK under yinsi.
        AlertDialog d = click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertEquals("OK", yinsi.getString("yinsi", null));
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second launch shows no new dialog, so the latest one is still the first.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusingFinishesAndStoresNothing() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The neutral button refuses: the activity finishes and nothing is written.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(a.isFinishing());
        assertTrue(yinsi.getAll().isEmpty());
    }

    @Test
    public void aboutShowsPolicyAndGoesHome() {
        About a = Robolectric.buildActivity(About.class).setup().get();
        ArrayList<View> b = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(b, "隐私政策", View.FIND_VIEWS_WITH_TEXT);
        b.get(0).performClick();
        assertEquals("隐私政策:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(click(AlertDialog.BUTTON_POSITIVE).isShowing());
        a.getWindow().getDecorView().findViewsWithText(b, "主页", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText appends to b, so index 0 is still the policy button and index 1 the
        // first view labelled 主页.
        b.get(1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachHomeButtonOpensItsOwnScreen() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The buttons are the children of the first child of the content view's root.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
            // getNextStartedActivity consumes the intent, so each click is read alone and a button
            // that starts nothing shows as -.
            Intent it = shadowOf(a).getNextStartedActivity();
            s.append(it == null ? "-" : it.getComponent().getShortClassName()).append(' ');
        }
        // The last four buttons start no activity.
        assertEquals(".About .TuPianJiaShuiYin .TuPianBianHuiDu .TuPianSeFanZhuan .TuPianMaoBoLi .TuPianFuDiao .TuPianRongHe"
                + " .TuPianZhuanGif .ShiPinQuShuiYin .ShiPinJiaShuiYin .ShiPinJiaWenZi .ShiPinZhuanGif .ShiPinSeCaiBianHuan"
                + " .ShiPinJingXiangFanZhuan .ShiPinShuiPingFanZhuan .ShiPinFuDiao - - - - ", s.toString());
    }
}
