/*
 * Converts the picked video into a GIF in the cache, keeping frames about 100 ms apart and scaling
 * them to the width limit.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.io.FileOutputStream;

public class ShiPinZhuanGif extends ShiPin {
    // 宽不超过 320，每秒约 10 帧
    @Override
    File xie() throws Exception {
        FFmpegFrameGrabber g = kai();
        // Height keeps the aspect ratio with a floor of 1; 640 by 360 gives 320 by 180, while 96
        // by 64 stays as it is.
        int w = Math.min(320, g.getImageWidth()), h = Math.max(1, w * g.getImageHeight() / g.getImageWidth());
        File f = huancun(".gif");
        FileOutputStream out = new FileOutputStream(f);
        GifEncoder e = new GifEncoder(out, w, h, 0);
        AndroidFrameConverter c = new AndroidFrameConverter();
        long xia = 0;
        for (Frame z; (z = g.grabImage()) != null; ) {
            // Timestamps are in microseconds, so xia steps 0.1 s at a time; a 10 fps input keeps
            // every frame, a 30 fps one about every third.
            if (z.timestamp >= xia) {
                TuPianZhuanGif.zhen(e, Bitmap.createScaledBitmap(c.convert(z), w, h, true), 100);
                xia += 100000;
            }
        }
        e.finishEncoding();
        out.close();
        g.stop();
        return f;
    }
}
