/*
 * Base screen for paging through full-size images in a gallery. onCreate inflates the annotated
 * layout, binds click handlers, gets an image loader, and reads the Intent and image list through
 * subclass hooks. It then wires the adapter and a selection listener that keeps the title,
 * currentIndex and onPageChanged in step. Subclasses supply the list, the per-position request,
 * the title text and extra saved state. The switched flag for toggleMode survives recreation
 * through the saved Bundle.
 */
package com.jalritec.right.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.img.ImageLoader;
import com.jalritec.right.img.ImageLoader;
import com.jalritec.right.img.ImageLoaderManager;
import com.jalritec.right.ui.base.BaseActivity;
import com.meltavex.meet.utils.ClickMapping;
import com.meltavex.meet.utils.OnClick;
import com.meltavex.meet.utils.ViewMapUtil;
import com.meltavex.meet.utils.ViewMapping;

import java.util.ArrayList;
import com.jalritec.right.R;

/**
 * 查看大图的基类.
 * <p/>
 * 实际使用时, 调用者需要自行维护一个图片的列表, 由 {@link #loadImages()} 函数返回. <br/>
 * 由{@link #buildTitle(int, int)}来维护大标题, 由{@link #createRequest(int)}来构建数据请求.
 */
@ViewMapping(R.layout.base_view_image)
public abstract class BaseImageViewerActivity extends BaseActivity implements IModeSwitchable {

    /**
     * 标题栏左边的布局.
     */
    @ViewMapping(R.id.title_left_layout)
    public LinearLayout mTitleLeftLayout;

    @ViewMapping(R.id.title_left_back)
    View mMultiUploadLeft;

    /**
     * 标题文字.
     */
    @ViewMapping(R.id.title_text)
    TextView mTitleText;

    /**
     * 标题栏.
     */
    @ViewMapping(R.id.title_bar)
    ViewGroup mTitleBar;

    /**
     * 图片浏览控件.
     */
    @ViewMapping(R.id.full_image_gallery)
    ImageNavigatorView mFullImageGallery;

    /**
     * 底下的按钮栏.
     */
    @ViewMapping(R.id.imageviewer_bottom_multiload)
    public View mMultiUploadBottom;

    /**
     * 按钮栏的容器.
     */
    @ViewMapping(R.id.imageviewer_bottom_layout)
    FrameLayout mBottomLayout;

    static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    // 当前标题的模式.
    boolean switched;

    // 图片加载器.
    public ImageLoader imageLoader;

    /**
     * Created in onCreate; the adapter's reloaders post to it and remove their callbacks from it.
     */
    Handler handler;

    /**
     * 图片列表.
     */
    public ArrayList images;

    /**
     * 当前的页码.
     */
    public int currentIndex;

    // 图片放进画廊的适配器.
    public BaseImageViewerActivity$ImageAdapter adapter;

    /**
     * Hook run in onCreate before loadImages, so a subclass can read extras that its list depends
     * on.
     */
    public void readIntent(Intent intent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Window features must be requested before setContentView, and the mapped view fields used
        // below are only usable once the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ViewMapUtil.inflate(this));
        ClickMapping.bindActivity(this);
        imageLoader = ImageLoaderManager.getLoader(2, this);

        handler = new Handler();

        // 读取参数.
        Intent intent = getIntent();
        readIntent(intent);

        // 获取图片列表.
        images = loadImages();

        // The saved flag is restored and then inverted, so a Bundle holding true leaves switched
        // false.
        if (savedInstanceState != null) {
            switched = savedInstanceState.getBoolean("switch");
            switched = !switched;
        }

        // 从 intent 里读当前的索引.
        currentIndex = intent.getIntExtra("selection", 0);

        mFullImageGallery.setHostSwitchable(this);


        adapter = new BaseImageViewerActivity$ImageAdapter(this);
        mFullImageGallery.setAdapter(adapter);
        mFullImageGallery.setSelection(currentIndex);

        mFullImageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View v, int position, long id) {

                // Positions are zero-based but the title is one-based: position 0 of 5 images
                // builds the title from 1 and 5.
                int length = images.size();
                mTitleText.setText(buildTitle(position + 1, length));

                currentIndex = position;

                // 回调页码变化.
                onPageChanged(position);
            }

            public void onNothingSelected(AdapterView parent) {
            }
        });

        // Sets the title for the starting index directly, without waiting for the selection
        // listener.
        mTitleText.setText(buildTitle(currentIndex + 1, images.size()));
    }

    /**
     * 生成标题.
     *
     * @param curIdx  当前索引.
     * @param maxSize 总数.
     * @return 标题内容.
     */
    public abstract String buildTitle(int curIdx, int maxSize);

    /**
     * 界面变化: 非全屏.
     */
    public void showControls() {
    }

    /**
     * 界面变化: 全屏.
     */
    public void hideControls() {
    }

    /**
     * 实现图片的模式切换.
     */
    @Override
    public final void toggleMode() {
        // When switched is true the controls are hidden, otherwise shown, and the flag flips
        // afterwards; the method is final, so every subclass keeps this pairing.
        if (switched) {
            hideControls();
        } else {
            showControls();
        }

        switched = !switched;
    }

    /**
     * Also bound through the OnClick annotation to the title bar's right button, so that button
     * closes the screen.
     */
    @Override
    @OnClick(R.id.title_right_button)
    public void finish() {
        super.finish();
    }

    /**
     * 回调页码变化.
     *
     * @param position 当前页码.
     */
    public void onPageChanged(int position) {
    }

    /**
     * 图片加载回调.
     *
     * @param imageView MultiTouchView
     * @param position  图片所在的页码.
     * @param bitmap    加载到的图片内容.
     */
    public void onImageLoaded(MultiTouchView imageView, int position, Bitmap bitmap) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.clearCache();
    }

    /**
     * 加载之前要获取图片列表.
     *
     * @return 图片列表.
     */
    public abstract ArrayList loadImages();

    /**
     * 创建图片加载的请求.
     *
     * @param position 图片所在的页码.
     * @return 图片加载的请求.
     */
    protected abstract ImageLoader.Request createRequest(int position);

    public abstract void saveExtraState(Bundle outState);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclass state is written first, so a key named switch written there would be
        // overwritten by the flag.
        saveExtraState(outState);
        outState.putBoolean("switch", switched);
    }
}
