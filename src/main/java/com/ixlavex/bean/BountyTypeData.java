/*
 * Pairs an award type name with its int award type.
 */
package com.ixlavex.bean;

public class BountyTypeData {
    public String awardTypeName;
    public int awardType;
}
