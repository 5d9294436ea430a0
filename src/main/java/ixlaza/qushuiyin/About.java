/*
 * Shows a full-screen about screen with no title bar or action bar, plus two view handlers: one
 * opens MainActivity, the other builds a long Chinese privacy-policy text and shows it in an alert
 * dialog with one confirm button. Neither handler keeps state, so they can run in any order or
 * repeatedly.
 */
package ixlaza.qushuiyin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or the framework throws, so this
        // call has to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This returns null when the theme supplies no action bar; the check avoids a
        // NullPointerException.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_about);
    }
    public void zhuye_click(View view){
        Intent intent = new Intent();
        // About is not finished here, so Back from the new MainActivity returns to this screen.
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }
    public void yinsi_click(View view){
        // Declared final so the button listener below can reach it.
        final AlertDialog dlgShowBack = new AlertDialog.Builder(this).create();
        dlgShowBack.setTitle("隐私政策:");
        // Sections end in a space rather than a line break, so they wrap as one paragraph; only
        // the closing lines use \n.
        StringBuilder msg=new StringBuilder();
        msg.append("本软件尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本软件会按照本隐私权政策的规定使用和披露您的个人信息。但本软件将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本软件不会将这些信息对外披露或向第三方提供。本软件会不时更新本隐私权政策。您在同意本软件服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本软件服务使用协议不可分割的一部分。 ");
        msg.append("1.适用范围 ");
        msg.append("a)在您使用本软件网络服务，本软件自动接收并记录的您的手机上的信息，包括但不限于您的健康数据、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据； ");
        msg.append("2.信息的使用 ");
        msg.append("a)在获得您的数据之后，本软件会将其上传至服务器，以生成您的排行榜数据，以便您能够更好地使用服务。 ");
        msg.append("3.信息披露 ");
        msg.append("a)本软件不会将您的信息披露给不受信任的第三方。 ");
        msg.append("b)根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露； ");
        msg.append("c)如您出现违反中国有关法律、法规或者相关规则的情况，需要向第三方披露； ");
        msg.append("4.信息存储和交换 ");
        msg.append("本软件收集的有关您的信息和资料将保存在本软件及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本软件收集信息和资料所在地的境外并在境外被访问、存储和展示。 ");
        msg.append("5.信息安全 ");
        msg.append("a)在使用本软件网络服务进行网上交易时，您不可避免的要向交易对方或潜在的交易对方披露自己的个人信息，如联络方式或者邮政地址。请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，请您立即联络本软件客服，以便本软件采取相应措施。\n");
        msg.append("版本更新日期：2021年【9】月【30】日\n");
        msg.append("\n版本生效日期：2021年【10】月【7】日\n");
        msg.append("\n如您有任何疑问、意见或建议，您可通过以下联系方式与我们联系：\n");
        msg.append("\n联系邮箱：support@mail.example");
        dlgShowBack.setMessage(msg);
        dlgShowBack.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dlgShowBack.dismiss();
            }
        });
        dlgShowBack.show();
    }
}
