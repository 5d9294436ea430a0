/*
 * Rotates each frame's colour channels so red moves to green, green to blue and blue to red,
 * keeping alpha; pure red 0xffff0000 becomes 0xff00ff00.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

public class ShiPinSeCaiBianHuan extends ShiPin {
    // 色相转 120 度：新绿取原红，新蓝取原绿，新红取原蓝
    @Override
    Bitmap bian(Bitmap zhen) {
        int[] p = dian(zhen);
        for (int i = 0; i < p.length; i++) {
            p[i] = (p[i] & 0xff000000) | ((p[i] & 0xff) << 16) | ((p[i] >> 8) & 0xffff);
        }
        return tu(p, zhen);
    }
}
