// Stand-in for the sibling module's kd.tmc.fbp.common.constant.DBRouteConst, a small working replacement.
package kd.tmc.fbp.common.constant;

/**
 * Database routes by name; the route key is what kd.bos.db.DBRoute is built from.
 */
public enum DBRouteConst {
    TMC("tmc");

    private final String routeKey;

    DBRouteConst(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getRouteKey() {
        return routeKey;
    }
}
