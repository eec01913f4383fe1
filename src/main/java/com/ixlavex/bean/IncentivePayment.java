/*
 * Plain holder pairing a contract card URL with an integer incentivePayment value.
 */
package com.ixlavex.bean;

public class IncentivePayment {

    public String contractCardUrl;
    public int incentivePayment;
}
