package com.galriren.hs.pay.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 校验例程
 */
public class Checkingroutine {

    /**
     * 身份证号码校验（GB 11643-1999，15 位或 18 位）
     */
    public static class IDCard {

        private static final String[] VALCODE = {"1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2"};
        private static final int[] WI = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        private static final String AREA_CODES =
                ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

        /**
         * 校验身份证号码
         *
         * @param idStr 身份证号（18 位的校验位 X 大小写均可）
         * @return 有效时返回 ""，否则返回错误说明
         * @throws ParseException 出生日期无法解析
         */
        public static String IDCardValidate(String idStr) throws ParseException {
            if (idStr == null) {
                return "身份证号码不能为空。";
            }
            String ai;
            // 号码的长度 15 位或 18 位
            if (idStr.length() != 15 && idStr.length() != 18) {
                return "身份证号码长度应该为15位或18位。";
            }
            // 数字，除最后一位外都为数字
            if (idStr.length() == 18) {
                ai = idStr.substring(0, 17);
            } else {
                ai = idStr.substring(0, 6) + "19" + idStr.substring(6, 15);
            }
            if (!isNumeric(ai)) {
                return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
            }
            // 出生年月是否有效
            String strYear = ai.substring(6, 10);
            String strMonth = ai.substring(10, 12);
            String strDay = ai.substring(12, 14);
            if (!isDate(strYear + "-" + strMonth + "-" + strDay)) {
                return "身份证生日无效。";
            }
            GregorianCalendar gc = new GregorianCalendar();
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            s.setLenient(false);
            Date birth = s.parse(strYear + "-" + strMonth + "-" + strDay);
            if ((gc.get(Calendar.YEAR) - Integer.parseInt(strYear)) > 150
                    || (gc.getTime().getTime() - birth.getTime()) < 0) {
                return "身份证生日不在有效范围。";
            }
            // 地区码是否有效
            if (!AREA_CODES.contains("," + ai.substring(0, 2) + ",")) {
                return "身份证地区编码错误。";
            }
            // 判断最后一位的值
            int totalmulAiWi = 0;
            for (int i = 0; i < 17; i++) {
                totalmulAiWi += Integer.parseInt(String.valueOf(ai.charAt(i))) * WI[i];
            }
            String strVerifyCode = VALCODE[totalmulAiWi % 11];
            if (idStr.length() == 18) {
                if (!(ai + strVerifyCode).equalsIgnoreCase(idStr)) {
                    return "身份证无效，不是合法的身份证号码";
                }
            }
            return "";
        }

        private static boolean isNumeric(String str) {
            return Pattern.compile("[0-9]*").matcher(str).matches();
        }

        private static boolean isDate(String strDate) {
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            s.setLenient(false);
            try {
                s.parse(strDate);
                return true;
            } catch (ParseException e) {
                return false;
            }
        }
    }
}
