/*
 * Decodes a barcode from the photo at the capture activity's photoPath. It loads a downsampled
 * bitmap, runs BitmapDecoder over it, and posts the parsed text as message 200 to the activity's
 * messageHandler, or message 300 when nothing is found. The progress dialog passed in is dismissed
 * in both cases, after the message is sent.
 */
package cn.miretec.musicflow.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Message;

import cn.miretec.musicflow.util.BitmapUtils;
import cn.miretec.musicflow.util.decode.BitmapDecoder;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

class DecodeImageTask implements Runnable{
	final CaptureActivity activity;
	final ProgressDialog dialog;

	DecodeImageTask(CaptureActivity activity, ProgressDialog dialog) {
	    this.activity = activity;
	    this.dialog = dialog;
	}

	@Override
	public void run() {
	    Bitmap scanBitmap = BitmapUtils.decodeSampledBitmap(activity.photoPath);
	    BitmapDecoder decoder = new BitmapDecoder(activity);
	    Result result = decoder.decode(scanBitmap);

	    // 将解析结果发送到Handler中
	    if (result != null) {
	    	Message message = activity.messageHandler.obtainMessage();
	    	message.what = 200;
	    	// ResultParser turns the raw zxing result into a typed parsed result, and the handler
	    	// receives that result's string form.
	    	message.obj = ResultParser.parseResult(result).toString();
	    	activity.messageHandler.sendMessage(message);
		} else {
			Message message = activity.messageHandler.obtainMessage();
			message.what = 300;
			activity.messageHandler.sendMessage(message);
		}

	    // 关闭dialog
	    dialog.dismiss();
	}
}
