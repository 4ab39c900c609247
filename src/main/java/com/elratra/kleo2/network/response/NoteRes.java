/*
 * SuperRes response adding scount, rcount, a callback string and an initially empty NoteBean list.
 */
package com.elratra.kleo2.network.response;

import com.elratra.kleo2.network.bean.NoteBean;

import java.util.ArrayList;

public class NoteRes extends SuperRes{

    public int scount = 0;
    public int rcount = 0;
    public String callback = "";
    public ArrayList<NoteBean> list = new ArrayList<>();
}
