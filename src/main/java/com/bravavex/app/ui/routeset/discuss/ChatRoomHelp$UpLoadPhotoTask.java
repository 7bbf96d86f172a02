/*
 * Runs the photo send in the background and shares its state through the helper's fields: it reads
 * photoLocationPath and photoTagsData and writes a fresh imageId, and then onPostExecute on the UI
 * thread either sends an IMAGE message or resets imageId. The Boolean result is true only when one
 * of the uploadImage calls returned true.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * Uploads the photo chosen on the prettify page (up to three tries), saves its tags, then sends it
 * as an image message. On any outcome the loading dialog is closed.
 */
class ChatRoomHelp$UpLoadPhotoTask extends AsyncTask<Void, Integer, Boolean>
{
  final ChatRoomHelp helper;

  public ChatRoomHelp$UpLoadPhotoTask(ChatRoomHelp chatRoomHelp)
  {
    this.helper = chatRoomHelp;
  }

  protected Boolean doInBackground(Void[] params)
  {
    boolean uploadSuccess = false;
    try
    {
      // A blank path uploads nothing and counts as a failed upload.
      if (!StringUtils.isBlank(this.helper.photoLocationPath))
      {
        // A new key is made for each run; the same key goes to saveTags and saveImage below.
        this.helper.imageId = FileUtil.createRandomKey();
        Bitmap bitmap = LocationImageUtil.getBitmap(this.helper.photoLocationPath, this.helper.baseApplication);
        // There are at most three attempts, and the loop stops at the first true; for example,
        // false then true makes two calls.
        for (int i = 0; i < 3 && !uploadSuccess; i++) {
          uploadSuccess = this.helper.uploadImage(bitmap);
        }
        if (uploadSuccess)
        {
          if (!StringUtils.isBlank(this.helper.photoTagsData))
          {
            Long cityCode = null;
            // cityCode stays null when no current city is set.
            if (this.helper.baseApplication.currentCity != null) {
              cityCode = this.helper.baseApplication.currentCity.getCode();
            }
            this.helper.getFileServer().saveTags(this.helper.baseApplication.getUserInfo().getUserId(), this.helper.imageId, this.helper.photoTagsData, cityCode);
          }
          // If saveTags or one of these saves throws, the remaining steps and the recycle are
          // skipped, yet the task still returns true because uploadSuccess is already set.
          LocationImageUtil.saveBitmap(this.helper.photoLocationPath, bitmap, this.helper.baseApplication);
          ImageUtil.saveImage(this.helper.baseApplication, this.helper.mActivity, this.helper.imageId, bitmap, ResourceType.IMAGE_TALK, SizeType.BIG);
        }
        // The bitmap is recycled only after both saves have used it.
        if (bitmap != null && !bitmap.isRecycled()) {
          bitmap.recycle();
        }
      }
    }
    catch (Exception e)
    {
      LogUtil.logError("ChatRoomHelp", "", e);
    }
    return uploadSuccess;
  }

  protected void onPostExecute(Boolean result)
  {
    super.onPostExecute(result);
    this.helper.showHideLoadingDialog(false);
    if (result) {
      this.helper.sendOnClick(MessageType.IMAGE.getValue());
    } else {
      // This resets the key that doInBackground set, so a failed run leaves imageId empty.
      this.helper.imageId = "";
      // No toast is shown once the page is destroyed.
      if (!this.helper.isDestroy) {
        this.helper.show("图片上传失败！");
      }
    }
  }
}
