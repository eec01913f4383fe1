/*
 * One list row of display strings (title, date, status, colour, amount), a link, and int id, type
 * and link flag.
 */
package com.ixlavex.bean;

public class BountyListData {
    public String title;
    public String dateStr;
    public String statusStr;
    public String colorStr;
    public String amountStr;
    public String linkUrl;
    public int id;
    public int type;
    public int islink;
}
