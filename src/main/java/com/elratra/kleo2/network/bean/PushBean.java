package com.elratra.kleo2.network.bean;

import java.io.Serializable;

/**
 * Serializable because MyGcmListenerService passes it to MainActivity as the pushObj Intent extra.
 */
public class PushBean implements Serializable {

    public String type = "";            //노티피케이션 타입
    public int pid = 0;                 //상세화면전용 포스팅 넘버
    public int cno = 0;                 //대댓글화면전용 댓글 넘버
    public String targetId = "";        //대상프로필 아이디

    public String tag = "";
    public String group = "";
    public String hint = "";
    public String msg = "";
    public String title = "";

    public String alias = "";           //추천,대표 구분
}
