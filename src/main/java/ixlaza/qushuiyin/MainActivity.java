/*
 * Serves as the app's fullscreen start screen. On first launch it blocks use behind an agreement
 * dialog that cannot be cancelled, and it saves acceptance in the "yinsi" preferences. After that,
 * each button handler either starts another activity with an explicit intent or sends a request
 * through the WeChat OpenSDK. The WeChat handlers each create and register a fresh IWXAPI before
 * sending. The two share handlers decode the logo and pass it to ShareWeixinToFriend or
 * ShareWeixin, which recycle it.
 */
package ixlaza.qushuiyin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MainActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and read again by the agree-button listener when the user accepts; it
     * is null before onCreate runs.
     */
    SharedPreferences sp=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws. Together with
        // the fullscreen flag and hiding the AppCompat action bar, it removes both the title and
        // the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getSupportActionBar returns null when the theme has no action bar, hence the check
        // before hide().
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();

        setContentView(R.layout.activity_main);
        sp=getSharedPreferences("yinsi",	Context.MODE_PRIVATE);
        // A missing "yinsi" entry means the agreement was never accepted. Any non-null stored
        // string, not only "OK", skips the dialog on later launches.
        if(sp.getString("yinsi", null)==null)
        {
            final AlertDialog dlgShowBack=new AlertDialog.Builder(MainActivity.this).create();
            dlgShowBack.setTitle("服务协议和隐私政策");
            dlgShowBack.setMessage("本软件尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本软件会按照本隐私权政策的规定使用和披露您的个人信息。但本软件将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本软件不会将这些信息对外披露或向第三方提供。本软件会不时更新本隐私权政策。您在同意本软件服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本软件服务使用协议不可分割的一部分。 1.适用范围 a)在您使用本软件网络服务，本软件自动接收并记录的您的手机上的信息，包括但不限于您的健康数据、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据； 2.信息的使用 a)在获得您的数据之后，本软件会将其上传至服务器，以生成您的排行榜数据，以便您能够更好地使用服务。 3.信息披露 a)本软件不会将您的信息披露给不受信任的第三方。 b)根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露； c)如您出现违反中国有关法律、法规或者相关规则的情况，需要向第三方披露； 4.信息存储和交换 本软件收集的有关您的信息和资料将保存在本软件及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本软件收集信息和资料所在地的境外并在境外被访问、存储和展示。 5.信息安全 a)在使用本软件网络服务进行网上交易时，您不可避免的要向交易对方或潜在的交易对方披露自己的个人信息，如联络方式或者邮政地址。请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，请您立即联络本软件客服，以便本软件采取相应措施。\n版本更新日期：2021年【9】月【30】日\n\n版本生效日期：2021年【10】月【7】日\n\n如您有任何疑问、意见或建议，您可通过以下联系方式与我们联系：\n\n联系邮箱：contact@mail.example");
            // Refusing finishes the activity without saving anything, so the dialog appears again
            // on the next launch.
            dlgShowBack.setButton(AlertDialog.BUTTON_NEUTRAL,"拒绝", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
            dlgShowBack.setButton(AlertDialog.BUTTON_POSITIVE,"同意", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // clear() drops every other key in the "yinsi" file before the flag is
                    // written. commit() writes synchronously, so the flag is stored before the
                    // dialog closes.
                    Editor ed = sp.edit();
                    ed.clear();
                    ed.putString("yinsi",	"OK");
                    ed.commit();
                    dlgShowBack.dismiss();
                }
            });
            // Not cancelable, so the back key or a tap outside cannot close the dialog without one
            // of the two choices.
            dlgShowBack.setCancelable(false);
            dlgShowBack.show();
        }
    }

    /**
     * Each handler below is public, returns void and takes one View, the form Android requires for
     * a method named in a layout's onClick attribute. Each builds an explicit intent for one
     * activity class and starts it on top of this one.
     */
    public void guanyu_clcik(View view) {
        Intent intent = new Intent();
        intent.setClass(this, About.class);
        startActivity(intent);
    }

    public void tupianjiashuiyin(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TuPianJiaShuiYin.class);
        startActivity(intent);
    }

    public void tupianbianhuidu_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TuPianBianHuiDu.class);
        startActivity(intent);
    }

    public void tupiansefanzhuan_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TuPianSeFanZhuan.class);
        startActivity(intent);
    }

    public void tupianmaoboli_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TuPianMaoBoLi.class);
        startActivity(intent);
    }

    public void tupianfudiao_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TuPianFuDiao.class);
        startActivity(intent);
    }

    public void tupianronghe_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TuPianRongHe.class);
        startActivity(intent);
    }

    public void tupianzhuangif_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TuPianZhuanGif.class);
        startActivity(intent);
    }

    public void shipinqushuiyin_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ShiPinQuShuiYin.class);
        startActivity(intent);
    }

    public void shipinjiashuiyin_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ShiPinJiaShuiYin.class);
        startActivity(intent);
    }

    public void shipinjiawenzi_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ShiPinJiaWenZi.class);
        startActivity(intent);
    }

    public void shipinzhuangif_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ShiPinZhuanGif.class);
        startActivity(intent);
    }

    public void shipinsecaibianhuan_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ShiPinSeCaiBianHuan.class);
        startActivity(intent);
    }

    public void shipinjingxiangfanzhuan_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ShiPinJingXiangFanZhuan.class);
        startActivity(intent);
    }

    public void shipinshuipingfanzhuan_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ShiPinShuiPingFanZhuan.class);
        startActivity(intent);
    }

    public void shipinfudiao_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ShiPinFuDiao.class);
        startActivity(intent);
    }

    public void xiaochengxu_click(View view) {
        // A new IWXAPI is created and registered with the app id on every click. sendReq then asks
        // WeChat to open the release build of the mini program whose original id is set in
        // userName.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINIPROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);

    }

    public void gongzhonghao_click(View view) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Sends a one-time subscription message request for the template id set below; the scene
        // value 1000 is passed to WeChat unchanged.
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = 1000;
        req.templateID = "YOUR_TEMPLATE_ID"; // 填一次性订阅消息模板id
        api.sendReq(req);
    }

    public void haoyou_click(View view) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // shareWeiXinToFriend recycles the bitmap it receives, so a fresh logo bitmap is decoded
        // on each click instead of being kept in a field.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        ShareWeixinToFriend shareWeixinToFriend = new ShareWeixinToFriend();
        shareWeixinToFriend.myURI = "http://www.download.example/app.htm";
        shareWeixinToFriend.myBiaoTi = "抖音去水印、视频加水印、图片加水印、转GIF等";
        shareWeixinToFriend.shareWeiXinToFriend(api, thumb);
    }

    public void pengyouquan_click(View view) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Decoded anew for the same reason as in haoyou_click: shareWeiXin recycles the bitmap it
        // is given.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        ShareWeixin shareWeixin = new ShareWeixin();
        shareWeixin.myURI = "http://www.download.example/app.htm";
        shareWeixin.myBiaoTi = "抖音去水印、视频加水印、图片加水印、转GIF等";
        // This helper targets Moments (WXSceneTimeline).
        shareWeixin.shareWeiXin(api, thumb);
    }
}
