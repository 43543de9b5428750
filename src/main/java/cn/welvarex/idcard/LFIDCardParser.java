/*
 * Converts an ID-card recognition JSON response into an LFIDCardResult. The string entry parses
 * the text and hands the object to getIDCardResult, which copies the top-level fields. It then
 * builds an LFIDCard from the info object and an LFIDCardValidity from the validity object,
 * leaving either unset when its object is absent. LFIDCardResultPresenter reports those unset
 * parts as parse failures.
 */
package cn.welvarex.idcard;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LFIDCardParser {

    /**
     * Returns null only for null or empty text. Unparseable text leaves jsonObject null, and the
     * resulting exception in getIDCardResult is caught, giving a result with no fields set.
     */
    public static LFIDCardResult getIDCardResultFromJsonStr(String json) {
        if (!TextUtils.isEmpty(json)) {

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return getIDCardResult(jsonObject);
        }
        return null;
    }

    public static LFIDCardResult getIDCardResult(JSONObject jsonObject) {

        LFIDCardResult result = new LFIDCardResult();
        try {
            result.setRequestId(jsonObject.optString("request_id"));
            result.setStatus(jsonObject.optString("status"));
            result.setImageId(jsonObject.optString("image_id"));
            result.setSide(jsonObject.optString("side"));
            result.setRotate(jsonObject.optString("rotate"));
            result.setType(jsonObject.optString("type"));
            // The image64 value goes into faceImage, which the presenter forwards together with
            // the card.
            result.setFaceImage(jsonObject.optString("image64"));

            JSONObject guessObject = jsonObject.optJSONObject("info");

            if (guessObject != null) {
                LFIDCard guess = new LFIDCard();
                guess.setName(guessObject.optString("name"));
                guess.setSex(guessObject.optString("sex"));
                guess.setNation(guessObject.optString("nation"));
                // The birth date stays as three separate strings and is not combined here.
                guess.setYear(guessObject.optString("year"));
                guess.setMonth(guessObject.optString("month"));
                guess.setDay(guessObject.optString("day"));
                guess.setAddress(guessObject.optString("address"));
                guess.setNumber(guessObject.optString("number"));
                guess.setAuthority(guessObject.optString("authority"));
                guess.setTimelimit(guessObject.optString("timelimit"));
                result.setInfo(guess);
            }

            JSONObject validity = jsonObject.optJSONObject("validity");
            if (validity != null) {
                LFIDCardValidity validityResult = new LFIDCardValidity();
                // optBoolean returns false for a missing key, so an absent flag reads as invalid;
                // for example, a validity object without number gives setNumber(false).
                validityResult.setName(validity.optBoolean("name"));
                validityResult.setSex(validity.optBoolean("sex"));
                validityResult.setBirthday(validity.optBoolean("birthday"));
                validityResult.setAddress(validity.optBoolean("address"));
                validityResult.setNumber(validity.optBoolean("number"));
                validityResult.setAuthority(validity.optBoolean("authority"));
                validityResult.setTimelimit(validity.optBoolean("timelimit"));
                result.setValidity(validityResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
