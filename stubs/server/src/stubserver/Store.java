package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory data of the stand-in web service. Every call is made while holding this object's
 * lock (see StubServer), so nothing here locks by itself.
 */
public class Store {

    public static class User {
        public int id;
        public String userName;
        public String password;
        public String firstName;
        public String lastName;
        public String gender;
        public int age;
        public String email;
        public String phone;
        /** URL of the head picture, or null. */
        public String headPicture;
        public int degree;
        public String profession;
        public long createTime;
    }

    public static class PasswordReset {
        public int userId;
        public long time;
    }

    public static class State {
        public int id;
        public int countryId;
        public String name;
    }

    public static class City {
        public int id;
        public int stateId;
        public String name;
    }

    public static class District {
        public int id;
        public int cityId;
        public String name;
    }

    public static class Category {
        public int id;
        /** 0 for a first-level category. */
        public int parentId;
        public String name;
    }

    /** The server's own address without a trailing slash, e.g. "http://127.0.0.1:8080". */
    public String baseHost = "";

    public final List<User> users = new ArrayList<>();
    public final List<PasswordReset> passwordResets = new ArrayList<>();
    public final List<State> states = new ArrayList<>();
    public final List<City> cities = new ArrayList<>();
    public final List<District> districts = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    /** Picture bytes by file name, served at baseHost + "/pictures/" + name. */
    public final Map<String, byte[]> pictures = new HashMap<>();

    private final Map<String, Integer> lastIds = new HashMap<>();

    /** The next id of a kind of record ("user", "picture", ...), starting at 1. */
    public int nextId(String kind) {
        int id = lastIds.getOrDefault(kind, 0) + 1;
        lastIds.put(kind, id);
        return id;
    }

    public User userById(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    public User userByName(String userName) {
        for (User user : users) {
            if (user.userName != null && user.userName.equals(userName)) {
                return user;
            }
        }
        return null;
    }

    /** Keeps the bytes of a picture and returns its full URL. */
    public String savePicture(byte[] data) {
        String name = "p" + nextId("picture") + ".jpg";
        pictures.put(name, data);
        return baseHost + "/pictures/" + name;
    }

    /** A store holding the records of a seed file (format described in the file itself). */
    public static Store fromSeed(Path file) throws IOException {
        Store store = new Store();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+", 4);
            if (f.length < 4) {
                throw new IOException(file + ":" + (n + 1) + ": expected <kind> <id> <parent> <name>");
            }
            int id = Integer.parseInt(f[1]);
            int parent = Integer.parseInt(f[2]);
            switch (f[0]) {
                case "state": {
                    State state = new State();
                    state.id = id;
                    state.countryId = parent;
                    state.name = f[3];
                    store.states.add(state);
                    break;
                }
                case "city": {
                    City city = new City();
                    city.id = id;
                    city.stateId = parent;
                    city.name = f[3];
                    store.cities.add(city);
                    break;
                }
                case "district": {
                    District district = new District();
                    district.id = id;
                    district.cityId = parent;
                    district.name = f[3];
                    store.districts.add(district);
                    break;
                }
                case "category": {
                    Category category = new Category();
                    category.id = id;
                    category.parentId = parent;
                    category.name = f[3];
                    store.categories.add(category);
                    break;
                }
                default:
                    throw new IOException(file + ":" + (n + 1) + ": unknown kind " + f[0]);
            }
        }
        return store;
    }
}
