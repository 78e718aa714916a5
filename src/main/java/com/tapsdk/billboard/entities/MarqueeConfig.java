/*
 * Holds display settings for a scrolling text banner: colours, font choice, repeat count, an
 * optional icon and separate horizontal and vertical layouts. The constructor reads snake_case
 * keys from a JSON object and fills in defaults for absent keys. toJSON writes the same values
 * back under camelCase keys, masks colours to RGB and writes enums by their constant names. Nested
 * objects are created only when their JSON object is present, so icon, horizontal and vertical may
 * be null.
 */
package com.tapsdk.billboard.entities;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MarqueeConfig implements Serializable {

    // 默认文字颜色
    public int defaultTextColor = Color.WHITE;

    // 文字区域背景色
    public int contentBackgroundColor = Color.BLACK;

    public boolean useSystemFont = true;

    public String customFont = null;

    public int repeatCount = 1;

    public Icon icon;

    public Orientation horizontal;

    public Orientation vertical;

    /**
     * The parse defaults match the field initializers, so an empty object yields white on black,
     * the system font, no custom font and one repeat.
     */
    public MarqueeConfig(JSONObject jsonObject) {
        // A malformed colour string makes Color.parseColor throw IllegalArgumentException, which
        // escapes the constructor.
        defaultTextColor = Color.parseColor(jsonObject.optString("default_text_color", "#ffffff"));
        contentBackgroundColor = Color.parseColor(jsonObject.optString("content_background_color", "#000000"));
        useSystemFont = jsonObject.optBoolean("use_system_font", true);
        // An absent key falls back to null rather than an empty string.
        customFont = jsonObject.optString("custom_font", null);
        repeatCount = jsonObject.optInt("repeat_count", 1);

        JSONObject icon = jsonObject.optJSONObject("icon");
        if (icon != null) {
            this.icon = new Icon(icon);
        }

        JSONObject hor = jsonObject.optJSONObject("horizontal");
        if (hor != null) {
            this.horizontal = new Orientation(hor);
        }

        JSONObject ver = jsonObject.optJSONObject("vertical");
        if (ver != null) {
            this.vertical = new Orientation(ver);
        }
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The mask drops the alpha byte: Color.WHITE, 0xFFFFFFFF, becomes 0xFFFFFF, which is
            // 16777215.
            jsonObject.put("defaultTextColor", defaultTextColor & 0x00FFFFFF);
            jsonObject.put("contentBackgroundColor", contentBackgroundColor & 0x00FFFFFF);
            jsonObject.put("useSystemFont", useSystemFont);
            // With org.json a null value removes the key, so an unset custom font leaves
            // "customFont" out of the output.
            jsonObject.put("customFont", customFont);
            jsonObject.put("repeatCount", repeatCount);

            if (icon != null) {
                jsonObject.put("icon", icon.toJSON());
            }

            if (horizontal != null) {
                jsonObject.put("horizontal", horizontal.toJSON());
            }

            if (vertical != null) {
                jsonObject.put("vertical", vertical.toJSON());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public static class Icon implements Serializable {
        public String url;

        /**
         * A null argument leaves url null, and toJSON then omits the key.
         */
        public Icon(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            url = jsonObject.optString("url");
        }

        public JSONObject toJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    public static class Orientation implements Serializable {
        // 1.滚动条宽度控制
        public ScrollWidthType screenWidthType = ScrollWidthType.FIXED;
        // 2.滚动条宽度 px，控件宽度类型为 FIXED 时，需要配置具体的宽度
        public int scrollWidth = 300;
        // 3.位置
        public Position position;
        // 6.滚动条的左右外边距
        public int horizontalScrollMargin = 0;
        // 7.滚动条的上下外边距
        public int verticalScrollMargin = 0;
        // 8.相对于位置的顶部左侧宽度偏移量
        public int horizontalOffset = 0;
        // 9.相对于位置的顶部左侧高度偏移量 px
        public int verticalOffset = 0;

        /**
         * The parse defaults differ from the field initializers. An absent "scroll_width" gives
         * 520, but a null argument keeps 300 with zero margins and leaves position null.
         */
        public Orientation(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            screenWidthType = ScrollWidthType.fromValue(jsonObject.optString("scroll_width_type"));
            scrollWidth = jsonObject.optInt("scroll_width", 520);
            position = Position.fromValue(jsonObject.optString("position"));
            horizontalScrollMargin = jsonObject.optInt("scroll_margin_x", 10);
            verticalScrollMargin = jsonObject.optInt("scroll_margin_y", 3);
            horizontalOffset = jsonObject.optInt("position_offset_x", 0);
            verticalOffset = jsonObject.optInt("position_offset_y", 0);
        }

        public JSONObject toJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                // Enum constant names such as "TOP_LEFT" are written, which differ from the
                // camelCase tokens that Position.fromValue reads.
                jsonObject.put("scrollWidthType", screenWidthType.name());
                jsonObject.put("scrollWidth", scrollWidth);
                jsonObject.put("position", position.name());
                jsonObject.put("horizontalScrollMargin", horizontalScrollMargin);
                jsonObject.put("verticalScrollMargin", verticalScrollMargin);
                jsonObject.put("horizontalOffset", horizontalOffset);
                jsonObject.put("verticalOffset", verticalOffset);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    public enum ScrollWidthType {
        FILL,// 拉宽
        FIXED;// 固定（scrollWidth）

        /**
         * Only the exact, case-sensitive "fill" gives FILL. Null, empty, "Fill" and any other
         * value give FIXED.
         */
        public static ScrollWidthType fromValue(String value) {
            if (TextUtils.isEmpty(value)) {
                return FIXED;
            }

            if (value.equals("fill")) {
                return FILL;
            } else {
                return FIXED;
            }
        }
    }


    public enum Position {
        TOP,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM,
        BOTTOM_LEFT,
        BOTTOM_RIGHT;

        /**
         * Matching is case-sensitive on camelCase tokens. There is no "top" case, so "top", null,
         * empty and unknown values all reach TOP.
         */
        public static Position fromValue(String value) {
            if (TextUtils.isEmpty(value)) {
                return TOP;
            }

            switch (value) {
                case "topLeft":
                    return TOP_LEFT;
                case "topRight":
                    return TOP_RIGHT;
                case "bottom":
                    return BOTTOM;
                case "bottomLeft":
                    return BOTTOM_LEFT;
                case "bottomRight":
                    return BOTTOM_RIGHT;
                default:
                    return TOP;
            }
        }
    }
}
