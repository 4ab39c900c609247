/*
 * SuperRes response adding tcount, a callback string and an initially empty NewsBean list.
 */
package com.elratra.kleo2.network.response;

import com.elratra.kleo2.network.bean.NewsBean;

import java.util.ArrayList;

public class NewsRes extends SuperRes{

    public int tcount = 0;
    public String callback = "";
    public ArrayList<NewsBean> list = new ArrayList<>();
}
