/*
 * Checks promoteNameToValue on gson's stream reader and tree reader: the pending property name
 * then reads as a string, and skipValue consumes the real value.
 */
package com.google.gson.stream;
import static org.junit.Assert.*;
import com.google.gson.JsonParser;
import com.google.gson.internal.bind.JsonTreeReader;
import java.io.StringReader;
import org.junit.Test;
public class NamePromotionTest {
    /** A pending name (quoted, single-quoted, unquoted; stream or tree) reads back as a value; other tokens throw. */
    @Test public void promotesName() throws Exception {
        JsonReader r = new JsonReader(new StringReader("{\"a\":1,'b':2,c:3}")), t = new JsonTreeReader(JsonParser.parseString("{\"d\":1}"));
        // Lenient mode is needed for the single-quoted and unquoted names.
        r.setLenient(true); r.beginObject();
        // split("") yields "a", "b" and "c".
        for (String n : "abc".split("")) {
            new NamePromotionAccess().promoteNameToValue(r); assertEquals(n, r.nextString()); r.skipValue();
        }
        // After the three pairs the next token is the object's end, so promoting throws.
        assertThrows(IllegalStateException.class, () -> new NamePromotionAccess().promoteNameToValue(r));
        t.beginObject(); new NamePromotionAccess().promoteNameToValue(t); assertEquals("d", t.nextString());
    }
}
