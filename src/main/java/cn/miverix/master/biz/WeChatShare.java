package cn.miverix.master.biz;

import android.graphics.Bitmap;

import com.overtake.base.OTFragmentActivity;
import com.overtake.util.Logger;

public class WeChatShare {
	public com.tencent.a.b.f.a_2 wxApi;

	public static WeChatShare getInstance() {
		return WeChatShareHolder.instance;
	}

	/**
	 * register must run first or wxApi is null. Null title, description, URL or bitmap are simply
	 * left out of the message.
	 */
	public void shareToWeChat(int scene, String title, String description,
			String imageUrl, Bitmap bitmap) {
		Logger.log(this, title + description + imageUrl + bitmap);
		com.tencent.a.b.e.a_2.a_3 req = new com.tencent.a.b.e.a_2.a_3();
		// Timestamp serves as the request's transaction id.
		req.a = String.valueOf(System.currentTimeMillis());
		req.d = scene;
		com.tencent.a.b.e.c_2 msg = new com.tencent.a.b.e.c_2();

		if (title != null) {
			msg.b = title;
		}
		if (description != null) {
			msg.c = description;
		}
		if (imageUrl != null) {
			com.tencent.a.b.e.d_2 webpage = new com.tencent.a.b.e.d_2(imageUrl);
			msg.e = webpage;
		}
		if (bitmap != null) {
			msg.a(bitmap);
		}
		req.c = msg;
		wxApi.a(req);
	}

	public void register(OTFragmentActivity activity) {
		wxApi = com.tencent.a.b.f.b_2.a(activity, "YOUR_WECHAT_APP_ID");
		wxApi.a("YOUR_WECHAT_APP_ID");
	}

	private static class WeChatShareHolder {
		public static final WeChatShare instance = new WeChatShare();
	}

}
