package com.bravavex.app.util.image;

import com.google.gson.reflect.TypeToken;
import com.bravavex.app.domain.common.VersionInfo;

import java.util.List;

/**
 * List<VersionInfo>类型的TypeToken
 *
 */
final class VersionListTokenAlt extends TypeToken<List<VersionInfo>>{

}
