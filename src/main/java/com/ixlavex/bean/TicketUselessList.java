/*
 * InnerData response whose data is a whole TicketListBean page.
 */
package com.ixlavex.bean;

public class TicketUselessList extends InnerData {

    public TicketListBean data;
}
