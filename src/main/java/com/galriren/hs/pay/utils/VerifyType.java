/*
 * Distinct integer codes, 1 to 4, for finding or revising the login or payment password.
 */
package com.galriren.hs.pay.utils;

public class VerifyType {
    public final static int FIND_LOGIN_PWD = 1;
    public final static int REVISE_LOGIN_PWD = 2;
    public final static int FIND_PAY_PWD = 3;
    public final static int REVISE_PAY_PWD = 4;
}
