/*
 * Sends a batch of image praise operations for one user and turns the server's per-image outcomes
 * into ImagePraiseDTO objects. The map of image id to operation type is flattened into one
 * comma-separated string for the request.
 */
package com.bravavex.app.g.a.misc;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.community.ImagePraiseDTO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片点赞服务类
 */
public class ImagePraiseServer extends BaseServer {
	
	public ImagePraiseServer(Context context){
		super(context);
	}
	
	/**
	 * 点赞
	 * @param userId
	 * @param praiseIds 键:imageId,值:操作类型
	 * @return 
	 */
	public List<ImagePraiseDTO> submitPraises(String userId,Map<String,Integer> praiseIds){
		List<ImagePraiseDTO> dtoList = null;
		try{
			// Each entry becomes imageId:type plus a comma, so {a1→1, b2→0} yields a1:1,b2:0, and
			// the trailing comma is cut below; HashMap iteration decides the order of the pairs.
			StringBuffer sb = new StringBuffer();
			for(String iKey:praiseIds.keySet()){
				sb.append(iKey+":"+praiseIds.get(iKey)+",");
			}
			// With an empty map the length is zero and substring(0, -1) throws, so the method
			// returns null without sending anything.
			String str = sb.toString().substring(0,sb.toString().length()-1);
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId", userId);
			params.put("data", str);
			ResultVO<?> result = sendPostRequest("/image/praise/batch",params);
			
			if(result.isSuccess() && result.getResult() != null){
				dtoList = new ArrayList<ImagePraiseDTO>();
				Map<String,Object> map = (Map<String, Object>) result.getResult();
				List<Map<String,Object>> list = (List<Map<String, Object>>) map.get("data");
				for(Map<String,Object> m:list){
					ImagePraiseDTO dto = new ImagePraiseDTO();
					dto.setUserId(userId);
					dto.setImageId(this.getStringResultVal(m.get("imageId")));
					dto.setOptType(this.getIntegerResultVal(m.get("operateType")));
					// The status goes through toString, so an entry without a status throws and
					// the whole result becomes null.
					dto.setOptStatus(this.getIntegerResultVal(m.get("status").toString()));
					dtoList.add(dto);
				}
			}
		}catch(Exception e){
			LogUtil.logError("ImagePraiseServer", "", e);
			dtoList = null;
		}
		return dtoList;
	}
	
}
