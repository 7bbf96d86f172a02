package com.bravavex.app.util;

import com.google.gson.reflect.TypeToken;
import com.bravavex.app.domain.updown.UserUpDownVO;

/**
 * 
 * 上下车信息类型
 * 
 *
 */
final class UserUpDownTypeToken extends TypeToken<UserUpDownVO> {

}
