/*
 * Turns a JSON push message about a transit card into a BusCard, and renders a card's details into
 * a display string from one of two string-resource templates. Both methods return null instead of
 * throwing when input is missing or malformed.
 */
package com.bravavex.app.util.buscard;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.text.DecimalFormat;
import java.text.MessageFormat;

import org.json.JSONObject;

public class BusCardUtil {

    private static String TAG = "BusCardUtil";

    /**
     * 消息解析
     * 
     * @param message
     */
    public static BusCard parseBusCard(String message) {
        BusCard busCard = null;

        try {

            if (!StringUtils.isBlank(message)) {
                JSONObject jsonObj = new JSONObject(message);

                // optString yields "" and optLong yields 0 for missing fields, so absent values
                // reach the hasEmptyField check rather than throwing.
                String userId = jsonObj.optString("userId");
                String cardNo = jsonObj.optString("cardNo");
                Long cityCode = jsonObj.optLong("cityCode");
                String balance = jsonObj.optString("balance");
                Long time = jsonObj.optLong("time");
                String title = jsonObj.optString("title","");
                String content = jsonObj.optString("content", "");

                // A card is built only when none of the five required values is reported empty.
                // Double.valueOf throws on a non-numeric balance such as "abc", and the catch logs
                // that before null is returned.
                if (!CollectionUtils.hasEmptyField(userId, cityCode, cardNo, balance, time)) {
                    BusCard card = new BusCard();
                    card.setUserId(userId);
                    card.setCardNo(cardNo);
                    card.setCityCode(cityCode);
                    card.setBalance(Double.valueOf(balance));
                    card.setConsumptionTime(time);
                    card.setPushTitle(title);
                    card.setPushContent(content);
                    busCard = card;
                }

            }

        } catch (Exception ex) {
            LogUtil.logError(TAG, "", ex);
        }

        return busCard;
    }

    /**
     * 公交卡文字显示
     * 
     * @param application
     * @param busCard
     * @param flag
     */
    public static String formatCardText(BaseApplication application, BusCard busCard, int flag) {
        String cardText = null;

        if (application != null && busCard != null) {
            try {
                // The city name comes from the application's map keyed by the card's city code,
                // falling back to the literal 公交卡 when it is missing or blank.
                String cityName = application.stationNameMap.get(busCard.getCityCode());

                if (StringUtils.isBlank(cityName)) {
                    cityName = "公交卡";
                }

                // The pattern 0.## drops trailing zeros and keeps at most two decimals: 10.0
                // becomes "10", 12.5 stays "12.5", and 3.456 becomes "3.46".
                String balance = new DecimalFormat("0.##").format(busCard.getBalance());
                String cardNo = busCard.getCardNo();
                String alarmMoney = "10";
                // flag 0 selects the busszli template and any other value selects busyueli.
                // MessageFormat fills {0} with the city name, {1} with the card number, {2} with
                // the balance and {3} with the fixed alarm amount 10.
                String formatText = flag == 0 ? application.getString(R.string.busszli) : application.getString(R.string.busyueli); 
                
                cardText = MessageFormat.format(formatText, cityName, cardNo, balance, alarmMoney);
            } catch (Exception ex) {
                LogUtil.logError(TAG, "", ex);
            }
        }

        return cardText;
    }

}
