/*
 * A test with no assertions: it passes unless launching, the cast of each start-screen child to
 * Button, or writing the picture throws, and its output is for looking at.
 */
package ixlaza.qushuiyin;

import android.graphics.*;
import android.view.*;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/** The start: launches MainActivity under Robolectric, prints what it shows and writes the screen to target/start.png. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("对话框: " + Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Same path to the button list as MainActivityTest.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("按钮: " + ((Button) list.getChildAt(i)).getText());
        }
        View v = a.getWindow().getDecorView();
        // Drawn at the size Robolectric laid the decor view out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the working directory, so target must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
