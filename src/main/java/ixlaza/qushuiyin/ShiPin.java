/*
 * Turns the single picked video into a new MP4: chuli shows a modal progress dialog and runs xie
 * on a new thread, xie copies the input to the cache through kai, decodes it frame by frame,
 * passes each picture through bian and records it again, and the file is posted back to the UI
 * thread as jieguo. Subclasses usually override only bian(Bitmap), a separate method from GongJu's
 * bian(Bitmap[]).
 */
package ixlaza.qushuiyin;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 视频工具：在后台逐帧解码、处理、编码，声音原样保留；结果在缓存里，保存与图片相同。
 */
public abstract class ShiPin extends GongJu {
    @Override
    String leixing(int i) {
        return "video/*";
    }

    @Override
    void chuli() {
        // Indeterminate and not cancellable, so back cannot dismiss it before the thread posts
        // back.
        final ProgressDialog dlg = ProgressDialog.show(this, null, "正在处理...", true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File f = null;
                try {
                    f = xie();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final File jg = f;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dlg.dismiss();
                        // jieguo is set only here on the UI thread; a failure sets it to null,
                        // unlike GongJu.chuli, which leaves the old value.
                        jieguo = jg;
                        tishi(jg == null ? "视频处理失败" : "处理完成，请保存");
                    }
                });
            }
        }).start();
    }

    FFmpegFrameGrabber kai() throws Exception {
        // The grabber is built from a File, so the content stream is first copied into the cache
        // in 8 KB pieces.
        File f = huancun(".shuru");
        InputStream in = getContentResolver().openInputStream(xuan.get(0));
        OutputStream out = new FileOutputStream(f);
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        out.close();
        in.close();
        FFmpegFrameGrabber g = new FFmpegFrameGrabber(f);
        g.setPixelFormat(avutil.AV_PIX_FMT_RGBA);
        g.start();
        return g;
    }

    File xie() throws Exception {
        FFmpegFrameGrabber g = kai();
        File f = huancun(".mp4");
        // Output keeps the input's size, frame rate, channel count and sample rate, encoded as
        // H.264 in YUV420P with AAC sound.
        FFmpegFrameRecorder r = new FFmpegFrameRecorder(f, g.getImageWidth(), g.getImageHeight(), g.getAudioChannels());
        r.setFormat("mp4");
        r.setVideoCodec(avcodec.AV_CODEC_ID_H264);
        r.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
        r.setFrameRate(g.getFrameRate());
        r.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
        r.setSampleRate(g.getSampleRate());
        r.start();
        AndroidFrameConverter c = new AndroidFrameConverter();
        for (Frame z; (z = g.grab()) != null; ) {
            // Picture frames go Frame to Bitmap, through bian, and back to a Frame; sample frames
            // are recorded as they came, and frames with neither are dropped.
            if (z.image != null) {
                r.record(c.convert(bian(c.convert(z))));
            } else if (z.samples != null) {
                r.record(z);
            }
        }
        r.stop();
        g.stop();
        return f;
    }

    Bitmap bian(Bitmap zhen) {
        return zhen;
    }

    /**
     * Scales around the origin and keeps the size; a factor of -1 mirrors that axis, so (1, -1)
     * turns the picture upside down and (-1, 1) swaps left and right.
     */
    static Bitmap fan(Bitmap b, float sx, float sy) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
    }
}
