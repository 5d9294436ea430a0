/*
 * Replaces every pixel by its hui grey level, keeping alpha.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

public class TuPianBianHuiDu extends GongJu {
    @Override
    Bitmap bian(Bitmap[] tu) {
        int[] p = dian(tu[0]);
        for (int i = 0; i < p.length; i++) {
            // Multiplying by 0x10101 copies the level into red, green and blue; 97 becomes
            // 0x616161.
            p[i] = (p[i] & 0xff000000) | hui(p[i]) * 0x10101;
        }
        return tu(p, tu[0]);
    }
}
