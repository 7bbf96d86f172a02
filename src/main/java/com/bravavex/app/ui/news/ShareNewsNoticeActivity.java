/*
 * Lets the user edit a news notice's text and share it to one platform as a standalone screen. The
 * notice and the platform name come from the "NewNotice" and "SharePlat" intent extras. The text
 * box is prefilled with the notice's sketch and the image view with its title picture. share()
 * validates the trimmed text, hands the notice to ShareManager and finishes with RESULT_OK, while
 * back() finishes with RESULT_CANCELED. Unlike the other news screens, views, listeners and data
 * are all set up directly in onCreate, in that order.
 */
package com.bravavex.app.ui.news;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.news.NewNotice;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.service.share2.ShareManager;
import com.bravavex.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareNewsNoticeActivity extends BaseActivity {

    private NewNotice newNotice;
    private EditText contentTxt;
    private ImageView imageView;
    private String sharePlat;
    private AsyncSmallImageLoader asyncSmallImageLoader;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.share_news_notice);

        this.findViewById();
        this.setListener();
        this.init();
    }

    private void back() {
        this.setResult(Activity.RESULT_CANCELED, null);
        this.finish();
    }

    @Override
    protected void findViewById() {
        this.imageView = (ImageView) this.findViewById(R.id.shareNewNoticeImage);
        this.contentTxt = (EditText) this.findViewById(R.id.shareNewNoticeContent);
    }

    @Override
    protected void init() {
        this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
        this.sharePlat = this.getIntent().getStringExtra("SharePlat");
        // The "NewNotice" extra is required: without it the next line fails with a
        // NullPointerException.
        this.newNotice = (NewNotice) this.getIntent().getSerializableExtra("NewNotice");
        this.contentTxt.setText(this.newNotice.getNewNoticeSketch());
        // Places the cursor after the prefilled text.
        this.contentTxt.setSelection(this.contentTxt.getText().toString().length());
        // A bitmap returned right away is shown now; when null, the default picture is shown and
        // the callback sets whatever bitmap it later delivers.
        Bitmap bitmap = this.asyncSmallImageLoader.loadBitmap(this, 1, this.imageView, this.newNotice.getNewNoticeTitleImage(),
                ResourceType.IMAGE_NEWS, SizeType.SMALL,
                new ImageLoadCallback() {
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap,
                                          String url, int loadImageType) {
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }, true);
        if (bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
        } else {
            this.imageView.setImageResource(R.drawable.default_pic_large);
        }
    }

    @Override
    protected void setListener() {
    }

    private void share() {
        String shareContent = this.contentTxt.getText().toString().trim();
        if (StringUtils.isBlank(shareContent)) {
            this.showTopToast(this.getString(R.string.share_content_null));
        } else if (!CollectionUtils.isLengthInRange(shareContent, 1, ConfigCons.V_SHARE_CONTENT_LEN)) {
            this.showTopToast(this.getString(R.string.share_content_overflow));
        } else {
            // The edited text is stored on the notice itself, so ShareManager receives it with the
            // notice.
            this.newNotice.setShareContent(shareContent);
            List<String> shareList = new ArrayList<String>();
            shareList.add(this.sharePlat);
            ShareManager shareManager = new ShareManager(this, baseApplication);
            shareManager.shareNotice(this.newNotice, shareList);

            // The success toast and RESULT_OK follow the shareNotice call without waiting for any
            // result from it.
            this.showTopToast("分享成功");
            this.setResult(Activity.RESULT_OK, null);
            this.finish();
        }
    }
}
