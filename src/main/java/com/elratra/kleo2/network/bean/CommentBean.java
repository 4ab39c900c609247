package com.elratra.kleo2.network.bean;

import com.elratra.kleo2.adapter.CommentAdapter;

import java.io.Serializable;

public class CommentBean implements Serializable{

    /**
     * Defaults to 332 rather than 0, so an unset comment still carries that type.
     */
    public int type = CommentAdapter.COMMENT_TYPE_1;
    public int cno = 0;                 //댓글 넘버
    public int pid = 0;                 //컨텐츠 넘버
    public String edition = "";
    public String comment = "";         //댓글 내용
    public String regdate = "";         //등록일
    public String mid = "";             //사용자 넘버
    public String profile_img = "";     //사용자 프로필 이미지
    public String name = "";            //사용자 이름
    /**
     * Reply count stays 0 until set.
     */
    public int count_reply = 0;         //댓글수

}
