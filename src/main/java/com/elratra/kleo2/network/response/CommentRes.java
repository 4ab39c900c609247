package com.elratra.kleo2.network.response;

import com.elratra.kleo2.network.bean.CommentBean;

import java.util.ArrayList;

public class CommentRes extends SuperRes{

    public int tcount = 0;      //타입별 카운트
    public int ttcount = 0;     //타입/글번호별 카운트
    public int mcount = 0;      //댓글 수
    public String callback = "";    //이전대댓글 콜백
    /**
     * Starts as an empty list rather than null. The counts default to 0.
     */
    public ArrayList<CommentBean> comments = new ArrayList<>();
}
