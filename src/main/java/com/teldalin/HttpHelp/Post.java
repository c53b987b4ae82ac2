/*
 * Builds a POST connection whose body is an application/x-www-form-urlencoded form. getConnerction
 * opens the connection and sets equal connect and read timeouts. initPostParam then writes the
 * caller's map, followed by secr, secr2, ver, market, the current date and time in several forms,
 * mlocale and a "private" flag chosen from AppCon.isOrigin. The body is written and flushed before
 * the connection is returned, so the caller only has to read the reply.
 */
package com.teldalin.HttpHelp;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.lib.Lib;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class Post implements IRequestMethod {
    private static final String BOUNDARY = "*****";
    private static final String LINEEND = "\r\n";
    private static final String TWO_HYPHENS = "--";
    private URL mConnectionUrl = null;
    Lib lib = new Lib();
    /**
     * Keys must be Strings; each value is sent as its toString() text.
     */
    private Map mPrams = null;

    private HttpURLConnection mConnection = null;
    /**
     * Taken from AppCon.timeout when the instance is made, and used in milliseconds for both the
     * connect and the read timeout.
     */
    private final int CONNECT_TIME = AppCon.timeout;

    public Post(String _url, Map _prams) {
        try {
            // A malformed URL leaves mConnectionUrl null, and getConnerction then throws
            // NullPointerException, which its IOException catch does not cover.
            mConnectionUrl = new URL(_url);
            mPrams = _prams;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpURLConnection getConnerction() {
        try {
            mConnection = (HttpURLConnection) mConnectionUrl.openConnection();
            mConnection.setConnectTimeout(CONNECT_TIME);
            mConnection.setReadTimeout(CONNECT_TIME);
            mConnection.setUseCaches(false);
            mConnection.setDoInput(true);
            mConnection.setDoOutput(true);
            mConnection.setRequestMethod("POST");
            mConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // Writing the body opens the connection, so request headers can no longer be changed
            // after this call returns.
            initPostParam(mPrams);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mConnection;
    }

    private void initPostParam(Map _prams) {
        if (mConnection == null) {
            return;
        }
        try {
            StringBuffer buffer = new StringBuffer();

            OutputStream os = mConnection.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
            PrintWriter writer = new PrintWriter(osw);


            int arg = 0;

            // Pairs are joined as key=value with "&", and values are not URL-encoded here. For
            // example, {a=1, b=x} gives "a=1&b=x", in the map's iteration order.
            for (Object temp : _prams.keySet()) {
                String key = (String) temp;

                // Only the first pair has no leading "&"; with an empty map the body starts with
                // "&secr=".
                if (arg == 0) {
                    buffer.append(key);
                    buffer.append("=");
                    buffer.append(_prams.get(key).toString());
                } else {
                    buffer.append("&");
                    buffer.append(key);
                    buffer.append("=");
                    buffer.append(_prams.get(key).toString());
                }

                arg++;
            }

            buffer.append("&");
            buffer.append("secr");
            buffer.append("=");
            buffer.append(AppCon.key);

            // secr2 comes from lib.enc2 applied to AppCon.appName joined with the current time in
            // milliseconds.
            long time = System.currentTimeMillis();
            String secr2 = lib.enc2(AppCon.appName + time);
            buffer.append("&");
            buffer.append("secr2");
            buffer.append("=");
            buffer.append(secr2);

            buffer.append("&");
            buffer.append("ver");
            buffer.append("=");
            buffer.append(AppCon.current_version);

            buffer.append("&");
            buffer.append("market");
            buffer.append("=");
            buffer.append("google");

            secr2 = lib.dec2(secr2);


            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to send values from 1 to 12.
            int month = cal.get(Calendar.MONTH) + 1;
            int date = cal.get(Calendar.DATE);
            // hour0 is the 12-hour value (0 to 11) and hour is the 24-hour value; at 3 PM they are
            // 3 and 15.
            int hour = cal.get(Calendar.HOUR);
            int hour2 = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);

            Date nowDate = new Date();

            String format;
            // Only the pattern follows AppCon.mlocale. SimpleDateFormat(String) uses the device's
            // default locale for month and day names and for the AM/PM marker.
            if (AppCon.mlocale.equals("ko")) {
                format = "yyyy년 M월 d일";
            } else {
                format = "MMM dd, yyyy";
            }
            String dateString = new SimpleDateFormat(format)
                    .format(nowDate);

            String format3;
            if (AppCon.mlocale.equals("ko")) {
                format3 = "E요일";
            } else {
                format3 = "E";
            }
            //일~토
            String dayString = new SimpleDateFormat(format3)
                    .format(nowDate);

            // 오전/오후
            String format2 = "aa";
            String ampm = new SimpleDateFormat(format2)
                    .format(nowDate);

            // The month without padding followed by a two-digit day: March 5 gives "305" and
            // December 25 gives "1225".
            String nd = month + "" + new DecimalFormat("00").format(date);

            try {
                // These three can hold spaces, commas or non-ASCII letters, so they are
                // URL-encoded; the numeric fields need no encoding.
                ampm = URLEncoder.encode(ampm, "utf-8");
                dateString = URLEncoder.encode(dateString, "utf-8");
                dayString = URLEncoder.encode(dayString, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            buffer.append("&");
            buffer.append("year");
            buffer.append("=");
            buffer.append(year);

            buffer.append("&");
            buffer.append("month");
            buffer.append("=");
            buffer.append(month);

            buffer.append("&");
            buffer.append("date");
            buffer.append("=");
            buffer.append(date);

            buffer.append("&");
            buffer.append("hour0");
            buffer.append("=");
            buffer.append(hour);

            buffer.append("&");
            buffer.append("hour");
            buffer.append("=");
            buffer.append(hour2);

            buffer.append("&");
            buffer.append("min");
            buffer.append("=");
            buffer.append(min);

            buffer.append("&");
            buffer.append("ampm");
            buffer.append("=");
            buffer.append(ampm);

            buffer.append("&");
            buffer.append("dateString");
            buffer.append("=");
            buffer.append(dateString);

            buffer.append("&");
            buffer.append("dayString");
            buffer.append("=");
            buffer.append(dayString);


            buffer.append("&");
            buffer.append("nd");
            buffer.append("=");
            buffer.append(nd);

            buffer.append("&");
            buffer.append("mlocale");
            buffer.append("=");
            buffer.append(AppCon.mlocale);


            // private is "o" when isOrigin is 1, "o2" when it is 2, and AppCon.mode otherwise.
            if (AppCon.isOrigin == 1) {
                buffer.append("&");
                buffer.append("private");
                buffer.append("=");
                buffer.append("o");

            } else if (AppCon.isOrigin == 2) {
                buffer.append("&");
                buffer.append("private");
                buffer.append("=");
                buffer.append("o2");

            } else {
                buffer.append("&");
                buffer.append("private");
                buffer.append("=");
                buffer.append(AppCon.mode);

            }


            // The writer encodes the body as UTF-8. The flush moves it out of the PrintWriter's
            // buffer into the connection's stream.
            writer.write(buffer.toString()); // content를 Write..
            writer.flush(); // 보냄

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    @Override
    public METHOD getType() {
        return METHOD.POST;
    }

}
