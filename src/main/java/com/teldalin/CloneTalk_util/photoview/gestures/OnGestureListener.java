package com.teldalin.CloneTalk_util.photoview.gestures;

/**
 * 터치 반응 시
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy); // 드래그로 옮길 시에

    void onFling(float startX, float startY, float velocityX,
                 float velocityY); // drag 이후에 손 떼어 움직이는거

    /**
     * Focus coordinates give the point the pinch scales around.
     */
    void onScale(float scaleFactor, float focusX, float focusY); // 핀치 시에
}
