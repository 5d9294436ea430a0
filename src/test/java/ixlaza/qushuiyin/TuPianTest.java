/*
 * Robolectric helpers shared by the picture and video tests, plus checks of each picture tool:
 * open starts a tool and presses choose, pick answers the picker, baocun presses save, and saved
 * waits for the copied file and its dialog. result chains these for a picture tool and returns the
 * preview bitmap.
 */
package ixlaza.qushuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.*;

@RunWith(RobolectricTestRunner.class)
public class TuPianTest {
    static final int RED = 0xffff0000, BLUE = 0xff0000ff;

    /** A picture to pick: its first `left` columns in colour a, the rest in b. */
    static Uri png(int w, int h, int left, int a, int b) throws Exception {
        int[] p = new int[w * h];
        for (int i = 0; i < p.length; i++) {
            p[i] = i % w < left ? a : b;
        }
        File f = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    static <T extends GongJu> T open(Class<T> c, String text) {
        T a = Robolectric.buildActivity(c).setup().get();
        // Clears whatever setup started, so the next started activity is the picker opened by the
        // click.
        shadowOf(a).clearNextStartedActivities();
        // Choose reads the text when clicked, so it must be set first.
        a.wenzi.setText(text);
        a.findViewById(R.id.xuanze).performClick();
        return a;
    }

    /** Answers the picker that the screen opened, as the phone would. */
    static void pick(Activity a, Intent data) {
        // Answers with RESULT_OK the intent the screen started last, as the picker would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    static Bitmap result(Class<? extends GongJu> c, String text, Uri... tu) throws Exception {
        GongJu a = open(c, text);
        for (Uri u : tu) {
            pick(a, new Intent().setData(u));
        }
        baocun(a);
        // The preview set by xie; for the GIF tool that is the first picture.
        return ((BitmapDrawable) a.tupian.getDrawable()).getBitmap();
    }

    static void idle(BooleanSupplier done) throws Exception {
        // Each round runs pending main-thread work and sleeps 50 ms, up to 600 rounds or about 30
        // s; it returns without failing if done never becomes true.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static String title() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : "" + shadowOf(d).getTitle();
    }

    static File baocun(GongJu a) throws Exception {
        a.findViewById(R.id.baocun).performClick();
        // The copy is expected under qushuiyin/ in external storage with the cache file's name and
        // length.
        return saved(new File(Environment.getExternalStorageDirectory(), "qushuiyin/" + a.jieguo.getName()), a.jieguo.length());
    }

    /** Waits for DownLoadFile's copy and its 下载完成 dialog without idling the main looper, which that thread needs not. */
    static File saved(File f, long length) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 s.
        for (int i = 0; i < 200 && !(f.length() == length && "下载完成".equals(title())); i++) {
            Thread.sleep(50);
        }
        assertEquals(length, f.length());
        assertEquals("下载完成", title());
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must carry the saved file's URI.
        assertEquals(Uri.fromFile(f), scans.get(scans.size() - 1).getData());
        // the thread loops to serve its dialog until it is dismissed
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's handler runs on the copying thread's looper, which gives the thread to wait
        // for.
        Thread t = ReflectionHelpers.<Handler>getField(d, "mHandler").getLooper().getThread();
        d.dismiss();
        t.join(5000);
        assertFalse(t.isAlive());
        return f;
    }

    @Test
    public void jiaShuiYinDrawsTheTextBottomRight() throws Exception {
        Bitmap b = result(TuPianJiaShuiYin.class, "水印", png(200, 100, 0, 0, BLUE));
        int white = 0;
        for (int x = 100; x < 200; x++) {
            for (int y = 50; y < 100; y++) {
                // Blue has no red, so only the white text has red above 0xc0 in the bottom-right
                // quarter.
                white += (b.getPixel(x, y) & 0xff0000) > 0xc00000 ? 1 : 0;
            }
        }
        assertTrue(white > 20);
        // The top left stays untouched.
        assertEquals(BLUE, b.getPixel(10, 10));
    }

    @Test
    public void bianHuiDuAndSeFanZhuan() throws Exception {
        // 0x3366cc has grey 97, 0x61, and inverts to 0xcc9933.
        assertEquals(0xff616161, result(TuPianBianHuiDu.class, "", png(4, 4, 4, 0xff3366cc, 0)).getPixel(1, 1));
        assertEquals(0xffcc9933, result(TuPianSeFanZhuan.class, "", png(4, 4, 4, 0xff3366cc, 0)).getPixel(1, 1));
    }

    @Test
    public void maoBoLiTakesNearPixels() throws Exception {
        Bitmap b = result(TuPianMaoBoLi.class, "", png(40, 100, 20, RED, BLUE));
        int blue = 0;
        for (int y = 0; y < 100; y++) {
            // Columns 0 and 39 lie more than 4 from the border at 20 and keep their colour; column
            // 19 samples columns 15 to 23, four of nine blue, so about 44 of 100 rows.
            assertEquals(RED, b.getPixel(0, y));
            assertEquals(BLUE, b.getPixel(39, y));
            blue += b.getPixel(19, y) == BLUE ? 1 : 0;
        }
        assertTrue(blue > 10 && blue < 90);
    }

    @Test
    public void fuDiaoIsMidGreyWithReliefAtEdges() throws Exception {
        Bitmap b = result(TuPianFuDiao.class, "", png(20, 10, 10, 0xff000000, 0xffffffff));
        // (3, 3) is black beside black, 128; (9, 3) is black beside white, clamped to 0.
        assertEquals(0xff808080, b.getPixel(3, 3));
        assertEquals(0xff000000, b.getPixel(9, 3));
    }

    @Test
    public void rongHeBlendsTheSecondScaledToTheFirst() throws Exception {
        Bitmap b = result(TuPianRongHe.class, "", png(30, 20, 0, 0, RED), png(5, 5, 0, 0, BLUE));
        // The 5 by 5 blue is scaled to 30 by 20 before the per-byte average.
        assertEquals(0xff7f007f, b.getPixel(29, 19));
    }

    @Test
    public void zhuanGifMakesOneLoopingFramePerPicture() throws Exception {
        GongJu a = open(TuPianZhuanGif.class, "");
        // Both pictures come back in one result through ClipData, as a multiple pick does.
        ClipData clip = ClipData.newRawUri("", png(40, 30, 0, 0, RED));
        clip.addItem(new ClipData.Item(png(10, 10, 0, 0, BLUE)));
        Intent data = new Intent();
        data.setClipData(clip);
        pick(a, data);
        File gif = baocun(a);
        ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
        r.setInput(ImageIO.createImageInputStream(gif));
        assertEquals(2, r.getNumImages(true));
        assertEquals(RED, r.read(0).getRGB(20, 15));
        // The 10 by 10 blue is scaled to 40 by 30, so (39, 29) exists in the second frame.
        assertEquals(BLUE, r.read(1).getRGB(39, 29));
        // The looping block's name is ASCII, so reading the bytes as ISO-8859-1 finds it.
        assertTrue(new String(Files.readAllBytes(gif.toPath()), "ISO-8859-1").contains("NETSCAPE2.0"));
    }

    @Test
    public void savingTooEarlyOrWithoutTextOnlyTells() {
        GongJu a = open(TuPianJiaShuiYin.class, "");
        // Empty text stops the text tool before the picker opens.
        assertEquals("请先输入文字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // With no result yet, save only shows a toast.
        a.findViewById(R.id.baocun).performClick();
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());
    }
}
