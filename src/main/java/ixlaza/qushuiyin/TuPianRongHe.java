/*
 * Blends two picked pictures half and half, the second scaled to the first's size.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

public class TuPianRongHe extends GongJu {
    {
        geshu = 2;
    }

    @Override
    Bitmap bian(Bitmap[] tu) {
        int[] p = dian(tu[0]);
        int[] q = dian(Bitmap.createScaledBitmap(tu[1], tu[0].getWidth(), tu[0].getHeight(), true));
        // 每个通道各取一半
        for (int i = 0; i < p.length; i++) {
            // Per-byte average without carry: the 0xfe mask drops each byte's low bit before the
            // shift; red 0xffff0000 and blue 0xff0000ff give 0xff7f007f.
            p[i] = (p[i] & q[i]) + (((p[i] ^ q[i]) & 0xfefefefe) >>> 1);
        }
        return tu(p, tu[0]);
    }
}
