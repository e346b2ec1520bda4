/*
 * Gathers form fields through a Builder into an insertion-ordered map, which a form-encoded call
 * such as printOrderDetail can send as its @FieldMap.
 */
package com.ralbevex.yelo.retrofit2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of one request, gathered through a Builder.
 */
public class CommonParams
{
    private final Map<String, String> map;

    private CommonParams(Map<String, String> map)
    {
        this.map = map;
    }

    public Map<String, String> getMap()
    {
        return map;
    }

    public static class Builder
    {
        /**
         * LinkedHashMap keeps the fields in the order they were added; adding a key again replaces
         * its value but keeps its first position.
         */
        private final Map<String, String> map = new LinkedHashMap<>();

        public Builder add(String key, String value)
        {
            map.put(key, value);
            return this;
        }

        public Builder add(String key, int value)
        {
            return add(key, String.valueOf(value));
        }

        public CommonParams build()
        {
            return new CommonParams(map);
        }
    }
}
