package com.galriren.hs.pay.beans;

/**
 * 商户类别/来源的一项（编码 + 名称），供 ChooseMccTypeDialog 选择。
 */
public class CommMerchantBean {
    private String code;
    private String name;

    public CommMerchantBean() {
    }

    public CommMerchantBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
