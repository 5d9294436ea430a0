/*
 * Makes a GIF from pictures picked at once, one frame per picture shown 500 ms, each scaled to the
 * first picture's size; zhen also writes the video GIF tool's frames.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

public class TuPianZhuanGif extends GongJu {
    {
        // 0 turns on multiple selection and sends the first answer straight to chuli.
        geshu = 0;
    }

    @Override
    File xie() throws Exception {
        Bitmap di = du(0);
        File f = huancun(".gif");
        FileOutputStream out = new FileOutputStream(f);
        // The last argument is the loop count given to the encoder; the tests look for a
        // NETSCAPE2.0 block in the file.
        GifEncoder e = new GifEncoder(out, di.getWidth(), di.getHeight(), 0);
        for (int i = 0; i < xuan.size(); i++) {
            zhen(e, i == 0 ? di : Bitmap.createScaledBitmap(du(i), di.getWidth(), di.getHeight(), true), 500);
        }
        e.finishEncoding();
        out.close();
        tupian.setImageBitmap(di);
        return f;
    }

    static void zhen(GifEncoder e, Bitmap b, int haomiao) throws Exception {
        e.addImage(dian(b), b.getWidth(), new ImageOptions().setDelay(haomiao, TimeUnit.MILLISECONDS));
    }
}
