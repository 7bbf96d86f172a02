/*
 * Uploads the photo at help.photoLocationPath in the background, then on the UI thread either
 * sends an IMAGE chat message or reports failure. Each run creates a new imageId on the helper,
 * and that id is cleared again when the upload fails.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.result.SizeType;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.StringUtils;

class RealTimeChatRoomHelp_UpLoadPhotoTask extends AsyncTask<Void, Integer, Boolean> {
    
    private final RealTimeChatRoomHelp help;
    
    RealTimeChatRoomHelp_UpLoadPhotoTask(RealTimeChatRoomHelp help){
        this.help = help;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean uploadSuccess = false;
        
        // With a blank path nothing is uploaded, and the task returns false.
        if(!StringUtils.isBlank(help.photoLocationPath)){
            help.imageId = FileUtil.createRandomKey();
            
            Bitmap bitmap = LocationImageUtil.getBitmap(help.photoLocationPath, help.baseApplication);
            
            // up to three upload attempts
            for(int i=0; i<3; i++){
                uploadSuccess = help.uploadImage(bitmap);
                
                if(uploadSuccess){
                    break;
                }
            }
            
            // After a successful upload, any tags are saved with the current city code (null when
            // no city is set). The bitmap is then written back to the local path and cached as a
            // big talk image under imageId.
            if(uploadSuccess){
                if(!StringUtils.isBlank(help.photoTagsData)){
                    Long cityCode = null;
                    
                    if(help.baseApplication.currentCity!=null){
                        cityCode = help.baseApplication.currentCity.getCode();
                    }
                    
                    help.getFileServer().saveTags(help.baseApplication.getUserInfo().getUserId(), help.imageId, help.photoTagsData, cityCode);
                }
                
                LocationImageUtil.saveBitmap(help.photoLocationPath, bitmap, help.baseApplication);
                ImageUtil.saveImage(help.baseApplication, help.mActivity, help.imageId, bitmap, ResourceType.IMAGE_TALK, SizeType.BIG);
            }
            
            // The decoded bitmap is recycled here on the worker thread whether or not the upload
            // worked.
            if(bitmap!=null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        
        return uploadSuccess;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        
        // The loading dialog is hidden whatever the outcome.
        help.showHideLoadingDialog(false);
        
        if(result){
            help.sendOnClick(MessageType.IMAGE.getValue());
        }else{
            help.imageId = "";
            
            if(!help.isDestroy){
                help.show("图片上传失败！");
            }
        }
        
        // The static source bitmap is released after every run, success or failure.
        if(RealTimeChatRoomHelp.sourcePhotoBitmap!=null){
            RealTimeChatRoomHelp.sourcePhotoBitmap.recycle();
            RealTimeChatRoomHelp.sourcePhotoBitmap = null;
        }
    }
}
