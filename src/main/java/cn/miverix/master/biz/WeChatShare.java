/*
 * Keeps one WeChat SDK API handle, made by register, and sends share messages through it, so
 * register must run before shareToWeChat.
 */
package cn.miverix.master.biz;

import android.graphics.Bitmap;

import com.overtake.base.OTFragmentActivity;
import com.overtake.util.Logger;

public class WeChatShare {
	public com.tencent.mm.sdk.openapi.IWXAPI wxApi;

	public static WeChatShare getInstance() {
		return WeChatShareHolder.instance;
	}

	public void shareToWeChat(int scene, String title, String description,
			String imageUrl, Bitmap bitmap) {
		Logger.log(this, title + description + imageUrl + bitmap);
		com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req();
		// The current millisecond time serves as the transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = scene;
		com.tencent.mm.sdk.modelmsg.WXMediaMessage msg = new com.tencent.mm.sdk.modelmsg.WXMediaMessage();

		if (title != null) {
			msg.title = title;
		}
		if (description != null) {
			msg.description = description;
		}
		// imageUrl is sent as a webpage link rather than as an image, and the bitmap only becomes
		// its thumbnail; null arguments leave their fields unset.
		if (imageUrl != null) {
			com.tencent.mm.sdk.modelmsg.WXWebpageObject webpage = new com.tencent.mm.sdk.modelmsg.WXWebpageObject(imageUrl);
			msg.mediaObject = webpage;
		}
		if (bitmap != null) {
			msg.setThumbImage(bitmap);
		}
		req.message = msg;
		wxApi.sendReq(req);
	}

	public void register(OTFragmentActivity activity) {
		// The same app id goes to the factory and to registerApp.
		wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	private static class WeChatShareHolder {
		public static final WeChatShare instance = new WeChatShare();
	}

}
