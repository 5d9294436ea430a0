/*
 * Runs the link tool against a local stub process and checks that the saved video equals the
 * served file and was fetched from its /play/ address, and that text without a link only shows a
 * toast.
 */
package ixlaza.qushuiyin;

import static org.junit.Assert.*;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShiPinQuShuiYinTest {
    @Test
    public void savesThePlatformsVideoWithoutWatermark() throws Exception {
        File dir = Files.createTempDirectory("videos").toFile();
        byte[] video = Files.readAllBytes(new File(ShiPinTest.video().getPath()).toPath());
        Files.write(new File(dir, "v.mp4").toPath(), video);
        // The stub gets dir and a free port; what it prints is read back below.
        Stub s = new Stub("ShortVideoPlatform", dir.getPath());
        try {
            TuPianTest.open(ShiPinQuShuiYin.class, "看看这个视频 http://127.0.0.1:" + s.port + "/s/v.mp4 复制此链接");
            // Waits, up to about 30 s, until some dialog is showing before checking the saved
            // file.
            TuPianTest.idle(() -> TuPianTest.title() != null);
            File f = TuPianTest.saved(new File(Environment.getExternalStorageDirectory(), "qushuiyin/v.mp4"), video.length);
            assertArrayEquals(video, Files.readAllBytes(f.toPath()));
            // The log must show the rewritten /play/ request and never the /playwm/ one.
            assertTrue(s.out.toString(), s.out.toString().contains("GET /play/v.mp4"));
            assertFalse(s.out.toString().contains("/playwm/"));
        } finally {
            s.p.destroy();
        }
    }

    @Test
    public void textWithoutLinkOnlyTells() {
        TuPianTest.open(ShiPinQuShuiYin.class, "没有链接的文字");
        assertEquals("没有找到链接，请粘贴分享文字", ShadowToast.getTextOfLatestToast());
    }
}
