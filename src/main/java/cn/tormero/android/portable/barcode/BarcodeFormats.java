/*
 * Assembles fixed, static lists of barcode formats grouped for decoding hints; the private
 * constructor keeps the class from being instantiated, so the lists are only read through the
 * package-level fields.
 */
package cn.tormero.android.portable.barcode;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 格式化条码类
 * 
 */
public class BarcodeFormats {

	private static final Pattern COMMA_SPLIT_PATTERN = Pattern.compile(",");
	static final Vector<BarcodeFormat> ONE_D_FORMATS = new Vector<BarcodeFormat>(5);
	static final Vector<BarcodeFormat> PRODUCT_FORMATS;
	static final Vector<BarcodeFormat> QR_FORMATS = new Vector<BarcodeFormat>(1);
	static final Vector<BarcodeFormat> DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>(1);

	static {
		ONE_D_FORMATS.add(BarcodeFormat.UPC_A);
		ONE_D_FORMATS.add(BarcodeFormat.UPC_E);
		ONE_D_FORMATS.add(BarcodeFormat.EAN_13);
		ONE_D_FORMATS.add(BarcodeFormat.EAN_8);
		ONE_D_FORMATS.add(BarcodeFormat.RSS_14);
		// PRODUCT_FORMATS is copied at this point, so it holds just UPC_A, UPC_E, EAN_13, EAN_8
		// and RSS_14; the four formats added after this go only into ONE_D_FORMATS, which ends
		// with nine.
		PRODUCT_FORMATS = new Vector<BarcodeFormat>(ONE_D_FORMATS.size() + 4);
		PRODUCT_FORMATS.addAll(ONE_D_FORMATS);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
		ONE_D_FORMATS.add(BarcodeFormat.ITF);
		QR_FORMATS.add(BarcodeFormat.QR_CODE);
		DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
	}

	private BarcodeFormats() {

	}
}
