/*
 * Stand-in for the app's backend server (part of it): the dictionary behind /wordrelay.php, which
 * tells the word-chain game whether a word exists. A small list of common Korean nouns of its own.
 */
package server;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class Words {
    private static final Set<String> WORDS = new HashSet<>(Arrays.asList((
            "가방 가수 가위 가을 가족 간식 감기 감자 강물 강아지 개구리 거울 거미 건물 게임 겨울 경찰 계란 계절 고구마 "
            + "고기 고래 고양이 고추 공부 공원 공항 과일 과자 교실 교회 구두 구름 국수 군대 귀신 그림 기차 김밥 김치 "
            + "나무 나비 날개 날씨 남자 냉장고 노래 노트 눈물 눈사람 다리 달력 달리기 당근 대문 도둑 도로 도서관 도시 "
            + "돈가스 동물 동생 두부 딸기 라면 라디오 로봇 마늘 마을 마음 만두 머리 모자 목걸이 무지개 문어 물고기 "
            + "바나나 바다 바람 바지 반지 발가락 방울 배추 버스 벽돌 병원 보리 부엌 비누 비행기 사과 사람 사랑 사자 "
            + "사진 산책 삼촌 상자 새우 생선 선물 선생님 설탕 세탁기 소금 소나무 소리 수박 수영 숙제 시계 시장 식당 "
            + "신발 아기 아침 악어 안경 야구 양말 여름 여우 연필 열쇠 오리 오이 우산 우유 운동 원숭이 음악 의사 의자 "
            + "이불 이야기 인형 자동차 자전거 장갑 저녁 전화 젓가락 제비 주스 지갑 지구 지도 지하철 참새 창문 책상 "
            + "청소 축구 치마 치약 친구 칫솔 카메라 커피 컴퓨터 코끼리 콩나물 타조 태양 토끼 토마토 통닭 파도 포도 "
            + "피아노 하늘 학교 학생 할머니 할아버지 햄버거 호랑이 호박 화분 휴지 기린 거북이 하마 다람쥐 부엉이 "
            + "나라 노을 도토리 모래 바위 사탕 소풍 아이스크림 약국 오징어 이름 저금통 종이 차표 편지 풍선 해바라기").split(" ")));

    private Words() {
    }

    static boolean has(String word) {
        return WORDS.contains(word.trim());
    }
}
