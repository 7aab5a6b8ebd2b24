package com.calreria.hxchat.widget.photoview;

/**
 * Callback for gesture detectors.
 */
public interface OnGestureListener {

    /**
     * 图片缩小放大时的监听（参考ScaleGestureDetector.getScaleFactor）.
     * 
     * @param scaleFactor 当前放大倍数
     * @param focusX 焦点x.
     * @param focusY 焦点y.
     */
    public void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 图片拖动时的监听.
     * 
     * @param dx x轴上的位移.
     * @param dy y轴上的位移.
     */
    public void onDrag(float dx, float dy);

    /**
     * 惯性滑动时的监听.
     * 
     * @param startX 起始x.
     * @param startY 起始y.
     * @param velocityX x轴上的初速度.
     * @param velocityY y轴上的初速度.
     */
    public void onFling(float startX, float startY, float velocityX,
            float velocityY);
}
