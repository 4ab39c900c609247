package com.elratra.kleo2.network.response;

import java.io.Serializable;

public class SuperRes implements Serializable {

    /**
     * Defaults to 400, so a reply whose result was never set reads as a parameter error, not OK.
     */
    public int result = 400;        //200 : OK  400 : Parameter Error   409 : Conflict   401 : Authentication Require   403 : Forbidden   404 : Resource Not Found   500 : Server Error
    public String resultMsg = "";   //결과 메세지
}
