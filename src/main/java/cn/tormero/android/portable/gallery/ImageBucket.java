/*
 * Describes one photo album: its name, a cover image path and whether it is selected in the
 * picker; the title starts equal to the name.
 */
package cn.tormero.android.portable.gallery;

public class ImageBucket {
    private String name;
    private String title;
    private String path;
    private boolean selected;

    public ImageBucket(String name, String path) {
        this.name = name;
        this.path = path;
        title = this.name;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }
}
