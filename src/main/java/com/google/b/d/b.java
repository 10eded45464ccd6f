package com.google.b.d;

import com.google.b.b.a.g;
import com.google.b.b.u;

/** Turns a pending name token into the matching value token. */
final class b extends u {
  @Override public void a(a reader) {
    if (reader instanceof g) {
      g intReader = (g) reader;
      intReader.o();
    } else {
      int p = reader.i;
      if (p == 0) {
        p = a.access$900(reader);
      }
      // Only 12, 13 and 14 are accepted, mapped to 8, 9 and 10 respectively; any other value
      // throws and leaves reader.i unchanged.
      if (p == 13) {
        reader.i = 9;
      } else if (p == 12) {
        reader.i = 8;
      } else if (p == 14) {
        reader.i = 10;
      } else {
        throw new IllegalStateException("Expected a name but was " + reader.f()
            + "  at line " + reader.u() + " column " + reader.v());
      }
    }
  }
}
