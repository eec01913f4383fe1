/*
 * Response whose data lists device types, each an integer id and a name.
 */
package com.ixlavex.bean;

import java.util.List;

public class DeviceType extends InnerData {

    public List<Type> data;

    public class Type {

        public int id;
        public String name;
    }
}
