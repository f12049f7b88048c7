/*
 * Lets the user pick a target album. setUpListJson keeps only the entries not flagged "upload",
 * wraps them as albums and preselects the first one. showAlbumDialog lists the album names in a
 * dialog, and a choice goes through selectAlbum, which updates selectedAlbumId and the shown name.
 * getSelectAlbumId returns the current choice. The widget fields are assigned from outside this
 * class and must be set before any of these methods run.
 */
package cn.miverix.master.ui.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import com.overtake.base.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class GalleryAlbumPicker extends LinearLayout {

    TextView sendToText;

    TextView className;

    ImageView itemArrow;

    int selectedAlbumId;
    JsonNode albums;

    public GalleryAlbumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * which is a dialog row index. Rows are built in the same order as albums, so row 2 maps to
     * albums.getJsonAt(2).
     */
    private void selectAlbum(int which) {
        if (albums != null && albums.length() >= 0) {
            JsonNode album = albums.getJsonAt(which);
            selectedAlbumId = album.getInt("id");
            className.setText(album.getString("name"));
        }
    }

    public void showAlbumDialog() {
        // When albums is null, the name list stays empty and the dialog opens with no rows.
        List<String> nameItems = new ArrayList<String>();

        if (albums != null && albums.length() >= 0) {
            for (int i = 0; i < albums.length(); i++) {
                nameItems.add(albums.getJsonAt(i).getString("name"));
            }
        }

        String[] nameArr = nameItems.toArray(new String[nameItems.size()]);

        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        adb.setTitle(R.string.gallery_photo_create_to_album);
        adb.setItems(nameArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectAlbum(which);
                dialog.dismiss();
            }
        });
        // show builds and displays the dialog in one step, and the outside-touch cancel is then
        // set on the dialog that is already showing.
        AlertDialog ad = adb.show();
        ad.setCanceledOnTouchOutside(true);
    }

    public ImageView getItemArrow() {
        return itemArrow;
    }

    public int getSelectAlbumId() {
        return selectedAlbumId;
    }

    /**
     * Sets the shown name and the id together, so the label and getSelectAlbumId always agree.
     */
    public void setClassJson(JsonNode classJson) {
        className.setText(classJson.getString("name"));
        selectedAlbumId = classJson.getInt("id");
    }

    public void setSendToText(int resId) {
        sendToText.setText(resId);
    }

    public void setUpListJson(JsonNode result) {
        // Drops upload entries. For example, [upload, A, B] becomes [A, B], so the add-photo item
        // can never be chosen as a target and index 0 is A.
        List albumItems = new ArrayList();

        for (int i = 0; i < result.length(); i++) {
            JsonNode item = result.getJsonAt(i);

            if (!item.getBoolean("upload")) {
                albumItems.add(item.value);
            }
        }

        albums = JsonNode.wrap(albumItems);

        // Preselects the first remaining album, which needs at least one entry left after
        // filtering.
        setClassJson(albums.getJsonAt(0));
    }
}
