/*
 * Opens a course file according to a numeric file type. Type 1 starts the PDF activity with the
 * raw file value. Types 2 to 5 open a web view on the signed file URL, titled with the item's
 * name.
 */
package cn.miverix.master.biz;

import android.app.Activity;
import android.content.Intent;

import cn.miverix.master.activity.PdfActivity_;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.fragment.WebViewFragment;

import com.overtake.base.JsonNode;

public class FileOpener {

    private static void openPdf(Activity activity, String fileName) {
        Intent i = new Intent(activity, PdfActivity_.class);
        i.putExtra("url", fileName);
        activity.startActivity(i);
    }

    public static void openFile(BaseActivity activity, int fileType, JsonNode courseItem) {
        // Any type outside 1 to 5 falls through to the empty default and opens nothing.
        switch (fileType) {
            case 1:
                openPdf(activity, courseItem.getString("file"));
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                WebViewFragment.open(activity, ApiHelper.signUrl(courseItem.getString("file")), courseItem.getString("name"));
                break;

            default:
        }
    }

}
