/*
 * Handles image upload and download over HttpURLConnection, and the image tag endpoints.
 * uploadImage opens a POST connection and writes a multipart/form-data body by hand: the
 * compressed bitmap as one part, then each form field, then the closing delimiter. It then reads
 * the JSON reply through parseResult. downloadImage opens a connection whose URL FileUtils builds
 * from the resource type, id and size, and decodes the stream into a Bitmap. getPhotoTags and
 * saveTags go through BaseServer's sendPostRequest instead.
 */
package com.bravavex.app.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.phototag.PhotoTagInfo;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageService extends BaseServer {
	
	private static String TAG = "FileServer";
	
	/**
	 * Each part opens with hyphens + boundary + lineEnd, and the body ends with hyphens + boundary
	 * + hyphens. The boundary here must match the one named in the Content-Type header.
	 */
	private static String lineEnd = "\r\n"; 
	private static String hyphens = "--"; 
	private static String boundary = "*****"; 
	
	public ImageService(Context context){
		super(context);
	}
	
	private HttpURLConnection openUploadConnection(ResourceType resourceType) throws IOException{
		URL url = new URL(FileUtils.getImageUploadUrl(resourceType));
		LogUtil.logError(TAG, "图片上传：" + FileUtils.getImageUploadUrl(resourceType));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		return conn;
	}
	

	private HttpURLConnection openDownloadConnection(ResourceType resourceType, String fileId,Map<String, String> params) throws IOException{
	    String fileUrl = FileUtils.getFileUrl(resourceType, fileId, params);
	    LogUtil.logErrorSimple(TAG, "下载文件：" + fileUrl);
	    URL url = new URL(fileUrl);
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    // The connect timeout is 5 * 1000 = 5000 ms, and the request method stays the default GET.
	    conn.setConnectTimeout(5 * 1000);
	    conn.setUseCaches(false);
	    return conn;
	}
	
	private void writeBitmap(DataOutputStream dos,Bitmap bitmap) throws IOException{
		dos.writeBytes(hyphens + boundary + lineEnd);
		// The part is always named file1 with filename file.jpg, whatever IMAGE_COMPRESS_FORMAT
		// is. The image is compressed at quality 100 into memory first, so the whole encoded image
		// is held as one byte array before being written.
		dos.writeBytes("Content-Disposition: form-data;name=\"file1\";filename=\"" + "file.jpg" + "\"" + lineEnd + lineEnd);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(AppConfig.IMAGE_COMPRESS_FORMAT, 100, baos);
		byte[] buffer = baos.toByteArray();
		baos.flush();
		baos.close();
		dos.write(buffer);
		dos.writeBytes(lineEnd);
	}
	
	private void writeFormFields(DataOutputStream dos,Map<String,String> params) throws IOException{
		// Entries are written in HashMap iteration order, which is unspecified. writeBytes keeps
		// only the low byte of each char, so keys and values are expected to be single-byte text;
		// a null value is sent as the text "null".
		for(String key : params.keySet()){
        	dos.writeBytes(hyphens + boundary + lineEnd);
        	dos.writeBytes("Content-Disposition: form-data;name=\"" + key + "\";" + lineEnd + lineEnd);
        	dos.writeBytes(params.get(key) + lineEnd);
        }
	}
	
	private boolean parseResult(InputStream is) throws IOException{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
        StringBuffer sb = new StringBuffer(); 
        String line;
        while ((line = reader.readLine()) != null) {
        	sb.append(line);  
        }
    	reader.close();
    	// The wrapper starts as SUCCESS, so the returned flag depends on how resultConvertJson2Map
    	// updates it from the parsed reply.
    	ResultVO<StringBuffer> vo = new ResultVO<StringBuffer>(ResultCode.SUCCESS, sb);
    	resultConvertJson2Map(vo);
		return vo.isSuccess();
	}
	
	public Bitmap downloadImage(ResourceType resourceType, String imageId, SizeType sizeType) {

		Bitmap bitmap = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			// The size type's value travels as the imageType parameter handed to
			// FileUtils.getFileUrl.
			map.put("imageType", sizeType.getValue() + "");
			
			InputStream is = openDownloadConnection(resourceType, imageId, map).getInputStream();
			if (null == is) {
				LogUtil.logErrorSimple(TAG, "图片下载 InputStream null");
			} else {
				LogUtil.logErrorSimple(TAG, "图片下载 InputStream not null ");
				// decodeStream returns null when the data cannot be decoded, so a null bitmap does
				// not always mean the request failed.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				LogUtil.logErrorSimple(TAG, "图片下载 99999999999999999999999999999");
				return bitmap;
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} catch (OutOfMemoryError oe) {
			LogUtil.logError(TAG, "", oe);
			System.gc();
		}

		return bitmap;
	}

	public ResultVO<List<PhotoTagInfo>> getPhotoTags(String userId, String imageId ,Long cityCode) {

		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("imageId", imageId);
			params.put("cityCode", cityCode == null?"":cityCode.toString());
			
			LogUtil.logErrorSimple(TAG, "获取标签" + params);
			ResultVO vo = sendPostRequest("/image/tag/list", params);
			LogUtil.logErrorSimple(TAG, "获取标签" + vo);
			
			// Returns null on no response, failure or exception. On success the list may be empty,
			// and each tag keeps its name and x, y position read from data.list.
			if(vo != null && vo.isSuccess()){
				ResultVO<List<PhotoTagInfo>> data = new ResultVO<List<PhotoTagInfo>>();
				data.setStatus(vo.getStatus());
				
				Map<String, Object> map = (Map<String, Object>) vo.getResult();
				Map<String, Object> resultMap = (Map<String, Object>) map.get("data");
				List<Map<String, Object>> listVal = (List<Map<String, Object>>) resultMap.get("list");
				
				List<PhotoTagInfo> photoTags = new ArrayList<PhotoTagInfo>();
				PhotoTagInfo photoTagInfo = null;
				if(!CollectionUtils.isEmpty(listVal)){
					for(Map<String, Object> val : listVal){
						photoTagInfo = new PhotoTagInfo();
						String name = getStringResultVal(val.get("name"));
						photoTagInfo.setName(name);
						photoTagInfo.setX(getIntegerResultVal(val.get("x")));
						photoTagInfo.setY(getIntegerResultVal(val.get("y")));
						photoTags.add(photoTagInfo);
					}
				}
				data.setResult(photoTags);
				return data;
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
		return null;
	}
	
	public boolean uploadImage(String userId, String imageId, Bitmap bitmap,ResourceType resourceType, Map<String,String> params) {
		HttpURLConnection conn = null;
		boolean result = true;
		try {
			conn = openUploadConnection(resourceType);
			// The file part is written before the form fields, and the response is read only after
			// the closing delimiter is written and the stream closed.
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			LogUtil.logErrorSimple("=====================33", " width = " + bitmap.getWidth() + "    height = " + bitmap.getHeight());
			writeBitmap(dos, bitmap);
			// The caller's map is modified: type, userId and fileId are added to it, replacing any
			// entries with those keys.
			if(null == params){
				params = new HashMap<String,String>();
			}
			params.put("type", resourceType.getValue()+"");
			params.put("userId", userId);
			params.put("fileId", imageId);
			writeFormFields(dos, params);
            dos.writeBytes(hyphens + boundary + hyphens + lineEnd);
            dos.flush();
            dos.close();
            result = parseResult(conn.getInputStream());
		} catch (Exception e) {
			// Any exception, including one from a null bitmap, turns the result into false.
			result = false;
			LogUtil.logError(TAG, "", e);
		} finally {
			conn.disconnect();
		}
		return result;
	}
	
	public boolean saveTags(String userId, String imageId, String tags,Long cityCode) {

		boolean result = false;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("imageId", imageId);
			// tags is sent unchanged as the data field. Exceptions below are swallowed without
			// logging, so any failure just returns false.
			params.put("data", tags);
			params.put("cityCode", cityCode == null?"":cityCode.toString());
			
			LogUtil.logErrorSimple(TAG, "上传标签" + params);
			ResultVO vo = sendPostRequest("/image/tag/batchSave", params);
			LogUtil.logErrorSimple(TAG, "上传标签" + vo);
			
			if(vo != null && vo.isSuccess()){
				result = true;
			}
		}catch(Exception e){
		}
		
		return result;
	}
}
