/*
 * Writes the typed text into the bottom-right corner of every frame, as the picture text tool
 * does.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

public class ShiPinJiaWenZi extends ShiPin {
    {
        yaoWenzi = true;
    }

    @Override
    Bitmap bian(Bitmap zhen) {
        return TuPianJiaShuiYin.wenZi(zhen, zi);
    }
}
