/*
 * SuperRes response adding tcount, top, skip and an initially empty ProfileBean list.
 */
package com.elratra.kleo2.network.response;

import com.elratra.kleo2.network.bean.ProfileBean;

import java.util.ArrayList;

public class SubscribeRes extends SuperRes {

    public int tcount = 0;
    public int top = 0;
    public int skip = 0;
    public ArrayList<ProfileBean> profiles = new ArrayList<>();
}
