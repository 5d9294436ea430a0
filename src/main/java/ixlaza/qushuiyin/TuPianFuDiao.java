/*
 * Embosses the picked picture in grey through fuDiao, which the video relief tool also uses.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

public class TuPianFuDiao extends GongJu {
    @Override
    Bitmap bian(Bitmap[] tu) {
        return fuDiao(tu[0]);
    }

    // 与右下邻点的灰度差，加在中灰 128 上
    static Bitmap fuDiao(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        int[] p = dian(b), q = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x];
                // The neighbour index is clamped, so the last row and column compare with
                // themselves and give 128; black beside white gives 0 - 255 + 128, clamped to 0.
                int d = hui(c) - hui(p[Math.min(y + 1, h - 1) * w + Math.min(x + 1, w - 1)]) + 128;
                q[y * w + x] = (c & 0xff000000) | Math.min(255, Math.max(0, d)) * 0x10101;
            }
        }
        return tu(q, b);
    }
}
