package com.galriren.hs.pay.view.newfunction.bank_code;

import java.util.List;
import java.util.Map;

/**
 * bank.xml 里的一个 city 元素：省份 id 和该省可选的开户行列表。
 * 每个开户行是一个 Map，键为 BANKCODE、BANKNAME、BRANCHCODE（由 MyXmlPullParser 填入）。
 */
public class City {

    private String provinceid;
    private List<Map<String, Object>> banks;

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public List<Map<String, Object>> getBanks() {
        return banks;
    }

    public void setBanks(List<Map<String, Object>> banks) {
        this.banks = banks;
    }

    @Override
    public String toString() {
        return "City{provinceid='" + provinceid + "', banks=" + banks + "}";
    }
}
