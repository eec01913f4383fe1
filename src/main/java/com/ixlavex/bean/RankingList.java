/*
 * Response bean for one page of rankings. hasNextPage tells whether another page follows, and each
 * rankList entry carries an avatar, nickname, used time, like count, sequence and user id.
 */
package com.ixlavex.bean;

import java.util.List;

public class RankingList extends InnerData {

    public DataBean data;


    public class DataBean {
        public boolean hasNextPage;

        public List<RankListBean> rankList;

        public class RankListBean {

            public PictureSpec avatarUrl;

            public String usedTime;

            public String nickName;

            public int likenum;

            public int sequence;

            public int userId;

        }
    }
}
