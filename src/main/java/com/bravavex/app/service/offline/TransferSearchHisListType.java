/*
 * Subclass of Gson's TypeToken that keeps the generic type List<TransferSearchHis> available at
 * runtime for parsing.
 */
package com.bravavex.app.service.offline;

import com.google.gson.reflect.TypeToken;
import com.bravavex.app.domain.route.his.TransferSearchHis;

import java.util.List;

class TransferSearchHisListType extends TypeToken<List<TransferSearchHis>>{
	
}
