/*
 * Lists the message kinds passed between handlers; their ordinals are used as Message.what codes.
 */
package cn.tormero.android.portable.barcode;

/**
 * 解析码图片所需消息类
 * 
 */
public class DecodeMessages {
	public static enum MessageId {

		autoFocus, decode, decodeFailed, decodeSucceeded, encodeFailed, encodeSucceeded, launchProductQuery, quit, restartPreview, returnScanResult, searchBookContentsFailed, seachBookContentsSucceeded;
	}
}
