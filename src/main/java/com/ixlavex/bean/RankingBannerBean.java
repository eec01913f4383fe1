/*
 * Response bean whose data is a list of DynamicLinkSpec entries, one per banner.
 */
package com.ixlavex.bean;

import java.util.List;

public class RankingBannerBean extends InnerData {

    public List<DynamicLinkSpec> data;

}
