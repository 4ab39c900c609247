/*
 * Serializable note entry with message text, msgid, a readed flag, regdate and state, plus owner,
 * mid, name, profile_img and introduce; strings default to empty and ints to 0.
 */
package com.elratra.kleo2.network.bean;

import java.io.Serializable;

public class NoteBean implements Serializable{

    public String owner = "";
    public String state = "";
    public String mid = "";
    public String name = "";
    public String profile_img = "";
    public int readed = 0;
    public String message = "";
    public String regdate = "";
    public int msgid = 0;
    public String introduce = "";
}
