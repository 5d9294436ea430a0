/*
 * Shared screen behind the picture tools and, through subclasses, the video ones: xuanze_click
 * reads the text and opens the picker, onActivityResult collects picked URIs until geshu is
 * reached, chuli runs xie, which decodes each pick with du, passes them to bian and writes a PNG
 * into the cache, and baocun_click hands the stored result file to DownLoadFile.Down. Subclasses
 * set geshu or yaoWenzi in instance initializers, which run during construction and so before
 * onCreate reads yaoWenzi, and override leixing, bian, xie or chuli. xuan, zi and jieguo carry the
 * state between these steps.
 */
package ixlaza.qushuiyin;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 各工具共用的界面：选择文件、处理、显示结果、保存。默认处理图片，子类给出 bian。
 */
public abstract class GongJu extends AppCompatActivity {
    EditText wenzi;
    ImageView tupian;
    /**
     * Picked URIs in pick order; index i here is the i passed to du and the i of the leixing call
     * that asked for it.
     */
    final ArrayList<Uri> xuan = new ArrayList<>();
    /**
     * Last written result; null until a xie call succeeds.
     */
    File jieguo;
    String zi;
    // 要选几个文件才开始处理；0 表示一次选多张
    int geshu = 1;
    boolean yaoWenzi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongju);
        wenzi = findViewById(R.id.wenzi);
        tupian = findViewById(R.id.tupian);
        wenzi.setVisibility(yaoWenzi ? View.VISIBLE : View.GONE);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    String leixing(int i) {
        return "image/*";
    }

    public void xuanze_click(View view) {
        // zi is taken before the picker opens, so bian later gets the text as it was when choose
        // was pressed.
        zi = wenzi.getText().toString();
        if (yaoWenzi && zi.isEmpty()) {
            tishi("请先输入文字");
            return;
        }
        xuan.clear();
        xuanze();
    }

    void xuanze() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The type depends on how many files are already picked, so a two-file tool can ask for a
        // video first and an image second.
        intent.setType(leixing(xuan.size()));
        // Multiple selection only when geshu is 0; a tool needing a fixed count gets one file per
        // picker round.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, geshu == 0);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                xuan.add(clip.getItemAt(i).getUri());
            }
        } else {
            xuan.add(data.getData());
        }
        // Each round appends, so with geshu 2 the first result (size 1) reopens the picker; with
        // geshu 0 the test is never true and the first answer goes straight to chuli.
        if (xuan.size() < geshu) {
            tishi("请选择第" + (xuan.size() + 1) + "个文件");
            xuanze();
        } else {
            chuli();
        }
    }

    Bitmap du(int i) throws Exception {
        return BitmapFactory.decodeStream(getContentResolver().openInputStream(xuan.get(i)));
    }

    File huancun(String houzhui) {
        return new File(getCacheDir(), "qushuiyin" + System.currentTimeMillis() + houzhui);
    }

    /**
     * Runs on the calling UI thread; if xie throws, jieguo keeps its earlier value.
     */
    void chuli() {
        try {
            jieguo = xie();
        } catch (Exception e) {
            e.printStackTrace();
            tishi("图片读取失败");
        }
    }

    // 处理所选文件，结果写进缓存
    File xie() throws Exception {
        Bitmap[] tu = new Bitmap[xuan.size()];
        for (int i = 0; i < tu.length; i++) {
            tu[i] = du(i);
        }
        Bitmap b = bian(tu);
        File f = huancun(".png");
        FileOutputStream out = new FileOutputStream(f);
        // PNG is lossless, so the quality 100 does not change the pixels.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        tupian.setImageBitmap(b);
        return f;
    }

    Bitmap bian(Bitmap[] tu) {
        return tu[0];
    }

    public void baocun_click(View view) {
        if (jieguo == null) {
            tishi("请先选择文件");
            return;
        }
        // Passes a file: URI of the cache result; ShiPinQuShuiYin passes a web address to the same
        // method.
        DownLoadFile.Down(this, Uri.fromFile(jieguo).toString());
    }

    void tishi(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pixels come row by row, so the pixel at (x, y) is at index y * width + x.
     */
    static int[] dian(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /**
     * Builds a new ARGB_8888 bitmap of b's size from p, which must hold width * height pixels.
     */
    static Bitmap tu(int[] p, Bitmap b) {
        return Bitmap.createBitmap(p, b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Integer grey level weighting red, green and blue 30, 59 and 11 percent, alpha ignored;
     * 0xff3366cc gives (51*30 + 102*59 + 204*11) / 100 = 97.
     */
    static int hui(int c) {
        return (((c >> 16) & 0xff) * 30 + ((c >> 8) & 0xff) * 59 + (c & 0xff) * 11) / 100;
    }
}
