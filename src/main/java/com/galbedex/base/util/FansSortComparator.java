/*
 * Orders UserFriends records by only the first character of each user name. compare classifies
 * that character with JudgeType and swaps a Chinese character for its first pinyin reading from
 * pinyin4j. Letters and Chinese then sort together by that text, ignoring case, while digits and
 * other characters go last. Names that share a first character compare equal.
 */
package com.galbedex.base.util;

import com.galbedex.sm.db.entity.UserFriends;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * ClassName: FansSortComparator<br/>
 * 目的：对好友用户名排序 默认按首字母 <br/>
 */
public class FansSortComparator implements Comparator<UserFriends> {

    @Override
    public int compare(UserFriends id1, UserFriends id2) {
        int iRet = 1;
        String pinyin1 = id1.getUserName();
        String pinyin2 = id2.getUserName();
        // An empty user name makes substring throw StringIndexOutOfBoundsException, so every
        // record needs at least one character.
        String firstUserName = pinyin1.substring(0, 1);
        String secondUserName = pinyin2.substring(0, 1);
        int fType = JudgeType(firstUserName);
        int sType = JudgeType(secondUserName);
        if (fType == 2) {
            // For example, 张 becomes a pinyin string starting with "zhang", so once both are
            // lowercased it sorts after a name starting with "L".
            firstUserName = pinyin(firstUserName.charAt(0));
        }
        if (sType == 2) {
            secondUserName = pinyin(secondUserName.charAt(0));
        }
        // When both names start with a digit or symbol, their first characters are compared
        // directly. Otherwise a name starting with a digit or symbol sorts after the other.
        if ((sType == 3 || sType == 0) && (fType == 3 || fType == 0)) {
            iRet = firstUserName.compareTo(secondUserName);
        } else if (sType == 3 || sType == 0) {
            iRet = -1;
        } else if (fType == 3 || fType == 0) {
            iRet = 1;
        } else {
            // 默认从小到大
            iRet = firstUserName.toLowerCase().compareTo(secondUserName.toLowerCase());
        }
        return iRet;
    }

    /**
     * 获取汉字的拼音
     *
     * @param nameChar:字符
     * @return
     */
    private String pinyin(char nameChar) {
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar);
        if (pinyins == null) {
            // 非中文
            return null;
        }
        return pinyins[0];
    }

    /**
     * 判别字符类型： 0：数字 1：英文字母 2：汉字 3：其他
     *
     * @param name
     * @return
     */
    private int JudgeType(String name) {
        // The star lets this pattern also match an empty string, but compare always passes one
        // character, so it works as a single-digit test; each pattern is compiled again on every
        // call.
        final String patternNumber = "[0-9]*";
        final String patternEnglish = "[a-zA-Z]";
        final String patternChinese = "[\u4E00-\u9FA5]";
        Pattern reg;
        int type = 3;
        Matcher matcher = null;
        reg = Pattern.compile(patternNumber);
        matcher = reg.matcher(name);
        if (matcher.matches()) {
            return 0;
        }
        reg = Pattern.compile(patternEnglish);
        matcher = reg.matcher(name);
        if (matcher.matches()) {
            return 1;
        }

        reg = Pattern.compile(patternChinese);
        matcher = reg.matcher(name);
        if (matcher.matches()) {
            return 2;
        }
        return type;
    }
}
