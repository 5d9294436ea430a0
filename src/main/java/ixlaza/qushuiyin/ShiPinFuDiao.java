/*
 * Applies TuPianFuDiao.fuDiao's grey relief to every frame.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

public class ShiPinFuDiao extends ShiPin {
    @Override
    Bitmap bian(Bitmap zhen) {
        return TuPianFuDiao.fuDiao(zhen);
    }
}
