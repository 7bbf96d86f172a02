/*
 * Shows the same share layout as a translucent dialog over an existing BaseActivity instead of as
 * a separate screen. The public share(platformName, newNotice, backListener) call stores its
 * arguments, builds a new Dialog, binds its views, fills them in setValue, wires the buttons in
 * setListener and shows the dialog. back() and share() depend on that call having created the
 * dialog and its views. Every dismissal, whether from cancel, a successful share or anything else,
 * reports the platform name to backListener.
 */
package com.bravavex.app.ui.news;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.news.NewNotice;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.service.share2.ShareManager;
import com.bravavex.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareNewsNoticeHelp {

    private BaseActivity activity;
    private BaseApplication baseApplication;

    private Dialog dialog;
    private TextView titleTxt;
    private ImageView imageView;
    private EditText contentTxt;
    private TextView shareTxt;
    private TextView cancelTxt;

    private NewNotice newNotice;
    /**
     * Package-private; set only by share(platformName, newNotice, backListener) and replaced on
     * each call.
     */
    String platformName;

    private AsyncSmallImageLoader asyncSmallImageLoader;

    public ShareNewsNoticeHelp(BaseActivity activity, BaseApplication baseApplication) {
        this.activity = activity;
        this.baseApplication = baseApplication;
        this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
    }

    ResultListener<List<Object>> backListener;

    /**
     * Dismissing fires the dismiss listener, so cancelling also reports to backListener.
     */
    final void back() {
        this.dialog.dismiss();
    }

    private void setListener() {
        this.cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        this.shareTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // Fires for every way the dialog closes, passing 0, 0 and a one-element list holding the
        // platform name; nothing is reported when backListener is null.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (backListener != null) {
                    List<Object> list = new ArrayList<Object>();
                    list.add(platformName);
                    backListener.onResult(0, 0, list);
                }
            }
        });

    }

    private void setValue() {
        this.contentTxt.setText(newNotice.getNewNoticeSketch());
        this.contentTxt.setSelection(this.contentTxt.getText().toString().length());

        // Only the SinaWeibo and QZone names map to a label; any other platform leaves the name
        // empty, so the title ends after "分享 至 ".
        String name = "";
        if (SinaWeibo.NAME.equals(this.platformName)) {
            name = this.activity.getString(R.string.wb);
        } else if (QZone.NAME.equals(this.platformName)) {
            name = this.activity.getString(R.string.qq);
        }

        this.titleTxt.setText("分享 至 " + name);

        // A bitmap returned right away is shown now; otherwise the default picture stays until the
        // callback delivers one.
        Bitmap bitmap = this.asyncSmallImageLoader.loadBitmap(this.activity, 1, this.imageView, this.newNotice.getNewNoticeTitleImage(),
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

    final void share() {
        String shareContent = this.contentTxt.getText().toString().trim();
        // The trimmed text must be non-blank and pass isLengthInRange(1, V_SHARE_CONTENT_LEN);
        // failing either check only shows a toast and leaves the dialog open.
        if (StringUtils.isBlank(shareContent)) {
            this.activity.showTopToast(this.activity.getString(R.string.share_content_null));
        } else if (!CollectionUtils.isLengthInRange(shareContent, 1, ConfigCons.V_SHARE_CONTENT_LEN)) {
            this.activity.showTopToast(this.activity.getString(R.string.share_content_overflow));
        } else {
            this.newNotice.setShareContent(shareContent);
            List<String> shareList = new ArrayList<String>();
            shareList.add(this.platformName);

            ShareManager shareManager = new ShareManager(this.activity, baseApplication);

            shareManager.shareNotice(this.newNotice, shareList);

            // The processing toast and the dismissal do not wait for shareNotice to report a
            // result; the dismissal then triggers backListener.
            this.activity.showTopToast("正在处理");
            this.dialog.dismiss();
        }
    }

    public void share(String platformName, NewNotice newNotice, ResultListener<List<Object>> backListener) {
        // platformName must be non-null because trim is called on it; the trimmed value is
        // compared with SinaWeibo.NAME and QZone.NAME and passed to ShareManager.
        this.platformName = platformName.trim();
        this.newNotice = newNotice;
        this.backListener = backListener;

        // A new Dialog is built on each call, so the view fields and listeners always belong to
        // the latest dialog.
        this.dialog = new Dialog(this.activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.dialog.setContentView(R.layout.share_news_notice);
        this.titleTxt = (TextView) this.dialog.findViewById(R.id.shareNewNoticeTitle);
        this.imageView = (ImageView) this.dialog.findViewById(R.id.shareNewNoticeImage);
        this.contentTxt = (EditText) this.dialog.findViewById(R.id.shareNewNoticeContent);
        this.shareTxt = (TextView) this.dialog.findViewById(R.id.shareTxt);
        this.cancelTxt = (TextView) this.dialog.findViewById(R.id.cancelTxt);

        // setValue runs before setListener and show, so the text and image are in place when the
        // dialog appears.
        this.setValue();
        this.setListener();
        this.dialog.show();
    }

}
