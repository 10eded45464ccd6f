/*
 * Lets a caller read a just-peeked name as a value. A JsonTreeReader does this itself. For a
 * streaming reader, the buffered peek result is rewritten in place, so the next read returns the
 * name's text as a value.
 */
package com.google.gson.stream;

import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.bind.JsonTreeReader;

import java.io.IOException;

/** Turns a pending name token into the matching value token. */
final class NamePromotionAccess extends JsonReaderInternalAccess {
  @Override public void promoteNameToValue(JsonReader reader) throws IOException {
    if (reader instanceof JsonTreeReader) {
      ((JsonTreeReader) reader).promoteNameToValue();
    } else {
      // peeked is 0 when nothing is buffered yet, so doPeek fills it in first.
      int p = reader.peeked;
      if (p == 0) {
        p = reader.doPeek();
      }
      // Only 12, 13 and 14 are accepted, mapped to 8, 9 and 10 respectively; any other value
      // throws and leaves reader.peeked unchanged.
      if (p == 13) {
        reader.peeked = 9;
      } else if (p == 12) {
        reader.peeked = 8;
      } else if (p == 14) {
        reader.peeked = 10;
      } else {
        // The message names the token that was found and where it is.
        throw new IllegalStateException("Expected a name but was " + reader.peek()
            + reader.locationString());
      }
    }
  }
}
