// Stand-in for com.chenenyu.router.RouteTable (Router 1.2.x, not on Maven Central): a module puts its
// route paths and activity classes into the router's map.
package com.chenenyu.router;

import java.util.Map;

public interface RouteTable {
    void handle(Map<String, Class<?>> map);
}
