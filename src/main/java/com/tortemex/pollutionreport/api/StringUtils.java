/*
 * Static string helpers: an MD5 hex digest and two regular-expression checks for phone and plate
 * numbers. The patterns are compiled once, when the class loads.
 */
package com.tortemex.pollutionreport.api;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 大陆手机号：11 位，以 13 到 19 开头
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 车牌号：省份简称 + 字母 + 5 位字母或数字（新能源车牌为 6 位）
     */
    private static final Pattern PLATE_NUMBER = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5,6}$");

    /**
     * 字符串按 UTF-8 编码后的 MD5，小写十六进制
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes a negative byte print as two hex digits, so -1 becomes
                // ff and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 是否为大陆手机号
     */
    public static boolean isPhoneNumber(String number) {
        // matches requires the whole string to fit the pattern, so surrounding spaces fail. A null
        // argument throws NullPointerException.
        return PHONE_NUMBER.matcher(number).matches();
    }

    /**
     * 是否为车牌号，如 京B12345
     */
    public static boolean isPlateNumber(String plateNumber) {
        return PLATE_NUMBER.matcher(plateNumber).matches();
    }
}
