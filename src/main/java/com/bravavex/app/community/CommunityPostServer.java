/*
 * Wraps the community post and comment endpoints: each public method builds a map of string
 * parameters, sends it through the inherited sendPostRequest, and turns the returned ResultVO into
 * posts, comments, a pair of post lists or a plain status code. Server response maps are converted
 * into CommunityTopicPost and CommunityTopicPostComment objects by parsePost and parseComment,
 * which all the list and detail methods share. The class keeps no fields, so calls do not depend
 * on each other and can come in any order. Failures come back as null, as an ERROR or PARAMS_NULL
 * status, or as the server's own status, depending on the method.
 */
package com.bravavex.app.community;

import android.content.Context;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseServer, which supplies sendPostRequest and the getLongResultVal, getStringResultVal
 * and getIntegerResultVal converters used to read the untyped response maps; this class adds no
 * fields of its own.
 */
public class CommunityPostServer extends BaseServer{
    
    /**
     * The Context is only handed on to BaseServer; nothing in this class keeps it.
     */
    public CommunityPostServer(Context context){
        super(context);
    }

    /**
     * 将帖子信息解析出来
     */
    private CommunityTopicPost parsePost(Map<String,Object> postMap){
        // Copies one server post map into a new CommunityTopicPost. Several map keys differ from
        // the setter names: postId fills topicPostId, content fills postContext, userId fills the
        // publisher ID and sortVal fills sortValue. Keep both sides in step when a field is added.
        CommunityTopicPost post = new CommunityTopicPost();

        post.setTopicId(getLongResultVal(postMap.get("topicId")));
        post.setTopicTitle(getStringResultVal(postMap.get("topicTitle")));
        post.setTopicImageId(getStringResultVal(postMap.get("topicImageId")));
        
        // From here on, the keys describe the post and its publisher; the same flat map carries
        // both, with no nested user object.
        post.setTopicPostId(getLongResultVal(postMap.get("postId")));
        post.setTopicPostTitle(getStringResultVal(postMap.get("title")));
        post.setPostContext(getStringResultVal(postMap.get("content")));
        post.setPostPublisherId(getStringResultVal(postMap.get("userId")));
        post.setPostPublisherImageId(getStringResultVal(postMap.get("headImg")));
        post.setPostPublisherNickName(getStringResultVal(postMap.get("nickName")));
        post.setPostPublisherSex(getIntegerResultVal(postMap.get("sex")));
        post.setPostPublisherProfession(getStringResultVal(postMap.get("profession")));
        post.setPostPublisherAnonymousName(getStringResultVal(postMap.get("anonymousName")));
        post.setPostCommentCount(getIntegerResultVal(postMap.get("commentCount")));
        post.setPostVisitCount(getIntegerResultVal(postMap.get("visitCount")));
        post.setPostImageId(getStringResultVal(postMap.get("imageId")));
        post.setPostImageIds(getStringResultVal(postMap.get("imageIds")));
        post.setTrafficeWay(getIntegerResultVal(postMap.get("trafficeWay")));
        post.setPraiseType(getIntegerResultVal(postMap.get("praiseType")));
        post.setPraiseGoodCount(getIntegerResultVal(postMap.get("praiseGoodCount")));
        post.setCityCode(getLongResultVal(postMap.get("cityCode")));
        // The key publishAddress is stored as locationAddress; saveComment sends the same key when
        // it posts a comment.
        post.setLocationAddress(getStringResultVal(postMap.get("publishAddress")));
        post.setPostStatus(getIntegerResultVal(postMap.get("postStatus")));
        post.setJingHuaStatus(getIntegerResultVal(postMap.get("jingHuaStatus")));
        post.setZhiDingStatus(getIntegerResultVal(postMap.get("zhiDingStatus")));
        post.setHotStatus(getIntegerResultVal(postMap.get("hotStatus")));
        post.setFavoriteType(getIntegerResultVal(postMap.get("favoriteType")));//是否收藏
        post.setRevelationType(getLongResultVal(postMap.get("revelationType")));//热点编号
        post.setRevelationTypeView(getStringResultVal(postMap.get("revelationTypeView")));//热点名称
        post.setCityName(getStringResultVal(postMap.get("cityName")));
        post.setSystemType(getIntegerResultVal(postMap.get("systemType")));
        // sortVal is read as a long and stored as it is, with no formatting.
        post.setSortValue(getLongResultVal(postMap.get("sortVal")));
        post.setDataType(getIntegerResultVal(postMap.get("dataType")));
        
        // webUrl, webTitle and showImg are copied as plain strings, with no check that they are
        // present.
        post.setWebUrl(getStringResultVal(postMap.get("webUrl")));
        post.setWebTitle(getStringResultVal(postMap.get("webTitle")));
        post.setShowImg(getStringResultVal(postMap.get("showImg")));
        
        // The three timestamps are read as Long values and turned into text below only when they
        // are greater than zero, so a 0 leaves the matching date string unset instead of
        // formatting zero as a date.
        Long birthday = getLongResultVal(postMap.get("birthday"));
        Long createTime = getLongResultVal(postMap.get("createTime"));
        Long updateTime = getLongResultVal(postMap.get("updateTime"));
        
        // Publish and update times use the full date-and-time pattern, while the birthday below
        // uses the date-only pattern yyyy-MM-dd.
        if(createTime > 0)
            post.setPostPublishDateTime(DateUtil.formatDate(createTime, "yyyy-MM-dd HH:mm:ss"));

        if(updateTime > 0){
            post.setPostLastUpdatetime(DateUtil.formatDate(updateTime, "yyyy-MM-dd HH:mm:ss"));
        }
        
        if(birthday > 0){
            post.setPostPublisherBirthday(DateUtil.formatDate(birthday, "yyyy-MM-dd"));
        }
        
        // A level of 0 is stored as 1 and any other value is kept, so level 0 shows as 1 and level
        // 4 stays 4.
        int level = getIntegerResultVal(postMap.get("level"));
        post.setLevel(level==0?1:level);
        
        return post;
    }
    

