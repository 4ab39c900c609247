package com.elratra.kleo2.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SideMenuBean implements Serializable {

    /**
     * The type decides which of the other fields the menu row uses.
     */
    public String type = "";                        //타입 TITLE / LINK / MEMO / LABEL
    public String title = "";                       //제목
    public int level = 0;                           //계층 이펙트
    public String head = "";                        //앞글씨(분류)
    public String tail = "";                        //들어가는 텍스트
    public String tail_extended = "";               //확장되면 들어가는 텍스트
    public String action = "";                      //동작 INNER_LINK / OUTER_LINK / DIALOG / FUNCTION / TOGGLE
    /**
     * How hint is read depends on action.
     */
    public String hint = "";                        //INNER: 실행 함수 / OUTER: 이동 URL / DIALOG: 팝업문구
    public String extended = "";                    //안Extended / 온Extended
    /**
     * Child menus nest the same type to any depth, and level carries the indent. The list starts
     * empty, not null.
     */
    public ArrayList<SideMenuBean> submenus = new ArrayList<SideMenuBean>();    //서브 메뉴
}
