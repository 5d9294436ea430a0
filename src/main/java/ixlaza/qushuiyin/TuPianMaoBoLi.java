/*
 * Frosted-glass effect: each output pixel copies a random pixel within 4 steps each way, with a
 * fresh Random, so runs differ.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

import java.util.Random;

public class TuPianMaoBoLi extends GongJu {
    @Override
    Bitmap bian(Bitmap[] tu) {
        int w = tu[0].getWidth(), h = tu[0].getHeight();
        int[] p = dian(tu[0]), q = new int[p.length];
        Random r = new Random();
        // 每个点取附近 4 个像素以内随机一点的颜色
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // nextInt(9) - 4 gives -4 to 4; the clamp keeps samples inside, so column 0 only
                // draws from columns 0 to 4.
                int nx = Math.min(w - 1, Math.max(0, x + r.nextInt(9) - 4));
                int ny = Math.min(h - 1, Math.max(0, y + r.nextInt(9) - 4));
                q[y * w + x] = p[ny * w + nx];
            }
        }
        return tu(q, tu[0]);
    }
}
