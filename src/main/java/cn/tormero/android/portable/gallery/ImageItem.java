package cn.tormero.android.portable.gallery;

/**
 * One image of the media store, as MediaQuery lists it for the picker.
 */
public class ImageItem {
    private int id;
    private String displayName;
    private String path;
    private String title;
    private String thumbnailPath;

    public ImageItem(int id, String displayName, String path, String title, String thumbnailPath) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
        this.title = title;
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Only the path has a getter; the other values are kept but cannot be read from outside.
     */
    public String getPath() {
        return path;
    }
}
