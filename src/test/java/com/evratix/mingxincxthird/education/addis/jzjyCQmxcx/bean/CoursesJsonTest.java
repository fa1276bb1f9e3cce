/*
 * Parses course JSON into Courses and checks the field rules that the course screens rely on.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a course reads the server's JSON: the rules the course screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoursesJsonTest {

    @Test
    public void readsPriceByPrecedenceAndBuyOnlyFromOne() throws Exception {
        // An id given as the string "7" still reads as 7, and the angle and book-title brackets
        // around the title are removed.
        Courses c = new Courses(new JSONObject("{\"id\":\"7\",\"video_title\":\"<<《Java》>>\",\"mzprice\":{\"price\":30},"
                + "\"v_price\":50,\"isBuy\":1,\"str_tag\":\"a,b,\"}"));
        assertEquals(7, c.getId());
        assertEquals("Java", c.getVideo_title());
        // With no price field, mzprice.price (30) wins over v_price (50).
        assertEquals(30, c.getPrice());
        assertTrue(c.isBuy());
        // The trailing comma in str_tag yields no empty third tag.
        assertArrayEquals(new String[] {"a", "b"}, c.getStr_tag());

        // Here price (12) wins over mzprice.price (30), isBuy "1x" does not count as bought, and
        // with no str_tag the tags are null.
        c = new Courses(new JSONObject("{\"id\":8,\"video_title\":\"x\",\"price\":12,\"mzprice\":{\"price\":30},\"isBuy\":\"1x\"}"));
        assertEquals(12, c.getPrice());
        assertFalse(c.isBuy());
        assertNull(c.getStr_tag());
    }

    @Test
    public void aCourseWithoutIdReadsAsIdZero() throws Exception {
        // A missing id falls back to 0 instead of failing.
        assertEquals(0, new Courses(new JSONObject("{\"video_title\":\"x\"}")).getId());
    }
}
