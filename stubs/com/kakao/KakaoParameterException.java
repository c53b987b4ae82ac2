// Stand-in for the KakaoLink SDK (not served): a message part that is missing or empty.
package com.kakao;

public class KakaoParameterException extends Exception {
    public KakaoParameterException(String message) {
        super(message);
    }
}
