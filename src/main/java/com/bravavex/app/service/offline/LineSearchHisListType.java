/*
 * Subclass of Gson's TypeToken that keeps the generic type List<LineSearchHis> available at
 * runtime for parsing.
 */
package com.bravavex.app.service.offline;

import com.google.gson.reflect.TypeToken;
import com.bravavex.app.domain.route.his.LineSearchHis;

import java.util.List;

class LineSearchHisListType extends TypeToken<List<LineSearchHis>>{
	
}
