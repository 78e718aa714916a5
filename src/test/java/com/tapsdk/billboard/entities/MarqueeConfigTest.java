/*
 * Tests MarqueeConfig's JSON constructor, which reads snake_case keys, and toJSON, which writes
 * camelCase keys and enum names. It also covers Java serialization with the nested icon, defaults
 * for absent keys, case-sensitive enum lookup, and rejection of an unreadable colour.
 */
package com.tapsdk.billboard.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarqueeConfigTest {

    @Test
    public void parsesSnakeCaseAndWritesCamelCase() throws Exception {
        // "#80ff0000" is ARGB with alpha 0x80; "#00ff00" has no alpha part and parses as opaque
        // 0xff00ff00.
        MarqueeConfig config = new MarqueeConfig(new JSONObject("{\"default_text_color\":\"#80ff0000\","
                + "\"content_background_color\":\"#00ff00\",\"use_system_font\":false,\"custom_font\":\"f.ttf\","
                + "\"repeat_count\":4,\"icon\":{\"url\":\"http://localhost/i.png\"},"
                + "\"horizontal\":{\"scroll_width_type\":\"fill\",\"scroll_width\":600,\"position\":\"bottomRight\","
                + "\"scroll_margin_x\":1,\"scroll_margin_y\":2,\"position_offset_x\":5,\"position_offset_y\":6}}"));
        // The hex literal is a negative int, because the top bit of 0x80 is set.
        assertEquals(0x80ff0000, config.defaultTextColor);
        assertNull(config.vertical);

        JSONObject json = config.toJSON();
        // toJSON is expected to drop alpha. For example, 0x80ff0000 is written as 0xff0000, and
        // 0xff00ff00 as 0x00ff00.
        assertEquals(0xff0000, json.getInt("defaultTextColor"));
        assertEquals(0x00ff00, json.getInt("contentBackgroundColor"));
        assertFalse(json.getBoolean("useSystemFont"));
        assertEquals("f.ttf", json.getString("customFont"));
        assertEquals(4, json.getInt("repeatCount"));
        assertEquals("http://localhost/i.png", json.getJSONObject("icon").getString("url"));
        JSONObject hor = json.getJSONObject("horizontal");
        // "fill" comes out as FILL and "bottomRight" as BOTTOM_RIGHT.
        assertEquals("FILL", hor.getString("scrollWidthType"));
        assertEquals("BOTTOM_RIGHT", hor.getString("position"));
        // Checks the renamed keys together: scroll_margin_x becomes horizontalScrollMargin and
        // position_offset_x becomes horizontalOffset. A single array comparison shows all five
        // values in one failure message.
        assertEquals("[600, 1, 2, 5, 6]", java.util.Arrays.toString(new int[] {hor.getInt("scrollWidth"),
                hor.getInt("horizontalScrollMargin"), hor.getInt("verticalScrollMargin"),
                hor.getInt("horizontalOffset"), hor.getInt("verticalOffset")}));
    }

    @Test
    public void serializesWithItsIcon() throws Exception {
        MarqueeConfig config = new MarqueeConfig(new JSONObject("{\"icon\":{\"url\":\"http://localhost/i.png\"}}"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writing succeeds only if MarqueeConfig and its icon type are both Serializable;
        // otherwise it throws NotSerializableException.
        new ObjectOutputStream(bytes).writeObject(config);
        MarqueeConfig copy = (MarqueeConfig) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("http://localhost/i.png", copy.icon.url);
    }

    @Test
    public void absentKeysTakeTheDefaults() throws Exception {
        // An empty "vertical" object still creates an Orientation filled with defaults, whereas an
        // absent one leaves the field null.
        MarqueeConfig config = new MarqueeConfig(new JSONObject("{\"vertical\":{}}"));
        assertEquals(Color.WHITE, config.defaultTextColor);
        assertEquals(Color.BLACK, config.contentBackgroundColor);
        assertEquals(1, config.repeatCount);
        assertNull(config.customFont);
        assertNull(config.icon);
        MarqueeConfig.Orientation ver = config.vertical;
        assertEquals(MarqueeConfig.ScrollWidthType.FIXED, ver.screenWidthType);
        assertEquals(MarqueeConfig.Position.TOP, ver.position);
        assertEquals(520, ver.scrollWidth);
        assertEquals(10, ver.horizontalScrollMargin);
        assertEquals(3, ver.verticalScrollMargin);
        // A null customFont is left out of the JSON, not written as null.
        assertFalse(config.toJSON().has("customFont"));
    }

    @Test
    public void fromValueIsCaseSensitiveAndDefaults() {
        // Matching is exact: "Fill" misses "fill" and falls back to FIXED, while "bottomleft" and
        // "" fall back to TOP.
        assertEquals(MarqueeConfig.ScrollWidthType.FIXED, MarqueeConfig.ScrollWidthType.fromValue("Fill"));
        assertEquals(MarqueeConfig.Position.TOP_LEFT, MarqueeConfig.Position.fromValue("topLeft"));
        assertEquals(MarqueeConfig.Position.TOP, MarqueeConfig.Position.fromValue("bottomleft"));
        assertEquals(MarqueeConfig.Position.TOP, MarqueeConfig.Position.fromValue(""));
    }

    @Test
    public void malformedColourAbortsConstruction() {
        // An unparsable colour fails the whole constructor with IllegalArgumentException, so no
        // partly built config is returned.
        assertThrows(IllegalArgumentException.class,
                () -> new MarqueeConfig(new JSONObject().put("default_text_color", "white-ish")));
    }
}
