package com.beldavan.d9.usersurfacedisplay;

public class U_repeatThread extends Thread {

    public volatile boolean is_refrush = false;
    private OnDrawRepeatDelegate _drawDelegate;
    private OnUpdateDelegate _updateDelegate;
    private int interval = 20;

    public U_repeatThread() {

    }

    public void play() {
        // Thread.start may be called only once, so this guard keeps a second play() from throwing;
        // once the loop has been stopped, play() will not restart it.
        if (!is_refrush && getState() == State.NEW) {
            is_refrush = true;
            start();
        }
    }

    public void setOnDrawDelegate(OnDrawRepeatDelegate drawDelegate) {
        _drawDelegate = drawDelegate;
    }

    public void setOnUpdateDelegate(OnUpdateDelegate updateDelegate) {
        _updateDelegate = updateDelegate;
    }

    public void onceUpdate() {
        // An exception from either delegate is printed and swallowed so the loop goes on running;
        // draw is always called before update.
        try {
            if (_drawDelegate != null) {
                _drawDelegate.OnDrawRepeat();
            }
            if (_updateDelegate != null) {
                _updateDelegate.OnUpdateRepeat();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void run() {

        // The loop ends once is_refrush is set to false from outside, at the next check.
        while (is_refrush) {
            //play
            long id = System.currentTimeMillis();
            onceUpdate();

            //sleep for the rest of the interval
            try {
                if (System.currentTimeMillis() - id < interval) {
                    // Sleeps only for what is left of the interval, so a pass that takes longer
                    // than 20 ms starts the next pass at once instead of waiting again.
                    Thread.sleep(interval - (System.currentTimeMillis() - id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnDrawRepeatDelegate {
        public void OnDrawRepeat();
    }

    public interface OnUpdateDelegate {
        public void OnUpdateRepeat();
    }

}
