package com.elratra.kleo2.network.bean;

import java.io.Serializable;

/**
 * Profile summary. Counts and isSubscribe default to 0, so unset values read as none.
 */
public class ProfileBean implements Serializable{

    public String mid = "";             //ID
    public String name = "";            //이름
    public String profile_img = "";     //프로필 이미지
    public String introduce = "";       //소개
    public int isSubscribe = 0;         //구독 여부
    public int count_posting = 0;       //포스팅 수
    public int count_pub = 0;           //구독수
    public int count_sub = 0;           //구독자수
}
