/*
 * Serializable news item holding newsid, title, subtitle, context, regdate and the author's mid,
 * name and profile_img; every field starts as empty or 0.
 */
package com.elratra.kleo2.network.bean;

import java.io.Serializable;

public class NewsBean implements Serializable{

    public int newsid = 0;
    public String mid = "";
    public String title = "";
    public String subtitle = "";
    public String regdate = "";
    public String name = "";
    public String profile_img = "";
    public String context = "";
}
