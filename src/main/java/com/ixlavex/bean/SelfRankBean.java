/*
 * Response bean for a single ranking entry. Here sequence and lastRank arrive as strings, unlike
 * the int sequence in RankingList, alongside likes, used time, a share flag and an avatar.
 */
package com.ixlavex.bean;

public class SelfRankBean extends InnerData {


    public DataBean data;

    public static class DataBean {

        public String sequence;

        public int likenum;

        public String shareDataDate;

        public String usedTime;

        public String lastRank;

        public String nickName;

        public int userId;
        public boolean share;
        public PictureSpec avatarUrl;



    }
}
