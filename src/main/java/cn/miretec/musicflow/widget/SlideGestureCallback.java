package cn.miretec.musicflow.widget;

/**
 * Receives the gestures that SwipeImage recognises on the album cover.
 */
public interface SlideGestureCallback {
    void showLyrics();

    void dragLeft(float offset);

    void toggleListening();

    void dragRight(float offset);

    void restartPlayback();

    void dragUp(float offset);

    void slideOutUp();

    void dragDown(float offset);

    void restoreBottomPanel();

    void hideLeftPanel();

    void hideRightPanel();

    void restoreTopPanel();

    void slideOutBottom();
}
