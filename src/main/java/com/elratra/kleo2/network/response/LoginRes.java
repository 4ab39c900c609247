package com.elratra.kleo2.network.response;

/**
 * Login reply. Every field defaults to an empty string until set.
 */
public class LoginRes extends SuperRes{

    public String mid = "";             //사용자 넘버
    public String name = "";            //사용자 이름
    public String profile_img = "";     //사용자 프로필 이미지
    public String edition = "";
    public String state = "";           //상태                  //INIT/ACTIVED/DELETED/BANNED
    public String introduce = "";       //자기소개
    public String income = "";          //수입
    /**
     * Keep it exactly as received, because it is sent back as a request parameter.
     */
    public String authkey = "";         //읽기 키             //파라미터로 붙여야함
    public String gender = "";          //성별                 //MALE/FEMALE
}
