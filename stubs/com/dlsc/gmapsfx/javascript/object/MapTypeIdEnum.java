// Stand-in for the map library's map types.
package com.dlsc.gmapsfx.javascript.object;

public enum MapTypeIdEnum {
    ROADMAP
}
