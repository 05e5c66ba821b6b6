// Stand-in for the browser's JavaScript object: named properties.
package com.teamdev.jxbrowser.js;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class JsObject {

    private final Map<String, Object> properties = new HashMap<>();

    public JsObject put(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Optional<Object> property(String name) {
        return Optional.ofNullable(properties.get(name));
    }
}
