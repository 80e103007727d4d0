// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** CantonBiz: provinces, cities and districts of the seed data. */
public class CantonBiz {

    private final Store store;

    public CantonBiz(Store store) {
        this.store = store;
    }

    /** countryId, languageType -> [{"stateId","stateName"}], or [{}] when there are none. */
    public String getStatesByCountryId(Params p) {
        int countryId = p.integer("countryId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.State state : store.states) {
            if (state.countryId == countryId) {
                rows.add(Json.obj("stateId", String.valueOf(state.id), "stateName", state.name));
            }
        }
        return Store.rowsText(rows);
    }

    /** stateId, languageType -> [{"cityId","cityName"}], or [{}] when there are none. */
    public String getCitysByStateId(Params p) {
        int stateId = p.integer("stateId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.City city : store.cities) {
            if (city.stateId == stateId) {
                rows.add(Json.obj("cityId", String.valueOf(city.id), "cityName", city.name));
            }
        }
        return Store.rowsText(rows);
    }

    /** cityId, languageType -> [{"districtId","districtName"}], or [{}] when there are none. */
    public String getDistrictsByCityId(Params p) {
        int cityId = p.integer("cityId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.District district : store.districts) {
            if (district.cityId == cityId) {
                rows.add(Json.obj("districtId", String.valueOf(district.id), "districtName", district.name));
            }
        }
        return Store.rowsText(rows);
    }
}
