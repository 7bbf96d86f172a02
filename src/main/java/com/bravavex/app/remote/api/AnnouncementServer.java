/*
 * Wraps the announcement endpoints of BaseServer's sendPostRequest: marking an announcement read,
 * fetching one announcement and fetching a page of announcements. Each public method builds a
 * string parameter map, posts it, and turns the untyped map result into a ResultVO or
 * AnnouncementVO objects. fillAnnouncement is the shared step that copies response fields into an
 * AnnouncementVO, used by both the single fetch and the list parse. An exception in any public
 * method is logged and turns into a null return.
 */
package com.bravavex.app.remote.api;

import android.content.Context;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.setup.AnnouncementVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementServer extends BaseServer {

	public AnnouncementServer(Context context) {
		super(context);
	}
	
	/**
	 * 设置记录处理结果
	 * @param userId
	 * @param annId
	 * @param cityCode
	 * @return
	 */
	public ResultVO<Integer> markAsRead(String userId, Long annId, Long cityCode) {
		try{
			Map<String, String> params = new HashMap<String, String>();
			// A null annId throws here; the catch below turns that into a null return.
			params.put("id", annId.toString());
			params.put("userId", userId);
			// A missing city is sent as an empty string here, whereas getAnnouncement sends "0"
			// and the list request leaves the key out.
			params.put("cityCode", cityCode == null ? "" : cityCode.toString());
			ResultVO<?> resultVO = sendPostRequest("/news/ann/read/status", params);
			// Null means there was no usable response at all. A response the server rejected still
			// returns an rVO carrying that status.
			if(resultVO==null||resultVO.getResult()==null) return null;
			
			ResultVO<Integer> rVO = new ResultVO<Integer>();
			rVO.setStatus(resultVO.getStatus());
			// The server status is copied first. On failure the result stays null, so callers read
			// the status, not the result.
			if(resultVO.isSuccess()){
				Map<String, Object> map = (Map<String, Object>)resultVO.getResult();
				map = (Map<String, Object>)map.get("data");
				// A successful reply with an empty nested "data" map is downgraded to ERROR.
				// Otherwise its "status" entry becomes the integer result.
				if(CollectionUtil.isEmpty(map)){
					rVO.setStatus(ResultCode.ERROR);		
				}else{
					rVO.setResult(getIntegerResultVal(map.get("status")));
				}	
			}
			
			return rVO;
		}catch(Exception e){
			LogUtil.error("AnnouncementServer", "", e);
		}
		
		return null;
	}
	
	/**
	 * 获取公告信息详情
	 * @param userId
	 * @param annId
	 * @param cityCode
	 * @return
	 */
	public AnnouncementVO getAnnouncement(String userId, Long annId, int version, Long cityCode){
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", annId.toString());
			params.put("userId", userId);
			params.put("type", version +"");
			params.put("cityCode", cityCode == null ? "0" : cityCode.toString());
			ResultVO<?> resultVO = sendPostRequest("/news/ann/show", params);
			AnnouncementVO annVO = null;
			// annVO stays null when the request failed or carried no result, so callers get null
			// both for a server failure and for an exception.
			if(resultVO.isSuccess()&&resultVO.getResult()!=null){
				Map<String, Object> map = (Map<String, Object>)resultVO.getResult();
				annVO = new AnnouncementVO();
				// The single-item reply is mapped from the top-level result map. The list reply is
				// read from its "data" entry instead.
				fillAnnouncement(map, annVO);
			}
			
			return annVO;
		}catch(Exception e){
			LogUtil.error("AnnouncementServer", "", e);
		}
		
		return null;
	}
	
	/**
	 * 获取公告列表
	 * @param userId
	 * @param cityCode
	 * @param maxValue
	 * @param loadDirection
	 * @param pageNum
	 * @return
	 */
	public List<AnnouncementVO> getAnnouncementList(String userId, Long cityCode, Long maxValue, LoadDirection loadDirection, int pageNum){
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			if(cityCode != null) params.put("cityCode", cityCode.toString());
			// pageNum is sent as pageSize, and the load direction is sent as its numeric value in
			// searchType.
			params.put("maxValue", maxValue + "");
			params.put("searchType", loadDirection.getValue() + "");
			params.put("pageSize", pageNum + "");
			params.put("systemType", "1");
			params.put("dataType", "1");
			
			ResultVO<?> rVO = sendPostRequest("/news/ann/list", params);
			// Failure gives null, while a successful reply with no items gives an empty list from
			// parseAnnouncementList, so callers can tell the two apart.
			if(rVO==null||rVO.getResult()==null||!rVO.isSuccess()) return null;
			
			return parseAnnouncementList(rVO);
		}catch(Exception e){
			LogUtil.error("AnnouncementServer", "", e);
		}
		
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private List<AnnouncementVO> parseAnnouncementList(ResultVO<?> resultVO) {
		Map<String, Object> data = (Map<String, Object>) resultVO.getResult();
		List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("data");
		if(CollectionUtil.isEmpty(list)){
			return new ArrayList<AnnouncementVO>();		
		}else{
			List<AnnouncementVO> ret = new ArrayList<AnnouncementVO>();
			// One bad element throws out of fillAnnouncement, and getAnnouncementList then returns
			// null for the whole page.
			for(Map<String, Object> element: list) {
				AnnouncementVO vo = new AnnouncementVO();
				fillAnnouncement(element, vo);
				ret.add(vo);
			}
			
			return ret;
		}
	}
	
	private void fillAnnouncement(Map<String,Object> map, AnnouncementVO annVO) {
		if(map==null)return;
		if(annVO==null)annVO = new AnnouncementVO();
		
		// Each field is read through toString and then parsed. A missing key throws
		// NullPointerException and a non-numeric value throws NumberFormatException, and the
		// caller's catch handles both.
		annVO.setId(Long.valueOf(map.get("id").toString()));
		annVO.setStatus(Integer.valueOf(map.get("newsStatus").toString()));
		annVO.setCreateTime(Long.parseLong(map.get("createTime").toString()));
		annVO.setPublishTime(Long.parseLong(map.get("publishTime").toString()));
		annVO.setUpdateTime(Long.parseLong(map.get("updateTime").toString()));
		annVO.setTitle(map.get("title").toString());
		annVO.setContent(map.get("content").toString());
		annVO.setReadCount(Integer.valueOf(map.get("userReadCount").toString()));
		annVO.setHtmlUrl(map.get("htmlUrl").toString());
	}
}
