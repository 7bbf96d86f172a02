/*
 * Wraps the server's post endpoints: each public method puts its arguments into a string-to-string
 * form map, sends it through the inherited sendPostRequest to a "/post/..." path and turns the
 * reply into PostVO, CommentVO or PraiseDTO objects. Post lists from the general, per-user and
 * stats endpoints all go through parsePostList, which converts the "data" entries into beans and
 * rewrites epoch-millisecond birthday and creation fields as date strings. Exceptions are logged
 * and caught: list and object methods then return null, the int methods return an error code and
 * the boolean methods return false.
 */
package com.bravavex.app.g.a.misc;

import android.content.Context;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.post.CommentVO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.post.PraiseDTO;
import com.bravavex.app.domain.post.ShareVO;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostServer extends BaseServer {
	
	/**
	 * The context goes unchanged to BaseServer; this class keeps no state of its own.
	 */
	public PostServer(Context context) {
		super(context);
	}
	
	/**
	 * <p>
	 * Discription:[组装id]
	 * </p>
	 */
	private String joinIds(List<Long> ids){
		// A null or empty list yields null rather than an empty string; listPostStats then returns
		// before making any request.
		if(CollectionUtils.isEmpty(ids)){
			return null;
		}
		
		StringBuffer buffer = new StringBuffer();
		
		for(Long id : ids){
			buffer.append(id+",");
		}
		
		// Drops the trailing comma, so ids [3, 7] build "3,7," and return "3,7".
		return buffer.substring(0, buffer.length()-1).toString();
	}
	
	/**
	 * <p>Discription:解析动态列表</p>
	 */
	private List<PostVO> parsePostList(ResultVO<?> result) {
		List<PostVO> postList = null;
		// Null is returned both for a failed result and for a successful one with no payload.
		if (result.isSuccess()&&result.getResult()!=null) {
			// The cast below expects this call to have replaced the result with the converted list
			// of PostVO.
			resultConvertMapList2BeanList("data", result, PostVO.class, null);
			
			postList=(List<PostVO>)result.getResult();
			
			for(PostVO postVO:postList){
				// Birthday and creation time come back as millisecond strings; Long.valueOf throws
				// on anything else, and the exception reaches the caller's catch block.
				if(!StringUtils.isBlank(postVO.getBirthday())){
					postVO.setBirthday(DateUtil.formatDate(Long.valueOf(postVO.getBirthday()), "yyyy-MM-dd")); 
				}
				if(!StringUtils.isBlank(postVO.getCreateTime())){
					postVO.setCreateTime(DateUtil.formatDate(Long.valueOf(postVO.getCreateTime()), "yyyy-MM-dd HH:mm:ss")); 
				}
			}
			
			LogUtil.logInfo("PostServer", ">>>>>>>>>>>>>>>>>  postList =  "+postList);
			
		} 
		return postList;
	}
	
	/**
	 * <p>
	 * Discription:[获取动态列表]
	 * </p>
	 * @param visitorId 获取动态的用户Id
	 * @param userId 动态用户Id
	 * @param routeCode 路线Code
	 */
	private List<PostVO> fetchPostList(String visitorId, String userId,Long cityCode,
			int travelWay,Long routeCode,int goBackType,int contentType,Long maxValue,int pageSize,
			LoadDirection loadDirection){
		List<PostVO> postList = null;
		ResultVO<?> result = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("visitorId", visitorId);
			map.put("userId", null);
			
			// A null city or route code is sent as an empty string, while a null maxValue becomes
			// "0".
			map.put("cityCode", cityCode==null?"":cityCode.toString());
			map.put("travelWay", travelWay+"");
			map.put("routeCode", routeCode==null?"":routeCode.toString());
			
			map.put("goBackType", goBackType+"");
			map.put("contentType", contentType+"");
			
			map.put("maxValue", maxValue==null?"0":maxValue.toString());
			map.put("pageSize", pageSize+"");
			// searchType carries the numeric value of the load direction; a null loadDirection
			// throws here and the method returns null.
			map.put("searchType",loadDirection.getValue()+"");
			map.put("type", "0");
			
			LogUtil.logInfo("PostServer", ">>>>>>>>>>>>>>>>>>>>>>>>>>  ReqMethodCons.POST_LIST =  /post/list>>>>>>  map  =   "+map);
			result = sendPostRequest("/post/list",map);
			
			LogUtil.logInfo("PostServer", ">>>>>>>>>>>>>>  result  ==  "+result);
			
			// An unsuccessful reply leaves postList null, the same as an exception does.
			if (result.isSuccess()) {
				postList = parsePostList(result);
			} 
		} catch (Exception e) {
			LogUtil.logError("PostServer", "", e);
		}
		
		return postList;
	}
	
	/**
	 * <p>
	 * Discription:[评论点赞]
	 * </p>
	 */
	public int submitComment(CommentVO commentVO){
		// The result stays SUCCESS unless the server reports a failure status or an exception is
		// caught.
		int result = ResultCode.SUCCESS.getValue();
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", commentVO.getUserId());
			// A null postId throws here, and the method returns ERROR without sending a request.
			map.put("postId", commentVO.getPostId().toString());
			map.put("content", commentVO.getContent());
			map.put("commentType", commentVO.getCommentType()+"");
			map.put("optType", commentVO.getOptType()+"");
			map.put("fatherId", commentVO.getFatherId() == null ? "" : commentVO.getFatherId().toString());
			
			ResultVO<?> resultVO = sendPostRequest("/post/comment", map);
			if(!resultVO.isSuccess()){
				// The server's own status code is passed back unchanged, so callers can tell its
				// failure kinds apart from ERROR.
				result = resultVO.getStatus();
			}else{
				Map<String,?> data = (Map<String,?>)resultVO.getResult();
				// On success the new id is written into the caller's CommentVO; a missing
				// "commentId" entry throws and turns the result into ERROR.
				commentVO.setCommentId(Long.valueOf(data.get("commentId").toString()));
			}
		} catch (Exception e) {
			LogUtil.logError("PostServer", "", e);
			result = ResultCode.ERROR.getValue();
		}
		
		return result;
	}
	
	/**
	 * <p>
	 * Discription:[发布动态]
	 * </p>
	 * @param postVO 动态对象
	 */
	public int publishPost(PostVO postVO){
		int result = ResultCode.SUCCESS.getValue();
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", postVO.getUserId());
			map.put("upId", postVO.getUpId());
			// cityCode and routeCode must be non-null, because toString on null throws before the
			// request and the method then returns ERROR.
			map.put("cityCode", postVO.getCityCode().toString());
			map.put("routeCode", postVO.getRouteCode().toString());
			map.put("goBackType", String.valueOf(postVO.getGoBackType()));
			map.put("travelWay", String.valueOf(postVO.getTravelWay()));
			map.put("travelType", String.valueOf(postVO.getTravelType()));
			map.put("postType", String.valueOf(postVO.getPostType()));
			map.put("contentType", String.valueOf(postVO.getContentType()));
			map.put("content", postVO.getContent());
			map.put("imagePath", postVO.getImagePath());
			map.put("stationSeq", postVO.getStationSeq()+"");
			// A null station code is sent as "0" rather than as an empty string.
			map.put("stationCode", postVO.getStationCode()==null?"0":postVO.getStationCode().toString());
			map.put("stationName", postVO.getStationName());
			map.put("publishAddress", postVO.getPublishAddress());
			map.put("score", postVO.getScore()+"");
			map.put("sendSmsStatus", postVO.getSendSmsStatus()+"");
			map.put("busNo", postVO.getBusNo());
			map.put("busId", postVO.getBusId());
			map.put("sendId", postVO.getSendId());
			map.put("systemType", "1");
			map.put("deviceId", postVO.getDeviceId());
			map.put("lat", postVO.getLat()+"");
			map.put("lng", postVO.getLng()+"");
			
			String routeInfo="";
			
			// Condition ids are joined with commas, so [2, 4] becomes "2,4"; a null or empty list
			// sends an empty routeInfo.
			if(!CollectionUtils.isEmpty(postVO.getConditionIds())){
				for(Integer conditionId:postVO.getConditionIds()){
					routeInfo += conditionId; 
					routeInfo+=",";
				}
				routeInfo = routeInfo.substring(0, routeInfo.length()-1);
			}
			
			map.put("routeInfo", routeInfo);
			
			ResultVO<?> resultVO = sendPostRequest("/post/publish", map);
			if(!resultVO.isSuccess()){
				result = resultVO.getStatus();
			}else{
				Map<String,?> data=(Map<String, ?>) resultVO.getResult();
				// The post id assigned by the server is stored back on the caller's PostVO.
				postVO.setPostId(Long.valueOf(String.valueOf(data.get("postId"))));
			}
		} catch (Exception e) {
			LogUtil.logError("PostServer", "", e);
			result = ResultCode.ERROR.getValue();
		}
		
		return result;
	}
	
	/**
	 * <p>
	 * Discription:[用户分享动态]
	 * </p>
	 */
	public Boolean sharePost(ShareVO shareVO){
		Boolean result = false;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", shareVO.getUserId());
			// A null postId is sent as "0".
			map.put("postId", shareVO.getPostId()==null?"0":shareVO.getPostId()+"");
			map.put("sharePlatIds", shareVO.getSharePlatIds());
			map.put("sourceId", shareVO.getSourceId());
			map.put("type", shareVO.getShareType()+"");
			
			LogUtil.logErrorSimple("PostServer","<<<<<<<<<<<<<<<<<<<<<   "+shareVO.getUserId()+"    "+shareVO.getShareType());
			// Success is judged only by isSuccess; the reply payload is not read.
			result = sendPostRequest("/post/share", map).isSuccess();
		} catch (Exception e) {
			LogUtil.logError("PostServer", "", e);
			result = false;
		}
		
		return result;
	}
	
	/**
	 * <p>
	 * Discription:[获取公共动态列表]
	 * </p>
	 */
	public List<PostVO> listPosts(String visitorId,Long cityCode,
			int travelWay,Long routeCode,int goBackType,int contentType,Long maxValue,int pageSize,
			LoadDirection loadDirection){
		// Passes a null userId, so the query is not tied to one author.
		return fetchPostList(visitorId,null,cityCode,travelWay,routeCode,goBackType,contentType,maxValue,pageSize,loadDirection);
	}
	
	/**
	 * <p>
	 * Discription:[获取用户动态列表]
	 * </p>
	 */
	public List<PostVO> listUserPosts(String visitorId, String userId, int contentType,
			Long maxValue, int pageSize, LoadDirection loadDirection){
		// An empty list is returned only when the server succeeds with no posts; failure paths
		// replace it with null.
		List<PostVO> postList = new ArrayList<PostVO>();
		ResultVO<?> result = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("visitorId", visitorId);
			map.put("contentType", contentType + "");
			map.put("maxValue", maxValue == null ? "0" : maxValue.toString());
			map.put("pageSize", pageSize + "");
			map.put("searchType", loadDirection.getValue() + "");
			
			result = sendPostRequest("/post/list/user", map);
			if (result.isSuccess()&&result.getResult()!=null) {
				// Up/down records come from the "userUpdowns" key of the same reply and are read
				// before parsePostList runs on that reply.
				List<UserUpDownVO> userUpdowns = getBeanList4Result("userUpdowns",
						result, UserUpDownVO.class, null);
				postList = parsePostList(result);
				// The matching step runs only when both lists have entries, and each post takes
				// the first record whose id equals its upId.
				if(!CollectionUtils.isEitherEmpty(postList, userUpdowns)){
					for(PostVO postVO : postList){
						for(UserUpDownVO upDownVO : userUpdowns){
							// A post with a null upId throws here, and the catch then returns null
							// for the whole list.
							if(postVO.getUpId().equals(upDownVO.getId())){
								postVO.setUpdown(upDownVO);
								break;
							}
						}
					}
				}
			} else {
				postList = null;
			}
		} catch (Exception e) {
			LogUtil.logError("PostServer", "", e);
			postList = null;
		}
		return postList;
	}
	
	/**
	 * <p>
	 * Discription:[获取动态的评论列表]
	 * </p>
	 */
	public List<CommentVO> listComments(String currentUserId,String commentUserId,Long postId,
			Long maxValue,int pageSize,LoadDirection loadDirection){
		List<CommentVO> result = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", currentUserId);
			map.put("commentUserId", commentUserId);
			// A null postId throws here, and the method returns null.
			map.put("postId", postId.toString());
			map.put("maxValue", maxValue==null?"0":maxValue.toString());
			map.put("pageSize", pageSize+"");
			map.put("searchType", loadDirection.getValue()+"");
			
			ResultVO<?> resultVO = sendPostRequest("/post/comment/list", map);
			if(resultVO.isSuccess()&&resultVO.getResult()!=null){
				// The reply payload is a map whose "data" entry holds the raw comment maps.
				List<Map<String,?>> data = (List<Map<String, ?>>) ((Map<String,?>)resultVO.getResult()).get("data");
				if(!CollectionUtils.isEmpty(data)){
					// commentId -> raw father comment data
					Map<Long, Map<String,?>> fatherData = new HashMap<Long, Map<String,?>>();
					// Father comments are collected from the raw maps before those maps are
					// converted into beans, keyed by the id of the comment that replies to them.
					for(Map<String,?> dateMap : data){
						Map<String,?> fatherComment = (Map<String, ?>) dateMap.get("fatherComment");
						if(fatherComment != null && !fatherComment.isEmpty()){
							// The commentId must already be a Long, or this cast throws and the
							// method returns null.
							fatherData.put((Long)dateMap.get("commentId"), fatherComment);
						}
					}
					
					Map<Long,CommentVO> fatherMap = new HashMap<Long, CommentVO>();
					for(Long commentId:fatherData.keySet()){
						CommentVO commentVO = new CommentVO();
						// "fatherComment" is excluded so that only the father's own fields are
						// copied into its bean.
						BeanUtil.fillBean(fatherData.get(commentId), commentVO, new String[]{"fatherComment"});
						fatherMap.put(commentId, commentVO);
					}
					
					// After conversion each comment looks up its father by its own id; comments
					// without a father get null.
					resultConvertMapList2BeanList("data", resultVO, CommentVO.class, null);
					
					result = (List<CommentVO>)resultVO.getResult();
					for(CommentVO commentVO:result){
						commentVO.setFatherComment(fatherMap.get(commentVO.getCommentId()));
					}
				}else{
					// Empty data gives an empty list, while an unsuccessful reply or an exception
					// gives null, so callers can tell "no comments" from failure.
					result = new ArrayList<CommentVO>();
				}
			} 
		} catch (Exception e) {
			LogUtil.logError("PostServer", "", e);
			result = null;
		}
		
		return result;
	}
	
	public List<PostVO> listPostStats(final String userId, final List<Long> postIds){
		List<PostVO> result = null;
		try {
			String ids = joinIds(postIds);
			// If either the user id or the joined ids are null or empty, null is returned without
			// making a request.
			if(StringUtils.isAnyEmpty(new String[]{userId,ids})){
				return result;
			}
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("data", ids);
			
			ResultVO<?> resultVO = sendPostRequest("/post/list/stat", map);
			if(resultVO.isSuccess()&&resultVO.getResult()!=null){
				result = parsePostList(resultVO);
			}
		} catch (Exception e) {
			LogUtil.logError("PostServer", "", e);
		}

		return result;
	}
	
	/**
	 * <p>
	 * Discription:[动态的点赞和踩]
	 * </p>
	 */
	public List<PraiseDTO> batchPraise(String userId, Map<Long,Integer> praiseData){
		List<PraiseDTO> praiseList = null;
		try {
			StringBuffer sbuf = new StringBuffer();
			
			// Each entry is encoded as postId:value and joined by commas, so {5:1, 9:2} gives
			// "5:1,9:2" in the map's iteration order; an empty map makes the substring call below
			// throw, and the method then returns null.
			for(Long key:praiseData.keySet()){
				sbuf.append(key + ":"+praiseData.get(key)+",");
			}
			
			String sb = sbuf.toString();
			sb = sb.substring(0,sb.length()-1);
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("data", sb);
			
			ResultVO<?> resultVO = sendPostRequest("/post/praise/batch", map);
			if(resultVO.isSuccess()&&resultVO.getResult()!=null){
				Map<String,?> data = (Map<String,?>)resultVO.getResult();
				List<Map<String,?>> list = (List<Map<String, ?>>) data.get("data");
				
				praiseList = new ArrayList<PraiseDTO>();
				// Each returned entry becomes a PraiseDTO; its userId is copied from the argument,
				// and "operateType" maps to optType.
				for(Map<String,?> map2:list){
					PraiseDTO dto = new PraiseDTO();
					dto.setUserId(userId);
					dto.setPostId(Long.valueOf(map2.get("postId").toString()));
					dto.setOptType(Integer.valueOf(map2.get("operateType").toString()));
					dto.setOptStatus(Integer.valueOf(map2.get("status").toString()));
					
					praiseList.add(dto);
				}
			} 
		} catch (Exception e) {
			LogUtil.logError("PostServer", "", e);
			praiseList = null;
		}
		
		return praiseList;
	}
	
	/**
	 * <p>
	 * Discription:[删除动态]
	 * </p>
	 * @param postId 动态ID
	 */
	public boolean deletePost(String userId, Long postId){
		boolean result = false;
		try {
			Map<String,String> map = new HashMap<String, String>();
			map.put("userId", userId);
			// A null postId throws here, and the method returns false.
			map.put("postId", postId.toString());
			
			ResultVO<?> resultVO = sendPostRequest("/post/delete", map);
			result = resultVO.isSuccess();
		} catch (Exception e) {
			LogUtil.logError("PostServer", "", e);
			result = false;
		}
		
		return result;
	}
	
	/**
	 * <p>
	 * Discription:[获取动态详情]
	 * </p>
	 * @param visitorId 访问者ID
	 * @param postId 动态ID
	 */
	public PostVO getPost(String visitorId,Long postId){
		PostVO postVO = null;
		// A null visitor id or post id returns null without making a request.
		if(CollectionUtils.isEitherNull(visitorId, postId)){
			return postVO;
		}
		
		try {
			Map<String,String> map = new HashMap<String, String>();
			map.put("visitorId", visitorId);
			map.put("postId", postId.toString());
			
			ResultVO<?> resultVO = sendPostRequest("/post/show", map);
			if(resultVO.isSuccess()&&resultVO.getResult()!=null){
				Map<String,?> postData = (Map<String,?>)resultVO.getResult();
				
				Map<String,?> pResult = (Map<String, ?>) postData.get("data");
				// An empty or missing "data" map leaves the result null; otherwise the bean gets
				// the same date formatting that parsePostList applies.
				if(!CollectionUtils.isEmpty(pResult)){
					postVO = new PostVO();
					BeanUtil.fillBean(pResult, postVO, null);
					
					if(!StringUtils.isBlank(postVO.getBirthday())){
						postVO.setBirthday(DateUtil.formatDate(Long.valueOf(postVO.getBirthday()), "yyyy-MM-dd")); 
					}
					if(!StringUtils.isBlank(postVO.getCreateTime())){
						postVO.setCreateTime(DateUtil.formatDate(Long.valueOf(postVO.getCreateTime()), "yyyy-MM-dd HH:mm:ss")); 
					}
				}
			} 
		} catch (Exception e) {
			LogUtil.logError("PostServer", "", e);
			postVO = null;
		}
		
		return postVO;
	}

}