    /**
     * 将字符串列表拼接成逗号相隔的字符串，列表为空时返回null
     */
    private String joinWithComma(List<String> ids){
    	// Starts as null, so an empty list yields null rather than an empty string, and
    	// listPostStats checks that null before sending anything.
    	String postIds=null;
    	if(!CollectionUtils.isEmpty(ids)){
    		StringBuffer idBuf=new StringBuffer();
    		Iterator<String> ite=ids.iterator();
    		while(ite.hasNext()){
    			// A comma follows every ID, so for the IDs 12 and 34 the buffer holds 12,34,
    			// before trimming.
    			idBuf.append(ite.next()+",");
    		}
    		// Dropping the last character removes the trailing comma, so 12,34, becomes 12,34. The
    		// list is not empty here, so there is always at least one comma to drop.
    		postIds=idBuf.substring(0, idBuf.length()-1).toString();
    	}
    	return postIds;
    }
    
    /**
     * 将评论信息解析出来
     */
    private CommunityTopicPostComment parseComment(Map<String,Object> commentMap){
        //解析帖子的评论
        CommunityTopicPostComment comment = new CommunityTopicPostComment();

        // Mirrors parsePost for comments: postId, commentId and targetCommentId are read as longs,
        // and postTitle names the parent post.
        comment.setTopicPostId(getLongResultVal(commentMap.get("postId")));
        comment.setPostTitle(getStringResultVal(commentMap.get("postTitle")));

        comment.setPostCommentId(getLongResultVal(commentMap.get("commentId")));
        // seq is stored as postCommentSeq; saveComment reads the same key from the save response.
        comment.setPostCommentSeq(getIntegerResultVal(commentMap.get("seq")));
        comment.setCommentContent(getStringResultVal(commentMap.get("content")));
        comment.setCommentImageId(getStringResultVal(commentMap.get("imageId")));
        comment.setTargetCommentId(getLongResultVal(commentMap.get("targetCommentId")));
        
        //发表评论用户的信息
        comment.setCommentUserId(getStringResultVal(commentMap.get("userId")));
        // The commenting user's details sit flat in the same map, under the same key names
        // (headImg, nickName, sex, anonymousName) that parsePost uses for a post's publisher.
        comment.setCommentUserImageId(getStringResultVal(commentMap.get("headImg")));
        comment.setCommentUserNickName(getStringResultVal(commentMap.get("nickName")));
        comment.setCommentUserSex(getIntegerResultVal(commentMap.get("sex")));
        comment.setPraiseType(getIntegerResultVal(commentMap.get("praiseType")));
        comment.setPraiseGoodCount(getIntegerResultVal(commentMap.get("praiseGoodCount")));
        comment.setCommentUserAnonymousName(getStringResultVal(commentMap.get("anonymousName")));
        // A comment's status comes from the key status, whereas posts use postStatus.
        comment.setCommentStatus(getIntegerResultVal(commentMap.get("status")));
        comment.setSystemType(getIntegerResultVal(commentMap.get("systemType")));
        comment.setCityName(getStringResultVal(commentMap.get("cityName")));

        Long createTime = getLongResultVal(commentMap.get("createTime"));
        
        // Same rule as for posts: a level of 0 becomes 1 and any other level is kept.
        int level = getIntegerResultVal(commentMap.get("level"));
        comment.setLevel(level==0?1:level);

        // Unlike parsePost, createTime is checked for null before the comparison, so a null or
        // zero creation time simply leaves the comment's date string unset.
        if(createTime != null && createTime > 0){
            comment.setCommentDateTime(DateUtil.formatDate(createTime, "yyyy-MM-dd HH:mm:ss"));
        }
        
        return comment;
    }
    
