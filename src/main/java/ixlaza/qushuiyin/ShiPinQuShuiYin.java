/*
 * Takes pasted share text instead of a file: the first web link in it is fetched on a background
 * thread, and the first address on that page containing playwm is rewritten and handed to
 * DownLoadFile.Down on the UI thread.
 */
package ixlaza.qushuiyin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 粘贴分享文字，打开其中的链接，在分享页里找带 playwm 的视频地址，换成 play（无水印）后保存。
 */
public class ShiPinQuShuiYin extends GongJu {
    {
        yaoWenzi = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Button) findViewById(R.id.xuanze)).setText("去水印");
        // Saving goes straight through DownLoadFile here, so the save button is hidden.
        findViewById(R.id.baocun).setVisibility(View.GONE);
    }

    @Override
    public void xuanze_click(View view) {
        // The character class stops at spaces and non-ASCII text, so a link set between words is
        // taken alone; this override skips GongJu's empty-text check, and empty text simply finds
        // no link.
        Matcher m = Pattern.compile("https?://[\\w\\-.~:/?#@!$&'()*+,;=%]+").matcher(wenzi.getText());
        if (!m.find()) {
            tishi("没有找到链接，请粘贴分享文字");
            return;
        }
        final String lianjie = m.group();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dizhi = null;
                try {
                    // The \A delimiter makes next() return the whole page; an empty page throws
                    // here and, like a network error, ends in the no-address toast.
                    String ye = new Scanner(new URL(lianjie).openStream(), "UTF-8").useDelimiter("\\A").next();
                    Matcher v = Pattern.compile("https?://[^\"'\\s<>]*playwm[^\"'\\s<>]*").matcher(ye);
                    if (v.find()) {
                        // replace changes every occurrence of playwm, not only the first.
                        dizhi = v.group().replace("playwm", "play");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String d = dizhi;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (d == null) {
                            tishi("没有找到视频地址");
                        } else {
                            DownLoadFile.Down(ShiPinQuShuiYin.this, d);
                        }
                    }
                });
            }
        }).start();
    }
}
