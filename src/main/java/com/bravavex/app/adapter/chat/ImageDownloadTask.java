/*
 * Background task that gets a user's head-image path through PushTagManager.getUserHeadImg off the
 * UI thread. On the UI thread it then passes that path, the target ImageView and the row position
 * to the adapter's loadHeadImage.
 */
package com.bravavex.app.adapter.chat;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.bravavex.app.chatpush.PushTagManager;

/**
 * 下载
 */
class ImageDownloadTask extends AsyncTask<Void, Void, String> {
    final ChatMsgAdapter adapter;
    private ImageView imageView;
    private String fileId;
    /**
     * Row position captured when the task is created and passed on unchanged once the download
     * finishes.
     */
    private int position;

    public ImageDownloadTask(ChatMsgAdapter adapter, ImageView imageView, String fileId, int position){
        this.adapter = adapter;
        this.imageView = imageView;
        this.fileId = fileId;
        this.position = position;
    }

    @Override
    protected String doInBackground(Void... params) {
        //通过异步加载头像数据
        String imgPath = new PushTagManager().getUserHeadImg(adapter.application, fileId, adapter.audioPlayer);
        return imgPath;
    }
    
    protected void onImageDownloaded(String imgPath){
        super.onPostExecute(imgPath);
        adapter.loadHeadImage(imageView, position, imgPath);
    }

    @Override
    protected void onPostExecute(String imgPath) {
        onImageDownloaded(imgPath);
    }
}
