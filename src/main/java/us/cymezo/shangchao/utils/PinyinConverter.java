package us.cymezo.shangchao.utils;

public class PinyinConverter {
    /**
     * Trims the input, then replaces each ideograph in U+4E00 to U+9FA5 with its first pinyin
     * reading and lowercases other characters. A null argument throws.
     */
    static public String toPinyin(String originParam) {
        c.a.a.a.b_2 pinyin_format = new c.a.a.a.b_2();
        pinyin_format.a(c.a.a.a.a_2.b);
        pinyin_format.a(c.a.a.a.c_2.b);
        pinyin_format.a(c.a.a.a.d_2.b);

        String resultStr = "";
        try {
            char[] resultChars = originParam.trim().toCharArray();

            for (char ch : resultChars) {
                // 汉字取第一个拼音，其他字符转小写
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+")) {
                    resultStr += c.a.a.c_2.a(ch, pinyin_format)[0];
                } else {
                    resultStr += Character.toString(ch).toLowerCase();
                }
            }
        } catch (c.a.a.a.a.a_2 e) {
            e.printStackTrace();
        }
        return resultStr;

    }

}
