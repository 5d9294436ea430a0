/*
 * Inverts red, green and blue while keeping alpha, so 0xff3366cc becomes 0xffcc9933.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

public class TuPianSeFanZhuan extends GongJu {
    @Override
    Bitmap bian(Bitmap[] tu) {
        int[] p = dian(tu[0]);
        for (int i = 0; i < p.length; i++) {
            p[i] ^= 0xffffff;
        }
        return tu(p, tu[0]);
    }
}
