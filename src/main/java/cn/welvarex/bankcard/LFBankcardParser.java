/*
 * Turns a bank-card recognition JSON response into an LFBankCardResult. The string entry parses
 * the text, and the object entry copies the top-level ids and status. When a nested result object
 * exists, the object entry also fills an LFBankCard from it.
 */
package cn.welvarex.bankcard;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LFBankcardParser {

    /**
     * Returns null only for null or empty input. Malformed JSON leaves jsonObject null, so
     * getBankCardResult hits an exception inside its try and returns a result with nothing set.
     */
    public static LFBankCardResult getBankCardResultFromJsonStr(String json) {

        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return getBankCardResult(jsonObject);
        }
        return null;
    }

    public static LFBankCardResult getBankCardResult(JSONObject jsonObject) {

        LFBankCardResult result = new LFBankCardResult();
        try {
            // optString yields an empty string for an absent key, so missing fields become empty
            // rather than null.
            result.setRequestId(jsonObject.optString("request_id"));
            result.setStatus(jsonObject.optString("status"));
            result.setImageId(jsonObject.optString("image_id"));

            JSONObject resultObject = jsonObject.optJSONObject("result");

            if (resultObject != null) {
                LFBankCard bankCard = new LFBankCard();
                bankCard.setBankName(resultObject.optString("bank_name"));
                bankCard.setCardName(resultObject.optString("card_name"));
                bankCard.setCardType(resultObject.optString("card_type"));
                bankCard.setCardNumber(resultObject.optString("card_number"));
                bankCard.setBankIdentificationNumber(resultObject.optString("bank_identification_number"));

                result.setBankCard(bankCard);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
