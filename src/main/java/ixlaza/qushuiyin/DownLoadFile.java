/*
 * Downloads the resource at a URL into a qushuiyin folder on external storage, named after the
 * URL's last path segment. Down shows a non-cancelable progress dialog on the calling thread, then
 * reads and writes on a new worker thread. On success it asks the media scanner to index likely
 * images and videos, swaps the progress dialog for a completion dialog, and loops the worker
 * thread until that dialog is dismissed. Any exception just cancels the progress dialog and prints
 * the trace.
 */
package ixlaza.qushuiyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadFile {
    /**
     * The caller needs a looper, normally the UI thread, because the progress dialog is built and
     * shown here first.
     */
    public static void Down(final Context context,final String myurl){
        final ProgressDialog waitingDialog=new ProgressDialog(context);
        waitingDialog.setMessage("正在进行保存...");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //连接服务器。获取input
                    URL url = new URL(myurl);
                    URLConnection conn =url.openConnection();
                    InputStream inputStream = conn.getInputStream();
                    //文件存放目录地址
                    final String absolutPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qushuiyin/";
                    File destDir=new File(absolutPath);
                    //没有此目录，自动创建
                    if(!destDir.exists()){
                        destDir.mkdirs();
                    }
                    //完成文件完整路径
                    String savePath = absolutPath +myurl.split("/")[myurl.split("/").length-1];
                    File file =new File(savePath);
                    if(file.exists()){//文件存在，就删除，因为下载过来的是完整的
                        file.delete();
                    }
                    //开始下载
                    int len=0;
                    byte[] b = new byte[1024];
                    OutputStream outputStream = new FileOutputStream(savePath);
                    // read may return fewer than 1024 bytes, so only len bytes are written; -1
                    // marks end of stream.
                    while((len=inputStream.read(b))!=-1){
                        outputStream.write(b,0,len);
                    }
                    outputStream.close();
                    inputStream.close();
                    // A looper lets this worker thread build and show the dialog; loop() then
                    // keeps the thread alive to serve it until the dialog is dismissed.
                    Looper.prepare();
                    //通知系统扫描该文件，是图片就显示，不是就跳过
                    if(myurl.contains(".png")||myurl.contains(".jpg")||myurl.contains(".jpeg")||myurl.contains(".gif")||myurl.contains(".mp4")){
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        context.sendBroadcast(intent);
                    }
                    waitingDialog.cancel();
                    final AlertDialog dlgShowBack = new AlertDialog.Builder(context).create();
                    dlgShowBack.setTitle("下载完成");
                    dlgShowBack.setMessage("保存目录：手机存储卡/qushuiyin/");
                    dlgShowBack.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dlgShowBack.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            // Quitting ends Looper.loop below, letting run return and the thread
                            // finish.
                            Looper.myLooper().quit();
                        }
                    });
                    dlgShowBack.show();
                    Looper.loop();
                }catch (Exception e){
                    // Catches failures from URL parsing through writing; no completion dialog
                    // appears then.
                    waitingDialog.cancel();
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
