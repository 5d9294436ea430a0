/*
 * Shares a web page link to WeChat Moments. shareWeiXin wraps myURI and myBiaoTi in a
 * WXMediaMessage, attaches a 150x150 PNG thumbnail made from the caller's bitmap, sends it through
 * the given IWXAPI and returns sendReq's result. Both public fields should be set before the call.
 */
package ixlaza.qushuiyin;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class ShareWeixin {
    private static final int THUMB_SIZE = 150;//图片缩略图大小
    //参数mTargetScene设置发送到微信聊天界面（WXSceneSession）或朋友圈（WXSceneTimeline）
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
    public String  myURI;
    public String myBiaoTi;


    // 分享url网址
    public boolean shareWeiXin(IWXAPI msgApi, Bitmap thum) {
        //分享URL网页
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = myURI;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = myBiaoTi;   //URL标题
        msg.description = myBiaoTi;//URL介绍
        //自定义缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(thum,
                THUMB_SIZE,THUMB_SIZE, true);
        // The caller's bitmap is recycled here, so it must not be reused after the call.
        // bmpToByteArray then recycles the scaled copy.
        thum.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Produces the type plus the current millisecond count, for example "webpage12345" at
        // 12345 ms.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        return msgApi.sendReq(req);
    }

    //时间戳
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    //bitmap转byte数组
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Recycling comes only after
        // compress has written the pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
