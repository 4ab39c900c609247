/*
 * SuperRes response for postings, adding a sections string, tcount, callback, a PostingBean list,
 * a grouping number and a tag; SectionType names the single-column, double-column, carousel,
 * group-list and profile layouts.
 */
package com.elratra.kleo2.network.response;

import com.elratra.kleo2.network.bean.PostingBean;

import java.util.ArrayList;

public class PostingRes extends SuperRes {

    public enum SectionType {COLUMN_SINGLE, COLUMN_DOUBLE, HORIZONTAL_CAROUSEL, LIST_GROUP, PROFILE_ME, PROFILE_OTHER};

    public String sections = "";
    public int tcount = 0;
    public String callback = "";
    public ArrayList<PostingBean> post = new ArrayList<>();
    public String grouping = "";            //그룹링 번호
    public String tag = "";
}
