/*
 * Serializable check result: result defaults to 0, while msg, alert, and_ver and and_link default
 * to empty strings.
 */
package com.elratra.kleo2.network.bean;

import java.io.Serializable;

public class CheckBean implements Serializable{

    public int result = 0;
    public String msg = "";
    public String alert = "";
    public String and_ver = "";
    public String and_link = "";
}
