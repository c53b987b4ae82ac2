/*
 * Builds a multipart/form-data POST connection that uploads image files and form fields.
 * getConnerction opens the connection with the same timeouts as Post. initPostParam then writes
 * one part for each listed file that exists, followed by a text part for each map entry. It then
 * adds text parts for imgs, imgi, secr, mlocale, ver, private and secr2, and finally the closing
 * delimiter. All parts go through the shared dos stream, so addTextBytes works only after
 * initPostParam has opened it. Unlike Post, no market, date or time fields are sent.
 */
package com.teldalin.HttpHelp;

import android.util.Log;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.lib.Lib;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class PostMulti implements IRequestMethod {

    Lib lib = new Lib();

    private URL mConnectionUrl = null;
    private Map mPrams = null;
    private HttpURLConnection mConnection = null;

    private final int CONNECT_TIME = AppCon.timeout;
    ArrayList<String> mImglist = null;

    private FileInputStream mFileInputStream = null;
    /**
     * Opened on the connection's output stream by initPostParam and closed at its end;
     * addTextBytes writes through it.
     */
    DataOutputStream dos;
    String lineEnd = "\r\n";
    String twoHyphens = "--";
    /**
     * The same boundary text appears in the Content-Type header and in every delimiter line, so
     * changing one means changing both.
     */
    String boundary = "*****";


    public PostMulti(String _url, Map _prams, ArrayList<String> imglist) {
        try {
            mConnectionUrl = new URL(_url);
            mPrams = _prams;
            mImglist = imglist;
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
            mConnection.setRequestProperty("Connection", "Keep-Alive");
            mConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary + ";chatset=UTF-8");

            initPostParam(mPrams, mImglist);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mConnection;
    }

    private void initPostParam(Map _prams, ArrayList<String> filenames) {
        try {

            // Getting the output stream opens the connection, so the headers set above are final
            // from here.
            dos = new DataOutputStream(mConnection.getOutputStream());

            String mImgs = "";              // 실제로 해당되는 이미지 파일명들만 쪼맨한 temp
            String temp = "";               // 파일명들 시리얼라이즈를 위한 temp
            int j = 0;                      // 실제로 저장된 이미지만 카운트

            // i counts every listed path and j counts only the files that exist. For [missing, b,
            // c], b goes out as uploadedfile0 with filename "1" and c as uploadedfile1 with
            // filename "2"; imgs is "b,c" and imgi is 2.
            for (int i = 0; i < filenames.size(); i++) {
                String filename = filenames.get(i);
                Log.d("PostMulti", "filePath is " + filename);
                File fileOrFolder = new File(filename);
                if (fileOrFolder.exists()) {
                    temp = "" + i;
                    mFileInputStream = new FileInputStream(filename);

                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile" + j + "\";filename=\"" + temp + "\"" + lineEnd);
                    dos.writeBytes(lineEnd);
                    // 이미지 정보 스트림이 엄청긴 모양 버퍼처리
                    int bytesAvailable = mFileInputStream.available();
                    int maxBufferSize = 1024;
                    // 버퍼의 최대 사이즈.
                    int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    byte[] buffer2 = new byte[bufferSize];
                    // Reads in chunks of at most 1024 bytes, sized by available(). When
                    // available() reaches 0 the size becomes 0, read returns 0 and the loop ends.
                    // A 2500-byte file is sent as 1024, 1024 and 452 bytes, and an empty file
                    // sends no bytes.
                    int bytesRead = mFileInputStream.read(buffer2, 0, bufferSize);
                    // 최대버퍼 사이즈만큼 1024로 읽는다.

                    // 파일 쓰기용 버퍼처리
                    while (bytesRead > 0) {
                        dos.write(buffer2, 0, bufferSize);
                        bytesAvailable = mFileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = mFileInputStream.read(buffer2, 0, bufferSize);
                    }

                    dos.writeBytes(lineEnd);
                    // Each part ends with a delimiter line, because the text parts from
                    // addTextBytes start straight with their headers.
                    dos.writeBytes(twoHyphens + boundary + lineEnd);

                    if (j == 0) {
                        mImgs = filenames.get(i).toString();
                    } else {
                        mImgs = mImgs + "," + filenames.get(i).toString();
                    }

                    j++;
                }
            }
            // With no file written, this supplies the opening delimiter that the first text part
            // needs.
            if (j == 0) {
                dos.writeBytes(twoHyphens + boundary + lineEnd);
            }
            for (Object temp2 : _prams.keySet()) {
                String key = (String) temp2;
                addTextBytes(key, _prams.get(key).toString());
            }

            //file관련 정보
            addTextBytes("imgs", mImgs);
            // Counts only the files actually sent, not the length of the list.
            addTextBytes("imgi", "" + j);
            Log.d("PostMulti", "imgi is "+j);
            addTextBytes("secr", AppCon.key);

            addTextBytes("mlocale",AppCon.mlocale);

            addTextBytes("ver",AppCon.current_version);

            if (AppCon.isOrigin == 1) {
                addTextBytes("private", "o");
            } else if (AppCon.isOrigin == 2) {
                addTextBytes("private", "o2");

            } else {
                addTextBytes("private", AppCon.mode);
            }

            long time = System.currentTimeMillis();
            String secr2 = lib.enc2(AppCon.appName + time);
            addTextBytes("secr2", secr2);


            // The final delimiter, with its trailing "--", closes the multipart body.
            dos.writeBytes(twoHyphens + boundary +
                    twoHyphens + lineEnd);

            Log.d("PostMulti", "File is written");
            if (mFileInputStream != null) {
                mFileInputStream.close();
            }
            dos.flush();
            // Closing dos ends the request body; the reply is read from the returned connection.
            dos.close();


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one text part: header, blank line, value, line end and a delimiter. writeBytes keeps
     * only the low byte of each char, so the field name must be ASCII, while the value is encoded
     * as UTF-8 bytes. A failure here is only logged and can leave the part half written.
     */
    private void addTextBytes(String field,String value){
        try {
            dos.writeBytes("Content-Disposition: form-data; name=\"" + field + "\"" + lineEnd);
            dos.writeBytes(lineEnd);
            dos.write(value.getBytes("utf-8"));
            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens+boundary+lineEnd);
        }catch (Exception e){
            Log.d("PostMulti", "exception " + e.getMessage());
        }
    }


    @Override
    public METHOD getType() {
        return METHOD.POSTMULTI;
    }


}
