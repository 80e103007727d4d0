// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.util.Map;

/** The properties of one SOAP request: name -> text (null for i:nil="true"). */
public class Params {

    private final Map<String, String> values;

    public Params(Map<String, String> values) {
        this.values = values;
    }

    public boolean has(String name) {
        return values.containsKey(name);
    }

    /** The text of a property, or null when it is missing or nil. */
    public String str(String name) {
        return values.get(name);
    }

    /** The property as an int; 0 when it is missing or blank. */
    public int integer(String name) {
        String text = str(name);
        return isBlank(text) ? 0 : Integer.parseInt(text.trim());
    }

    /** The property as a double; 0 when it is missing or blank. */
    public double dbl(String name) {
        String text = str(name);
        return isBlank(text) ? 0 : Double.parseDouble(text.trim());
    }

    /** The property as a boolean; false when it is missing or blank. */
    public boolean bool(String name) {
        String text = str(name);
        return !isBlank(text) && Boolean.parseBoolean(text.trim());
    }

    @Override
    public String toString() {
        return values.toString();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
