/*
 * Turns every frame of the picked video upside down.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

public class ShiPinJingXiangFanZhuan extends ShiPin {
    @Override
    Bitmap bian(Bitmap zhen) {
        return fan(zhen, 1, -1);
    }
}
