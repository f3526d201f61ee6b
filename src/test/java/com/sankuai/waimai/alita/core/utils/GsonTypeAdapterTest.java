package com.sankuai.waimai.alita.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Map;

public class GsonTypeAdapterTest {

    /** A whole number keeps all its digits as a Long; a fraction stays a Double. */
    @Test
    public void wholeNumbersKeepEveryDigit() {
        Map<String, Object> map = GsonUtils2.fromJsonToMap("{\"id\":9007199254740993,\"score\":0.5}");
        assertEquals(9007199254740993L, map.get("id"));
        assertEquals(0.5, map.get("score"));
    }
}
