// Stand-in for the welvarex card-scanner SDK (com.welvarex, not served by any registry): the ID-card scanner screen. Extra "com.welvarex.idcard.recognizeMode" picks the side (0 front,
// 1 back). Front: name / number / address / nation from System properties stub.ocr.idcard.* (plain defaults), sex and
// birth date worked out from the number. Back: stub.ocr.idcard.authority and stub.ocr.idcard.timelimit. The picture is the
// file named by stub.ocr.idcard.frontImage / stub.ocr.idcard.backImage, else a drawn one.
package com.welvarex.idcard;

import cn.welvarex.idcard.LFIDCard;

import com.welvarex.card.CardActivity;
import com.welvarex.utils.StandInPictures;

public class IDCardActivity extends CardActivity {

    public static final String EXTRA_RECOGNIZE_MODE = "com.welvarex.idcard.recognizeMode";
    public static final int ID_CARD_SIDE_FRONT = 0;
    public static final int ID_CARD_SIDE_BACK = 1;

    private int side() {
        return getIntent() == null ? ID_CARD_SIDE_FRONT
                : getIntent().getIntExtra(EXTRA_RECOGNIZE_MODE, ID_CARD_SIDE_FRONT);
    }

    private static String number() {
        return System.getProperty("stub.ocr.idcard.number", "110101199003071233").trim();
    }

    @Override
    protected Object recognize() {
        LFIDCard card = new LFIDCard();
        card.setType("正式");
        if (side() == ID_CARD_SIDE_BACK) {
            card.setSide(ID_CARD_SIDE_BACK);
            card.setAuthority(System.getProperty("stub.ocr.idcard.authority", "北京市公安局东城分局"));
            card.setTimelimit(System.getProperty("stub.ocr.idcard.timelimit", "20150101-20350101"));
            return card;
        }
        String number = number();
        card.setSide(ID_CARD_SIDE_FRONT);
        card.setName(System.getProperty("stub.ocr.idcard.name", "张三"));
        card.setNumber(number);
        card.setAddress(System.getProperty("stub.ocr.idcard.address", "北京市东城区东长安街1号"));
        card.setNation(System.getProperty("stub.ocr.idcard.nation", "汉"));
        if (number.length() == 18) {
            // 第 7-14 位为出生日期，第 17 位奇数为男
            card.setYear(number.substring(6, 10));
            card.setMonth(String.valueOf(Integer.parseInt(number.substring(10, 12))));
            card.setDay(String.valueOf(Integer.parseInt(number.substring(12, 14))));
            card.setSex((number.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        }
        return card;
    }

    @Override
    protected byte[] cardImage() {
        if (side() == ID_CARD_SIDE_BACK) {
            return StandInPictures.load("stub.ocr.idcard.backImage", 428, 270, "ID back");
        }
        return StandInPictures.load("stub.ocr.idcard.frontImage", 428, 270, number());
    }

    @Override
    protected byte[] faceImage() {
        if (side() == ID_CARD_SIDE_BACK) {
            return null;
        }
        return StandInPictures.load("stub.liveness.image", 120, 150, "face");
    }
}
