/*
 * Builds a picker screen in code: a button above a three-column grid of every image the media
 * store lists, newest first. Mode, crop settings and limit are read from the ImagePicker
 * singleton. In single mode a tap returns that image at once, cropped when crop is on. In multi
 * mode taps toggle picks up to the limit, and the button returns them. Results go back under
 * ImagePicker.EXTRA_RESULT_ITEMS.
 */
package cn.beldarix.baseframe.widget.imagepick;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 选图: 列出设备上的图片, 单选 (按设置裁剪) 或多选, 以 ImagePicker.EXTRA_RESULT_ITEMS 返回
 */
public class MyImageGridActivity extends AppCompatActivity {

    private final ArrayList<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        // Only the path and the display name are queried, in that order, which the getString
        // indexes below depend on.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                images.add(item);
            }
        } catch (Exception e) {
            // 没有读取权限时列表为空
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        // With no images the button reads 没有图片 but still finishes, returning nothing.
        done.setText(images.isEmpty() ? "没有图片" : "完成");
        done.setOnClickListener(v -> finishWith(selected));
        root.addView(done);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<ImageItem>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picked cells are dimmed to half opacity, which is why every tap ends by
                // refreshing the adapter.
                view.setAlpha(selected.contains(images.get(position)) ? 0.5f : 1f);
                Glide.with(view).load(images.get(position).path).into(view);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            ImageItem item = images.get(position);
            if (!picker.isMultiMode()) {
                ArrayList<ImageItem> one = new ArrayList<>();
                // Cropping runs here, before finishing, so the returned item may point to a new
                // file rather than the tapped one.
                one.add(picker.isCrop() ? crop(item, picker.getFocusWidth(), picker.getFocusHeight()) : item);
                finishWith(one);
            } else if (selected.contains(item)) {
                selected.remove(item);
            } else if (selected.size() < picker.getSelectLimit()) {
                selected.add(item);
            }
            ((ArrayAdapter<?>) grid.getAdapter()).notifyDataSetChanged();
        });
        root.addView(grid);
        setContentView(root);
    }

    private void finishWith(ArrayList<ImageItem> items) {
        // An empty list sets no result, so the caller receives the activity's default
        // RESULT_CANCELED.
        if (!items.isEmpty()) {
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        }
        finish();
    }

    /**
     * 按裁剪框比例从图片中间裁剪, 存到缓存目录
     */
    static ImageItem crop(ImageItem item, int focusWidth, int focusHeight) {
        Bitmap source = BitmapFactory.decodeFile(item.path);
        // A file that cannot be decoded, or a focus size that is not positive, returns the item
        // uncropped.
        if (source == null || focusWidth <= 0 || focusHeight <= 0) {
            return item;
        }
        // Takes the largest centered area with the crop box's aspect ratio. Example: a 1000 by
        // 1000 image with focus 16 by 9 keeps width 1000 and height round(1000 / 1.778) = 563,
        // starting 218 pixels from the top.
        float ratio = (float) focusWidth / focusHeight;
        int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
        int height = Math.min(source.getHeight(), Math.round(width / ratio));
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        // The name carries the current time in milliseconds, so successive crops get separate
        // files.
        File file = new File(System.getProperty("java.io.tmpdir"), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            ImageItem result = new ImageItem();
            result.path = file.getAbsolutePath();
            result.name = file.getName();
            return result;
        } catch (Exception e) {
            // If writing fails, the original item is returned, so the caller always receives an
            // item.
            return item;
        }
    }
}
