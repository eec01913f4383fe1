/*
 * Response listing selectable reasons, each with an id, a description and an otherReason flag.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class LogoffReason extends BaseResponse{

    public List<Data> data;

    public class Data
    {

        public int id;
        public String description;
        public boolean otherReason;
    }
}