    /**
     * 收藏（取消收藏）帖子
     * @param userId 登录用户的ID
     * @param postId 帖子的ID
     * @param type 0为收藏，1为取消收藏
     */
    public int favoritePost(String userId, Long postId, int type){
        // Defaults to ERROR and is replaced by the server's status only after a request has been
        // sent.
        int resultCode = ResultCode.ERROR.getValue();
        
        // An empty user ID or post ID ends the call with PARAMS_NULL before any request, so that
        // status tells the caller nothing was sent.
        if(CollectionUtils.isAnyEmpty(userId, postId))
            return ResultCode.PARAMS_NULL.getValue();
        
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("postId", postId.toString());
            
            ResultVO<?> resultVO = null;
            
            // type 0 favorites the post and type 1 removes the favorite; both endpoints take the
            // same userId and postId parameters.
            if(type == 0) {
                resultVO = sendPostRequest("/community/post/favorite", params);
            }
            else if(type == 1) {
                resultVO = sendPostRequest("/community/post/favorite/delete", params);
            }
            
            // The server's status is returned unchanged, so the caller compares it with the
            // ResultCode values itself.
            resultCode = resultVO.getStatus();
        } 
        catch (Exception e) {
            // Any exception thrown in the try block is logged and turned into ERROR.
            LogUtil.logError("CommunityPostServer","",e);
            return ResultCode.ERROR.getValue();
        }
        
