/*
 * Robolectric checks of the video tools on a generated clip: video builds a one-second MPEG-4 with
 * a red square top left and a tone, run drives a tool from pick to saved file, frame reads the
 * middle frame back, and near compares colours loosely because the output is re-encoded. Each test
 * checks where the marker lands or what colour it becomes.
 */
package ixlaza.qushuiyin;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ShortBuffer;

import javax.imageio.*;

@RunWith(RobolectricTestRunner.class)
public class ShiPinTest {
    static final int W = 96, H = 64;

    /** One second of black video, 10 frames, with a red marker top left, and a tone. */
    static Uri video() throws Exception {
        File f = File.createTempFile("pick", ".mp4", RuntimeEnvironment.getApplication().getCacheDir());
        FFmpegFrameRecorder r = new FFmpegFrameRecorder(f, W, H, 1);
        r.setFormat("mp4");
        r.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
        r.setVideoQuality(1);
        r.setFrameRate(10);
        r.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
        r.setSampleRate(44100);
        r.start();
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff000000);
        Paint red = new Paint();
        red.setColor(TuPianTest.RED);
        new Canvas(b).drawRect(0, 0, 32, 32, red);
        AndroidFrameConverter c = new AndroidFrameConverter();
        // 4410 samples at 44100 Hz is 0.1 s, one frame's worth at 10 fps; a step of i / 10.0
        // radians gives about 702 Hz.
        short[] tone = new short[4410];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(i / 10.0));
        }
        for (int i = 0; i < 10; i++) {
            r.record(c.convert(b));
            r.recordSamples(44100, 1, ShortBuffer.wrap(tone));
        }
        r.stop();
        return Uri.fromFile(f);
    }

    /** Runs a tool on the video (and picture), saves, and returns the saved file. */
    static File run(Class<? extends ShiPin> c, String text, Uri... more) throws Exception {
        ShiPin a = TuPianTest.open(c, text);
        TuPianTest.pick(a, new Intent().setData(video()));
        for (Uri u : more) {
            // Later picks answer the extra picker rounds of tools with geshu above 1.
            TuPianTest.pick(a, new Intent().setData(u));
        }
        // The tool works on its own thread; idle polls up to about 30 s until jieguo is set.
        TuPianTest.idle(() -> a.jieguo != null);
        return TuPianTest.baocun(a);
    }

    /** The middle frame of a saved video. */
    static Bitmap frame(File f) throws Exception {
        FFmpegFrameGrabber g = new FFmpegFrameGrabber(f);
        g.setPixelFormat(avutil.AV_PIX_FMT_RGBA);
        g.start();
        // The audio channel count must survive the tool.
        assertEquals(1, g.getAudioChannels());
        // Frame 5 of 10 is the middle of the clip.
        g.setVideoFrameNumber(5);
        // A copy, so the caller holds its own pixels after the grabber stops.
        Bitmap b = new AndroidFrameConverter().convert(g.grabImage()).copy(Bitmap.Config.ARGB_8888, false);
        g.stop();
        return b;
    }

    static void near(int expected, int actual) {
        for (int s = 0; s < 24; s += 8) {
            // Checks blue, green and red (shifts 0, 8, 16), each within 39, ignoring alpha;
            // 0xff7f0000 against RED fails on red by 128.
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> s & 0xff) - (actual >> s & 0xff)) < 40);
        }
    }

    @Test
    public void flipsMoveTheMarker() throws Exception {
        Bitmap b = frame(run(ShiPinJingXiangFanZhuan.class, ""));
        // Upside down moves the 32 by 32 marker from around (16, 16) to (16, 48).
        near(TuPianTest.RED, b.getPixel(16, H - 16));
        near(0, b.getPixel(16, 16));
        b = frame(run(ShiPinShuiPingFanZhuan.class, ""));
        // Left-right mirroring moves it to (80, 16).
        near(TuPianTest.RED, b.getPixel(W - 16, 16));
        near(0, b.getPixel(16, 16));
    }

    @Test
    public void seCaiBianHuanTurnsRedGreen() throws Exception {
        near(0xff00ff00, frame(run(ShiPinSeCaiBianHuan.class, "")).getPixel(16, 16));
    }

    @Test
    public void fuDiaoIsTheReliefOfEachFrame() throws Exception {
        Bitmap b = frame(run(ShiPinFuDiao.class, ""));
        near(0xff808080, b.getPixel(16, 16));
        near(0xff808080, b.getPixel(70, 50));
        // At the marker's right edge red's grey 76 minus black's 0 plus 128 gives 204, 0xcc.
        near(0xffcccccc, b.getPixel(31, 16));
    }

    @Test
    public void jiaWenZiAndJiaShuiYinDrawBottomRight() throws Exception {
        Bitmap b = frame(run(ShiPinJiaWenZi.class, "字"));
        int bright = 0;
        for (int x = W / 2; x < W; x++) {
            for (int y = H / 2; y < H; y++) {
                // White text lifts the blue channel above 160 in the otherwise black bottom-right
                // quarter.
                bright += (b.getPixel(x, y) & 0xff) > 160 ? 1 : 0;
            }
        }
        assertTrue(bright > 5);
        // A 20 by 20 blue image scaled to 24 wide covers x 72 to 95 and y 40 to 63 of the 96 by 64
        // frame.
        b = frame(run(ShiPinJiaShuiYin.class, "", TuPianTest.png(20, 20, 0, 0, TuPianTest.BLUE)));
        near(TuPianTest.BLUE, b.getPixel(W - 12, H - 12));
        near(0, b.getPixel(W - 40, H - 12));
    }

    @Test
    public void zhuanGifWritesAboutTenFramesASecond() throws Exception {
        ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
        r.setInput(ImageIO.createImageInputStream(run(ShiPinZhuanGif.class, "")));
        int n = r.getNumImages(true);
        // At 10 fps the 100 ms step keeps about all ten frames; the range allows for timestamp
        // rounding.
        assertTrue("" + n, n >= 9 && n <= 11);
        near(TuPianTest.RED, r.read(0).getRGB(16, 16));
        // 96 is under the 320 limit, so the width is unchanged.
        assertEquals(W, r.read(0).getWidth());
    }
}
