/*
 * Response envelope holding a REP_HEAD signature part and a REP_BODY status part; the
 * @HttpResponse annotation makes xUtils pass responses for this type to JsonResponseParser.
 */
package com.galriren.hs.pay.xutils;

import org.xutils.http.annotation.HttpResponse;

/**
 * 服务器响应实体，由JsonResponseParser解析
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PersonInfoBean {

    private SignEntity REP_HEAD;

    private PersonInfoEntity REP_BODY;

    public SignEntity getREP_HEAD() {
        return REP_HEAD;
    }

    public void setREP_HEAD(SignEntity REP_HEADBean) {
        this.REP_HEAD = REP_HEADBean;
    }

    public PersonInfoEntity getREP_BODY() {
        return REP_BODY;
    }

    public void setREP_BODY(PersonInfoEntity REP_BODYBean) {
        this.REP_BODY = REP_BODYBean;
    }

}
