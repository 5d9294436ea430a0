/*
 * Draws the typed text in white with a black shadow on a mutable copy of the picked picture; wenZi
 * also serves the video text tool per frame.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TuPianJiaShuiYin extends GongJu {
    {
        yaoWenzi = true;
    }

    @Override
    Bitmap bian(Bitmap[] tu) {
        return wenZi(tu[0], zi);
    }

    // 文字画在右下角，字号随图片宽度
    static Bitmap wenZi(Bitmap b, String zi) {
        Bitmap t = b.copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setShadowLayer(2, 1, 1, Color.BLACK);
        p.setTextSize(Math.max(12, t.getWidth() / 12f));
        p.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned, so x is where the text ends; a 200-pixel-wide picture gets size 16.7 and
        // the text ends 8.3 pixels from the right and bottom, while under 144 pixels the size
        // stays 12.
        new Canvas(t).drawText(zi, t.getWidth() - p.getTextSize() / 2, t.getHeight() - p.getTextSize() / 2, p);
        return t;
    }
}
