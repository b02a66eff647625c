/*
 * Turns a string into lowercase toneless pinyin. Each Han character in U+4E00 to U+9FA5 becomes
 * its first pinyin reading from pinyin4j, and every other character is lowercased and kept.
 * Leading and trailing whitespace is trimmed first, so "张A 1" gives "zhanga 1".
 */
package us.cymezo.shangchao.utils;

public class PinyinConverter {
    static public String toPinyin(String originParam) {
        // Lowercase, no tone marks, and ü written as v, so 绿 comes out as "lv".
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat pinyin_format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        pinyin_format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        pinyin_format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        pinyin_format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);

        String resultStr = "";
        try {
            char[] resultChars = originParam.trim().toCharArray();

            for (char ch : resultChars) {
                // 汉字取第一个拼音，其他字符转小写
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+")) {
                    // Only the first reading is used for characters with several readings, e.g. 行
                    // yields one syllable only.
                    resultStr += net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, pinyin_format)[0];
                } else {
                    resultStr += Character.toString(ch).toLowerCase();
                }
            }
        } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
            // On a bad format combination the characters converted so far are returned.
            e.printStackTrace();
        }
        return resultStr;

    }

}
