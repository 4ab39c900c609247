/*
 * SuperRes response adding a callback string and an initially empty list of SideMenuBean menus.
 */
package com.elratra.kleo2.network.response;

import com.elratra.kleo2.network.bean.SideMenuBean;

import java.util.ArrayList;

public class SideMenuRes extends SuperRes{

    public String callback = "";
    public ArrayList<SideMenuBean> menus = new ArrayList<>();
}
