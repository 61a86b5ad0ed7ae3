// Stand-in for io.victoralbertos.jolyglot.JolyglotGenerics (Jolyglot, not on Maven Central): turns the
// cache's items into JSON text and back.
package io.victoralbertos.jolyglot;

import java.lang.reflect.Type;

public interface JolyglotGenerics {
    String toJson(Object src);

    <T> T fromJson(String json, Type typeOfT);
}
