// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** CategoryBiz: the three-level category tree of the seed data. */
public class CategoryBiz {

    private final Store store;

    public CategoryBiz(Store store) {
        this.store = store;
    }

    /** (no properties) -> [{"id","name","is_leaf"}] of the first level. */
    public String queryFirstCate(Params p) {
        return children(0);
    }

    /** pid -> [{"id","name","is_leaf"}] under a first-level category; [] when none. */
    public String querySecondCate(Params p) {
        return children(p.integer("pid"));
    }

    /** pid -> [{"id","name","is_leaf"}] under a second-level category; [] when none. */
    public String queryThirdCate(Params p) {
        return children(p.integer("pid"));
    }

    private String children(int parentId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Category category : store.categories) {
            if (category.parentId == parentId) {
                rows.add(Json.obj("id", category.id, "name", category.name, "is_leaf", isLeaf(category) ? 1 : 0));
            }
        }
        return Json.write(rows);
    }

    private boolean isLeaf(Store.Category category) {
        for (Store.Category other : store.categories) {
            if (other.parentId == category.id) {
                return false;
            }
        }
        return true;
    }
}
