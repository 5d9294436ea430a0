/*
 * Drives the app's WeChat code under Robolectric: the share, mini-program and subscribe-message
 * clicks in MainActivity, and the login, subscribe and share answers that WXEntryActivity
 * receives. Before each test the signature string is read from the SDK by reflection and given to
 * an installed com.tencent.mm package, and the WeChat provider is registered so that every query
 * appends its selection args to the static list asked. Once per class a Stub of UserInfoService is
 * started, and the JVM's HTTPS proxy and trust store properties are pointed at it, so the app's
 * SOAP calls go there and their logged name(arg) lines can be checked. answer builds the intent
 * WeChat would send and creates the activity from it, while started takes the next activity the
 * app launched.
 */
package ixlaza.qushuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import ixlaza.qushuiyin.wxapi.WXEntryActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

/** WeChat is played by a package with the signature the SDK expects and by its provider; the web service by stubs/UserInfoService. */
@RunWith(RobolectricTestRunner.class)
public class WeiXinTest {
    /**
     * Shared by all tests: its port feeds the proxy setting, and its out text is searched for the
     * name(arg) lines that UserInfoService prints for each call.
     */
    static Stub service;
    /**
     * Static because Robolectric, not the test, creates the provider instance; it is never
     * cleared, so tests read only its newest entries.
     */
    static final List<String> asked = new ArrayList<>();
    Application app = RuntimeEnvironment.getApplication();

    public static class WeChat extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Only the selection args matter to the tests; a null cursor is returned.
         */
        public Cursor query(Uri u, String[] p, String s, String[] args, String o) { asked.add(Arrays.toString(args)); return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void startService() throws Exception {
        service = new Stub("UserInfoService");
        // With these set, HttpsURLConnection tunnels through the stub's port with CONNECT, and the
        // trust store accepts the certificate the stub generates.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + service.port);
        System.setProperty("javax.net.ssl.trustStore", "target/userinfo.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "userinfo");
    }

    @AfterClass
    public static void stopService() {
        service.p.destroy();
        // Without https.proxyHost the port setting has no effect, so connections made after this
        // go direct.
        System.clearProperty("https.proxyHost");
    }

    @Before
    public void installWeChat() throws Exception {
        // WX_APP_SIGNATURE is read from the SDK itself, so the installed package carries exactly
        // the signature string the SDK compares against.
        java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.tencent.mm";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.tencent.mm";
        pi.signatures = new Signature[]{new Signature((String) f.get(null))};
        shadowOf(app.getPackageManager()).installPackage(pi);
        // Registers the provider under this authority so the app's queries to WeChat land in
        // WeChat.query.
        Robolectric.setupContentProvider(WeChat.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** An answer from WeChat, built as WeChat builds it. */
    WXEntryActivity answer(int type, String key, String value) {
        // The same content string goes into the message extra and into the call whose result is
        // stored under _mmessage_checksum, so the two stay consistent. The tests use type 1 with
        // an auth token, type 4 with a message ext and type 2 for a share.
        String content = "weixin://sendresp?appid=x";
        Intent i = new Intent(app, WXEntryActivity.class).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", type).putExtra("_wxapi_baseresp_errcode", 0).putExtra(key, value);
        // Only create() runs, not setup(); the returned activity lets tests check isFinishing.
        return Robolectric.buildActivity(WXEntryActivity.class, i).create().get();
    }

    String started() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // launches; null means nothing more was started.
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void sharesToAChatAndToMomentsAndOpensTheMiniProgramAndTheSubscribeMessage() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Scene 0 comes from haoyou_click and scene 1 from pengyouquan_click; each click's intent
        // must carry that number, the download URL, the title and a thumbnail under 65536 bytes.
        for (int scene = 0; scene < 2; scene++) {
            if (scene == 0) {
                a.haoyou_click(null);
            } else {
                a.pengyouquan_click(null);
            }
            Bundle e = shadowOf(app).getNextStartedActivity().getExtras();
            assertEquals(scene, e.getInt("_wxapi_sendmessagetowx_req_scene"));
            assertEquals("http://www.download.example/app.htm", e.getString("_wxwebpageobject_webpageUrl"));
            assertTrue(e.getString("_wxobject_title").contains("图片加水印"));
            assertTrue(e.getByteArray("_wxobject_thumbdata").length < 65536);
        }
        a.xiaochengxu_click(null);
        a.gongzhonghao_click(null);
        // The mini-program click queries the provider first and the subscribe click second, so
        // their args are the last two entries of asked, in that order.
        assertTrue(asked.get(asked.size() - 2).contains("YOUR_MINIPROGRAM_ID"));
        assertTrue(asked.get(asked.size() - 1).contains("YOUR_TEMPLATE_ID"));
    }

    @Test
    public void loginStoresTheUsersRecordOrTellsItFailed() throws Exception {
        SharedPreferences sp = app.getSharedPreferences("userinfo", 0);
        // For token u1 the service's login gives a first-time count of 1, so the stored record
        // reads u1, LoginCount 1 and type weixin.
        answer(1, "_wxapi_sendauth_resp_token", "u1");
        TuPianTest.idle(() -> sp.contains("username"));
        assertEquals("u1 1 weixin", sp.getString("username", "") + " " + sp.getString("LoginCount", "") + " " + sp.getString("DengLuLeiXing", ""));
        assertEquals(".MainActivity", started());
        // An empty token makes the service's login answer error, which must show the 登录失败 dialog.
        WXEntryActivity w = answer(1, "_wxapi_sendauth_resp_token", "");
        TuPianTest.idle(() -> TuPianTest.title() != null);
        assertEquals("登录失败", TuPianTest.title());
        assertFalse(w.isFinishing());
        // -1 is DialogInterface.BUTTON_POSITIVE; the activity stays open until it is pressed and
        // the looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(w.isFinishing());
    }

    @Test
    public void subscribeAnswersCallTheServiceOnlyWhenConfirmed() throws Exception {
        // The query carries the subscribe-message fields; each answer appends an openid and an
        // action.
        String ext = "weixin://x?wx_internal_resptype=subscribemessage&ret=0&template_id=T&scene=1000&reserved=R&openid=";
        // Confirming with openid o1 must call WeiXinGongZhongHao(o1); the service answers sucess,
        // and a toast follows.
        answer(4, "_wxobject_message_ext", ext + "o1&action=confirm");
        TuPianTest.idle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("公众号发送成功,请在微信的【服务通知】中进行查看", ShadowToast.getTextOfLatestToast());
        assertEquals(".MainActivity", started());
        // Cancelling still returns to MainActivity but must make no service call.
        answer(4, "_wxobject_message_ext", ext + "o2&action=cancel");
        assertEquals(".MainActivity", started());
        // Gives the service's output time to arrive before it is searched; without the wait, the
        // absence of o2 would prove nothing.
        Thread.sleep(300);
        assertTrue(service.out.toString().contains("WeiXinGongZhongHao(o1)"));
        assertFalse(service.out.toString().contains("(o2)"));
    }

    @Test
    public void aShareAnswerJustCloses() {
        // A type 2 answer finishes at once and launches no activity.
        assertTrue(answer(2, "x", "").isFinishing());
        assertNull(started());
    }
}