        return resultCode;
    }
    
    /**
     * 新增一条评论
     * @param commentBean
     * @return 返回服务器端产成的评论的ID
     */
    public ResultVO<Long> saveComment(CommunityTopicPostComment commentBean){
        
        // There is no input check and no try/catch here, so a null commentBean, or an exception
        // from the request or from reading the reply, reaches the caller.
        Map<String, String> parms = new HashMap<String, String>();
        // A comment with no target is sent with targetId 0 and a null cityCode is sent as an empty
        // string; the other values go out as they are, including null strings.
        parms.put("targetId",commentBean.getTargetCommentId()==null?"0":commentBean.getTargetCommentId()+"");
        parms.put("userId",commentBean.getCommentUserId());
        parms.put("postId",commentBean.getTopicPostId()+"");
        parms.put("cityCode", commentBean.getCityCode()==null?"":commentBean.getCityCode()+"");
        parms.put("publishAddress", commentBean.getLocationAddress());
        parms.put("imageId", commentBean.getCommentImageId());
        parms.put("content", commentBean.getCommentContent());
        
        // The outgoing parameters and the raw reply are both logged, before and after the request.
        LogUtil.logErrorSimple("CommunityPostServer", "开始请求保存回复信息 : " + parms);
        
        ResultVO<?> resultVO = sendPostRequest("/community/post/comment", parms);
        
        LogUtil.logErrorSimple("CommunityPostServer", "开始保存回复处理返回 : " + resultVO);
        
        ResultVO<Long> commentIdResult = null;
        
        // A null reply gives a null result. Otherwise the reply's status is copied, and the
        // comment ID is filled in only when the server reports success.
        if(resultVO != null){
            commentIdResult = new ResultVO<Long>();
            commentIdResult.setStatus(resultVO.getStatus());
            if(resultVO.isSuccess()){
                // On success the caller's commentBean is updated in place with the values the
                // server assigned, so it matches the stored comment without a reload.
                Map<String, Object> retMap = (Map<String, Object>)resultVO.getResult();
                
                int commentSeq = getIntegerResultVal(retMap.get("seq"));
                commentBean.setPostCommentSeq(commentSeq);
                
                // commentId goes through String.valueOf and then Long.valueOf, so it must be
                // present and in plain integer form; otherwise Long.valueOf throws, and nothing in
                // this method catches it.
                String commentIdStr = String.valueOf(retMap.get("commentId"));
                Long commentId = Long.valueOf(commentIdStr);
                commentBean.setPostCommentId(commentId);
                
                String anonymousName = getStringResultVal(retMap.get("anonymousName"));
                commentBean.setCommentUserAnonymousName(anonymousName);

                Long comdeateTime = getLongResultVal(retMap.get("createTime"));
                
                // A returned cityCode of 0 leaves the bean's own cityCode in place, which is the
                // value that was sent with the request.
                long cityCode = getLongResultVal(retMap.get("cityCode"));
                if(cityCode != 0){
                    commentBean.setCityCode(cityCode);
                }
                
                // The creation time is formatted only when it is non-zero; a 0 keeps whatever date
                // string the bean already had.
                if(!comdeateTime.equals(0L)){
                    commentBean.setCommentDateTime(DateUtil.formatDate(comdeateTime, "yyyy-MM-dd HH:mm:ss"));
                }
                
                // The new comment ID ends up in two places: in the returned result and on the
                // bean.
                commentIdResult.setResult(commentId);
            }
        }
        
        return commentIdResult;
    }
    
    
    /**
     * 查询主题下的帖子列表
     * @param userId 用户ID
     * @param topicId 主题ID
     * @param maxValue 排序的最大值
     * @param cityCode 查询城市
     * @param pageSize 分页大小
     * @param direction 查询的方向
     */
    public ResultVO<List<CommunityTopicPost>> getTopicReplies(String userId, long topicId, Long maxValue, Long cityCode, int pageSize, LoadDirection direction, int searchFlag){
        // Stays null unless userId is non-empty and topicId is non-zero. Invalid input and a
        // caught exception therefore both give null, while a request that reached the server gives
        // a ResultVO.
        ResultVO<List<CommunityTopicPost>> result = null;
        
        if(!CollectionUtils.isAnyEmpty(userId) && topicId != 0){
            try {
                
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("userId", userId);
                parms.put("topicId", topicId+"");
                // A null cityCode is sent as an empty string here, while getHotPosts and
                // getTopicPostsWithTop send 0 in the same case.
                parms.put("cityCode", cityCode==null?"":cityCode.toString());
                parms.put("maxValue", maxValue==null?"0":maxValue.toString());   //如果第一次加载传0
                parms.put("pageSize", pageSize+"");
                // direction is used inside the try block, so a null direction ends in the catch
                // and the method returns null.
                parms.put("searchType", direction.getValue()+"");
                parms.put("searchFlag", String.valueOf(searchFlag));
                
                // systemType is fixed at 1 for this request, as it is in deleteComment and
                // getTopicPostsWithTop.
                parms.put("systemType", "1");
                
                ResultVO<?> resultVO = sendPostRequest("/community/post/list/relpy", parms);
                
                result = new ResultVO<List<CommunityTopicPost>>();
                
                // A missing reply, or a reply with no body, is reported as ERROR inside a returned
                // ResultVO rather than as null.
                if(resultVO == null || resultVO.getResult() == null)
                    result.setStatus(ResultCode.ERROR);
                else{
                    result.setStatus(resultVO.getStatus());
                    if(resultVO.isSuccess()){
                        Map<String, Object> retMap = (Map<String, Object>)resultVO.getResult();
                        
                        // Entries under data are parsed with parsePost, so replies come back as
                        // CommunityTopicPost objects. An empty or absent list leaves the result
                        // null while the status still shows success.
                        List<Map<String, Object>> replyList = (List<Map<String, Object>>)retMap.get("data");
                        if(!CollectionUtils.isEmpty(replyList)){
                            List<CommunityTopicPost> retList = new ArrayList<CommunityTopicPost>();
                            for (Map<String, Object> map : replyList) {
                                CommunityTopicPost replyEntry = parsePost(map);

                                retList.add(replyEntry);
                            }
                            result.setResult(retList);
                        }
                    }
                }
            } 
            catch (Exception e) {
                LogUtil.logError("CommunityPostServer","",e);
                result = null;
            }
        }
        return result;
    }
    
    /**
     * 删除自己发表的评论
     * @param userId 登录用户的ID
     * @param commentId 评论的ID
     */
    public ResultVO<Long> deleteComment(String userId, Long commentId){
        // There is no input check: a null commentId fails at toString inside the try block, and
        // the method returns null.
        ResultVO<Long> result = null;
        
        try {

            Map<String, String> parms = new HashMap<String, String>();
            parms.put("userId", userId);
            parms.put("commentId", commentId.toString());
            parms.put("systemType", "1");
            
            ResultVO<?> resultVO = sendPostRequest("/community/post/comment/delete", parms);
            
            result = new ResultVO<Long>();
            
            // The server's status is used only when the reply has a body; a null reply or a null
            // body becomes ERROR.
            if(resultVO == null || resultVO.getResult() == null)
                result.setStatus(ResultCode.ERROR);
            else{
                result.setStatus(resultVO.getStatus());
            }
        } 
        catch (Exception e) {
            LogUtil.logError("CommunityPostServer","",e);
            result = null;
        }
        
        return result;
    }
    
    /**
     * 根据用户的ID获取自己所有的评论
     * @param currentLoginUserId 当前登录用户的ID
     */
    public ResultVO<List<CommunityTopicPostComment>> getMyComments(String currentLoginUserId, Long maxValue, int pageSize, LoadDirection direction){
        // Returns null for a blank user ID, a null direction or any caught exception. Otherwise it
        // returns a ResultVO whose status tells success from failure.
        ResultVO<List<CommunityTopicPostComment>> result = null;
        
        if(!StringUtils.isBlank(currentLoginUserId) && direction != null){
            try {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("userId", currentLoginUserId);        //登录用户的ID
                parms.put("maxValue", maxValue==null?"0":maxValue.toString());   //如果第一次加载传0
                parms.put("pageSize", pageSize+"");
                parms.put("searchType", direction.getValue()+"");
                
                // Unlike getPostComments, these entries are parsed without their targetComment, so
                // only each comment's own fields are filled.
                ResultVO<?> resultVO = sendPostRequest("/community/post/comment/list/my", parms);
                
                result = new ResultVO<List<CommunityTopicPostComment>>();
                
                if(resultVO == null || resultVO.getResult() == null)
                    result.setStatus(ResultCode.ERROR);
                else{
                    result.setStatus(resultVO.getStatus());
                    if(resultVO.isSuccess()){
                        Map<String, Object> retMap = (Map<String, Object>)resultVO.getResult();
                        
                        List<Map<String, Object>> commentList = (List<Map<String, Object>>)retMap.get("data");
                        // An empty data list leaves the result null with a success status, so
                        // callers must check the list before reading it.
                        if(!CollectionUtils.isEmpty(commentList)){
                            List<CommunityTopicPostComment> retList = new ArrayList<CommunityTopicPostComment>();
                            for (Map<String, Object> map : commentList) {
                                //解析帖子的评论
                                CommunityTopicPostComment comment = parseComment(map);

                                retList.add(comment);
                            }
                            result.setResult(retList);
                        }
                    }
                }
            } 
            catch (Exception e) {
                LogUtil.logError("CommunityPostServer","",e);
                result = null;
            }
        }
        return result;
    }
    
    /**
     * 检查用户是否读取过这贴子
     * @param userId 要检查登录用户的ID
     * @param postId 要检查帖子的ID
     */
    public ResultVO<Integer> getReadStatus(String userId, Long postId, Long greadCityCode){
        // This method returns null when the reply or its body is missing, whereas getTopicReplies,
        // deleteComment, getMyComments and getHotPosts return an ERROR status in that case.
        ResultVO<Integer> result = null;
        
        try {
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("userId", userId);
            // postId is used without a null check, so a null ID throws here and the catch returns
            // null.
            parms.put("postId", postId.toString());
            parms.put("cityCode", greadCityCode==null?"":greadCityCode.toString());
            
            ResultVO<?> resultVO = sendPostRequest("/community/post/read/status", parms);
            
            if(resultVO == null || resultVO.getResult() == null)
                return null;
            
            result = new ResultVO<Integer>();
            result.setStatus(resultVO.getStatus());
            if(resultVO.isSuccess()){
                Map<String, Object> retMap = (Map<String, Object>)resultVO.getResult();
                // The read flag sits in a nested data map; if that map is empty or absent, a
                // success status is downgraded to ERROR.
                Map<String, Object> dataMap = (Map<String, Object>)retMap.get("data");
                if(CollectionUtils.isEmpty(dataMap)){
                    result.setStatus(ResultCode.ERROR);
                }
                else{
                    // The status value is returned unchanged as the integer result.
                    int readStatus = getIntegerResultVal(dataMap.get("status"));
                    
                    result.setResult(readStatus);
                }
            }
        } 
        catch (Exception e) {
            LogUtil.logError("CommunityPostServer","",e);
            result = null;
        }
        
        return result;
    }
    
    /**
     * 根据传递参数获取热门帖子列表
     * @param userId
     * @param cityCode
     * @param maxValue 排序值的最大值，如果不是第一次加载用于分页
     * @param direction 判断是从后到前，还是从新到旧加载的标识
     */
    public ResultVO<List<CommunityTopicPost>> getHotPosts(String userId, Long cityCode, Long topicId, Long maxValue, int pageSize, LoadDirection direction){
        
        try {
            // Unlike getTopicReplies, this method does not check its input: every argument is
            // sent, and a null cityCode, topicId or maxValue is sent as 0.
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("userId", userId);
            parms.put("cityCode", cityCode==null?"0":cityCode.toString());
            // The topic ID goes out under the key id, not topicId as in the other list requests.
            parms.put("id", topicId==null?"0":topicId.toString());
            parms.put("maxValue", maxValue==null?"0":maxValue.toString());   //如果第一次加载传0
            parms.put("pageSize", pageSize+"");
            // A null direction throws here, and the method then returns null after the catch.
            parms.put("searchType", direction.getValue()+"");
            
            LogUtil.logErrorSimple("CommunityPostServer", "获取热门"+parms);
            ResultVO<?> resultVO = sendPostRequest("/community/post/list/hot", parms);
            LogUtil.logErrorSimple("CommunityPostServer", "热门返回"+resultVO);
            
            ResultVO<List<CommunityTopicPost>> postListResultVO = new ResultVO<List<CommunityTopicPost>>();
            
            // Same reply handling as getTopicReplies: a missing reply or body gives ERROR, and
            // success with no data gives a null result list.
            if(resultVO == null || resultVO.getResult() == null)
                postListResultVO.setStatus(ResultCode.ERROR);
            else{
                postListResultVO.setStatus(resultVO.getStatus());
                if(resultVO.isSuccess()){
                    Map<String, Object> retMap = (Map<String, Object>)resultVO.getResult();
                    
                    List<Map<String, Object>> postList = (List<Map<String, Object>>)retMap.get("data");
                    
                    if(!CollectionUtils.isEmpty(postList)){
                        List<CommunityTopicPost> retList = new ArrayList<CommunityTopicPost>();
                        for (Map<String, Object> map : postList) {
                            CommunityTopicPost post = parsePost(map);
    
                            retList.add(post);
                        }
                        postListResultVO.setResult(retList);
                    }
                }
            }
            return postListResultVO;
        } 
        catch (Exception e) {
            LogUtil.logError("CommunityPostServer","",e);
        }
        
        // Reached only after an exception has been caught.
        return null;
    }
    
    /**
     * 查询指定ID的帖子
     * @param userId 当前登录用户的ID
     * @param postId 帖子ID
     * @param cityCode 城市的编码
     */
    public CommunityTopicPost getPost(String userId, Long postId, Long cityCode, int type){
        
        // An empty user ID or post ID returns null before any request. A failed or empty reply
        // also returns null, so null alone does not say which of these happened.
        if(CollectionUtils.isAnyEmpty(userId, postId)){
            return null;
        }
        
        try {
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("userId", userId);
            parms.put("postId", postId.toString());
            parms.put("cityCode", cityCode==null?"0":cityCode.toString());
            // type is passed through unchanged; this method does not interpret it.
            parms.put("type", type+"");
            
            ResultVO<?> resultVO = sendPostRequest("/community/post/show", parms);
            
            CommunityTopicPost retPost = null;
            // resultVO is used without a null check; if it is null, the resulting exception is
            // caught and the method returns null.
            if(resultVO.isSuccess() && resultVO.getResult() != null){
                Map<String, Object> retMap = ((Map<String, Object>)resultVO.getResult());
                
                // The post arrives as a single map under data; an empty map leaves retPost null.
                Map<String, Object> dataMap = (Map<String, Object>)retMap.get("data");
                if(!CollectionUtils.isEmpty(dataMap)){
                    retPost = parsePost(dataMap);
                }
            }
            return retPost;
        } 
        catch (Exception e) {
            LogUtil.logError("CommunityPostServer","",e);
        }
        
        return null;
    }
    
    /**
     * 获取主题下面的帖子列表和置顶帖子列表
     * @param currentLoginUserId   登录用户的ID
     * @param topicId
     * @param cityCode
     * @param maxValue 排序的最大值，如果不是第一次加载用于分页
     * @param direction 判断是从后到前，还是从新到旧加载的标识
     * @param loadTopFlag 是否加载置顶帖子的标识
     * @return 如果返回null，即是请求网络错误或服务器错误
     */
    public List<List<CommunityTopicPost>> getTopicPostsWithTop(String currentLoginUserId, long topicId, Long cityCode, Long maxValue, int pageSize, LoadDirection direction, int loadTopFlag, int searchFlag){
        // Null means bad input or a failed request. On success the list always has exactly two
        // entries: index 0 holds the page of posts and index 1 holds the top posts.
        List<List<CommunityTopicPost>> retList = null;
        
        if(!CollectionUtils.isAnyEmpty(currentLoginUserId)
            && topicId != 0){
            // The outer list is created before the request so that both inner lists can be added
            // in a fixed order after parsing.
            retList = new ArrayList<List<CommunityTopicPost>>();
            try {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("userId", currentLoginUserId);
                parms.put("searchFlag", String.valueOf(searchFlag));
                parms.put("cityCode", cityCode==null?"0":cityCode.toString());
                parms.put("topicId", topicId+"");
                parms.put("maxValue", maxValue==null?"0":maxValue.toString());   //如果第一次加载传0
                parms.put("pageSize", pageSize+"");
                parms.put("searchType", direction.getValue()+"");
                // loadTopFlag is only passed on to the server; if the reply has no topPostList,
                // the second inner list is simply empty.
                parms.put("loadTopFlag", loadTopFlag+"");
                
                // type and systemType are both fixed at 1 for this endpoint.
                parms.put("type", "1");
                parms.put("systemType", "1");
                
                LogUtil.logErrorSimple("CommunityPostServer", "获取主题下帖子列表" + parms);
                
                ResultVO<?> resultVO = sendPostRequest("/community/postNewsTask/list", parms);
                
                LogUtil.logErrorSimple("CommunityPostServer", "获取主题下帖子列表" + resultVO);
                
                // The reply must report success and carry a body. Any other reply resets retList
                // to null, so callers never get an outer list with fewer than two entries.
                if(resultVO.isSuccess() && resultVO.getResult() != null){
                    Map<String, Object> retMap = (Map<String, Object>)resultVO.getResult();
                    
                    List<Map<String, Object>> postList = (List<Map<String, Object>>)retMap.get("data");
                    List<Map<String, Object>> topPostList = (List<Map<String, Object>>)retMap.get("topPostList");
                    
                    List<CommunityTopicPost> allPostList = new ArrayList<CommunityTopicPost>();
                    List<CommunityTopicPost> topPosts = new ArrayList<CommunityTopicPost>();
                    
                    // Both inner lists are created even when their source is empty, which keeps
                    // the two-entry shape.
                    if(!CollectionUtils.isEmpty(postList)){
                        for (Map<String, Object> map : postList) {
                            CommunityTopicPost post = parsePost(map);
                            allPostList.add(post);
                        }
                    }
                    
                    if(!CollectionUtils.isEmpty(topPostList)){
                        for (Map<String, Object> map : topPostList) {
                            CommunityTopicPost post = parsePost(map);
                            topPosts.add(post);
                        }
                    }
                    
                    retList.add(allPostList);
                    retList.add(topPosts);
                }
                else
                    retList = null;
            } 
            catch (Exception e) {
                retList = null;
                LogUtil.logError("CommunityPostServer","",e);
            }
        }
        
        return retList;
    }
    
    /**
     * 获取用户的帖子
     * @param currentLoginUserId 查询用户的ID   
     * @param maxValue 排序值的最大值，如果不是第一次加载用于分页
     * @param pageSize 分页大小 
     * @param direction 判断是从后到前，还是从新到旧加载的标识
     * @param listType 列表类型，1我的帖子，2我收藏的帖子
     * 
     * @return 帖子列表，如果返回null，即是请求网络错误或服务器错误
     */
    public List<CommunityTopicPost> getMyPosts(String currentLoginUserId, Long maxValue, int pageSize, LoadDirection direction, int listType){
        
        // Returns null for an empty user ID, a reply that does not succeed or a caught exception,
        // and an empty list when the server succeeds but sends no posts.
        List<CommunityTopicPost> retList = null;
        
        if(CollectionUtils.isAnyEmpty(currentLoginUserId)){
            return retList;
        }
        
        try {
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("userId", currentLoginUserId);
            parms.put("maxValue", maxValue==null?"0":maxValue.toString());   //如果第一次加载传0
            parms.put("pageSize", pageSize+"");
            parms.put("searchType", direction.getValue()+"");
            
            //请求哪个地址
            String url = null;
            
            // listType chooses the endpoint: 1 for posts the user published and 2 for posts the
            // user favorited; both take the same parameters.
            if(listType == 1)       //我发表的帖子
                url = "/community/post/list/myPost";
            else if(listType == 2)  //我收藏的帖子
                url = "/community/post/list/myFavorite";
            
            ResultVO<?> resultVO = sendPostRequest(url, parms);
            
            if(resultVO.isSuccess() && resultVO.getResult() != null){
                Map<String, Object> retMap = (Map<String, Object>)resultVO.getResult();
                
                List<Map<String, Object>> postList = (List<Map<String, Object>>)retMap.get("data");
                
                // An empty or absent data list returns a new empty list, which is distinct from
                // the null used for failures.
                if(CollectionUtils.isEmpty(postList))
                    return new ArrayList<CommunityTopicPost>();
                
                retList = new ArrayList<CommunityTopicPost>();
                
                for (Map<String, Object> map : postList) {
                    CommunityTopicPost post = parsePost(map);
                    
                    retList.add(post);
                }
            }
            
            return retList;
        } 
        catch (Exception e) {
            LogUtil.logError("CommunityPostServer","",e);
        }

        return null;
    }

    /**
     * 根据帖子的ID获取指定帖子的评论
     * @param currentLoginUserId 当前登录用户的ID
     * @param postId 帖子的ID
     * @param maxValue 排序值的最大值，如果不是第一次加载用于分页
     * @param pageSize 分页大小
     * @param direction 判断是从后到前，还是从新到旧加载的标识
     * @return 评论列表
     * 如果返回null，即是请求网络错误或服务器错误
     */
    public List<CommunityTopicPostComment> getPostComments(String currentLoginUserId, Long postId, Long maxValue, int pageSize, LoadDirection direction){
        
        // retList stays null on bad input or failure and becomes an empty list once the server
        // reports success, so success with no comments gives an empty list.
        List<CommunityTopicPostComment> retList = null;
        List<Map<String, Object>> commentList = null;
        
        // A blank user ID or a null postId is logged and answered with null, without sending a
        // request.
        if(StringUtils.isBlank(currentLoginUserId) || postId == null){
            LogUtil.logErrorSimple("CommunityPostServer", "查询社区帖子评论参数为空");
            return retList;
        }
        
        try {
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("userId", currentLoginUserId);        //登录用户的ID
            parms.put("postId", postId.toString());
            parms.put("maxValue", maxValue==null?"0":maxValue.toString());   //如果第一次加载传0
            parms.put("pageSize", pageSize+"");
            parms.put("searchType", direction.getValue()+"");
            
            ResultVO<?> resultVO = sendPostRequest("/community/post/comment/list", parms);
            
            if(resultVO.isSuccess() && resultVO.getResult() != null){
                Map<String, Object> retMap = (Map<String, Object>)resultVO.getResult();
                retList = new ArrayList<CommunityTopicPostComment>();
                
                commentList = (List<Map<String, Object>>)retMap.get("data");
                
                if(!CollectionUtils.isEmpty(commentList)){
                    for (Map<String, Object> map : commentList) {
                        //解析帖子的评论
                        CommunityTopicPostComment comment = parseComment(map);
                        // A comment may carry the comment it replies to as a nested targetComment
                        // map; that map is parsed with the same parseComment and attached to the
                        // reply.
                        Map<String, Object> targetComment = (Map<String, Object>)map.get("targetComment");
                        
                        // An empty nested map is skipped, so targetComment stays unset both for
                        // top-level comments and for empty objects.
                        if(targetComment != null && targetComment.size() > 0){
                            CommunityTopicPostComment targetCommentBean = parseComment(targetComment);
                            comment.setTargetComment(targetCommentBean);
                        }

                        retList.add(comment);
                    }
                }
            }
        } 
        catch (Exception e) {
            // Failures here are logged through logInfoWithThrowable, unlike the logError calls
            // elsewhere in this class, and then reported as null.
            LogUtil.logInfoWithThrowable("CommunityPostServer","",e);
            retList = null;
        }
        
        return retList;
    }
    
    /**
     * 查询主题下帖子的评论数
     * @param postIds 帖子的ID列表，以逗号拼接后发送
     * @param cityCode 查询城市编码
     * @return  如果返回null，即是请求网络错误或服务器错误
     */
    public List<CommunityTopicPost> listPostStats(String currentLoginId,Long cityCode,List<String> postIds){
        try {
        	// The IDs are joined first so the joined value can be checked together with the user
        	// ID; an empty list joins to null.
        	String postIdsStr=joinWithComma(postIds);
        	
        	if(StringUtils.isAnyEmpty(currentLoginId,postIdsStr)){
        		return null;
        	}
        	
        	Map<String, String> parms = new HashMap<String, String>();
        	parms.put("userId",currentLoginId);
        	// The joined IDs go out under the key data, for example 12,34 for posts 12 and 34.
        	parms.put("data",postIdsStr);
        	parms.put("cityCode", cityCode==null?"0":cityCode.toString());
        	
        	LogUtil.logErrorSimple("CommunityPostServer", "获取评论数：" + parms);
        	
            ResultVO<?> resultVO = sendPostRequest("/community/postNews/list/stat", parms);
            
            LogUtil.logErrorSimple("CommunityPostServer", "获取评论数：" + resultVO);
            
            List<CommunityTopicPost> retList=null;

            // Each entry is parsed with parsePost, so the stats come back as CommunityTopicPost
            // objects. Success with no data gives an empty list; any other reply gives null.
            if(resultVO.isSuccess() && resultVO.getResult() != null){
                retList = new ArrayList<CommunityTopicPost>();
                Map<String, Object> retMap = (Map<String, Object>)resultVO.getResult();
                List<Map<String, Object>> postList = (List<Map<String, Object>>)retMap.get("data");

                if(!CollectionUtils.isEmpty(postList)){
                	 for (Map<String, Object> map : postList) {
                         CommunityTopicPost post = parsePost(map);
                         retList.add(post);
                     }
                }
            }
            return retList;
        } 
        catch (Exception e) {
            LogUtil.logError("CommunityPostServer","",e);
        }
        
        return null;
    }
    
    /**
     * 根据帖子的ID，删除指定的帖子
     * @param currentLoginUserId 删除者登录用户的ID
     * @param postId 帖子的ID
     * @return 返回状态码
     */
    public int deleteMyPost(String currentLoginUserId, Long postId){
        // Starts at ERROR and is returned only after the catch; the normal path returns the
        // server's status directly.
        int netStatus = ResultCode.ERROR.getValue();

        // A missing post ID or user ID returns PARAMS_NULL without sending a request.
        if(CollectionUtils.isEmpty(postId) || CollectionUtils.isAnyEmpty(currentLoginUserId))
            return ResultCode.PARAMS_NULL.getValue();

        try {
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("userId", currentLoginUserId);
            parms.put("postId", postId+"");
            
            ResultVO<?> resultVO = sendPostRequest("/community/post/mypost/delete", parms);
            
            // The server's status is passed on unchanged.
            return resultVO.getStatus();
        } 
        catch (Exception e) {
            LogUtil.logError("CommunityPostServer","",e);
            netStatus = ResultCode.ERROR.getValue();
        }
        
        return netStatus;
    }
    
    /**
     * 记录用户的浏览记录
     * @param userId 用户登录ID
     * @param postId 帖子的ID
     * @param cityCode 浏览城市编码
     * @param type 浏览类型
     * @return 返回状态码
     */
    public int recordVisit(String userId, Long postId, Long cityCode, int type){
        // Works the same way as deleteMyPost: PARAMS_NULL for missing IDs, the server's status
        // when the request completes, and ERROR after an exception.
        int netStatus = ResultCode.ERROR.getValue();
        
        if(CollectionUtils.isAnyEmpty(userId, postId))
            return ResultCode.PARAMS_NULL.getValue();

        try {
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("userId", userId);
            parms.put("postId", postId+"");
            // A null cityCode is sent as an empty string, and type is sent as given.
            parms.put("cityCode", cityCode==null?"":cityCode.toString());
            parms.put("type", type+"");
            
            ResultVO<?> resultVO = sendPostRequest("/community/post/visit", parms);
            
            return resultVO.getStatus();
        } 
        catch (Exception e) {
            LogUtil.logError("CommunityPostServer","",e);
            netStatus = ResultCode.ERROR.getValue();
        }
        
        return netStatus;
    }
}
