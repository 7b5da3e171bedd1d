package com.app.utility;

/**
 * 字符串格式转换
 */
public class TextFormatter {
    //全角转半角
    public static String toHalfWidth(String input) {
        try {
            char c[] = input.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == '\u3000') {
                    c[i] = ' ';
                } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                    c[i] = (char) (c[i] - 65248);
                }
            }
            return new String(c);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 将一段字符串中的HTML标签全部过滤掉
     *
     * @param htmlSource
     * @param startKey
     * @param endKey
     * @return
     */
    public static String stripHtmlSegments(String htmlSource, String startKey, String endKey) {
        htmlSource = htmlSource.replace("<!--", "");
        htmlSource = htmlSource.replace("-->", "");
        // When the end key comes before the first start key, a "<" is prepended; this only matches
        // a startKey of "<".
        if (htmlSource.indexOf(endKey) >= 0 && htmlSource.indexOf(startKey) > htmlSource.indexOf(endKey))
            htmlSource = "<" + htmlSource;
        int index = htmlSource.indexOf(startKey);
        while (index >= 0) {
            String temp = htmlSource.substring(0, index);
            // Stops when there is no end key from the start key on, or when it is at position 0, so
            // the loop cannot repeat forever; a stray end key before the start key stays as text.
            if (htmlSource.indexOf(endKey, index) <= 0)
                break;
            htmlSource = temp + htmlSource.substring(htmlSource.indexOf(endKey, index) + endKey.length());
            index = htmlSource.indexOf(startKey);
        }
        return htmlSource.trim();
    }
}
