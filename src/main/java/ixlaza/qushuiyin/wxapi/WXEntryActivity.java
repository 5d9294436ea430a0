/*
 * WeChat SDK callback screen that takes the results of a WeChat login, share or subscribe-message
 * request and acts on them. onCreate and onNewIntent pass the incoming intent to the SDK, which
 * calls back onResp. A successful login sends its auth code to a SOAP web service in LoginTask
 * and, on a well-formed reply, saves the returned profile to the "userinfo" preferences before
 * opening MainActivity. An accepted subscription sends the user's openId to a second SOAP method
 * in GongZhongHaoTask. Fields carry the code, openId and replies between onResp, the background
 * calls and onPostExecute.
 */
package ixlaza.qushuiyin.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ixlaza.qushuiyin.MainActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate before handleIntent, so it is ready before any callback and for later
     * intents in onNewIntent.
     */
    private IWXAPI api;
    private String loginResult = "";
    /**
     * Assigned in onCreate; LoginTask's onPostExecute writes the login profile through it.
     */
    SharedPreferences sp = null;

    /**
     * Auth code from the login response, set in onResp just before LoginTask starts and read by
     * GetLoginResponse on the worker thread.
     */
    private String codestr = "";
    /**
     * openId from the subscribe response, read by GetGongZhongHaoResponse.
     */
    private String openidstr = "";

    private String gongZhongHaoResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A login keeps this screen until its answer is shown.
        if (!(baseResp instanceof SendAuth.Resp) || baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
        }

        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (baseResp instanceof SendAuth.Resp) {//登录
                codestr = ((SendAuth.Resp) baseResp).code;
                new LoginTask().execute();
            } else if (baseResp instanceof SendMessageToWX.Resp) {   //分享过来的，啥都不用做，直接返回到原先的页面

            } else if (baseResp instanceof SubscribeMessage.Resp) {//订阅消息过来的

                final SubscribeMessage.Resp subscribeMessageResp = (SubscribeMessage.Resp) baseResp;
                openidstr = subscribeMessageResp.openId;

                // Any action other than exactly "confirm" is treated as a refusal and just reopens
                // MainActivity.
                if(subscribeMessageResp.action.equals("confirm")) {
                    new GongZhongHaoTask().execute();
                }else{
                    //用户拒绝
                    Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    public String GetLoginResponse() throws Exception {
        String namespace = "http://tempuri.org/";
        String methodname = "WeiXinLogin";
        SoapObject soapobject = new SoapObject(namespace, methodname);

        // 120 is ksoap2's value for a SOAP 1.2 envelope; dotNet below switches to the encoding
        // that ASP.NET services expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
        soapobject.addProperty("code", codestr);
        envelope.bodyOut = true;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapobject);

        HttpTransportSE transportSE = new HttpTransportSE("https://service.example/mywebservice/ssqxhq/UserInfo.asmx");
        // Blocking network call with no SOAPAction; it must run off the main thread, which is why
        // only LoginTask calls this method.
        transportSE.call(null, envelope); //调用

        // The service's reply is read as a single string, the comma-separated profile that
        // onPostExecute splits.
        return envelope.getResponse().toString();
    }

    class LoginTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // The reply is kept in the field as well as returned; onPostExecute checks the
                // field but splits its parameter, which hold the same value.
                loginResult = GetLoginResponse();
            } catch (Exception e) {
                // null marks a network or SOAP failure, which onPostExecute reports as a
                // connectivity problem.
                loginResult = null;
                e.printStackTrace();
            }
            return loginResult;
        }

        @Override
        protected void onPostExecute(String s) {
            if (loginResult != null) {
                // Replies of 20 characters or fewer are treated as a login refusal; longer ones
                // are taken as a profile record.
                if (loginResult.length() > 20) {
                    // The record must have at least ten comma-separated fields, indices 0 to 9,
                    // stored below in that fixed order.
                    String[] uarray = s.split(",");

                    SharedPreferences.Editor editor = sp.edit();
                    // clear removes every key left by an earlier login, so only this user's values
                    // and the login type remain.
                    editor.clear();
                    editor.putString("QuanCheng", uarray[0]);
                    editor.putString("TuiJianRen", uarray[1]);
                    editor.putString("RegDate", uarray[2]);
                    editor.putString("LoginCount", uarray[3]);
                    editor.putString("ShiFouZhuCe", uarray[4]);
                    editor.putString("StartDate", uarray[5]);
                    editor.putString("EndDate", uarray[6]);
                    editor.putString("MyQQ", uarray[7]);
                    editor.putString("shengyujine", uarray[8]);
                    editor.putString("username", uarray[9]);
                    editor.putString("DengLuLeiXing", "weixin");

                    // commit writes synchronously, so MainActivity sees the new profile as soon as
                    // it starts.
                    editor.commit();

                    Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    AlertDialog myDlg = new AlertDialog.Builder(WXEntryActivity.this).create();
                    myDlg.setTitle("登录失败");
                    myDlg.setMessage("帐号或者密码不正确,请重新输入");
                    myDlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Closing the dialog also closes this screen, returning the
                                    // user to where the login began.
                                    finish();
                                }
                            });
                    myDlg.show();
                }
            } else {
                AlertDialog myDlg = new AlertDialog.Builder(WXEntryActivity.this).create();
                myDlg.setTitle("登录失败");
                myDlg.setMessage("请确保您的手机可以正常上网!");
                myDlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                myDlg.show();
            }

        }
    }

    public String GetGongZhongHaoResponse() throws Exception {
        String namespace = "http://tempuri.org/";
        String methodname = "WeiXinGongZhongHao";
        SoapObject soapobject = new SoapObject(namespace, methodname);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
        soapobject.addProperty("openid", openidstr);
        envelope.bodyOut = true;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapobject);

        HttpTransportSE transportSE = new HttpTransportSE("https://service.example/mywebservice/ssqxhq/UserInfo.asmx");
        transportSE.call(null, envelope); //调用

        return envelope.getResponse().toString();
    }

    class GongZhongHaoTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                gongZhongHaoResult = GetGongZhongHaoResponse();
            } catch (Exception e) {
                // Unlike LoginTask, a failure leaves the field at its previous value, initially
                // empty, so it falls through to the plain return to MainActivity.
                e.printStackTrace();
            }
            return gongZhongHaoResult;
        }

        @Override
        protected void onPostExecute(String s) {
            if (gongZhongHaoResult != null) {
                // Only the exact reply "sucess" shows the confirmation toast; every branch reopens
                // MainActivity either way.
                if (gongZhongHaoResult.equals("sucess")) {
                    Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                    startActivity(intent);
                    Toast.makeText(WXEntryActivity.this, "公众号发送成功,请在微信的【服务通知】中进行查看", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
    }
}//end of class
