package com.elratra.kleo2.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One posting, or a list heading described by the option fields. It is serializable, so it can
 * travel in Intent extras.
 */
public class PostingBean implements Serializable, Cloneable{

    public String type = "";                            //포스팅 타입(TEXT, PHOTO, IMG, BOOK, TEXT, GIF, YOUTUBE)
    public String optionTitle = "";                     //리스트 제목
    public String optionMoreTitle = "";                 //MORE일때 title
    public String optionGrouping = "";                  //그룹 목록에서 쓰임 GR0:일반 GR1~:그룹별 
    public String optionTag = "";                       //태그검색 일때 사용
    public int pid = 0;                                 //컨텐츠 넘버
    public String title = "";                           //컨텐츠 제목
    public String subTitle = "";                        //컨텐츠 부제목
    public String thumbnail_s = "";                      //썸네일 섬네일
    public String thumbnail_r = "";                      //썸네일 원본
    public String name = "";                            //사용자 이름
    public String description = "";                     //캡셔닝
    public String mid = "";                             //사용자 넘버
    public String profile_img = "";                     //사용자 프로필 이미지
    public String tags = "";                            //태그 검색용 태그 null값
    /**
     * isScrap and isLike are int flags that default to 0.
     */
    public int isScrap = 0;                             //북마크 여부
    public int isLike = 0;                              //하트 여부
    public String regdate = "";                         //등록일
    /**
     * Nested postings of the same type make up a group. The list starts empty, not null.
     */
    public ArrayList<PostingBean> group = new ArrayList<PostingBean>();
    public String introduce = "";
    public int isSubscribe = 0;
    public int count_posting = 0;
    public int count_pub = 0;
    public int count_sub = 0;
    public int countComment = 0;
    public int countLike = 0;
    /**
     * Only filled for the profile section. Other postings leave it empty.
     */
    public String special = "";         //프로필 섹션에서만 사용

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
