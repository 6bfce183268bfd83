// Part of the replacement for the app's servers (not to be had here): parses one HTTP request.
package com.tortemex.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 一次请求：方法、路径、Host，以及从查询串和请求体解析出的参数。
 * 请求体可以是 application/x-www-form-urlencoded（按 Content-Type 的 charset 解码，
 * 没有时用给定的默认字符集）或 multipart/form-data（文本段放进 params，文件段放进 files）。
 */
final class StubRequest {

    final String method;
    final String path;
    final String host;
    /** 参数名到值；不带 "=" 的片段（例如 geti?http://report.example/1&docurl=... 的第一段）值为空串 */
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    StubRequest(HttpExchange exchange, Charset defaultCharset) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getRawPath();
        host = exchange.getRequestHeaders().getFirst("Host");

        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            parseForm(rawQuery, StandardCharsets.UTF_8);
        }

        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length == 0) {
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String lower = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart(body, headerParam(contentType, "boundary"));
        } else {
            String charset = headerParam(contentType, "charset");
            Charset cs = charset == null ? defaultCharset : Charset.forName(charset);
            parseForm(new String(body, StandardCharsets.ISO_8859_1), cs);
        }
    }

    String get(String name) {
        return params.get(name);
    }

    /** 参数缺失或为空白时为 true */
    boolean isBlank(String name) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty();
    }

    int getInt(String name, int defaultValue) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * 解析 a=1&b=2 形式的文本。text 的每个字符代表一个字节（ISO-8859-1），
     * 百分号转义还原成字节后再按 cs 解码，所以 GBK 和 UTF-8 的表单都能正确还原。
     */
    private void parseForm(String text, Charset cs) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(decode(pair, cs), "");
            } else {
                params.put(decode(pair.substring(0, eq), cs), decode(pair.substring(eq + 1), cs));
            }
        }
    }

    static String decode(String s, Charset cs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c <= 0xFF) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(cs);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), cs);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /**
     * multipart/form-data：各段以 "--boundary" 分隔，段头与内容之间是一个空行，
     * 内容后跟 CRLF。段头里带 filename 的是文件段。
     */
    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int partStart = pos + delimiter.length;
            // "--boundary--" 是结尾
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // 去掉分隔符前的 CRLF
            byte[] content = Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
            String name = null;
            String fileName = null;
            String charset = null;
            for (String line : headers.split("\r\n")) {
                String lowerLine = line.toLowerCase(Locale.ROOT);
                if (lowerLine.startsWith("content-disposition:")) {
                    name = quotedParam(line, "name");
                    fileName = quotedParam(line, "filename");
                } else if (lowerLine.startsWith("content-type:")) {
                    charset = headerParam(line.substring(line.indexOf(':') + 1), "charset");
                }
            }
            if (name != null) {
                if (fileName != null) {
                    files.put(name, content);
                } else {
                    Charset cs = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
                    params.put(name, new String(content, cs));
                }
            }
            pos = next;
        }
    }

    /** 取 name="value" 中的 value（前面须是分号或空白，避免把 filename 当成 name） */
    private static String quotedParam(String header, String key) {
        String lower = header.toLowerCase(Locale.ROOT);
        int from = 0;
        while (true) {
            int i = lower.indexOf(key + "=\"", from);
            if (i < 0) {
                return null;
            }
            char before = i == 0 ? ';' : lower.charAt(i - 1);
            if (before == ';' || before == ' ') {
                int start = i + key.length() + 2;
                int end = header.indexOf('"', start);
                return end < 0 ? null : header.substring(start, end);
            }
            from = i + 1;
        }
    }

    /** 取 Content-Type 这类头里 key=value 的参数值，值可带引号 */
    static String headerParam(String header, String key) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
