/*
 * Draws a picked image, scaled to a quarter of the frame width, into the bottom-right corner of
 * every video frame.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;

public class ShiPinJiaShuiYin extends ShiPin {
    Bitmap shuiyin;

    {
        // Two picker rounds: index 0 the video, index 1 the image.
        geshu = 2;
    }

    // 先选视频，再选水印图片
    @Override
    String leixing(int i) {
        return i == 0 ? "video/*" : "image/*";
    }

    @Override
    File xie() throws Exception {
        // Decoded before super.xie so it is ready when the first frame reaches bian.
        shuiyin = du(1);
        return super.xie();
    }

    // 水印宽为画面的四分之一，放在右下角；各帧同宽，只在第一帧缩放一次
    @Override
    Bitmap bian(Bitmap zhen) {
        int w = zhen.getWidth() / 4;
        if (shuiyin.getWidth() != w) {
            // For a 96-pixel-wide frame w is 24, so a 20 by 20 image becomes 24 by 24.
            shuiyin = Bitmap.createScaledBitmap(shuiyin, w, Math.max(1, w * shuiyin.getHeight() / shuiyin.getWidth()), true);
        }
        Bitmap t = zhen.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(t).drawBitmap(shuiyin, t.getWidth() - w, t.getHeight() - shuiyin.getHeight(), null);
        return t;
    }
}
