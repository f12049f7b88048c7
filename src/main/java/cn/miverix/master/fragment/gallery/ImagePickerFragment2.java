/*
 * Shows the device's images for one album in a grid and lets the user open any of them in a clip
 * screen. initArguments reads the listener, the maximum count and the auto-finish flag from
 * dataIn. It also sets up the navigation buttons and hands this fragment to albumPicker as its
 * bucket listener. Choosing a bucket calls loadAlbumImages, which queries MediaQuery and then
 * rebuilds imageUrls and the adapter in updateImageGrid. Grid positions match indexes into
 * imageUrls, and the clip screen receives that list along with pickListener.
 */
package cn.miverix.master.fragment.gallery;

import static com.overtake.base.NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.fragment.account2.ClipImageFragment;
import cn.miverix.master.fragment.account2.ClipImageInjectedFragment;
import cn.miverix.master.widget.AlbumPicker_;
import cn.tormero.android.portable.gallery.ImageBucket;
import cn.tormero.android.portable.gallery.ImageItem;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;
import cn.tormero.android.portable.gallery.MediaQuery;
import cn.tormero.android.portable.data.ImageOptions;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePickerFragment2 extends BaseFragment implements AlbumPicker_.OnBucketSelectedListener {

    /**
     * 图片选择回调监听器
     */
    private ImagesChosenCallback pickListener;

    private boolean autoUpdate = true; //选满单张时是否自动完成

    // 最大图片数
    private int maxPicCount;
    /**
     * The map's values become the list that submitSelection checks against maxPicCount, and its
     * size drives the finish button; equal keys collapse into one entry.
     */
    private HashMap<String, String> selectedPics = new HashMap<String, String>(); //选中的图片
    private List<String> imageUrls;


    /**
     * These three views are assigned from outside this class, by
     * AlbumPickerFragment.onViewChanged, before initArguments runs.
     */
    TextView albumNameView;

    AlbumPicker_ albumPicker;

    GridView gridView;

    void reloadAlbumPicker() {
        albumPicker.toggle();
    }

    private List<ImageItem> imageItems;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_portal_image_picker;
    }

    @Override
    protected boolean shouldSaveData() {
        return false;
    }

    void initArguments() {
        HashMap<String, Object> arguments = (HashMap<String, Object>) dataIn;
        if (null != arguments) {
            pickListener = (ImagesChosenCallback) arguments.get("listener");
            // pic_num must be present, because the cast unboxes the Integer and a missing value
            // throws a NullPointerException.
            maxPicCount = (Integer) arguments.get("pic_num");


            // Without auto_Update, the field keeps its default of true.
            if (arguments.get("auto_Update") != null)
                autoUpdate = (Boolean) arguments.get("auto_Update");

            imageUrls = new ArrayList<String>();
            setupLeftBackButton();

            setNavigationButton(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitSelection();
                        }
                    },
                    0,
                    NavigationBarButtonTypeRight,
                    R.string.global_finish);
            updateFinishButton();

            // Keeps loading thumbnails during ordinary scrolling but pauses ImageLoader while the
            // grid is flung.
            PauseOnScrollListener imageLoadingListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
            gridView.setOnScrollListener(imageLoadingListener);
            albumPicker.setUp(this);
        }
    }

    private class ImageAdapter extends BaseAdapter {

        List<ImageItem> items;

        public ImageAdapter(List<ImageItem> items) {
            this.items = items;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final DisplayImageOptions opts = ImageOptions.sampledOptions;
            ViewHolder viewHolder;
            final ImageItem item = (ImageItem) getItem(position);
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(getAppContext(), R.layout.view_image_picker_image_list_item, null);
                viewHolder.thumbnail = (ImageView) view.findViewById(R.id.pick_album_pic_item);
                viewHolder.tickIcon = (ImageView) view.findViewById(R.id.pick_album_pic_tick);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The listener is replaced on every bind because a recycled row carries a different
            // position each time.
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gives the clip screen the whole album as URLs plus the tapped index, so it
                    // can start at the image the user touched.
                    ClipImageFragment.ClipImageSource iImage = new ClipImageFragment.ClipImageSource() {
                        @Override
                        public List<String> getImageList() {
                            Log.i("url", "------" + imageUrls.get(position));
                            return imageUrls;
                        }

                        @Override
                        public int getImageIndex() {
                            return position;
                        }
                    };
                    HashMap<String, Object> arguments = new HashMap<String, Object>();
                    arguments.put("listener", pickListener);
                    arguments.put("iImage", iImage);
                    pushFragment(ClipImageInjectedFragment.class, arguments);
                }
            });

            // The tick overlay is hidden on every bind, including recycled rows.
            viewHolder.tickIcon.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage("file://" + item.getPath(), viewHolder.thumbnail, opts);
            return view;
        }

        class ViewHolder {
            ImageView thumbnail;
            ImageView tickIcon;
        }
    }

    void updateImageGrid() {
        // Rebuilt in the same loop order as imageItems, so adapter position N and imageUrls.get(N)
        // name the same file.
        imageUrls.clear();
        for (ImageItem item : imageItems) {
            imageUrls.add("file://" + item.getPath());
        }
        // A fresh adapter is set on each call instead of the old one being notified.
        adapter = new ImageAdapter(imageItems);
        gridView.setAdapter(adapter);

    }

    private ImageAdapter adapter;

    public void onBucketSelected(ImageBucket album) {
        final String name = album.getName();
        albumNameView.setText(name);
        // A bucket that reports itself as selected passes null to the query instead of its name.
        loadAlbumImages(album.isSelected() ? null : name);
    }

    void loadAlbumImages(String albumName) {
        imageItems = MediaQuery.listImages(
                getAppContext(),
                albumName
        );
        updateImageGrid();
    }

    private void updateFinishButton() {
        boolean hasSelection = selectedPics.size() > 0;
        setNavigationButtonEnabled(NavigationBarButtonTypeRight, hasSelection);
        if (autoUpdate) {
            // Auto-finish fires only in single-picture mode: with maxPicCount 1, the first
            // selection reaches the limit and submits at once.
            if (maxPicCount == 1 && selectedPics.size() >= maxPicCount) {
                submitSelection();
            }
        } else {
            if (selectedPics.size() == 0 || maxPicCount == 1) {
                setTitleText("");
            } else {
                // Shows the selection count against the limit, for example image_picker_num
                // formatted with 2 and 9 when two of nine are chosen.
                setTitleText(getString(R.string.image_picker_num, selectedPics.size(), maxPicCount));
            }
        }
    }

    private void submitSelection() {
        if (selectedPics.size() == 0) {
            return;
        }
        List<String> pics = new ArrayList<String>(selectedPics.values());
        // A maxPicCount of 0 turns the limit off. With a limit of 3, four chosen pictures show the
        // hint toast instead of going back.
        if (pics.size() > maxPicCount && maxPicCount != 0) {
            showToast(getString(R.string.pick_album_pic_max_pic_hint, maxPicCount));
        } else {
            goBack();
        }
    }
}
