/*
 * Shows a full-screen, swipeable pager of images on a black background, with an n/total label at
 * the top. The list and the starting index come from intent extras. Each page loads its
 * bigImageUrl with Glide, and tapping any page closes the screen.
 */
package cn.beldarix.baseframe.widget.imagepick;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览: IMAGE_INFO 为图片列表, CURRENT_ITEM 为打开时的位置, 点击图片关闭
 */
public class MyImagePreviewActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ImageInfo> images = (List<ImageInfo>) getIntent().getSerializableExtra("IMAGE_INFO");
        // A missing extra gives an empty pager.
        if (images == null) {
            images = new ArrayList<>();
        }
        // Copied into a final local because the adapter and the listener below capture it.
        final List<ImageInfo> list = images;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        ViewPager pager = new ViewPager(this);
        TextView index = new TextView(this);
        index.setTextColor(0xffffffff);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView that instantiateItem returns, so matching is
                // by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> finish());
                Glide.with(image).load(list.get(position).bigImageUrl).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are built new each time and removed when they leave the pager's kept
                // range, so no views are reused.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText((position + 1) + "/" + list.size());
            }
        });
        int current = getIntent().getIntExtra("CURRENT_ITEM", 0);
        pager.setCurrentItem(current, false);
        // Set directly so the label is right for the first page as well; e.g. CURRENT_ITEM 2 with
        // 5 images shows 3/5.
        index.setText((current + 1) + "/" + list.size());
        root.addView(pager);
        root.addView(index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }
}
